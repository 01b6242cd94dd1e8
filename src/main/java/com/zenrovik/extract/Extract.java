/*
 * Entry point. With an argument it sets unziponly and opens an UnzipFrame on args[0]. Otherwise
 * the constructor sets the look and feel, shows a splash, resolves directories and checks the
 * version, then either initialises defaults on first run or restores the bar to its saved
 * location. closeIt clears temporary files, saves preferences and properties only in full mode,
 * and then exits.
 */
package com.zenrovik.extract;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class Extract {

	static String SYS_ICON = "extract.gif" ;
	static Dimension screendim ;
	static Bar bar ;
	static boolean unziponly = false ;
	static JFrame mainframe ;

	static void closeIt() {
	  SELib.clearTempFiles() ;
	  // Skipped in unzip-only mode, where the preference controls were never built.
	  if(!Extract.unziponly) {
			EditPrefs.writeValues();
			Prefs.writePrefs() ;
			SysProps.writeProps();
	  }
	  System.exit(0);
    }

	public Extract() {
		try{UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());}
			catch(Exception e4){System.out.println("L&F exception");System.exit(1);}
		screendim = Toolkit.getDefaultToolkit().getScreenSize() ;
		Component obj = new Splash(screendim);
		SysProps.setDirs();
		if(!ESUtils.checkVersion()) return ;
		if(!SysProps.exists()) {
			initAll() ;
		} else {
			SysProps.setProps() ;
			// create the bar at its saved location
			bar = new Bar();
			bar.setLocation(SysProps.getBarLoc());
			bar.setVisible(true);
		}
		if(!FileManager.registered) SysProps.initDefaults() ;
		Bar.setHeader() ;
		obj.setVisible(false);
	}

	static void initAll() {
		FileFinder.currdir = SysProps.CURR_DIR;
		FileFinder.HOME_DIR = SysProps.CURR_DIR ;
		CreateBox.zipdir = SysProps.ZIP_DIR ;
		CreateBox.jardir = SysProps.JAR_DIR ;
		Unzip.unzipdir = SysProps.CURR_DIR;
		// create the bar
		bar = new Bar();
		bar.setLocation(10,1);
		bar.setVisible(true) ;
	}

	public static void main(String [] args) {
		if(args.length > 0) {
			unziponly = true ;
            new UnzipFrame(args[0]);
		} else {
		new Extract();
		}
    }
}
