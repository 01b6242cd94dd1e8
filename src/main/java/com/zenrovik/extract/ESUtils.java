/*
 * Static helpers for the extractor's windows: loading images and text from resources next to the
 * class held in cls, copying, reading and writing files, sorting names and checking the Java
 * version. Images pass through loadImage, which waits on the shared tracker, so cls and tracker
 * must be set before any resource or image call. Failures return null or false, and copyFile and
 * saveStringAsFile also show an ESZap error dialog.
 */
package com.zenrovik.extract;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JLabel;

class ESUtils {

	static Font MSG_FONT = new Font("dialog.bold",Font.BOLD,12);

	static String PRODUCT = " SelfExtract-Pro 1.6" ;
	// This is used to load images and files that are held in the jar file
	static Class cls;

	/**
	 * The name goes under images/ and is resolved relative to the package of cls, as
	 * Class.getResource does for names without a leading slash; the result is null when there is
	 * no such resource.
	 */
	static URL getESURL(String img) {
		final String prefix = "images/" ;
		return cls.getResource(prefix+img);
	}

	static MediaTracker tracker;
	
	static Image getSystemImage(String img) {
	  return loadImage(Toolkit.getDefaultToolkit().getImage(getESURL(img)));
	}
	
	/**
	 * Blocks until the tracker finishes with ID 0, which covers every image added under that ID.
	 * Returns null when the wait throws or the width is not positive, which is how a missing or
	 * broken image shows up.
	 */
	static Image loadImage(Image image) {
		try {
			tracker.addImage(image,0);
			tracker.waitForID(0);
		} catch(Exception e) {return null;}
		return image.getWidth(null) > 0 ? image : null;
	}
	
	// Reads a resource as text, dropping carriage returns
	static String getSystemFileAsString(String filename) {
		int ch1;
		int blen = 256 ;
		byte [] bb = new byte[1];
		ByteArrayOutputStream bo = new ByteArrayOutputStream(blen);
		final int cr_char = 13 ;
		try {
		  InputStream fi = cls.getResourceAsStream(filename);
		  if (fi == null) return null;
		  // Reads one byte at a time and drops byte 13, so "a\r\nb" becomes "a\nb"; the bytes are
		  // then decoded with the platform default charset.
		  while(fi.read(bb,0,1) > -1) {
		    ch1 = bb[0];
		    if (ch1 != cr_char) bo.write(bb,0,1);
		  }
		  fi.close();
	  	} catch(IOException ioe){
			return null;
		}
		return bo.toString();
	}
    
	static void textBubbleSort(String [] list,int entries) { // used to sort a list alphabetically

		int j;
		boolean okay;
		String temp;

		// Sorts only list[0..entries-1], ignoring case, and each pass moves the largest name to
		// the end so the range shrinks by one. For {"b","A","c"} with entries 3, pass one gives
		// {"A","b","c"} and pass two finds no swap and stops.
		entries--; 
		okay = false;

		while (!okay) {
			okay = true;
			for (j = 0; j < entries; ++j)
				if (list[j].compareToIgnoreCase(list[j + 1]) > 0) {
						temp = list[j + 1];
			 			list[j + 1] = list[j];
			 			list[j] = temp;
						okay = false;
				}
			entries = entries - 1;
		}
	}

	static void copyFile(File f1, File f2) {
		byte [] bb = new byte[512];
		int len ;
		try (FileInputStream fis = new FileInputStream(f1);
		     FileOutputStream fos = new FileOutputStream(f2)) {
		  while((len = fis.read(bb)) > 0) fos.write(bb,0,len);
		} catch(IOException e) {new ESZap("Error "+e.getMessage()+" copying files") ;}
	}

	/**
	 * Deletes only the direct entries; dir itself stays, and File.delete leaves any non-empty
	 * subdirectory in place.
	 */
	static void deleteAll(File dir) {
		if(!dir.exists()) return ;
		File [] list = dir.listFiles();
		for(int i =0 ;i<list.length;i++) {
			list[i].delete();
		}
	}

	/**
	 * Only the first dot counts: with ext "zip", "report." gives "report.zip", "report" gives
	 * "report.zip", and "a.tar" or "a.b." come back unchanged.
	 */
	static File checkExtension(File f,String ext) {

		String absname = f.getName();
		int val = absname.indexOf('.');
		if(val == (absname.length() - 1)) {
			return new File(f.getParent(),absname+ext);
		}
		if(val > -1) return f;
		return new File(f.getParent(),absname+'.'+ext);
	}

	static String getFileAsString(File file) {
		if(!file.exists()) return null ;
		int len = (int)file.length();
		byte [] data = new byte[len];
		BufferedInputStream ds ;
		try {
		  ds = new BufferedInputStream(new FileInputStream(file));
		  ds.read(data,0,len);
		  ds.close();
		} catch(IOException e) {return null ;}
		return new String(data,0,len);
	}

	static boolean saveStringAsFile(String text, File file) {
		// With limit -1 a trailing empty piece is kept and then dropped, so "a\nb\n" and "a\r\nb"
		// both write "a\r\nb\r\n", and empty text leaves an empty file.
		String [] lines = text.split("\r\n|\r|\n", -1);
		int count = lines.length;
		if(lines[count - 1].length() == 0) count--; // nothing follows the last line end
		if(file.exists()) file.delete();
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
		  for(int i = 0; i < count; i++) {
			writer.write(lines[i],0,lines[i].length());
			writer.write("\r\n",0,2);
		  }
		} catch(IOException k) {
			new ESZap("Error writing file "+file.getAbsolutePath());
			return false ;
		}
		return true;
	}

	static Image getImage(File f) {
	  return loadImage(Toolkit.getDefaultToolkit().getImage(f.getAbsolutePath()));
	}

	static boolean checkVersion() {
		String version = System.getProperty("java.version");
		// The property is compared as text, so a value that sorts before "1.2" shows a message
		// frame whose close exits the VM, and the caller gets false.
		if(version.compareTo("1.2") <0) {
			Frame frame = new Frame("Your Java version is too old.");
			JLabel lab = new JLabel();
			lab.setFont(MSG_FONT);
			lab.setText("  This product must be run with a 1.2 or higher Java VM.  ");
			frame.setLayout(new FlowLayout());
			frame.add(lab);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				};
			});
			frame.pack();
			frame.setVisible(true);
			return false ;
		}
		return true ;
	}
}
