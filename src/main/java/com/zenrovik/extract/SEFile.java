/*
 * Holds a file with its name and its folder path relative to a base path of length len, written
 * with '/' separators and a trailing '/'.
 */
package com.zenrovik.extract;

import java.io.File;

class SEFile
{
	File f;
	String name, dir;
	boolean hasdir;

	SEFile(File f)
	{
		this.f = f;
		name = f.getName();
		hasdir = false;
		dir = "";
	}

	/**
	 * E.g. base /tmp/x (len 6) and file /tmp/x/a/b.txt: the parent is /tmp/x/a, the character at 6
	 * is a separator, so dir becomes "a/".
	 */
	SEFile(File f, int len)
	{
		this.f = f;
		name = f.getName();
		hasdir = true;
		String s = f.getParent();

		if(s.charAt(len) == File.separatorChar)
			dir = s.substring(len + 1).replace(File.separatorChar, '/');
		else
			dir = s.substring(len).replace(File.separatorChar, '/');

		dir = dir + '/';
	}

	/**
	 * Uses the entry's own absolute path, so dir names the folder itself and name stays empty.
	 */
	SEFile(File f, int len, boolean dir)	// directory entry with no file name.
	{
		this.f = f;
		hasdir = true;
		name = "";
		String s = f.getAbsolutePath();

		if(s.charAt(len) == File.separatorChar)
			this.dir = s.substring(len + 1).replace(File.separatorChar, '/');
		else
			this.dir = s.substring(len).replace(File.separatorChar, '/');

		this.dir = this.dir + '/';
	}
}
