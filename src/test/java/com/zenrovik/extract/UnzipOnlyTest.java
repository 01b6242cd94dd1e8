/*
 * Tests the unzip-only start by running UnzipOnlyRun as its own java process inside a test folder.
 * unzipOnly builds the command with both class folders on the class path and waits on Program.run.
 * It then reads Program.log() as the output and asserts a zero exit, with that output as the
 * message. Each test checks the printed markers or the unpacked files.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnzipOnlyTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  // Runs UnzipOnlyRun in 'dir'; returns what it printed, after checking it ended with 0
  static String unzipOnly(File dir, String... args) throws Exception {
    String[] command = { Program.java(), "-cp", Program.classes(Extract.class) + File.pathSeparator + Program.classes(UnzipOnlyRun.class),
        "com.zenrovik.extract.UnzipOnlyRun" };
    // The four fixed words come first, so extra arguments are copied in from index 4; with
    // "nosuch.zip" the command grows from 4 to 5 entries.
    command = Arrays.copyOf(command, command.length + args.length);
    System.arraycopy(args, 0, command, 4, args.length);
    Process p = Program.run(dir, 90, command);
    // A process still alive when Program.run returns is killed and awaited, since exitValue throws
    // for a process that has not ended.
    if (p.isAlive()) p.destroyForcibly().waitFor();
    String out = new String(Files.readAllBytes(Program.log().toPath()));
    assertEquals(0, p.exitValue(), out);
    return out;
  }

  @Test
  void missingArchiveShowsTheErrorAndTheProgramRunsUntilClosed() throws Exception {
    String out = unzipOnly(Program.folder("only-missing"), "nosuch.zip");
    assertTrue(out.contains("Unable to locate the file 'nosuch.zip'"), out);
    assertTrue(out.contains("RUNNING"), out);
  }

  @Test
  void relativeArchiveUnzipsTheSelectedRowsIntoItsOwnFolder() throws Exception {
    File dir = Program.folder("only-relative");
    File zips = new File(dir, "myzips");
    zips.mkdir();
    Program.zipOfData(new File(zips, "first.zip"));
    // The archive path is relative to dir, and the other two arguments name the rows to unzip;
    // UnzipOnlyRun exits with 3 unless its chooser opens on myzips.
    String out = unzipOnly(dir, "myzips/first.zip", "a.txt", "loose.txt");
    assertTrue(out.contains("FOLDER " + zips), out);
    new File(zips, "first.zip").delete();
    Program.assertSameFiles(zips, "stuff/a.txt", "loose.txt");
  }
}
