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

/**
 * Starting point for SelfExtract-Pro.
 */

public class Go extends JFrame implements WindowListener {

   String expiredMessage, message; // Messages
   Class cls;                      // Class handle
   static Go handle;               // Simplifies things later
   boolean decrypt;                // Set if decryption of sources will be needed
   int key;                        // key by which to decrypt

   public Go() {
      handle = this;               // Set for use in classes that do not extend JFrame
      cls = getClass();
      setIconImage(getImage("extract.gif"));

      byte[] b = new byte[512];

      try {
         DataInputStream in = new DataInputStream(getClass().getResourceAsStream("$.t"));
         if (in.readBoolean()) UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         else UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
         expiredMessage = in.readUTF();
         message = in.readUTF();                         // Read in all the settings...
         if (!cd(in.readLong())) { in.close(); return; } // Time to die?
         boolean askDir = in.readBoolean();              // Ask directory?
         long crc = in.readLong();
         if ((crc != 0) && (GoAsk.ask(this) != crc)) {   // Ask password
            in.close();
            new GoZap(this, message);
            return;
         }
         decrypt = in.readBoolean();
         key = in.readInt();
         in.close();
         File dir = null;
         if (askDir) dir = GoDir.ask(this);
         else dir = new File(System.getProperty("user.dir"));
         if (dir == null) System.exit(0);             // cancel pressed
         in = new DataInputStream(cls.getResourceAsStream("$$.t")); // Read index
         int files = in.readInt();
         GoRunProgress progress = new GoRunProgress(this, files);
         InputStream input = null;
         FileOutputStream output = null;
         for (int i = 0; i < files; i++) {
            progress.inc();
            String file = in.readUTF();
            int start = 0;
            while (true) {
               start = file.indexOf('/', start);
               if (start < 0) break;
               File tmp = new File(dir, file.substring(0, start));
               if (!tmp.exists()) tmp.mkdir();
               start = start + 1;
            }
            if (file.charAt(file.length() - 1) == '/') continue;
            input = cls.getResourceAsStream("files/" + file);
            output = (FileOutputStream)(new FileOutputStream(new File(dir, file)));
            int length;
            if (!decrypt) {
               while ((length = input.read(b)) != -1) {
                  output.write(b, 0, length);
               }
            }
            else {
               while ((length = input.read(b)) != -1) {
                  for (int j = 0; j < length; j++) b[j] -= key;
                  output.write(b, 0, length);
               }
            }
            output.close();
            input.close();
         }
         in.close();
      }
      catch (Exception e) {
         System.exit(1);
      }
      System.exit(0);
   }

   // Checks whether or not to continue, by checking currrent time with that
   // passed in

   boolean cd(long val) {
      if ((val == 0) || (val >= (new Date()).getTime())) return true;
      new GoZap(this, expiredMessage);
      return false;
   }

   static Image getImage(String file) {
      Image image = Toolkit.getDefaultToolkit().getImage((handle.cls).getResource("images/" + file));
      try {
         MediaTracker mt = new MediaTracker(handle);
         mt.addImage(image, 0);
         mt.waitForID(0);
      } catch (Exception e) { return null; }
      if (image.getWidth(null) <= 0) return null;
      return image;
   }

   public static void main(String[] args) {
      new Go();
   }

   /*
      Window events
   */

   public void windowActivated(WindowEvent e) {}
   public void windowClosed(WindowEvent e) {}
   public void windowClosing(WindowEvent e) { System.exit(0); }
   public void windowDeactivated(WindowEvent e) {}
   public void windowDeiconified(WindowEvent e) {}
   public void windowIconified(WindowEvent e) {}
   public void windowOpened(WindowEvent e) {}
}
