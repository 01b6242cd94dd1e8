/*
 * Shows a modal message with an exclamation icon and a Continue button; the constructor returns
 * once the dialog is closed by Continue or by the window.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

class ESMsg extends ESDialog implements KeyListener
  {
  ESMsg( String msg)
    {
    super( " A SelfExtract-Pro message");

    jp.setBackground( Color.magenta.brighter());
    jp.setLayout( new FlowLayout());
    ESLabel jl		= new ESLabel( "  " + msg + "  ");
    jl.setForeground( Color.black);
    jl.setIcon( new ImageIcon( ESUtils.getESURL( "exclaim.gif")));
    jp.add( jl);

    LibButton jb	= new LibButton( "Continue");
    jp.add( jb);
    jb.addActionListener( new ActionListener()
				{
				public void actionPerformed( ActionEvent e)
				  {
				  ESMsg.this.closeDialog();
				  }
				}
			  );
    finishOff();
    jb.addKeyListener( this);
    jb.requestFocus();
    }

  /**
   * Enter on the Continue button closes the dialog like a click.
   */
  public void keyPressed( KeyEvent e)
    {
    int code	= e.getKeyCode();
    if( code == KeyEvent.VK_ENTER)
      closeDialog();
    }
  public void keyReleased( KeyEvent e)
    {
    }
  public void keyTyped( KeyEvent e)
    {
    }

  }
