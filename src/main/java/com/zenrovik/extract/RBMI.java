package com.zenrovik.extract;

import javax.swing.JRadioButtonMenuItem;

////////////////////////////////////////
//
// Radio button menu item that knows its position
//

class RBMI extends JRadioButtonMenuItem {

  /**
   * The index given at construction, read back through pos.
   */
  int pos;

  RBMI(int n, String l) {
    super(l);
    pos=n;
  }
}
