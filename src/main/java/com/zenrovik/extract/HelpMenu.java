/*
 * Builds the Help menu, whose items open help, about or registration dialogs or wipe saved
 * settings; the registration item and its separator are added only when unregistered, and the
 * static handle lets rm strip them later.
 */
package com.zenrovik.extract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class HelpMenu
extends JMenu
implements ActionListener
{
String HELP = "Help documentation";
String ABOUT = "About";

String REGISTER = "Enter registration code";
String LOAD = "Reload all defaults";

static HelpMenu handle;

HelpMenu()
{
super("Help");
handle = this;

addSeparator();
JMenuItem jMenuItem;
jMenuItem = new JMenuItem(HELP);
jMenuItem.addActionListener(this);
add(jMenuItem);

jMenuItem = new JMenuItem(ABOUT);
jMenuItem.addActionListener(this);
add(jMenuItem);

jMenuItem = new JMenuItem(LOAD);
jMenuItem.addActionListener(this);
add(jMenuItem);

if (! SysProps.isRegistered())
{
addSeparator();
jMenuItem = new JMenuItem(REGISTER);
jMenuItem.addActionListener(this);
add(jMenuItem);
}
} // ctor

public void actionPerformed(ActionEvent e)
{
String c = e.getActionCommand();
if (c == HELP) new HelpBox();
else if (c == ABOUT) new AboutBox("help/about.html");
else if (c == LOAD) {
    // Deletes the saved property and preference files, then ends the process.
    deleteFiles();
System.exit(0);
} else new RegistrationDialog();
} // actionPerformed

static void deleteFiles() {
	if (SysProps.PROPS_FILE.exists()) SysProps.PROPS_FILE.delete();
	if (Prefs.PREFS.exists()) Prefs.PREFS.delete();
} // deleteFiles

// removes the last two menu components (separator and registration item)
static void rm() {
    int mc = handle.getMenuComponentCount();
    // The last index is removed first, so mc - 2 still points at the separator.
    handle.remove(mc - 1); handle.remove(mc - 2);
}


} // class HelpMenu
