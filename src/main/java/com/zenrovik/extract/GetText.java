package com.zenrovik.extract;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * ask() reads tf as soon as the constructor returns, so every exit that means "no answer" (Cancel,
 * Escape, closing the window) must leave tf empty.
 */
class GetText extends ESDialog implements ActionListener,KeyListener {
  // There are two reasons why this class cannot be more generic.
  // (a) The text retrived is in GetText.tf, which is ask()ed of.
  // (b) GetText.tf is deliberately declared static so that any text
  // will persist pending the next call to ask() (ie, use 'last value').

  static String APPLY = "Apply", CANCEL = "Cancel", EMPTY = "";
  static JTextField tf;

  GetText(String scrtitle) {
    super(scrtitle);

    jp.setLayout(new FlowLayout());

    if (tf == null) {
      tf = new JTextField(EMPTY,25);
    }

    else {
      tf.setText(EMPTY); // User may have used the last value
    }

    tf.setFont(ESUtils.MSG_FONT);
    jp.add(tf);
    // Listeners go onto the shared field on every construction; ask() takes them off again once
    // the dialog returns.
    tf.addKeyListener(this);
    tf.addActionListener(this);

    LibButton jb = new LibButton(APPLY);
    jb.addActionListener(this);
    jp.add(jb);

    jb = new LibButton(CANCEL);
    jb.addActionListener(this);
    jp.add(jb);

    finishOff();
    tf.requestFocus();
  }

  public void actionPerformed(ActionEvent ae) {
    closeDialog();

// What follows is not in the least significant, but we may as
// well clear any error text.  Don't clear if clicking "Apply"
// because the user may have used the last value instead;

    if (ae.getActionCommand() == CANCEL) {
      tf.setText(EMPTY);
    }
  }

  void finalCall() { // the window closed: no text, as with Cancel
    tf.setText(EMPTY);
  }

  static String ask(String scrtitle) {
    GetText gt = new GetText(scrtitle);
    tf.removeKeyListener(gt); // tf outlives this dialog
    tf.removeActionListener(gt);

    return(tf.getText());
  }

  public void keyPressed(KeyEvent ke) {
  }

  public void keyReleased(KeyEvent ke) {
  }

  public void keyTyped(KeyEvent ke) {
    char ch = ke.getKeyChar();

    // Character 27 is Escape, which is handled like Cancel.
    if (ch == 27) {
      tf.setText(EMPTY);
      closeDialog();
    }
  }
}
