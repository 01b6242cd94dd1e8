package com.zenrovik.extract;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

/**
 * Error dialog showing the message beside an icon, closed by the Continue button or by Enter.
 */
class ESZap extends ESDialog implements KeyListener {

	ESZap(String msg) {
		super(" A SelfExtract-Pro error message.");
		jp.setBackground(Color.red);
		jp.setLayout(new FlowLayout());
		ESLabel msgl = new ESLabel("  "+msg+"  ");
		msgl.setIcon(new ImageIcon(ESUtils.getESURL("noway.jpg")));
		jp.add(msgl);
		LibButton but = new LibButton("Continue");
		jp.add(but);
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		finishOff();
		// Keys reach this listener only while the button has focus, which the next line requests.
		but.addKeyListener(this);
		but.requestFocus();
	}


	/** Handle the key typed event from the button. */
	public void keyTyped(KeyEvent e) {}

	/** Handle the key pressed event from the button. */
	public void keyPressed(KeyEvent e) {
  	  // Only Enter closes the dialog; other keys are ignored.
  	  if(e.getKeyCode() == KeyEvent.VK_ENTER) closeDialog();
    }

	/** Handle the key released event from the button. */
	public void keyReleased(KeyEvent e) {}
}
