/*
 * Pops up a non-modal dialog showing the given text in black bold type beside an icon from
 * Go.getImage, on a red panel.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Message dialog.
 */

class GoZap extends JDialog {

   GoZap(Go goExt, String text) {
      super(goExt, "SelfExtract-Pro", false);
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      getContentPane().setLayout(new BorderLayout());
      JPanel cp = new JPanel();
      cp.setOpaque(true);
      getContentPane().add(cp, BorderLayout.CENTER);
      cp.setBackground(Color.red);
      JLabel j = new JLabel(text);
      j.setIcon(new ImageIcon(Go.getImage("noway.jpg")));
      j.setFont(new Font("dialog.bold", Font.BOLD, 12));
      j.setForeground(Color.black);
      cp.add(j);
      pack();
      Dimension myD = getSize();
      // Centres the dialog by taking half the free space on each axis, so a 1920-wide screen and a
      // 400-wide dialog give x = 760.
      setLocation((d.width - myD.width) / 2, (d.height - myD.height) / 2);
      setVisible(true);
      addWindowListener(Go.handle);
   }
}
