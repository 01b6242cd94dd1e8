/*
 * Collects files for an archive into a scrolling table with two columns, file name and parent
 * folder. flist and hash are static and shared by the static methods, so the constructor must run
 * before any of them. hash is keyed by absolute path, so a file is listed only once. addValues
 * takes picked files and folders, walks folders recursively, refreshes the table and turns
 * CreateBox on; clearAll empties both collections and turns CreateBox off.
 */
package com.zenrovik.extract;

import java.awt.Dimension;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

class TableBox extends JScrollPane {

	static JTable table;
	static Model model;
	static Vector flist;
	static Hashtable hash;

	TableBox() {
		flist = new Vector(2000, 200);
		hash = new Hashtable(3000, 0.75f);
		model = new Model(this);
		table = new JTable(model); 
		TableColumn tc = table.getColumnModel().getColumn(0);
		tc.setPreferredWidth(50);
		tc.setHeaderValue("File name");
		tc = table.getColumnModel().getColumn(1);
		tc.setPreferredWidth(100);
		tc.setHeaderValue("Parent directory");

		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		getViewport().add(table); 
		table.setPreferredScrollableViewportSize(new Dimension(200, 400));
	}

	/**
	 * A path already in hash is ignored, so picking the same file or folder twice adds no rows.
	 */
	static void addItem(SEFile f) {
		String key = f.f.getAbsolutePath();
		if (hash.containsKey(key)) return;
		flist.addElement(f);
		hash.put(key, f);
	}

	/**
	 * Each element must be a File. For a folder, the length of its parent's path is passed on as
	 * the prefix length; picking /a/b, for example, passes 2, the length of /a.
	 */
	static void addValues(Object[] f) {
		int len = f.length;
		for (int i = 0; i < len; ++i) {
			File file = (File) f[i];
			if (! file.isDirectory())
				addItem(new SEFile(file));
			else {
				treeWalk(file, file.getParent().length());
			}
		}
		model.fireTableDataChanged();
		CreateBox.on();
	}

	static void clearAll() {
		flist.removeAllElements();
		model.fireTableDataChanged();
		CreateBox.off();
		hash.clear();
		System.gc();
	}
	
	/**
	 * Adds the folder itself with the flag set, then every file beneath it. All of them carry the
	 * prefix length of the top folder that was picked.
	 */
	static void treeWalk(File root, int prefixLength) {
		addItem(new SEFile(root, prefixLength, true));
		File [] files = root.listFiles();
		if (files == null) return; // a folder that can't be read adds no contents
		int count = files.length;
		if (count == 0) {
			return;
		}
		File f;
		for (int i = 0; i < count; ++i) {
			f = files[i];
			if (! f.isDirectory()) {
				addItem(new SEFile(f, prefixLength));
			}
			else treeWalk(f, prefixLength);
		}
	}
	
	static class Model extends AbstractTableModel {
		private final TableBox owner;
		Model(TableBox o) {
			owner = o;
		}
		public int getColumnCount() { return 2; }
		public int getRowCount() { return flist.size(); }
		public Object getValueAt(int row, int col) {
			// Guards against a table that asks for a value while the list is empty.
			if (flist.size() == 0) return "";
			if (col == 0)
				return ((SEFile) flist.elementAt(row)).name;
			else
				return ((SEFile) flist.elementAt(row)).dir;
		}
	}
}
