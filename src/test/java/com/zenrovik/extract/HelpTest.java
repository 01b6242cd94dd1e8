/*
 * Opens each help page from the help menu and waits for its text, then checks that a wrong
 * registration code and an empty one are both refused. After both, no registration file exists,
 * the registered flag is false, the title still ends in the evaluation marker and the menu item
 * remains; isValidReg is also called directly on malformed codes.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HelpTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  static JMenuItem item(String text) {
    // getItem gives null for entries that are not menu items, such as separators, hence the null
    // check.
    for (int i = 0; i < HelpMenu.handle.getItemCount(); i++) {
      JMenuItem item = HelpMenu.handle.getItem(i);
      if (item != null && text.equals(item.getText())) return item;
    }
    return null;
  }

  @Test
  void helpAndAboutPagesOpen() {
    String[][] pages = { { "Help documentation", "Creating a self-extracting JAR" }, { "About", "SelfExtract-Pro 1.6" } };
    for (String[] page : pages) {
      // later, because the page is a modal dialog and a doClick waited on would block until it
      // closes.
      Gui.later(item(page[0])::doClick);
      AboutBox box = Gui.waitFor(AboutBox.class);
      JEditorPane pane = Gui.find(box, JEditorPane.class, p -> true);
      Gui.waitUntil(page[0] + " text", () -> pane.getText().contains(page[1]));
      Gui.close(box, "Continue");
    }
  }

  @Test
  void wrongOrEmptyCodeIsRefusedAndNothingChanges() throws Exception {
    Gui.later(item("Enter registration code")::doClick);
    RegistrationDialog dialog = Gui.waitFor(RegistrationDialog.class);
    Gui.onEdt(() -> dialog.codeField.setText("12345E678"));
    Gui.press(dialog, "Apply");
    ESZap zap = Gui.waitFor(ESZap.class);
    assertTrue(Gui.labels(zap).contains("Invalid code !"), Gui.labels(zap));
    Gui.close(zap, "Continue");

    Gui.later(item("Enter registration code")::doClick);
    RegistrationDialog empty = Gui.waitFor(RegistrationDialog.class);
    // An empty code closes the dialog with no message box, which the half-second pause then
    // confirms.
    Gui.close(empty, "Apply");
    Thread.sleep(500);
    assertNull(Gui.showing(ESZap.class));

    assertFalse(new File(SysProps.PROPS_DIR, SysProps.regFileName).exists());
    assertFalse(FileManager.registered);
    assertTrue(Bar.handle.getTitle().endsWith("(EvaluationSoftware)"));
    assertNotNull(item("Enter registration code"));
    for (String code : new String[] { null, "", "294765", "E294765", "294765E", "12xyzE34", "1E2", "12345E6x" }) {
      assertFalse(SysProps.isValidReg(code), code);
    }
  }
}
