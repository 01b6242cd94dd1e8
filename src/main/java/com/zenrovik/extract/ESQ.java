/*
 * Asks a two-choice question: ask builds the modal dialog, which blocks until closed, then
 * compares the button stored in the static result with the first button. The buttons are static so
 * ask can make that comparison after construction returns.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

class ESQ extends ESDialog implements KeyListener, ActionListener
  {
  static LibButton	result;
  static LibButton	c1;
  static LibButton	c2;

  ESQ( String msg, String str1, String str2)
    {
    super( " A SelfExtract-Pro question.");

    jp.setBackground( Color.cyan.brighter());
    jp.setLayout( new FlowLayout());
    ESLabel jl	= new ESLabel( "  " + msg + "  ");
    jl.setForeground( Color.black);
    jl.setIcon( new ImageIcon( ESUtils.getESURL( "qm.gif")));
    jp.add( jl);

    c1 = new LibButton( str1);
    jp.add( c1);
    c1.addActionListener( this);
    c2 = new LibButton( str2);
    jp.add( c2);
    c2.addActionListener( this);
    finishOff();
    c1.addKeyListener( this);
    c1.requestFocus();
    }

  /**
   * Records the clicked button so ask can tell which choice was made.
   */
  public void actionPerformed( ActionEvent e)
    {
    closeDialog();
    result = (LibButton)e.getSource();
    }

  static boolean ask( String msg, String str1, String str2)
    {
    new ESQ( msg, str1, str2);
    if( result == c1) return true;
    else              return false;
    }

  /**
   * Enter counts as choosing the first button.
   */
  public void keyPressed( KeyEvent e)
    {
    int code	= e.getKeyCode();
    if( code == KeyEvent.VK_ENTER)
      {
      result = c1;
      closeDialog();
      }
    }
  public void keyReleased( KeyEvent e)
    {
    }
  public void keyTyped( KeyEvent e)
    {
    }
  }
