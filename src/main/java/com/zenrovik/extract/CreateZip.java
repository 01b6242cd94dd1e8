/*
 * Writes every row of TableBox.flist into a plain zip on a background thread, builds it in a
 * temporary file, then moves that file over the target. It shares static zos, buf and sb in the
 * same way as CreateJar, but adds no parameters, manifest or byte shifting.
 */
package com.zenrovik.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CreateZip implements Runnable
{ static ZipOutputStream zos;
  static FileOutputStream cfos;
  static ZipFile ozf;
  static byte buf[] = new byte[512];
  static StringBuffer sb=new StringBuffer(50);
  static File target;
  /**
   * Each entry is closed after its copy; a missing file or an I/O error is reported and gives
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
      zos.closeEntry();
      fis.close();
      return true;
    }
    catch(IOException e)
    { new ESZap("Error writing archive entry "+f.getName());
    }
    return false;
  }
  static void doSave(File targ)
  { CreateZip cz=new CreateZip();
    target=targ;
    new Thread(cz).start();
  }
  public void run()
  { Vector fl=TableBox.flist;
    int filenum=fl.size();
    // One progress step per list row.
    RunProgress rp=new RunProgress(filenum);
    File outfile;
    SEFile f=null;
    try
    {
      outfile=File.createTempFile("ISF#","tmp",SysProps.TMP_DIR);
      outfile.deleteOnExit();
      zos=new ZipOutputStream(new FileOutputStream(outfile));
// Add files
      for(int i=0;i<filenum;i++)
      { rp.inc();
        f=(SEFile)fl.elementAt(i);
        // A row with an empty name becomes an entry named by f.dir alone, with no data.
        if (f.name=="")
        { zos.putNextEntry(new ZipEntry(f.dir));
          zos.closeEntry();
          continue;
        }
        if (!f.hasdir)
        { if (!addZipFile(f.f,f.name))
          { rp.setVisible(false);
            return;
          }
          continue;
        }
        // Rows with a directory are stored under dir+name, for example "docs/a.txt".
        sb.setLength(0);
        sb.append(f.dir).append(f.name);
        if (!addZipFile(f.f,sb.toString()))
        { rp.setVisible(false);
          return;
        }
      }
      zos.close();
    }
    catch(IOException e)
    { rp.setVisible(false);
      new ESZap("Error creating JAR file.");
      return;
    }
    // Here a move failure is only reported, since the progress display is already hidden.
    rp.setVisible(false);
    try
    { Files.move(outfile.toPath(),target.toPath(),StandardCopyOption.REPLACE_EXISTING);
    }
    catch(IOException e)
    { new ESZap("Error writing "+target.getAbsolutePath());
    }
    System.gc();
  }
}
