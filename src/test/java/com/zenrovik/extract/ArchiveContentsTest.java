/*
 * Checks through the real window that adding a folder and a file fills the contents table with one
 * row per file and per folder, that adding them again adds nothing, and that Clear empties the
 * table and disables both create buttons.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArchiveContentsTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  /**
   * Joins columns 0 and 1 of each row with '|' and sorts the result, so the check does not depend
   * on row order; folder rows show an empty first column, as in "|stuff/".
   */
  static List<String> rows() {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < TableBox.model.getRowCount(); i++) {
      rows.add(TableBox.model.getValueAt(i, 0) + "|" + TableBox.model.getValueAt(i, 1));
    }
    rows.sort(null);
    return rows;
  }

  @Test
  void addedFolderAndFileFillTheTableOnceAndClearEmptiesIt() {
    Program.choose(Program.data, "stuff", "loose.txt");
    List<String> expected = Arrays.asList("a.txt|stuff/", "b.bin|stuff/sub/", "loose.txt|", "|stuff/", "|stuff/sub/");
    assertEquals(expected, rows());
    assertTrue(CreateBox.zip.isEnabled() && CreateBox.jar.isEnabled());

    // the same items again add no rows
    Program.add(Program.data, "stuff", "loose.txt");
    assertEquals(expected, rows());

    Gui.onEdt(() -> CreateBox.clear.doClick());
    assertEquals(0, TableBox.model.getRowCount());
    assertFalse(CreateBox.zip.isEnabled() || CreateBox.jar.isEnabled());
  }
}
