/*
 * Shows a modal-style file dialog and hands back the picked file through static fields that the
 * static ask method reads once the constructor returns. A "Look in" combo holds the filesystem
 * roots plus the chain of folders leading to the current directory. A list shows that directory's
 * folders first, then its files, each group sorted by name and the files filtered by suffix. Combo
 * actions, the up/home buttons and list clicks all end in setDir, which refills the list. After
 * that they trim or rebuild the combo, with the ignore flag muting the combo's own action events
 * while it is changed in code.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SEChooser extends ESDialog implements ActionListener, ListSelectionListener
{
	/**
	 * ALL, ZIP and JAR are values for itype, which picks the suffix filter; CHOOSE and SAVE are
	 * values for type, and the tests type < SAVE mean choose (open) mode.
	 */
	static final int ALL = 0, ZIP = 1, JAR = 2;
	static final int CHOOSE = 0, SAVE = 1;
	static Color ALTCOL = new Color(0x99, 0x99, 0xFF);
	Dimension SQ = new Dimension(26, 26);
	Dimension DIM = new Dimension(250, 20);
	JList list;
	DefaultListModel vals;
	JScrollPane sp;
	JComboBox lookin;
	/**
	 * Static so that ask can still read the chosen directory and file after the dialog instance is
	 * done with.
	 */
	static File currdir, currfile;
	File homedir;
	static Image dirimg, diskimg;
	static ImageIcon diricon, diskicon, docicon;
	LibButton goup, gohome, select, cancel;
	/**
	 * Set true around every change to the combo made in code, so actionPerformed returns at once
	 * instead of reloading the list.
	 */
	boolean ignore;
	int type;
	static JTextField fn;
	/**
	 * A null suffix means every file is shown; lens caches each suffix's length for the
	 * end-of-name match in setDir.
	 */
	String[] suffix;
	int[] lens;
	/**
	 * curridx is the list index last handled by valueChanged; setDir sets it to -2 so no real
	 * index counts as a repeat.
	 */
	int curridx, itype;

	SEChooser(File dir, String title, int type, String fl, int itype)
	{
		super(title);
		this.type = type;
		this.itype = itype;
		int tot = 0;

		// ZIP and JAR each give a one-entry suffix list, and any other itype (ALL) shows all
		// files.
		switch(itype)
		{
			case ZIP:
				suffix = new String[1];
				suffix[0] = ".zip";
				break;
	
			case JAR:
				suffix = new String[1];
				suffix[0] = ".jar";
				break;
	
			default:
				suffix = null;
				break;
		}

		if(suffix != null)
		{
			tot = suffix.length;
			lens = new int[tot];
		}
		for(int i = 0; i < tot; i++)
			lens[i] = suffix[i].length();

		currdir = dir;
		homedir = dir;

		// The images and icons are static, so they are loaded only for the first dialog and shared
		// by later ones.
		if(dirimg == null)
		{
			dirimg = ESUtils.getSystemImage("dir.gif");
			diricon = new ImageIcon(dirimg);
	
			docicon = new ImageIcon(ESUtils.getSystemImage("doc.gif"));
			diskimg = ESUtils.getSystemImage("disk.gif");
			diskicon = new ImageIcon(diskimg);
		}

		jp.setLayout(new BorderLayout());
		JPanel in = new JPanel();

		in.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 5));
		in.add(new JLabel("Look in:"));
		in.add(lookin = new JComboBox());
		lookin.setRenderer(new LCRenderer(this));
		// The roots must be in the combo before setUpDir runs, because setUpDir searches them for
		// the root of currdir.
		addRoots();
		in.add(goup = new LibButton(null, "updir.gif"));
		goup.addActionListener(this);
		goup.setPreferredSize(SQ);
		goup.setToolTipText("Go up a directory level");
		in.add(gohome = new LibButton(null, "home.gif"));
		gohome.addActionListener(this);
		gohome.setPreferredSize(SQ);
		gohome.setToolTipText("Go to the home directory");
		jp.add(in, BorderLayout.NORTH);
		in = new JPanel();
		in.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		in.setLayout(new BorderLayout());
		sp = new JScrollPane();
		vals = new DefaultListModel();
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	// just 1 at a time.
		list.setCellRenderer(new FFRenderer(this, list));
		list.setModel(vals);
		sp.getViewport().setView(list);
		in.add(sp, BorderLayout.CENTER);
		jp.add(in, BorderLayout.CENTER);
		lookin.addActionListener(this);
		list.addListSelectionListener(this);
		Container q = new JPanel();
		in = new JPanel();
		in.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), fl));
		in.add(fn = new JTextField(25));
		fn.setFont(SELib.MSG_FONT);
		q.add(in);

		// In choose mode the name can only come from clicking a file, so the field is read-only
		// and Open stays disabled until valueChanged enables it.
		if(type < SAVE)
			fn.setEditable(false);

		in = new JPanel();
		in.setLayout(new BorderLayout());
		String str;

		if(type < SAVE)
			str = "Open  ";
		else
			str = "Save   ";

		in.add(select = new LibButton(str), BorderLayout.NORTH);
		select.addActionListener(this);

		if(type < SAVE)
			select.setEnabled(false);

		in.add(cancel = new LibButton("Cancel"), BorderLayout.SOUTH);
		cancel.addActionListener(this);
		q.add(in);
		jp.add(q, BorderLayout.SOUTH);
		// setDir fills the list and sets currdir; setUpDir then inserts currdir's ancestors into
		// the combo and selects currdir.
		setDir(currdir);
		setUpDir();

 		finishOff();

 		if(type == SAVE)
 		{
	 		requestFocus();
 			fn.requestFocus();
 		}
	}

	public void actionPerformed(ActionEvent a)
	{
		Object o = a.getSource();

		// A pick in the combo that was not made in code jumps to that entry's folder.
		if(o instanceof JComboBox)
		{
			if(ignore)
				return;

			File f = (File)lookin.getSelectedItem();

			// listFiles gives null for a device that cannot be read, such as an empty drive; the
			// old selection is put back with ignore set, so this handler does not run again.
			if(f.listFiles() == null)
			{
				new ESZap("The device '" + f.getAbsolutePath() + "' is not accessible.");
				ignore = true;
				lookin.setSelectedItem(currdir);
				ignore = false;
				return;
			}

			// Entries deeper than the chosen folder are dropped, so the combo shows only the path
			// down to it.
			removeLookin(f);
			setDir(f);
			return;
		}

		if(o instanceof LibButton == false)
			return;

		LibButton b = (LibButton)o;

		if(b == goup)
		{
			// check if we have a parent directory.
			if(getDepth(currdir) == 0)
				return;

			File f = currdir.getParentFile();

			// removeLookin on the parent drops the old current folder and anything below it, since
			// their paths extend the parent's path.
			setDir(f);
			removeLookin(f);
			return;
		}

		if(b == gohome)
		{
			// need to remove all entries that are lower than the top level.
			setDir(homedir);
			// Entries are collected first and removed afterwards, because removing inside the
			// index loop would shift the items still to be read.
			Vector elems = new Vector();
			int tot = lookin.getItemCount();

			for(int i = 0; i < tot; i++)
			{
				File f = (File)lookin.getItemAt(i);

				if(getDepth(f) > 0)
					elems.addElement(f);
			}

			int sz = elems.size();
			ignore = true;

			for(int i = 0; i < sz; i++)
				lookin.removeItem(elems.elementAt(i));

			ignore = false;
			// setDir has made homedir the current folder, so setUpDir puts back only the folders
			// between its root and homedir.
			setUpDir();
			return;
		}

		if(b == cancel)
		{
			// With the field and currfile cleared, ask returns null in both modes.
			fn.setText("");
			currfile = null;
			closeDialog();
		}
		else if(b == select)
			closeDialog();
	}

	/**
	 * Adding to an empty combo can change its selection; ignore keeps any action event this fires
	 * from running the handler.
	 */
	void addRoots()
	{
		File[] fil = File.listRoots();
		int tot = fil.length;
		ignore = true;

		for(int i = 0; i < tot; i++)
			lookin.addItem(fil[i]);

		ignore = false;
	}

	/**
	 * Builds the dialog, then reads the static results. In save mode an empty name gives null, and
	 * any other name is resolved against the last directory shown; in choose mode the last file
	 * clicked (or null) is returned.
	 */
	static File ask(File dir, String title, int type, String fl, int n)
	{
		new SEChooser(dir, title, type, fl, n);

		if(type == SAVE)
		{
			if(fn.getText().equals(""))
				return null;

			return new File(currdir, fn.getText());
		}
		else
			return currfile;
	}
	
	/**
	 * Sorts the first sz entries by name, ignoring case. Each pass bubbles the largest name to the
	 * end of the range, so the range shrinks by one. It stops after a pass with no swap; an sz of
	 * 0 or 1 returns after one empty pass.
	 */
	static void fileBubbleSort(File[] f, int sz)	// sort in increasing order.
	{
		sz--;
		boolean change = false;

		while(true)
		{
			for(int i = 0; i < sz; i++)
			{
				String s = f[i].getName();
				String ss = f[i + 1].getName();
	
				if(s.compareToIgnoreCase(ss) > 0)
				{
					change = true;
					File temp = f[i + 1];
					f[i + 1] = f[i];
					f[i] = temp;
				}
			}

			if(change == false)
				return;

			change = false;
			sz--;
		}
	}

	/**
	 * Counts the parent steps up to a root: for /home/user the steps are /home, then /, then null,
	 * giving 2; a root gives 0.
	 */
	int getDepth(File f)
	{
		int tot = 0;

		while(true)
		{
			f = f.getParentFile();

			if(f == null)
				return tot;

			tot++;
		}
	}

	void lastCall()
	{
		currfile = null;
		currdir = null;
	}

	void removeLookin(File f)	// remove items from the lookin list if current dir
	{							// comes off the tree.
		Vector elems = new Vector();
		int tot = lookin.getItemCount();
		String s = f.getAbsolutePath();

		for(int i = 0; i < tot; i++)
		{
			File ff = (File)lookin.getItemAt(i);
			String ss = ff.getAbsolutePath();

			// A path that starts with f's path but is not equal to it lies below f, e.g. /a/b
			// under /a.
			if(ss.startsWith(s) && !ss.equals(s))
				elems.addElement(ff);
		}

		int sz = elems.size();
		ignore = true;

		for(int i = 0; i < sz; i++)
			lookin.removeItem(elems.elementAt(i));

		ignore = false;
	}

	/**
	 * Fills the list with dir's folders, then its files that match the suffix filter. The up
	 * button is disabled at a root, and the selection state is reset.
	 */
	void setDir(File dir)
	{
		if(getDepth(dir) == 0)
			goup.setEnabled(false);
		else
			goup.setEnabled(true);

		vals.removeAllElements();
		File[] f = dir.listFiles();

		// If dir cannot be listed, the list stays empty and currdir keeps its old value.
		if(f == null)
			return;

		int tot = f.length;
		// fil is sized for every entry and reused for both the folder pass and the file pass.
		File[] fil = new File[tot];
		int extras = 0;

		for(int i = 0; i < tot; i++)
		{
			File ff = f[i];

			if(ff.isDirectory())
			{
				fil[extras] = ff;
				extras++;
			}
		}

		fileBubbleSort(fil, extras);

		for(int i = 0; i < extras; i++)
			vals.addElement(fil[i]);

		extras = 0;
		int suffixes = 0;
		if(suffix != null)
			suffixes = suffix.length;

		for(int i = 0; i < tot; i++)
		{
			File ff = f[i];

			if(!ff.isDirectory())
			{
				if(suffix != null)
				{
					String s = ff.getName();
					int len = s.length();
	
					int idx;
	
					for(idx = 0; idx < suffixes; idx++)
					{
						int n = lens[idx];
	
						// Compares the last n characters, ignoring case: "Data.ZIP" (length 8)
						// with ".zip" (n 4) checks from offset 4 and matches. A name shorter than
						// the suffix gives a negative offset, and regionMatches returns false for
						// it.
						if(s.regionMatches(true, len - n, suffix[idx], 0, n))
							break;
					}
	
					if(idx < suffixes)	// matched
					{
						fil[extras] = ff;
						extras++;
					}
				}
				else
				{
					fil[extras] = ff;
					extras++;
				}
			}
		}

		if(extras > 0)
		{
			fileBubbleSort(fil, extras);

			for(int i = 0; i < extras; i++)
				vals.addElement(fil[i]);
		}

		currfile = null;

		if(type < SAVE)
			select.setEnabled(false);

		fn.setText("");
		currdir = dir;
		curridx = -2;
	}

	/**
	 * Adds currdir's ancestors to the combo, right after the root they belong to, and selects
	 * currdir; at a root it only selects the root.
	 */
	void setUpDir()
	{
		ignore = true;
		int tot = lookin.getItemCount();
		String s = currdir.getAbsolutePath();
		int i;

		for(i = 0; i < tot; i++)
		{
			String ss = ((File)lookin.getItemAt(i)).getAbsolutePath();

			// The first entry whose path is a prefix of currdir's path is taken as its root.
			if(s.startsWith(ss))
				break;
		}

		if(getDepth(currdir) == 0)
		{
			lookin.setSelectedIndex(i);
			ignore = false;
			return;
		}

		// otherwise, add items as you climb directory.
		if(i == tot)
		{
			new ESZap("An expected device is missing - the program may not function properly.");
			ignore = false;
			return;
		}

		// Trace for roots [C:\, D:\] and currdir C:\a\b: i becomes 1, C:\a\b goes in at 1, then
		// C:\a goes in at 1, giving C:\, C:\a, C:\a\b, D:\. Inserting each parent at the same
		// index puts it above its child.
		i++;
		File f = currdir;

		while(true)
		{
			if(i == tot)
				lookin.addItem(f);
			else
				lookin.insertItemAt(f, i);

			f = f.getParentFile();
	
			if(f.getParentFile() == null)
				break;

			tot = -1;	// last goes straight in.
		}

		lookin.setSelectedItem(currdir);
		ignore = false;
	}

	/**
	 * Clicking a folder moves into it and adds it to the combo. Clicking a file records it as
	 * currfile and shows its name in the field.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		int i = list.getSelectedIndex();

		if(i < 0)
			return;

		// The same index can be reported more than once for one click, so a repeat is ignored.
		if(i == curridx)
			return;

		curridx = i;
		File f = (File)vals.getElementAt(i);

		if(f.isDirectory())
		{
			setDir(f);
			int tot = lookin.getItemCount();
			// The search finds the first combo entry whose path is a prefix of the clicked
			// folder's path, starting at its root.
			String s = f.getAbsolutePath();

			for(i = 0; i < tot; i++)
			{
				String ss = ((File)lookin.getItemAt(i)).getAbsolutePath();

				if(s.startsWith(ss))
					break;
			}

			// When the root is the last entry, nothing follows it, so the folder is added at the
			// end and selected.
			if(i == tot - 1)
			{
				lookin.addItem(f);
				lookin.setSelectedIndex(tot);
			}
			else
			{
				int j;

				// The scan skips the root and the ancestors after it that are prefixes of the
				// folder's path; the folder goes in just after the last of them.
				for(j = i; j < tot; j++)
				{
					String ss = ((File)lookin.getItemAt(j)).getAbsolutePath();

					if(s.startsWith(ss) == false)
						break;
				}

				lookin.insertItemAt(f, j);
				// The selection is set with ignore on, so the combo handler does not reload the
				// folder that setDir has just loaded.
				ignore = true;
				lookin.setSelectedItem(f);
				ignore = false;
			}

			return;
		}

		if(type < SAVE)
		{
			currfile = f;
			select.setEnabled(true);
			fn.setText(f.getName());
		}
		else if(type == SAVE)
		{
			currfile = f;
			fn.setText(f.getName());
		}
	}

	/**
	 * One component is reused for every row: getListCellRendererComponent stores the row's state,
	 * and paint draws it with the disk or folder image.
	 */
	static class LCRenderer extends Component implements ListCellRenderer	// draws the "Look in" entries.
	{
		private final SEChooser chooser;
		boolean isdisk, sel;
		Color back;
		String txt;
		int x;

		public LCRenderer(SEChooser chooser)
		{
			this.chooser = chooser;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			File f = (File)value;

			if(chooser.getDepth(f) > 0)
			{
				isdisk = false;
				// A root's getName is empty, so roots show their full path instead.
				txt = f.getName();
			}
			else
			{
				isdisk = true;
				txt = f.getAbsolutePath();
			}

			// A negative index is the closed combo's own display, drawn with no indent; drop-down
			// rows are indented by depth, e.g. depth 2 gives x 17.
			if(index < 0)
				x = 0;
			else
				x = 1 + 8 * chooser.getDepth(f);

			sel = isSelected;			
			return this;
		}

		public Dimension getPreferredSize()
		{
			return chooser.DIM;
		}

		public void paint(Graphics g)
		{
			// The parent's background is read once, on the first paint, and kept for later rows.
			if(back == null)
				back = getParent().getBackground();

			g.setColor(sel ? ALTCOL : back);
			g.fillRect(0, 0, chooser.DIM.width + 30, chooser.DIM.height);

			if(isdisk)
				g.drawImage(diskimg, x, 2, null);
			else
				g.drawImage(dirimg, x, 2, null);

			g.setFont(SELib.MSG_FONT);
			g.setColor(Color.black);
			g.drawString(txt, x + 21, 15);
		}

		public void update(Graphics g)
		{
			paint(g);
		}
	}

	static class FFRenderer extends DefaultListCellRenderer		// draws the file list entries.
	{
		private final SEChooser chooser;

		FFRenderer(SEChooser chooser, JList list)
		{
			this.chooser = chooser;
		}

		/**
		 * Sets the folder or document icon, then lets the default renderer draw the file's name
		 * rather than its full path.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			File f = (File)value;

			if(f.isDirectory())
				setIcon(diricon);
			else
				setIcon(docicon);

			return super.getListCellRendererComponent(list, f.getName(), index, isSelected, cellHasFocus);
		}
	}
}
