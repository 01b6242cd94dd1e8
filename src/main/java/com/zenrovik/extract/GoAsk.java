package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks user for password before they can continue, if one has been set.
 */

class GoAsk extends JDialog implements ActionListener {

   /**
    * Static so ask() can read the password after the dialog is gone.
    */
   static JPasswordField passwordField;
   String CANCEL = "Cancel";
   String OK = "OK";

   GoAsk(Go goExt) {
      super(goExt, "SelfExtract-Pro", true);
      Font mf = new Font("dialog.bold", Font.BOLD, 12);

      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      getContentPane().setLayout(new BorderLayout());

      JPanel p = new JPanel();
      getContentPane().add(p, BorderLayout.CENTER);
      JLabel j = new JLabel("Password: ");
      j.setFont(mf);
      p.add(j);
      p.add(passwordField = new JPasswordField(20));
      passwordField.setFont(mf);
      getContentPane().add(p, BorderLayout.CENTER);

      p = new JPanel();
      AbstractButton b;
      p.add(b = new GoLibButton(OK));
      b.addActionListener(this);
      p.add(b = new GoLibButton(CANCEL));
      b.addActionListener(this);
      getContentPane().add(p, BorderLayout.SOUTH);

      pack();
      Dimension myD = getSize();
      setLocation((d.width - myD.width) / 2, (d.height - myD.height) / 2);
      addWindowListener(Go.handle);
      // The dialog is modal, so this call blocks until a button hides it.
      setVisible(true);
   }

   //  Buttons pressed

   public void actionPerformed(ActionEvent e) {
      setVisible(false);
      // Cancel ends the program; OK only hides the dialog so ask() can read the field.
      if (e.getActionCommand() == CANCEL) System.exit(0);

   }

   // Ask password
   // Returns a hash of the password with the stored salt, which is compared with the stored hash by Go

   static String ask(Go goExt, String salt) throws Exception {
      new GoAsk(goExt);
      String pass = new String(passwordField.getPassword());
      // An empty password ends the program instead of being hashed.
      if (pass.equals("")) System.exit(0);
      return hash(pass, salt);
   }

   // The salt followed by the PBKDF2 hash of the password, as CreateJar stores it
   static String hash(String pass, String salt) throws Exception {
      PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt.getBytes("UTF-8"), 65536, 256);
      // 32 key bytes become 44 Base64 characters, so a 16-character salt yields a 60-character
      // result.
      return salt + Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
   }
}
