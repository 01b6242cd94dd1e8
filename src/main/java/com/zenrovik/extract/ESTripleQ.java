/*
 * Asks a three-choice question through a modal dialog and returns Q1, Q2 or Q3 for the clicked
 * button. ask resets the static result, builds the dialog, which blocks until closed, and then
 * reads the value actionPerformed stored.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

class ESTripleQ extends ESDialog implements KeyListener, ActionListener
  {
  /**
   * Codes ask returns, one per button; each differs from -1, the no-choice value.
   */
  static final int	Q1	= 0;
  static final int	Q2	= 1;
  static final int	Q3	= 3;

  static LibButton	c1;
  static LibButton	c2;
  static LibButton	c3;

  static int		result;

  ESTripleQ( String msg, String str1, String str2, String str3)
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
    c3 = new LibButton( str3);
    jp.add( c3);
    c3.addActionListener( this);
    finishOff();
    c1.addKeyListener( this);
    c1.requestFocus();
    }

  /**
   * Maps the clicked button to its code; any source other than c1 or c2 counts as the third.
   */
  public void actionPerformed( ActionEvent e)
    {
    closeDialog();
    LibButton a = (LibButton)e.getSource();
    if( a == c1)
      result = Q1;
    else if( a == c2)
      result = Q2;
    else
      result = Q3;
    }

  static int ask( String msg, String str1, String str2, String str3)
    {
    result = -1; // closing the window chooses none of the three
    new ESTripleQ( msg, str1, str2, str3);
    return result;
    }

  /**
   * Keys are not acted on here, so Enter does not pick a choice.
   */
  public void keyPressed( KeyEvent e)
    {
    }
  public void keyReleased( KeyEvent e)
    {
    }
  public void keyTyped( KeyEvent e)
    {
    }
  }
