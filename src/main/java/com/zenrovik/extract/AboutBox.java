/*
 * Shows a dialog with a page loaded from a class resource, in a read-only scroll pane, with a
 * Continue button that closes it. The constructor builds everything on the inherited panel jp,
 * sizes the dialog to two thirds of the screen, centres it and shows it. If loading the page
 * throws, an error is reported and the constructor returns before the dialog is sized or shown.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

class AboutBox extends ESDialog implements ActionListener
{
  static final String CONTINUE="Continue";

  AboutBox(String about)
  {
    super("About "+ESUtils.PRODUCT);

    jp.setLayout(new BorderLayout());
    JTextComponent jtc;
    // Any exception from building the editor on this URL, including a resource that is not found,
    // ends in the catch below.
    URL url=getClass().getResource(about);
    try
    { jtc=new JEditorPane(url); }
    catch(Exception e)
    {
      new ESZap("About not found");
      return;
    }
    jtc.setEditable(false);
    JScrollPane sp=new JScrollPane();
    sp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,5,5,5),BorderFactory.createLoweredBevelBorder()));
    sp.getViewport().add(jtc);
    jp.add(sp,BorderLayout.CENTER);

    JPanel panel=new JPanel();
    AbstractButton ab;
    panel.add(ab=new LibButton(CONTINUE));
    ab.addActionListener(this);
    panel.setBorder(BorderFactory.createEtchedBorder());
    jp.add(panel,BorderLayout.SOUTH);

    // Example: on a 1920x1080 screen the dialog is 1280x720 and is placed at (320,180).
    setSize(2*Extract.screendim.width/3,2*Extract.screendim.height/3);

    Dimension dim=getSize();
    setLocation((Extract.screendim.width-dim.width)/2,(Extract.screendim.height-dim.height)/2);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent ae)
  {
    closeDialog();
  }
}
