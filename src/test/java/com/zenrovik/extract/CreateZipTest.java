/*
 * Drives the create buttons through their save chooser and reads the archives back with ZipFile.
 * Entry names and bytes must match the test data, a second save under an existing name must ask
 * first, and saving must work when the target folder lies on another file store than the temporary
 * directory. checkExtension is checked on its own.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateZipTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  @Test
  void zipHoldsTheChosenEntriesAndAsksBeforeOverwriting() throws Exception {
    Program.choose(Program.data, "stuff", "loose.txt");
    File zip = Program.createZip("first");
    List<String> names = new ArrayList<>();
    try (ZipFile zf = new ZipFile(zip)) {
      for (ZipEntry e : Collections.list(zf.entries())) {
        names.add(e.getName());
        if (!e.isDirectory()) {
          // Each file entry's bytes are compared with the data file of the same relative name;
          // folder entries have no content to compare.
          assertArrayEquals(Files.readAllBytes(new File(Program.data, e.getName()).toPath()), Program.read(zf.getInputStream(e)), e.getName());
        }
      }
    }
    names.sort(null);
    assertEquals(Arrays.asList("loose.txt", "stuff/", "stuff/a.txt", "stuff/sub/", "stuff/sub/b.bin"), names);

    // the same name again asks first; "Cancel" leaves the archive as it was
    long before = zip.lastModified();
    Program.choose(Program.data, "other.txt");
    // saveAs and not save, because save deletes the target first and no overwrite question would
    // come.
    Program.saveAs(CreateBox.zip, "first");
    ESQ question = Gui.waitFor(ESQ.class);
    assertTrue(Gui.labels(question).contains("Overwrite the existing ZIP file 'first.zip' ?"), Gui.labels(question));
    Gui.close(question, "Cancel");
    // The pause lets a write that Cancel should have stopped show up in the modification time and
    // the entry count.
    Thread.sleep(500);
    assertEquals(before, zip.lastModified());
    try (ZipFile zf = new ZipFile(zip)) {
      assertEquals(5, zf.size());
    }
  }

  @Test
  void archivesAreSavedOnAnotherFileSystemThanTheTemporaryFiles() throws Exception {
    File shm = new File("/dev/shm");
    // Skipped where /dev/shm is missing or shares the temporary directory's file store, since the
    // case needs two file stores.
    assumeTrue(shm.isDirectory() && !Files.getFileStore(shm.toPath()).equals(Files.getFileStore(SysProps.TMP_DIR.toPath())));
    File dir = Files.createTempDirectory(shm.toPath(), "selfextract").toFile();
    File zipdir = CreateBox.zipdir, jardir = CreateBox.jardir;
    try {
      CreateBox.zipdir = CreateBox.jardir = dir; // where the save choosers open
      Program.choose(Program.data, "loose.txt");
      File zip = Program.save(CreateBox.zip, new File(dir, "far.zip"), "far");
      Program.options(false, null, "", 0);
      File jar = Program.createJar(new File(dir, "far.jar"), "far");
      Thread.sleep(300);
      try (ZipFile z = new ZipFile(zip); ZipFile j = new ZipFile(jar)) {
        assertEquals(1, z.size());
        assertNotNull(j.getEntry("com/zenrovik/extract/files/loose.txt"));
      }
    } finally {
      // Restores the static folders so later tests save where they did before.
      CreateBox.zipdir = zipdir;
      CreateBox.jardir = jardir;
      for (File f : dir.listFiles()) f.delete();
      dir.delete();
    }
  }

  @Test
  void archiveNamesGetTheirExtensionOnlyWhenTheyHaveNone() {
    File dir = Program.home;
    assertEquals(new File(dir, "a.zip"), CreateBox.checkExtension(new File(dir, "a"), "zip"));
    // A trailing dot counts as no extension: "a." becomes "a.zip", not "a..zip"; an existing
    // extension, even a different one, is kept.
    assertEquals(new File(dir, "a.zip"), CreateBox.checkExtension(new File(dir, "a."), "zip"));
    assertEquals(new File(dir, "a.tar"), CreateBox.checkExtension(new File(dir, "a.tar"), "zip"));
  }
}
