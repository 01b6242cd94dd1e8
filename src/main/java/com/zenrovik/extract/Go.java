/*
 * Runs as a self-extracting archive. The constructor reads settings from the resource "$.t",
 * checks two expiry times through cd and an optional password, then copies every entry named in
 * "$$.t" from resources under "files/" into a target directory and exits. Any failed check shows a
 * GoZap message and returns without extracting. An exception also shows a GoZap message, with the
 * error text.
 */
package com.zenrovik.extract;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class Go extends JFrame implements WindowListener {
  static Go handle;
  Class cls;
  String ex,m;
  boolean dc;  // Files are stored shifted by 'ic' and must be decoded
  int ic;

  /**
   * handle and cls must be set first, because getImage uses handle.cls to find the icon and handle
   * as the MediaTracker component.
   */
  public Go() {
    handle = this;

    cls = getClass();
    setIconImage(getImage("extract.gif"));

    byte [] ba = new byte[512];

    try {
      DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("$.t"));

      // The fields of "$.t" are read in strict sequence: boolean, two strings, two longs, boolean,
      // string, boolean, int. Any change to the layout must keep this order.
      if (dis.readBoolean()) {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }

      else {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }

      ex = dis.readUTF();
      m = dis.readUTF();

      if (!cd(dis.readLong())) {
        dis.close();
        return;
      }

      if (!cd(dis.readLong())) {
        dis.close();
        return;
      }

      // -------------------------

      boolean pw = dis.readBoolean();
      String pwh = dis.readUTF();  // salt and password hash, "" = no password

      if (pwh.length() != 0) {
        // The first 16 characters of the stored string go to GoAsk.ask, and its answer must equal
        // the whole stored string.
        if (!GoAsk.ask(this,pwh.substring(0,16)).equals(pwh)) {
          dis.close();
          new GoZap(this,m);
          return;
        }
      }   

      // -------------------------

      dc = dis.readBoolean();
      ic = dis.readInt();

      dis.close();
      dis = null;

      File rt;

      // pw true lets GoDir ask for the target; a null answer from it ends the program.
      if (pw) {
        rt = GoDir.ask(this);
      }

      else {
        rt = new File(System.getProperty("user.dir"));
      }

      if (rt == null) {
        System.exit(0);
      }

      dis = new DataInputStream(cls.getResourceAsStream("$$.t"));

      int plen = dis.readInt();

      GoRunProgress pb = new GoRunProgress(this,plen);

      String s = null;
      InputStream is;
      FileOutputStream fos;
      int sz,idx,i,j;

      for (i = 0; i < plen; i++) {
        pb.inc();

        s = dis.readUTF();

        // Creates the parent folders under rt for each '/' in the entry path, so "a/b/c.txt" makes
        // a and then a/b; idx++ steps past the slash just found.
        for (idx = 0; true; idx++) {
          idx = s.indexOf('/',idx);

          if (idx < 0) {
            break;
          }

          File f = new File(rt,s.substring(0,idx));

          if (!f.exists()) {
            f.mkdir();
          }
        }

        // Entries ending in '/' are folders only, already made by the loop above.
        if (s.charAt(s.length() - 1) != '/') {
          is = cls.getResourceAsStream("files/" + s);
          fos = new FileOutputStream(new File(rt,s));

          if (!dc) {
            while ((sz = is.read(ba)) != -1) {
              fos.write(ba,0,sz);
            }
          }

          else {
            while ((sz = is.read(ba)) != -1) {
              for (j = 0; j < sz; j++) {
                // Subtracting ic wraps within the byte range.
                ba[j] -= ic;
              }

              fos.write(ba,0,sz);
            }
          }

          fos.close();
          is.close();
        }
      }

      dis.close();
    }

    catch (Exception ex) {
      new GoZap(this,"Error extracting the files: " + ex);  // closing it ends the program
      return;
    }

    System.exit(0);
  }

  /**
   * A past, nonzero time shows ex and gives false, so the constructor stops before extracting.
   */
  boolean cd(long l) {        // Checks an expiry time ('0' = none)
    long now = new Date().getTime();

    if (l != 0) {
      if (l < now) {
       new GoZap(this,ex);
        return(false);
      }
    }

    return(true);
  }

  static Image getImage(String rp) {
    Image img = Toolkit.getDefaultToolkit().getImage(handle.cls.getResource("images/" + rp));

    // The following works fine unless the resource is actually absent.

    try {
      MediaTracker tracker = new MediaTracker(handle); // 'handle' = this
      tracker.addImage(img,0);
      tracker.waitForID(0);
    }

    catch (Exception e) {
      return(null);
    }

    // A non-positive width means the image did not load.
    if (img.getWidth(null) <= 0) {
      return(null);
    }

    return(img);
  }

  public static void main(String [] argv) {
    new Go();
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }
}
