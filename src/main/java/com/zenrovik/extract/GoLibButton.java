/*
 * Builds a button with bold 12-point text and an icon from Go.getImage, whose background darkens
 * while the mouse is over it and reverts to the colour saved at construction.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Consistent look for all buttons.
 */

class GoLibButton extends JButton {

   Color orig;

   GoLibButton(String val) {
      setText(val);
      setFont(new Font("dialog.bold", Font.BOLD, 12));
      setOpaque(true);
      // Saved before any hover change, so both mouse exit and disabling restore this colour.
      orig = getBackground();
      setIcon(new ImageIcon(Go.getImage("dot.gif")));
      addMouseListener(new MouseAdapter() {
         public void mouseEntered(MouseEvent e) {
            setBackground(orig.darker());
            repaint();
         }
         public void mouseExited(MouseEvent e) {
            setBackground(orig);
            repaint();
         }
      });
   }

   public void setEnabled(boolean val) {
      // Clears any hover darkening so a button disabled under the mouse does not stay dark.
      if (!val) setBackground(orig);
      super.setEnabled(val);
   }
}
