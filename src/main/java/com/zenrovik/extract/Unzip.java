/*
 * Shows the entries of one zip archive in a table and extracts either all of them or only the
 * selected rows into a folder the user picks. selectFile or unzipIndex loads the entries into
 * zlist as ZEntry objects and records the archive in currzf. The Unzip button then starts run on a
 * new thread, which reopens currzf and copies each entry. In unzip-only mode there is no Select
 * button, hiding the panel does nothing, and the program exits after a successful extraction.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

class Unzip extends JPanel implements ActionListener, Runnable,
  ComponentListener {
	String SELECT = "Select file";
	String UNZIP = "Unzip";
	Vector zlist;
	static Model model;
	JTable table;
	static File unzipdir;
	LibButton unzip;
	JPanel center;
	File currzf;
	/**
	 * Set to the newest instance, so UnzipFrame can load an archive into it.
	 */
	static Unzip handle;
	
	Unzip() {
		super(false);
		handle = this;
		setLayout(new BorderLayout());
		zlist = new Vector();
		model = new Model(this);
		table = new JTable(model); 
		TableColumn tc = table.getColumnModel().getColumn(0);
		tc.setPreferredWidth(50);
		tc.setHeaderValue("File name");
		tc = table.getColumnModel().getColumn(1);
		tc.setPreferredWidth(100);
		tc.setHeaderValue("Parent directory");
		
		center = new JPanel();
		center.setBackground(Color.white);
		center.setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane();
		center.add(scroll, BorderLayout.CENTER);
		scroll.getViewport().add(table); 
		add(center, BorderLayout.CENTER);
		table.setPreferredScrollableViewportSize(new Dimension(200, 400));
		
		JPanel buttons = new JPanel();
		if (! Extract.unziponly) {
			LibButton b = new LibButton(SELECT);
			buttons.add(b); b.addActionListener(this);
		}
		unzip = new LibButton(UNZIP);
		buttons.add(unzip);
		unzip.addActionListener(this);
		add(buttons, BorderLayout.SOUTH);
		off();
		addComponentListener(this);
	}
	
	class Sorter implements Comparator {
		public int compare(Object a, Object b) {
			return ((ZipEntry) a).getName().compareTo(((ZipEntry) b).getName()); 
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if (action == SELECT)
			selectFile(); 
		else 
		if (action == UNZIP) {
			// The extraction runs on its own thread so the event thread stays free while files are
			// copied.
			new Thread(this).start();
		}
	}
	
	/**
	 * Empties the entry list without refreshing the table; callers fire the model change
	 * themselves.
	 */
	void clear() {
		table.clearSelection();
		zlist.removeAllElements();
		System.gc();
	}
	
	public void componentHidden(ComponentEvent e) {
		if (! Extract.unziponly) {
			clear();
			model.fireTableDataChanged();
			off();
			Bar.on();
		}
	}
	
	public void componentMoved(ComponentEvent e) {}
	
	public void componentResized(ComponentEvent e) {}
	
	/**
	 * Outside unzip-only mode, showing the panel hides the Bar and asks for an archive at once,
	 * and hiding it clears the list and brings the Bar back.
	 */
	public void componentShown(ComponentEvent e) {
		if (! Extract.unziponly) {
			Bar.off();
			selectFile();
		}
	}
	
	/**
	 * Until an archive is loaded, the Unzip button stays disabled and the list area is drawn
	 * transparent.
	 */
	void off() {
		center.setOpaque(false);
		unzip.setEnabled(false);
		center.repaint();
	}

	void on() {
		center.setOpaque(true);
		unzip.setEnabled(true);
		center.repaint();
	}

	/**
	 * Returns without doing anything if no target folder is chosen. With no rows selected every
	 * entry is extracted in list order; otherwise only the selected rows, whose indexes map
	 * straight to zlist because the model shows zlist in the same order.
	 */
	public void run() {
		File f = ChooseDir.ask(unzipdir);
		if (f == null) return;
		// The copy buffer is shared with CreateJar rather than allocated for each run.
		byte [] buf = CreateJar.buf;
		int len = zlist.size();
		InputStream fis = null;
		RunProgress progress = new RunProgress(len);
		// A selection shrinks the loop count and the progress total to the number of chosen rows.
		int selected = table.getSelectedRowCount();
		int [] rows = null;
		if (selected != 0) {
			rows = table.getSelectedRows();
			len = rows.length;
			progress.setTotal(len);
		}
		ZipFile zf = null;
		FileOutputStream fos = null;
		try {
			zf = new ZipFile(currzf);
			for (int i = 0; i < len; ++i) {
				progress.inc();
				ZEntry curr;
				if (selected == 0) curr = (ZEntry) zlist.elementAt(i);
				else curr = (ZEntry) zlist.elementAt(rows[i]);
	
				if (curr.dir != "") {
					// create every parent directory of the entry in turn
					int index = 0;
					// For a dir of a/b/, the slashes at 1 and 3 create a and then a/b, so each
					// parent exists before its child.
					while ((index = curr.dir.indexOf('/', index)) >= 0) {
						File adddir = new File(f, curr.dir.substring(0, index));
						if (! adddir.exists() && isInside(f, adddir)) adddir.mkdir();
						++index;
					}
				}
	
				// Folder entries have an empty name and only create folders.
				if (curr.name == "") continue;
				
				File outfile = new File(f, curr.dir + curr.name);
				// An entry whose path resolves outside the chosen folder, for instance through ..,
				// is skipped.
				if (! isInside(f, outfile)) continue;
				fis = zf.getInputStream(curr.ze);
				fos = new FileOutputStream(outfile);
				int read;
				while((read = fis.read(buf)) != -1) {
					fos.write(buf, 0, read);
				}
				fos.close();
			}
			zf.close();
		} catch(Exception g) {
			try {
				if (fos != null) fos.close();
				if (zf != null) zf.close();
			} catch(IOException e) {}
			progress.setVisible(false);
			new ESZap("Error unzipping archive.");
			return;
		}

		progress.setVisible(false);
		if (Extract.unziponly) System.exit(0);
		else System.gc();
	}

	/**
	 * Compares canonical paths, so .. and links are resolved first. The separator is appended so
	 * that /out2 is not taken as lying inside /out, and the base folder itself counts as inside.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) return true;
		if (! basePath.endsWith(File.separator)) basePath += File.separator;
		return targetPath.startsWith(basePath);
	}
					
	void selectFile() {
		File f = ESChooser.ask(unzipdir, "Select archive to unzip.",
		 ESChooser.CHOOSE, "Archive name", ESChooser.ZIP);
		if (f == null) return;
		clear();
		unzipIndex(f);
	}
	
	/**
	 * unzipdir follows the archive's folder, so later choosers start there. The table is turned on
	 * and currzf is set only after every entry has been read.
	 */
	void unzipIndex(File f) {
		unzipdir = f.getParentFile();
		if (unzipdir == null) unzipdir = SysProps.CURR_DIR;
		ZEntry ze;
		try {
			ZipFile zf = new ZipFile(f);
			Enumeration e = zf.entries();
			while (e.hasMoreElements()) {
				ze = new ZEntry((ZipEntry) e.nextElement());
				zlist.addElement(ze);
			}
			model.fireTableDataChanged();
			on();
			currzf = f;
			zf.close();
		} catch(Exception e) {
			new ESZap("Error opening Zip file directory");
			return;
		}
		System.gc();
	}

	/**
	 * Writes each raw entry name, one per line, to index.text in the working folder, replacing any
	 * earlier file.
	 */
	void writeIndex() {
		try (BufferedWriter bw = new BufferedWriter(new FileWriter("index.text"))) {
			int len = zlist.size();
			for (int i = 0; i < len; ++i) {
				String currname = ((ZEntry) zlist.elementAt(i)).ze.getName();
				bw.write(currname, 0, currname.length());
				bw.newLine();
			}
		} catch(Exception g) {
			new ESZap("Unable to write file list.");
		}
	}		

	static class Model extends AbstractTableModel {
		private final Unzip owner;
		Model(Unzip o) {
			owner = o;
		}
		public int getColumnCount() { return 2; }
		public int getRowCount() { return owner.zlist.size(); }
		public Object getValueAt(int row, int col) {
			if (owner.zlist.size() == 0) return "";
			ZEntry curr = (ZEntry) owner.zlist.elementAt(row);
			if (col == 0)
				return curr.name;
			else
				return curr.dir;
		}
	}

	
}
