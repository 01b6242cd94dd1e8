/*
 * Base for the extractor's dialogs: it parents each dialog on Extract.mainframe, gives subclasses
 * the panel jp to fill, and finishOff sizes, places and shows it. Dialogs are modal unless stated,
 * so finishOff's setVisible call blocks until closeDialog hides the dialog, which is how
 * subclasses hand results back after construction.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

class ESDialog extends JDialog
  {
  boolean		shown;
  JPanel		jp;

  ESDialog( String title)
    {
    this( title, true);
    }

  ESDialog( String msg, boolean modal)
    {
    super( Extract.mainframe, msg, modal);
    Extract.mainframe.repaint();
    jp		= new JPanel();
    jp.setOpaque( true);
    getContentPane().setLayout( new BorderLayout());
    getContentPane().add( jp, BorderLayout.CENTER);
    addWindowListener( new WindowAdapter() 
				{ 
				// Closing the window runs the finalCall hook, empty here, before hiding.
				public void windowClosing( WindowEvent e)
				  { 
				  finalCall(); 
				  closeDialog(); 
				  } 
				} 
			    );
    }
   
  void closeDialog()
    {
    setVisible( false);
    }
    
  void finalCall()
    {
    }

  /**
   * Places the dialog at the main frame's top, centered across it, when narrower than the frame
   * and fitting on screen; a frame at x 100 and width 800 with a 400-wide dialog gives x 300.
   * Otherwise it is centered on screen, shrunk to the screen in any dimension it exceeds.
   */
  void finishOff()
    {
    pack();
    Dimension cd	= getSize();
    Dimension handledim	= Extract.mainframe.getSize();
    Dimension screendim	= Extract.screendim;

    Point p		= Extract.mainframe.getLocation();
    if( cd.width < handledim.width && cd.height + p.y < 
					 Extract.screendim.height)
      setLocation( p.x + (handledim.width - cd.width)/2, p.y);
    else
      {
      // Dialog does not fit over the main frame - center it on screen.
      if( cd.width > screendim.width)
        {
        p.x	= 0;
	cd.width= screendim.width;
	}
      else
        p.x	= (screendim.width - cd.width)/2;
      if( cd.height > screendim.height)
        {
        p.y	= 0;
	cd.height= screendim.height;
	}
      else
        p.y	= (screendim.height - cd.height)/2;
      setLocation( p);
      setSize( cd);
      }
    setVisible( true);
    }
  }
