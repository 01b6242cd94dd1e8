/*
 * Builds self-extracting JARs through the main window and runs them as separate java processes in
 * fresh folders, comparing what they write with the test data. The cases cover a plain JAR, the
 * stored options as Go reads them, a password JAR driven by GoRun, an extract-by year in the past
 * and one ahead, and the GoSimple entry point.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SelfExtractorTest {

  /**
   * Only regular files are listed, because filesUnder leaves folders out.
   */
  static final String[] FILES = { "loose.txt", "stuff/a.txt", "stuff/sub/b.bin" };

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  /**
   * Waits at most the given seconds, so the returned process may still be running.
   */
  static Process runJar(File jar, File dir, int seconds) throws Exception {
    return Program.run(dir, seconds, Program.java(), "-jar", jar.getPath());
  }

  @Test
  void createdJarWritesTheFilesBackByteForByte() throws Exception {
    Program.choose(Program.data, "stuff", "loose.txt");
    Program.options(false, null, "", 0);
    File out = Program.folder("run-plain");
    Process p = runJar(Program.createJar("plain"), out, 60);
    assertFalse(p.isAlive());
    assertEquals(0, p.exitValue());
    Program.assertSameFiles(out, FILES);
  }

  @Test
  void optionsAreStoredAsGoReadsThemWithTheFilesShifted() throws Exception {
    Program.choose(Program.data, "loose.txt");
    Program.options(true, "secret", "Keep out", 0);
    long now = System.currentTimeMillis();
    File jar = Program.createJar("options");
    try (ZipFile zf = new ZipFile(jar)) {
      // The reads must follow the order of the fields in $.t exactly; a field added or moved
      // changes every later read.
      DataInputStream in = new DataInputStream(zf.getInputStream(zf.getEntry("com/zenrovik/extract/$.t")));
      in.readBoolean();                             // look and feel
      assertEquals("", in.readUTF());               // expired message: no extract-by date
      assertEquals("Keep out", in.readUTF());       // access denied message
      long dayCheck = in.readLong();                // unregistered: one hour from now
      // Within a minute of one hour after the build: now = 1,000,000 ms expects about 4,600,000.
      assertTrue(Math.abs(dayCheck - now - 3600 * 1000) < 60 * 1000, "day check " + dayCheck + ", now " + now);
      assertEquals(0, in.readLong());               // extract-by
      assertTrue(in.readBoolean());                 // directory chooser
      String password = in.readUTF();               // salt, then the salted PBKDF2 hash, not a checksum
      // The first 16 characters are the salt; hashing the password with it must give back the
      // whole stored string.
      assertEquals(GoAsk.hash("secret", password.substring(0, 16)), password);
      assertTrue(in.readBoolean());                 // encoded
      int shift = in.readInt();
      assertTrue(shift >= 3 && shift <= 9, "shift " + shift);

      byte[] plain = Files.readAllBytes(new File(Program.data, "loose.txt").toPath());
      byte[] stored = Program.read(zf.getInputStream(zf.getEntry("com/zenrovik/extract/files/loose.txt")));
      assertEquals(plain.length, stored.length);
      // Each stored byte is the original plus the shift, wrapping within a byte: 108 with shift 5
      // is stored as 113.
      for (int i = 0; i < plain.length; i++) assertEquals((byte) (plain[i] + shift), stored[i]);

      DataInputStream list = new DataInputStream(zf.getInputStream(zf.getEntry("com/zenrovik/extract/$$.t")));
      // The list starts with the entry count, here 1, then the name.
      assertEquals(1, list.readInt());
      assertEquals("loose.txt", list.readUTF());
    }
  }

  @Test
  void passwordJarExtractsWithItsPasswordAndRefusesAnother() throws Exception {
    Program.choose(Program.data, "stuff", "loose.txt");
    Program.options(false, "secret", "Keep out", 0);
    File jar = Program.createJar("password");
    // GoRun joins the class path so its thread can type the password while Go.main runs from the
    // JAR.
    String classpath = jar.getPath() + File.pathSeparator + Program.classes(GoRun.class);

    File out = Program.folder("run-wrong-password");
    // "Secret" differs only in case, so the password check is case-sensitive; exit 5 means GoRun
    // saw a message window.
    Process p = Program.run(out, 60, Program.java(), "-cp", classpath, "com.zenrovik.extract.GoRun", "Secret");
    assertEquals(5, p.exitValue());
    assertTrue(new String(Files.readAllBytes(Program.log().toPath())).contains("MESSAGEKeep out"));
    assertEquals(Collections.emptyList(), Program.filesUnder(out));

    out = Program.folder("run-password");
    p = Program.run(out, 60, Program.java(), "-cp", classpath, "com.zenrovik.extract.GoRun", "secret");
    assertEquals(0, p.exitValue());
    Program.assertSameFiles(out, FILES);
  }

  @Test
  void passedExtractByDateRefusesAndADateAheadExtractsDecoded() throws Exception {
    Program.choose(Program.data, "stuff", "loose.txt");
    Program.options(false, null, "", 2000);
    File expired = Program.createJar("expired");
    Program.options(false, null, "", Calendar.getInstance().get(Calendar.YEAR) + 1);
    File ahead = Program.createJar("ahead");

    File out = Program.folder("run-expired");
    // The expired run is expected not to end, so a short wait suffices and finally stops it either
    // way.
    Process p = runJar(expired, out, 8);
    try {
      assertTrue(p.isAlive(), "the expired JAR should wait on its message");
      assertEquals(Collections.emptyList(), Program.filesUnder(out));
    } finally {
      p.destroy();
    }

    out = Program.folder("run-ahead");
    p = runJar(ahead, out, 60);
    assertFalse(p.isAlive());
    assertEquals(0, p.exitValue());
    Program.assertSameFiles(out, FILES);
  }

  @Test
  void plainExtractorWritesLooseFiles() throws Exception {
    Program.choose(Program.data, "loose.txt", "other.txt");
    Program.options(false, null, "", 0);
    File jar = Program.createJar("simple");
    File out = Program.folder("run-simple");
    // GoSimple is started as the main class, with the program's classes beside the JAR on the
    // class path.
    Process p = Program.run(out, 60, Program.java(), "-cp", jar.getPath() + File.pathSeparator + Program.classes(Extract.class),
        "com.zenrovik.extract.GoSimple");
    assertFalse(p.isAlive());
    assertEquals(0, p.exitValue());
    Program.assertSameFiles(out, "loose.txt", "other.txt");
  }
}
