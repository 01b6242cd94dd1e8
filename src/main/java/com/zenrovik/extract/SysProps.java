/*
 * Keeps the program's folder paths and saved settings as static state, and checks a registration
 * string stored in the props folder. setDirs must run first, since it fills PROPS_DIR and
 * PROPS_FILE and creates the props, temp, recent, zip and jar folders. The settings file is read
 * in pieces through the shared stream dis. exists opens it and checks the leading version int,
 * setProps then reads four folder paths, and getBarLoc reads the bar's x and y and closes the
 * stream. That is the same order in which writeProps writes them.
 */
package com.zenrovik.extract;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class SysProps {
	static File CURR_DIR = new File(System.getProperty("user.dir"));
	static File PROPS_DIR;
	static File PROPS_FILE;
	static File DEFAULT_FILE;
	static File ZIP_DIR;
	static File JAR_DIR;
	static File TMP_DIR;
	static File RECENT_DIR;
	static String EMPTY = "";
	static DataInputStream dis;
	static String ffdir;
	static String regFileName = "reg.dat";
	static int revision = 765;
	
	static int VERSION = 1;

	/**
	 * A missing reg.dat counts as unregistered; otherwise the single string stored in it decides.
	 */
	static boolean isRegistered() {
		File reg = new File(PROPS_DIR, regFileName);
		String regVal = "";
		if (! reg.exists()) return false;
		else {
			regVal = readRegFile(reg);
			return isValidReg(regVal);
		}
	}
	
	/**
	 * Reads one string written by writeUTF. Any failure, including a missing or too-short file,
	 * returns null, which isValidReg rejects.
	 */
	static String readRegFile(File f) {
		DataInputStream dis = null;
		String regVal = null;
		try {
			dis = new DataInputStream(new FileInputStream(f));
			regVal = dis.readUTF();
			dis.close();
		} catch(Exception e) {
			return null;
		}
		return regVal;
	}
	
	static int expectedValue() {
		return 294000 + revision;
	}
	
	static void refreshRegistered() {
		if (isRegistered()) FileManager.registered = true;
		else FileManager.registered = false;
	}
	
	// brings the registration state in from reg.dat
	static void initDefaults() {
		refreshRegistered();
	}

	/**
	 * The marker E or e must be neither first nor last. The digits after it must parse as an int,
	 * and so must the text before it once the last three characters before the marker are dropped.
	 * expectedValue minus the first number must equal the second. Any parse failure, or a marker
	 * too near the start for that substring, returns false.
	 */
	static boolean isValidReg(String regVal) {
		int second = 0;
		int third = 0;
		int index;
		if (regVal == null) return false;
		// Upper-case E is searched first, so a lower-case e only counts when there is no E.
		index = regVal.indexOf('E');
		if (index < 0) {
			index = regVal.indexOf("e");
			if (index < 0) return false;
		}
		if (index == regVal.length() - 1) return false;
		if (index == 0) return false;
		try {
			third = Integer.parseInt(regVal.substring(index+1));
			second = Integer.parseInt(regVal.substring(0, index - 3));
			if (expectedValue() - third != second) return false;
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Overwrites reg.dat with one UTF string, and any write failure is dropped without notice.
	 */
	static void writeRegFile(String regVal) {
		File f = new File(PROPS_DIR, regFileName);
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeUTF(regVal);
			dos.close();
		} catch(Exception e) {
			return;
		}
	}


	/**
	 * When the version matches, dis is left open so setProps and getBarLoc can keep reading. On a
	 * mismatch it closes the stream, calls HelpMenu.deleteFiles and returns false.
	 */
	static boolean exists() {
		boolean has_file = false;
		if (PROPS_FILE.exists()) {
			has_file = true;
			try {
				dis = new DataInputStream(new FileInputStream(PROPS_FILE));
				int value = dis.readInt();
				if (value != VERSION) {
					dis.close();
					HelpMenu.deleteFiles();
					has_file = false;
				}
			} catch(IOException e) {
				try { if (dis != null) dis.close(); } catch(IOException e2) {}
				return false; // too short to hold the version: start as if there were none
			}
		}
		return has_file;
	}

	/**
	 * Must follow setProps on the same stream. A read failure keeps 0 for any value not yet read,
	 * so a short file gives (0,0) or (x,0).
	 */
	static Point getBarLoc() {
		int x, y;
		x = y = 0;
		try {
			x = dis.readInt();
			y = dis.readInt();
			dis.close();
		} catch(IOException e) {
		}
		return new Point(x, y);
	}

	static void setDirs() {
		// PROPS_DIR is created before TMP_DIR and RECENT_DIR because both sit inside it.
		PROPS_DIR = new File(CURR_DIR, "props");
		ZIP_DIR = new File(CURR_DIR, "myzips");
		JAR_DIR = new File(CURR_DIR, "myjars");
		if (! PROPS_DIR.exists()) PROPS_DIR.mkdir();
		PROPS_FILE = new File(PROPS_DIR, "props.sef");
		if (! ZIP_DIR.exists()) ZIP_DIR.mkdir();
		if (! JAR_DIR.exists()) JAR_DIR.mkdir();
		TMP_DIR = new File(PROPS_DIR, "temp");
		if (! TMP_DIR.exists()) TMP_DIR.mkdir();
		RECENT_DIR = new File(PROPS_DIR, "recent");
		if (! RECENT_DIR.exists()) RECENT_DIR.mkdir();
	}
	
	/**
	 * Each saved folder falls back to CURR_DIR when it no longer exists, and HOME_DIR always
	 * follows currdir.
	 */
	static void setProps() {
		try {
			FileFinder.currdir = new File(dis.readUTF());
			if (! FileFinder.currdir.exists())
			 	FileFinder.currdir = CURR_DIR;
			FileFinder.HOME_DIR = FileFinder.currdir;
			CreateBox.zipdir = new File(dis.readUTF());
			if (! CreateBox.zipdir.exists())
				CreateBox.zipdir = CURR_DIR;
			CreateBox.jardir = new File(dis.readUTF());
			if (! CreateBox.jardir.exists())
				CreateBox.jardir = CURR_DIR;
			Unzip.unzipdir = new File(dis.readUTF());
			if (! Unzip.unzipdir.exists())
				Unzip.unzipdir = CURR_DIR;
		} catch(IOException e) { // the file ends early: the start folders, as on a first start
			FileFinder.currdir = FileFinder.HOME_DIR = Unzip.unzipdir = CURR_DIR;
			CreateBox.zipdir = ZIP_DIR;
			CreateBox.jardir = JAR_DIR;
		}
	}

	/**
	 * The write order must match exists, setProps and getBarLoc. Try-with-resources closes the
	 * stream even when a write fails, and the failure is shown through ESZap.
	 */
	static void writeProps() {
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(PROPS_FILE))) {
			dos.writeInt(VERSION);
			dos.writeUTF(FileFinder.currdir.getAbsolutePath());
			dos.writeUTF(CreateBox.zipdir.getAbsolutePath());
			dos.writeUTF(CreateBox.jardir.getAbsolutePath());
			dos.writeUTF(Unzip.unzipdir.getAbsolutePath());
			Point p =  Bar.handle.getLocation();
			dos.writeInt(p.x);
			dos.writeInt(p.y);
		} catch(IOException e) {
			new ESZap("Error writing file "+PROPS_FILE.getAbsolutePath());
		}
	}
}
