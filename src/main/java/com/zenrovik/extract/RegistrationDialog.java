/*
 * Dialog that takes a registration code and, if SysProps accepts it, stores it and updates the
 * frame title and help menu. When already registered, the constructor returns straight after the
 * ESDialog is created, before any field or button is added. The Apply button and Enter in the
 * field both reach actionPerformed, and Escape typed on the Cancel button closes the dialog.
 */
package com.zenrovik.extract;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

class RegistrationDialog extends ESDialog implements KeyListener,ActionListener
{
  String CANCEL="Cancel";
  String APPLY=" Apply ";
  JTextField codeField;

  RegistrationDialog()
  {
    super("Registration");
    if(SysProps.isRegistered())return;
    jp.setLayout(new FlowLayout());
    jp.add(new JLabel(" Enter code "));
    codeField=new JTextField(20);
    jp.add(codeField);
    codeField.addActionListener(this);
    AbstractButton ab;
    jp.add(ab=new LibButton(APPLY));ab.addActionListener(this);
    jp.add(ab=new LibButton(CANCEL));ab.addActionListener(this);
    // At this point ab is the Cancel button, so Escape is caught only while that button has the
    // focus.
    finishOff();ab.addKeyListener(this);
    codeField.requestFocus();
  }

  public void actionPerformed(ActionEvent ae)
  {
    String cmd=ae.getActionCommand();
    // The dialog closes before the code is checked. Enter in codeField reports the typed text as
    // the command, which is not CANCEL, so it applies the code just as Apply does.
    closeDialog();
    if(cmd==CANCEL)return;
    apply();
  }

  void apply()
  {
    String code=codeField.getText();
    // Empty input is ignored without a message; the text is not trimmed, so blanks are passed on
    // to validation.
    if(code.equals(""))return;

    if(SysProps.isValidReg(code))
    {
      // The code is stored and the state refreshed before the title and help menu are updated.
      SysProps.writeRegFile(code);
      SysProps.refreshRegistered();
      SysProps.isRegistered();

      Bar.setHeader();
      HelpMenu.rm();

      new ESMsg(" Code accepted - retain a written note of the code in case of a hardware failure.");
    }
    else
    {
      new ESZap("   Invalid code !   ");
    }
  }

  public void keyPressed(KeyEvent ke){}
  public void keyReleased(KeyEvent ke){}
  public void keyTyped(KeyEvent ke)/* escape */
  {
    char c=ke.getKeyChar();
    if(c=='\u001b')closeDialog();
  }
}
