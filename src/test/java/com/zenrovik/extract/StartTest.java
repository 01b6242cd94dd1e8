/*
 * Starts the program once for the class and then checks the main window that opens. The window
 * must be showing, with a title that ends in the evaluation marker, five expected tab titles in
 * two tab panes, the expected border title and Help as the first menu. The three folders under
 * Program.home must also exist.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  @Test
  void mainWindowOpensWithItsTabsAndFolders() {
    assertTrue(Bar.handle.isShowing());
    assertTrue(Bar.handle.getTitle().endsWith("(EvaluationSoftware)"), Bar.handle.getTitle());
    assertEquals("Zip", EditPrefs.maintabs.getTitleAt(0).trim());
    assertEquals("UnZip", EditPrefs.maintabs.getTitleAt(1).trim());
    assertEquals("Contents of archive", EditPrefs.jtp.getTitleAt(0).trim());
    assertEquals("S/E options", EditPrefs.jtp.getTitleAt(1).trim());
    assertEquals("S/E Extract-by", EditPrefs.jtp.getTitleAt(2).trim());
    assertEquals("Choose the items for the archive", ((TitledBorder) Bar.ff.getBorder()).getTitle());
    assertEquals("Help", Bar.handle.getJMenuBar().getMenu(0).getText());
    // Each folder must exist as a directory once the start has run, and its name is the failure
    // message.
    for (String dir : new String[] { "props", "myzips", "myjars" }) {
      assertTrue(new File(Program.home, dir).isDirectory(), dir);
    }
  }
}
