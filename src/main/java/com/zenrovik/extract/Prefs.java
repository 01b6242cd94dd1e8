/*
 * Holds the settings in one static Properties table, read from the prefs file once when the class
 * loads and written back only by writePrefs. get and set change only the table in memory, so a
 * change is lost unless writePrefs runs afterwards.
 */
package com.zenrovik.extract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// The self-extractor settings, kept in PROPS_DIR from one run to the next.

class Prefs {
	static File PREFS = new File(SysProps.PROPS_DIR, "prefs.sef");
	static Properties props = load();

	static Properties load() {
		Properties p = new Properties();
		// The default extractby "0" stays when the file lacks that key; a value in the file
		// replaces it.
		p.setProperty("extractby", "0");
		try (FileInputStream fis = new FileInputStream(PREFS)) {
			p.load(fis);
		} catch(IOException | IllegalArgumentException e) { // none yet, or not readable: the defaults
		}
		return p;
	}

	static String get(String key) {
		// A key with no value reads as "", which getBoolean turns into false.
		return props.getProperty(key, "");
	}

	static void set(String key, String value) {
		props.setProperty(key, value);
	}

	static boolean getBoolean(String key) {
		return Boolean.valueOf(get(key)).booleanValue();
	}

	static void setBoolean(String key, boolean b) {
		set(key, String.valueOf(b));
	}

	static void writePrefs() {
		try (FileOutputStream fos = new FileOutputStream(PREFS)) {
			props.store(fos, ESUtils.PRODUCT);
		} catch(IOException e) {
		}
	}
}
