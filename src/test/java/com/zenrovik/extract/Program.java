package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// The program started once, as Extract starts it, in a folder of its own, with test data beside it.
final class Program {

  static File home; // the folder the program was started in
  static File data; // stuff/a.txt, stuff/sub/b.bin, loose.txt, other.txt

  static synchronized void start() throws IOException {
    if (home != null) return;
    home = Files.createTempDirectory("selfextract").toFile();
    // Set before Extract.main so the program's folders are made under home; StartTest expects
    // props, myzips and myjars there.
    System.setProperty("user.dir", home.getPath());
    data = new File(home, "data");
    new File(data, "stuff/sub").mkdirs();
    write(new File(data, "stuff/a.txt"), "hello\n".getBytes());
    byte[] b = new byte[3000];
    // The fixed seed gives the same 3000 bytes on every run, so a byte mismatch can be repeated.
    new Random(7).nextBytes(b);
    write(new File(data, "stuff/sub/b.bin"), b);
    write(new File(data, "loose.txt"), "loose\n".getBytes());
    write(new File(data, "other.txt"), "other\n".getBytes());
    Extract.main(new String[0]);
    // Extract.main can return before the window shows, and the tests drive Bar.handle straight
    // away.
    Gui.waitUntil("the main window", () -> Bar.handle != null && Bar.handle.isShowing());
  }

  static void write(File f, byte[] b) throws IOException {
    Files.write(f.toPath(), b);
  }

  static File folder(String name) {
    File f = new File(home, name);
    f.mkdirs();
    return f;
  }

  // Empties the contents table, then adds the named items
  static void choose(File dir, String... names) {
    Gui.onEdt(() -> CreateBox.clear.doClick());
    add(dir, names);
  }

  // Ctrl-clicks the named items in the file list, then presses "Add to list"
  static void add(File dir, String... names) {
    Gui.onEdt(() -> {
      FileFinder.handle.setDir(dir);
      for (String name : names) {
        int i = 0;
        while (!((File) FileFinder.handle.vals.getElementAt(i)).getName().equals(name)) i++;
        java.awt.Rectangle r = FileFinder.list.getCellBounds(i, i);
        // Ctrl is held so each click adds to the selection rather than replacing it.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
          FileFinder.list.dispatchEvent(new MouseEvent(FileFinder.list, id, System.currentTimeMillis(),
              InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        }
      }
    });
    Gui.onEdt(() -> FileFinder.handle.create.doClick());
  }

  // Sets the S/E options as a user would in the two S/E tabs; null password = none, year 0 = no time limit
  static void options(boolean chooser, String password, String denied, int extractByYear) {
    Gui.onEdt(() -> {
      EditPrefs.usechooser.setYes(chooser);
      // The no-password button has no field of its own, so it is found by its label.
      if (password == null) Gui.button(EditPrefs.handle, "No password").doClick();
      else {
        EditPrefs.usepass.doClick();
        EditPrefs.pw.setText(password);
      }
      EditPrefs.denied.setText(denied);
      if (extractByYear == 0) EditPrefs.dp.no.doClick();
      else {
        EditPrefs.dp.yes.doClick();
        EditPrefs.dp.year.set(extractByYear);
      }
    });
  }

  static File createZip(String name) {
    return save(CreateBox.zip, new File(SysProps.ZIP_DIR, name + ".zip"), name);
  }

  // Creates the JAR and dismisses the one-hour notice an unregistered copy shows
  static File createJar(String name) {
    return createJar(new File(SysProps.JAR_DIR, name + ".jar"), name);
  }

  static File createJar(File target, String name) {
    File jar = save(CreateBox.jar, target, name);
    ESMsg notice = Gui.waitFor(ESMsg.class);
    assertTrue(Gui.labels(notice).contains("one hour only"));
    Gui.close(notice, "Continue");
    return jar;
  }

  static File save(LibButton button, File target, String name) {
    // Deleted first so the wait below sees the new file, not one an earlier test left under the
    // same name.
    target.delete();
    saveAs(button, name);
    Gui.waitUntil(target + " to be written", target::exists);
    return target;
  }

  // Presses "Create Zip" or "Create S/E JAR", types the name in the save chooser and presses "Save"
  static void saveAs(LibButton button, String name) {
    // The click is queued rather than waited on, since it opens the chooser the next line waits
    // for.
    Gui.later(button::doClick);
    SEChooser chooser = Gui.waitFor(SEChooser.class);
    Gui.onEdt(() -> SEChooser.fn.setText(name));
    Gui.press(chooser, "Save");
  }

  static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // Stops on 0 as well as -1 and closes the stream itself.
    for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
    in.close();
    return out.toByteArray();
  }

  // An archive of the test data, written without the program
  static File zipOfData(File zip) throws IOException {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // Directory entries end in "/" and get no data; other.txt is left out, giving the five rows
      // UnzipTabTest expects.
      for (String name : new String[] { "stuff/", "stuff/a.txt", "stuff/sub/", "stuff/sub/b.bin", "loose.txt" }) {
        out.putNextEntry(new ZipEntry(name));
        if (!name.endsWith("/")) out.write(Files.readAllBytes(new File(data, name).toPath()));
      }
    }
    return zip;
  }

  static File log() {
    return new File(home, "run.log");
  }

  static String java() {
    // Child processes run on the same Java as the tests.
    return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
  }

  static String classes(Class<?> c) {
    try {
      // The folder or JAR the class was loaded from, for a child process's class path.
      return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // Runs a command in its own process in 'dir', its output in 'log';
  // returns it, ended or, after 'seconds', still running
  static Process run(File dir, int seconds, String... command) throws Exception {
    // Standard error is merged into the log, and every run overwrites the same run.log, so read it
    // before the next run.
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectOutput(log()).start();
    // A timeout does not stop the process; callers check isAlive and destroy it themselves.
    p.waitFor(seconds, TimeUnit.SECONDS);
    return p;
  }

  static List<String> filesUnder(File root) throws IOException {
    List<String> out = new ArrayList<>();
    Files.walk(root.toPath()).filter(Files::isRegularFile)
        .forEach(p -> out.add(root.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
    // Sorted so the comparison does not depend on walk order.
    out.sort(null);
    return out;
  }

  static void assertSameFiles(File written, String... paths) throws IOException {
    List<String> expected = new ArrayList<>(Arrays.asList(paths));
    expected.sort(null);
    // Exactly these files and no others; contents are compared with the same paths under data.
    assertTrue(expected.equals(filesUnder(written)), "written: " + filesUnder(written));
    for (String p : paths) {
      assertArrayEquals(Files.readAllBytes(new File(data, p).toPath()), Files.readAllBytes(new File(written, p).toPath()), p);
    }
  }
}
