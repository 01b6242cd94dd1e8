/*
 * Builds the main application frame and publishes itself and shared helpers through static fields,
 * so other classes reach them without a reference. The constructor must run before off, on or
 * setHeader, which dereference the static c, ff and handle. The content pane holds an EditPrefs
 * panel in the centre and, unless Extract.unziponly is set, a FileFinder on the east. off and on
 * remove and re-add that FileFinder, then pack so the frame resizes to fit.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

class Bar extends JFrame implements WindowListener
{
  static Bar handle;
  static String ES="  (EvaluationSoftware)";
  static MediaTracker mt;
  static FileFinder ff;

  static Container c;

  Bar()
  {
    handle=this;
    Extract.mainframe=this;
    // Set here, ahead of the first getSystemImage call just below.
    ESUtils.cls=getClass();
    ESUtils.tracker=new MediaTracker(this);
    setIconImage(ESUtils.getSystemImage(Extract.SYS_ICON));

    ff=new FileFinder();
    ff.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Choose the items for the archive"));
    mt=new MediaTracker(this);
    setJMenuBar(new MBar());
    c=getContentPane();
    c.setLayout(new BorderLayout());
    c.add(new EditPrefs(),BorderLayout.CENTER);
    // In unzip-only mode the file finder is built but left out of the layout until on() adds it.
    if(!Extract.unziponly)c.add(ff,BorderLayout.EAST);

    addWindowListener(this);

    pack();
  }

  static void off()
  {
    c.remove(ff);
    handle.pack();
  }
  static void on()
  {
    c.add(ff,BorderLayout.EAST);
    handle.pack();
  }
  static void setHeader()
  {
    if(FileManager.registered)
    {
      handle.setTitle(ESUtils.PRODUCT);
    }
    else
    {
      // When not registered, the ES suffix is appended to the product name in the title.
      handle.setTitle(new StringBuffer(String.valueOf(ESUtils.PRODUCT)).append(ES).toString());
    }
  }

  public void windowActivated(WindowEvent we){}
  public void windowClosed(WindowEvent we){}
  /**
   * Closing the frame is handed to Extract.closeIt; every other window event is ignored.
   */
  public void windowClosing(WindowEvent we){Extract.closeIt();}
  public void windowDeactivated(WindowEvent we){}
  public void windowDeiconified(WindowEvent we){}
  public void windowIconified(WindowEvent we){}
  public void windowOpened(WindowEvent we){}
}
