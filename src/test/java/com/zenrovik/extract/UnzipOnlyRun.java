package com.zenrovik.extract;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

// Test helper: the unzip-only start (Extract.main ARCHIVE) in a process of its own, its dialogs answered.
// Arguments: ARCHIVE, then the names of the rows to unzip; with none, it answers the error message
// the start shows, then closes the window.
public class UnzipOnlyRun {

  public static void main(String[] args) throws Exception {
    List<String> rows = Arrays.asList(args).subList(1, args.length);
    Thread answer = new Thread(() -> {
      // With rows given no error is expected, so this thread ends at once.
      if (!rows.isEmpty()) return;
      ESZap zap = Gui.waitFor(ESZap.class);
      System.out.println("MESSAGE" + Gui.labels(zap));
      Gui.press(zap, "Continue");
    });
    answer.start();
    try {
      Extract.main(new String[] { args[0] });
    } catch (Throwable t) {
      t.printStackTrace();
      System.exit(2);
    }
    answer.join();
    if (rows.isEmpty()) {
      // Printed only if the window is still up after the error was answered.
      if (Extract.mainframe.isShowing()) System.out.println("RUNNING");
      Gui.onEdt(() -> Extract.mainframe.dispatchEvent(new WindowEvent(Extract.mainframe, WindowEvent.WINDOW_CLOSING)));
    } else {
      Gui.onEdt(() -> {
        for (int i = 0; i < Unzip.model.getRowCount(); i++) {
          if (rows.contains(Unzip.model.getValueAt(i, 0))) Unzip.handle.table.addRowSelectionInterval(i, i);
        }
      });
      Gui.press(Unzip.handle, "Unzip");
      ChooseDir chooser = Gui.waitFor(ChooseDir.class);
      System.out.println("FOLDER " + ChooseDir.currmtn.f);
      // Exit 3 when the chooser does not open on the archive's own folder.
      if (!new File(args[0]).getAbsoluteFile().getParentFile().equals(ChooseDir.currmtn.f)) System.exit(3);
      Gui.press(chooser, "Select");
    }
    // If the program has not ended itself within 30 seconds, exit 4 marks the run as failed.
    Thread.sleep(30000); // the program ends itself before this
    System.exit(4);
  }
}
