/*
 * Builds the stand-alone unzip window, centres it on the screen and loads the named archive into
 * its Unzip panel.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.UIManager;

class UnzipFrame extends JFrame {
	
	UnzipFrame(String name) {
		try {
			// If the system look and feel can't be set, the program exits with status 1.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("L&F exception");
			System.exit(1);
		}
		// These shared values are set before the icon is loaded and the panel is built.
		Extract.mainframe = this;
		ESUtils.cls = getClass();
		ESUtils.tracker = new MediaTracker(this);
		setIconImage(ESUtils.getSystemImage(Extract.SYS_ICON));
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(new Unzip(), BorderLayout.CENTER);
		this.setSize(new Dimension(380, 400));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		Dimension d = Extract.screendim = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen the 380x400 window lands at (770, 340).
		this.setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
		this.setVisible(true);
		File f = new File(name).getAbsoluteFile();
		if (! f.exists()) new ESZap("Unable to locate the file '" + name + "'");
		else {
			// Unzip.handle was set when the panel above was created.
			Unzip.handle.unzipIndex(f);
		}
	}
	
}
