/*
 * Splits a zip entry name at its last slash, after turning backslashes into slashes. a/b.txt gives
 * dir a/ and name b.txt, while a/ gives an empty name.
 */
package com.zenrovik.extract;

import java.util.zip.ZipEntry;

class ZEntry {
	ZipEntry ze;
	String name;
	String dir;

	ZEntry(ZipEntry z) {
		super();
		ze = z;
		String s = z.getName().replace('\\', '/');
		int index = s.lastIndexOf('/');
		if (index < 0) {
			dir = "";
			name = s;
		}
		else {
			if (index == s.length() - 1) {
				name = "";
				dir = s;
			}
			else {
				name = s.substring(index + 1);
				dir = s.substring(0, index + 1);
			}
		}
	}
}
