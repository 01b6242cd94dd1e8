/*
 * Shared constants and fonts, a sweep of the temporary directory, and a time check that depends on
 * registration.
 */
package com.zenrovik.extract;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Date;

public class SELib
{
	public static final String EMPTY = "";
	static final String EMPTY_WORD = "Empty";
	static Color XCOLOR = new Color(200, 50, 100);
	static Font MSG_FONT = new Font("SansSerif", Font.BOLD, 12);
	static Font BIG_FONT = new Font("SansSerif", Font.BOLD, 14);

	static void clearTempFiles()
	{
		// delete every file left in the temporary directory.
		String[] fs = SysProps.TMP_DIR.list();
		// Each name from list() is resolved against TMP_DIR before it is deleted.
		int j = fs.length;

		for(int i = 0; i < j; i++)
			new File(SysProps.TMP_DIR, fs[i]).delete();
	}

	static long getDayCheck()
	{
		if(FileManager.registered)
			return 0;

		// Unregistered use gives the current time plus one hour (3600 × 1000 = 3,600,000 ms);
		// registered use gives 0.
		return (new Date()).getTime() + 3600 * 1000;
	}
}
