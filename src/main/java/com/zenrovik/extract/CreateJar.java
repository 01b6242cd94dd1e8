/*
 * Builds a runnable JAR on a background thread, writing it to a temporary file and moving it onto
 * the chosen target only when every step succeeds. run writes entries in this order: a parameter
 * entry built from the EditPrefs settings, a manifest naming com.zenrovik.extract.Go as main
 * class, the listed class and image resources, each row of TableBox.flist under FPREFIX, and last
 * a file-list entry. The add methods share the static zos stream, buf and sb, so two builds
 * running at once would interleave on them. When an expiry date or a password is set, stored file
 * bytes are shifted by inc, and inc is recorded in the parameter entry.
 */
package com.zenrovik.extract;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CreateJar implements Runnable
{ static final String PARAM_FILE="$.t";
  /**
   * Entry name, under PREFIX, of the list holding a row count followed by one UTF string per row.
   */
  static final String FILE_LIST="$$.t";
  static Date today;
  /**
   * Archive being built; run opens it and every add method writes to it.
   */
  static ZipOutputStream zos;
  static FileOutputStream cfos;
  static ZipFile ozf;
  /**
   * Copy buffer shared by the add methods; addZipEncode changes its contents in place before
   * writing.
   */
  static byte buf[] = new byte[512];
  static String message="Until the software is registered, created JAR's will work for one hour only";
  static String PREFIX="com/zenrovik/extract/";
  static String FPREFIX="com/zenrovik/extract/files/";
  static StringBuffer sb=new StringBuffer(100);
  static File target;
  /**
   * Shift added to each stored byte by addZipEncode; run sets it to 3 + nextInt(7), so it is
   * between 3 and 9.
   */
  static int inc;
  /**
   * Manifest text ends with CRLF because a manifest header line is read only when a line break
   * ends it. Errors are reported through ESZap and give false.
   */
  static boolean addManifest(String cn)
  { try
    { ZipEntry ze=new ZipEntry("META-INF/MANIFEST.MF");
      zos.putNextEntry(ze);
      byte[] b=("Manifest-Version: 1.0\r\nMain-Class: "+cn).getBytes();
      zos.write(b,0,b.length);
      b="\r\n".getBytes();
      zos.write(b,0,b.length);
      return true;
    }
    catch(IOException e)
    { new ESZap("Error writing JAR manifest.");
      return false;
    }
  }
  /**
   * Resources are looked up relative to ESUtils.cls and stored under PREFIX. If a resource cannot
   * be found, the stream is null, the read throws, and the catch reports it and returns false.
   */
  static boolean addSystemFile(String name)
  { try
    { int bytes_read=0;
      InputStream is=ESUtils.cls.getResourceAsStream(name);
      // sb is shared static state, so it is cleared before each name is built.
      sb.setLength(0);
      sb.append(PREFIX).append(name);
      zos.putNextEntry(new ZipEntry(sb.toString()));
      while ((bytes_read=is.read(buf))!=-1)
        zos.write(buf,0,bytes_read);
      is.close();
      return true;
    }
    catch(Exception e)
    { new ESZap("Error writing system file "+name);
    }
    return false;
  }
  /**
   * Same as addZipFile, except that inc is added to each byte before writing, with byte overflow
   * wrapping: with inc 5, byte 0x7E becomes 0x83 (-125).
   */
  static boolean addZipEncode(File f,String name)
  { if (!f.exists())
    { new ESZap("Can't find file "+f.getAbsolutePath()+ " for loading");
      return false;
    }
    try
    { int bytes_read=0;
      FileInputStream fis=new FileInputStream(f);
      ZipEntry ze = new ZipEntry(name);
      zos.putNextEntry(ze);
      while ((bytes_read=fis.read(buf))!=-1)
      { for(int i=0;i<bytes_read;i++)
          buf[i]+=inc;
        zos.write(buf,0,bytes_read);
      }
      fis.close();
      return true;
    }
    catch(IOException e)
    { new ESZap("Error writing archive entry "+f.getName());
    }
    return false;
  }
  /**
   * Copies a file into the archive unchanged; a missing file or an I/O error is reported and gives
   * false.
   */
  static boolean addZipFile(File f,String name)
  { if (!f.exists())
    { new ESZap("Can't find file "+f.getAbsolutePath()+ " for loading");
      return false;
    }
    try
    { int bytes_read=0;
      FileInputStream fis=new FileInputStream(f);
      ZipEntry ze = new ZipEntry(name);
      zos.putNextEntry(ze);
      while ((bytes_read=fis.read(buf))!=-1)
        zos.write(buf,0,bytes_read);
      fis.close();
      return true;
    }
    catch(IOException e)
    { new ESZap("Error writing archive entry "+f.getName());
    }
    return false;
  }
  /**
   * target is set before the thread starts so that run sees it.
   */
  static void doSave(File targ)
  { CreateJar cj=new CreateJar();
    target=targ;
    new Thread(cj).start();
  }
  public void run()
  { String classes[]={"Go.class","GoRunProgress.class","GoZap.class","GoDir.class","DMTN.class",
                      "GoDir$Renderer.class","GoDir$1.class","GoLibButton.class","GoLibButton$1.class","GoAsk.class"};
    int classnum=classes.length;
    String[] images={   "extract.gif","disk.gif","system.gif","dir.gif","opendir.gif","dot.gif","noway.jpg"};
    int imgnum=images.length;
    Vector fl=TableBox.flist;
    int filenum=fl.size();
    // One progress step per class, image and list row, plus three for the parameter entry, the
    // manifest and the file list.
    RunProgress rp=new RunProgress(imgnum+filenum+classnum+3);
    File outfile;
    File dirfile;
    File parmfile=null;
    today=new Date();
    String mn="Go";
    DataOutputStream ps=null;
    SEFile f=null;
    try
    {
      // Built in a temp file so that a failed build returns before the move and leaves target
      // untouched.
      outfile=File.createTempFile("SEF#","tmp",SysProps.TMP_DIR);
      outfile.deleteOnExit();
      zos=new ZipOutputStream(new FileOutputStream(outfile));
      parmfile=File.createTempFile("ISF#","tmp");
      parmfile.deleteOnExit();
      ps=new DataOutputStream(new FileOutputStream(parmfile));
      // enc becomes true for a non-zero expiry date or a non-empty password, and it then selects
      // addZipEncode for the user files.
      boolean enc=false;
      // Write order (boolean, UTF, UTF, long, long, boolean, UTF, boolean, int) is the layout of
      // the parameter entry, and whatever reads it must follow the same order.
      ps.writeBoolean(EditPrefs.landf.isYes());
      ps.writeUTF(EditPrefs.dp.expired.getText());
      ps.writeUTF(EditPrefs.denied.getText());
      ps.writeLong(SELib.getDayCheck());
      long lv=EditPrefs.dp.getDate();
      if (lv!=0) enc=true;
      ps.writeLong(lv);
      ps.writeBoolean(EditPrefs.usechooser.isYes());
      // The password is hashed by GoAsk.hash with a fresh 12-byte random salt in Base64; otherwise
      // an empty string is written so the layout stays fixed.
      if (EditPrefs.usepass.isSelected() && !EditPrefs.pw.getText().equals(""))
      { enc=true;
        byte[] salt=new byte[12];
        new SecureRandom().nextBytes(salt);
        ps.writeUTF(GoAsk.hash(EditPrefs.pw.getText(),Base64.getEncoder().encodeToString(salt)));
      }
      else ps.writeUTF("");
      ps.writeBoolean(enc);
      inc=3+new Random().nextInt(7);
      ps.writeInt(inc);
      // ps must be closed so its bytes are flushed before the file is copied into the archive.
      ps.close();
// Add parameter file
      if (!addZipFile(parmfile,PREFIX+PARAM_FILE))
      { new ESZap("Unable to add parameter file.");
        rp.setVisible(false);
        return;
      }
      rp.inc();
// Add manifest file
      if (!addManifest("com.zenrovik.extract."+mn))
      { rp.setVisible(false);
        return;
      }
      rp.inc();
      for(int i=0;i<classnum;i++)
      { rp.inc();
        if (!addSystemFile(classes[i]))
        { rp.setVisible(false);
          return;
        }
      }
      for(int i=0;i<imgnum;i++)
      { rp.inc();
        if (!addSystemFile("images/"+images[i]))
        { rp.setVisible(false);
          return;
        }
      }
    // And now the list of files
      dirfile=File.createTempFile("SEF#","tmp",SysProps.TMP_DIR);
      dirfile.deleteOnExit();
      ps=new DataOutputStream(new FileOutputStream(dirfile));
      ps.writeInt(filenum);
      for(int i=0;i<filenum;i++)
      { rp.inc();
        f=(SEFile)fl.elementAt(i);
        // Rows with an empty name record only f.dir in the list and add no archive entry.
        if (f.name=="")
        { ps.writeUTF(f.dir);
          continue;
        }
        // Rows without a directory are stored at FPREFIX+name and listed by bare name.
        if (!f.hasdir)
        { sb.setLength(0);
          sb.append(FPREFIX).append(f.name);
          if (!(enc ? addZipEncode(f.f,sb.toString()) : addZipFile(f.f,sb.toString())))
          { rp.setVisible(false);
            return;
          }
          ps.writeUTF(f.name);
          continue;
        }
        // Rows with a directory are listed as dir+name and stored under FPREFIX, so dir "docs/"
        // and name "a.txt" give "docs/a.txt" and "com/zenrovik/extract/files/docs/a.txt".
        sb.setLength(0);
        sb.append(f.dir).append(f.name);
        ps.writeUTF(sb.toString());
        sb.setLength(0);
        sb.append(FPREFIX).append(f.dir).append(f.name);
        if (!(enc ? addZipEncode(f.f,sb.toString()) : addZipFile(f.f,sb.toString())))
        { rp.setVisible(false);
          return;
        }
      }
      ps.close();
      if (!addZipFile(dirfile,PREFIX+FILE_LIST))
      { new ESZap("Unable to load the file list");
        rp.setVisible(false);
        return;
      }
      rp.inc();
      // Closing writes the zip central directory, which must happen before the file is moved into
      // place.
      zos.close();
    }
    catch(Exception e)
    { rp.setVisible(false);
      new ESZap("Error creating JAR file.");
      return;
    }
    try
    { Files.move(outfile.toPath(),target.toPath(),StandardCopyOption.REPLACE_EXISTING);
    }
    catch(IOException e)
    { rp.setVisible(false);
      new ESZap("Error writing "+target.getAbsolutePath());
      return;
    }
    rp.setVisible(false);
    // Shown only while FileManager.registered is false.
    if (!FileManager.registered)
      new ESMsg(message);
    System.gc();
  }
}
