/*
 * Orders zip entries by name with case-sensitive String.compareTo, so "B" sorts before "a".
 */
package com.zenrovik.extract;

import java.util.Comparator;
import java.util.zip.ZipEntry;

class Sorter implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		ZipEntry z1 = (ZipEntry)o1;
		ZipEntry z2 = (ZipEntry)o2;

	    // sort alphabetically.
	    return z1.getName().compareTo(z2.getName());
	}
}
