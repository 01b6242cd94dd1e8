/*
 * A menu bar holding one help menu.
 */
package com.zenrovik.extract;

import javax.swing.JMenuBar;

/////////////////////////////////////
//
// Menubar
//

public class MBar extends JMenuBar {

    MBar() {
        add(new HelpMenu());
    }
}
