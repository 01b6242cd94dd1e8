/*
 * Checks that settings survive a restart: options set in the S/E tabs are written, Prefs is
 * reloaded from its file, and fresh option panels must show the same values. Folders and the main
 * window place must come back through SysProps, and a props file of another version must make
 * exists() false and delete both settings files.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  @Test
  void storedOptionsAndDateAreReadBackByANewStart() {
    Program.options(true, "pass1", "Denied!", Calendar.getInstance().get(Calendar.YEAR) + 1);
    Gui.onEdt(() -> {
      EditPrefs.landf.setYes(true);
      EditPrefs.dp.expired.setText("Too late, sorry");
    });
    long date = EditPrefs.dp.getDate();
    // Both files are written before load reads them back, as a new start would.
    EditPrefs.writeValues();
    Prefs.writePrefs();

    // The new SEOptions replaces these static fields, so the originals are kept here and put back
    // in finally for the other tests.
    YesNo usechooser = EditPrefs.usechooser, landf = EditPrefs.landf;
    JRadioButton usepass = EditPrefs.usepass;
    JTextField pw = EditPrefs.pw, denied = EditPrefs.denied;
    DatePanel[] dp = new DatePanel[1];
    try {
      Prefs.props = Prefs.load(); // as the next start reads them
      Gui.onEdt(() -> {
        // Built on the event thread as Swing requires; their state is read only after onEdt
        // returns.
        new EditPrefs.SEOptions(EditPrefs.handle);
        dp[0] = new DatePanel("Extract-by");
      });
      assertTrue(EditPrefs.usechooser.isYes());
      assertTrue(EditPrefs.landf.isYes());
      assertTrue(EditPrefs.usepass.isSelected());
      assertEquals("pass1", EditPrefs.pw.getText());
      assertEquals("Denied!", EditPrefs.denied.getText());
      assertTrue(dp[0].yes.isSelected());
      assertEquals(date, dp[0].getDate());
      assertEquals("Too late, sorry", dp[0].expired.getText());
    } finally {
      EditPrefs.usechooser = usechooser;
      EditPrefs.landf = landf;
      EditPrefs.usepass = usepass;
      EditPrefs.pw = pw;
      EditPrefs.denied = denied;
      Gui.onEdt(() -> EditPrefs.landf.setYes(false));
    }
  }

  @Test
  void foldersAndWindowPlaceComeBackAndAnOtherVersionIsThrownAway() throws Exception {
    File zipdir = CreateBox.zipdir, jardir = CreateBox.jardir, currdir = FileFinder.currdir;
    File unzipdir = Unzip.unzipdir = Program.folder("unzip-here");
    Gui.onEdt(() -> Bar.handle.setLocation(33, 44));
    SysProps.writeProps();
    // Every folder is overwritten after writeProps, so whatever setProps restores can only come
    // from the file.
    CreateBox.zipdir = CreateBox.jardir = FileFinder.currdir = Unzip.unzipdir = Program.data;

    assertTrue(SysProps.exists());
    SysProps.setProps();
    assertEquals(new Point(33, 44), SysProps.getBarLoc());
    assertEquals(zipdir, CreateBox.zipdir);
    assertEquals(jardir, CreateBox.jardir);
    assertEquals(currdir, FileFinder.currdir);
    assertEquals(unzipdir, Unzip.unzipdir);

    Prefs.writePrefs();
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(SysProps.PROPS_FILE))) {
      // Only a version one past the current is written, enough for exists to reject the file.
      out.writeInt(SysProps.VERSION + 1);
    }
    assertFalse(SysProps.exists());
    assertFalse(SysProps.PROPS_FILE.exists());
    assertFalse(Prefs.PREFS.exists());
  }
}
