/*
 * A Swing button that shows a label and an optional icon, and darkens its starting background
 * while the pointer is over it and the button is enabled.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

////////////////////////////////////////
//
// Button that darkens while the mouse is over it
//

class LibButton extends JButton {

  Color orig;

  LibButton(String label) {
    this(label,"cy_dot.gif");
  }

  LibButton(String label, String gif) {
    if (label!=null) {
      setText(label);
      setFont(ESUtils.MSG_FONT);
    }
    setOpaque(true);
    // Captured once, so darker() always works from the starting colour and never darkens an
    // already darkened one.
    orig = getBackground();
    if (gif != null) this.setIcon(new ImageIcon(ESUtils.getESURL(gif)));
    addMouseListener(
      new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
          if (isEnabled()) {
            setBackground(orig.darker());
            repaint();
          }
        }
        public void mouseExited(MouseEvent e) {
          if (isEnabled()) {
            setBackground(orig);
            repaint();
          }
        }
      }
    );
  }

  public void setEnabled(boolean en) {
    // Listeners ignore disabled buttons, so a button disabled while hovered would otherwise stay
    // dark.
    if (!en) setBackground(orig);
    super.setEnabled(en);
  }
}
