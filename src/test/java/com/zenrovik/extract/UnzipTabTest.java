/*
 * Drives the UnZip tab of the running program through its dialogs. The first test picks an archive
 * in the chooser, reads the entry rows and unzips all rows, then a selection, through the folder
 * chooser. The other two tests cover the folder chooser opening on a missing folder and the error
 * dialog for a file that is not a zip. All tests share the one started program and its static UI
 * state, so the first test restores the Zip tab in finally. unzipInto ties a press of Unzip to the
 * folder dialog and waits until the unzip is done.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnzipTabTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  // Presses "Unzip", checks the chooser opens on the archive's folder, picks its sub-folder 'target'
  static void unzipInto(File target) {
    Gui.press(Unzip.handle, "Unzip");
    ChooseDir chooser = Gui.waitFor(ChooseDir.class);
    // The chooser must open on the folder holding the archive, which is the parent of target,
    // because all and some are both made beside arch.zip.
    assertEquals(target.getParentFile(), ChooseDir.currmtn.f);
    // Expands the current node so its children can be walked, then selects the child whose file is
    // target; the assert below checks that ChooseDir.currmtn followed the selection.
    Gui.onEdt(() -> {
      chooser.tree.expandPath(new TreePath(ChooseDir.currmtn.getPath()));
      for (int i = 0; i < ChooseDir.currmtn.getChildCount(); i++) {
        DMTN child = (DMTN) ChooseDir.currmtn.getChildAt(i);
        if (target.equals(child.f)) {
          chooser.tree.setSelectionPath(new TreePath(child.getPath()));
          break;
        }
      }
    });
    assertEquals(target, ChooseDir.currmtn.f);
    Gui.press(chooser, "Select");
    // Waits first for loose.txt to have content, then for no RunProgress window, so the unzip has
    // ended before the files are compared.
    Gui.waitUntil("loose.txt in " + target, () -> new File(target, "loose.txt").length() > 0);
    Gui.waitUntil("the unzip to end", () -> Gui.showing(RunProgress.class) == null);
  }

  @Test
  void tabListsTheArchiveAndUnzipsAllOrOnlyTheSelectedRows() throws Exception {
    File dir = Program.folder("unz");
    File all = new File(dir, "all"), some = new File(dir, "some");
    all.mkdir();
    some.mkdir();
    Program.zipOfData(new File(dir, "arch.zip"));
    Unzip.unzipdir = dir;
    try {
      // Index 1 is the UnZip tab, and the ESChooser awaited next is the dialog that appears after
      // this switch.
      Gui.later(() -> EditPrefs.maintabs.setSelectedIndex(1));
      ESChooser chooser = Gui.waitFor(ESChooser.class);
      Gui.onEdt(() -> {
        for (int i = 0; i < chooser.vals.size(); i++) {
          if (((File) chooser.vals.get(i)).getName().equals("arch.zip")) chooser.list.setSelectedIndex(i);
        }
      });
      Gui.press(chooser, "Open");
      // arch.zip gives five rows, with column 0 as the name and column 1 as the folder. Folder
      // rows have an empty name, as in "|stuff/", and file rows look like "b.bin|stuff/sub/".
      Gui.waitUntil("the entries", () -> Unzip.model.getRowCount() == 5);
      List<String> rows = new ArrayList<>();
      for (int i = 0; i < 5; i++) rows.add(Unzip.model.getValueAt(i, 0) + "|" + Unzip.model.getValueAt(i, 1));
      assertEquals(Arrays.asList("|stuff/", "a.txt|stuff/", "|stuff/sub/", "b.bin|stuff/sub/", "loose.txt|"), rows);

      unzipInto(all);
      Program.assertSameFiles(all, SelfExtractorTest.FILES);

      // Rows 1 and 4 are a.txt and loose.txt in the list above, so only those two files should be
      // in some.
      Gui.onEdt(() -> {
        Unzip.handle.table.setRowSelectionInterval(1, 1);
        Unzip.handle.table.addRowSelectionInterval(4, 4);
      });
      unzipInto(some);
      Program.assertSameFiles(some, "stuff/a.txt", "loose.txt");
    } finally {
      Gui.onEdt(() -> EditPrefs.maintabs.setSelectedIndex(0));
    }
  }

  @Test
  void chooserOpensOnTheNearestFolderThatIsThere() throws Exception {
    File dir = Program.folder("unz-gone");
    new File(dir, "other").mkdir();
    File[] chosen = new File[1];
    // ask runs on its own thread so this thread can press Select, and its result goes into the
    // one-slot array. Because gone does not exist, the chooser must open on dir.
    Thread asking = new Thread(() -> chosen[0] = ChooseDir.ask(new File(dir, "gone")));
    asking.start();
    ChooseDir chooser = Gui.waitFor(ChooseDir.class);
    assertEquals(dir, ChooseDir.currmtn.f);
    Gui.press(chooser, "Select");
    asking.join(10000);
    assertEquals(dir, chosen[0]);
  }

  @Test
  void fileThatIsNotAZipShowsAnError() throws Exception {
    File bad = new File(Program.folder("unz-bad"), "bad.zip");
    Program.write(bad, "not a zip".getBytes());
    // unzipIndex is given a file of plain text; the error dialog it raises is read, then closed
    // with Continue.
    Gui.later(() -> Unzip.handle.unzipIndex(bad));
    ESZap zap = Gui.waitFor(ESZap.class);
    assertTrue(Gui.labels(zap).contains("Error opening Zip file directory"), Gui.labels(zap));
    Gui.close(zap, "Continue");
  }
}
