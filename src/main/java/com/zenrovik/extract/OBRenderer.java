package com.zenrovik.extract;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

////////////////////////////////////////
//
// Rendering list
//

class OBRenderer extends JLabel implements ListCellRenderer {

  // Nice colors

  static Color niceblue = new Color(153,153,200);

  // Simple, centered, set opaque to allow changing background

  public OBRenderer() {
    // A JLabel is transparent by default, so the selection background would never paint.
    setOpaque(true);
    setHorizontalAlignment(CENTER);
  }

  //--- Implement ListCellRenderer interface -------------------

  public Component getListCellRendererComponent(
                       JList list,
                       Object value,            // value to display
                       int index,               // cell index
                       boolean isSelected,      // is the cell selected
                       boolean hasFocus)        // the list and the cell have the focus
  {
    // Set our text

    String s = value.toString();
    // The value must not be null, or toString throws.
    setText(s);

    // Change cell color

    setBackground(isSelected ? niceblue : Color.lightGray);
    // The same label is reused for every cell, so text and background are reset on each call.
    return this;
    }
}
