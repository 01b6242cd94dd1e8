/*
 * Unpacks bundled resources into the working directory: an index resource holds a count and that
 * many UTF names, and each name's bytes are copied from files/ to the same relative path. Exits
 * with status 0 on success, 1 on any I/O error.
 */
package com.zenrovik.extract;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GoSimple {

  public GoSimple() {
    File link = new File(System.getProperty("user.dir"));
    Class cl = getClass();
    byte [] b = new byte[512];
    try {
      DataInputStream dis =
	new DataInputStream(cl.getResourceAsStream("$$.t"));
      int rep = dis.readInt();
      InputStream is = null; int start = 0;
      for (int i = 0; i < rep; i++) {
	String fn = dis.readUTF();
	is = cl.getResourceAsStream("files/" + fn);

	// create any missing parent directories
	while (true) {
	  // Creates each parent level in turn, so a/b/c.txt makes a, then a/b; start returns to 0 for
	  // the next name.
	  start = fn.indexOf('/', start);
	  if (start >= 0) {
	    File nd = new File(link, fn.substring(0, start));
	    if (!nd.exists()) nd.mkdir();
	    start++;
	  } else {
	    start = 0; break;
	  }
	}

	FileOutputStream fos = new FileOutputStream(new File(link, fn));
	while (true) {
	  int len = is.read(b);
	  if (len != -1) fos.write(b, 0, len);
	  else {
	    fos.close(); is.close(); break;
	  }
	}
      }
      dis.close();
    } catch (IOException io) {
      System.exit(1);
    }

    System.exit(0);
  } // ctor

  public static void main(String args[]) {
    new GoSimple();
  }
}
