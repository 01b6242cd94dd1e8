/*
 * Builds a panel where the user browses folders and picks entries to hand to TableBox. The "Look
 * in" combo holds the file-system roots plus a chain of folders from a root down to the current
 * directory. The list shows the current directory's entries, with directories first and each group
 * sorted. setDir refills the list and sets currdir, while removeLookin, setUpDir and the
 * double-click handler keep the combo's chain in step with it. The ignore flag makes
 * actionPerformed skip combo events that the code itself causes by adding, removing or selecting
 * items.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

// Lets the user browse the file system and add files to the list

class FileFinder extends JPanel implements ActionListener, MouseListener {
  /**
   * SQ sizes the two icon buttons; DIM is the preferred size of every combo cell and also bounds
   * the background LCRenderer fills.
   */
  Dimension SQ = new Dimension(26,26), DIM = new Dimension(200,20);
  static Color ALTCOL = new Color(153,153,255);
  DefaultListModel vals;
  JScrollPane sp;      // For 'vals'
  JComboBox lookin;    // Values are File (could be dir or disk)
  static FileFinder handle;
  static JList list;
  static File HOME_DIR,currdir;
  static ImageIcon diricon,docicon,diskicon;
  LibButton create,all,invert,goup,gohome;
  Thread runner;
  Image dirimg,diskimg;
  /**
   * While ignore is true, actionPerformed returns at once on combo events, so changes the code
   * makes to lookin are not taken as user choices.
   */
  boolean canrun,ignore;
  int curridx = Integer.MIN_VALUE;

  /**
   * currdir must already name a directory before construction, because setDir and getDepth
   * dereference it and setUpDir reads its path.
   */
  FileFinder() {
    super(false);

    handle = this;

    dirimg = ESUtils.getSystemImage("dir.gif");
    diricon = new ImageIcon(dirimg);
    docicon = new ImageIcon(ESUtils.getSystemImage("doc.gif"));
    diskimg = ESUtils.getSystemImage("disk.gif");
    diskicon = new ImageIcon(diskimg);

    setLayout(new BorderLayout());

    create = new LibButton("Add to list","go.gif"); // -----

    JPanel cp = new JPanel(false);
    cp.setLayout(new FlowLayout(FlowLayout.LEFT,6,5));

    cp.add(new JLabel("Look in:"));

    cp.add(lookin = new JComboBox());
    lookin.setRenderer(new LCRenderer(this));
    // The roots go in before lookin gets its action listener, so the combo starts as the roots
    // alone.
    addRoots();

    cp.add(goup = new LibButton(null,"updir.gif")); // ----
    goup.addActionListener(this);
    goup.setPreferredSize(SQ);
    goup.setToolTipText("Go up a directory level");

    cp.add(gohome = new LibButton(null,"home.gif")); // ------
    gohome.addActionListener(this);
    gohome.setPreferredSize(SQ);
    gohome.setToolTipText("Go to the home directory");

    add(cp,BorderLayout.NORTH);

    // ---------------------------
    // Create the main listing
    // ---------------------------

    JPanel mp = new JPanel(false);
    mp.setLayout(new BorderLayout());

    sp = new JScrollPane();
    sp.setPreferredSize(new Dimension(200,350));

    vals = new DefaultListModel();
    list = new JList();
    list.addMouseListener(this);
    list.setCellRenderer(new FFRenderer(this,list));

    list.setModel(vals);
    sp.getViewport().setView(list);
    mp.add(sp,BorderLayout.CENTER);
    add(mp,BorderLayout.CENTER);

    // ---------------------------

    lookin.addActionListener(this);  // Avoid triggering on addElement

    cp = new JPanel(false);
    cp.setLayout(new FlowLayout(FlowLayout.LEFT,3,3));
    cp.add(all = new LibButton("Select all"));
    all.addActionListener(this);
    cp.add(invert = new LibButton("Invert"));
    invert.addActionListener(this);
    cp.add(new Dummy(20));
    cp.add(create);
    create.addActionListener(this);
    create.setPreferredSize(new Dimension(130,35));

    add(cp,BorderLayout.SOUTH);

    // ---------------------------

    /* Finalise */

    setDir(currdir);
    // Must follow setDir, since it builds the combo chain from the currdir that setDir has just
    // stored.
    setUpDir();
  }

  /**
   * Handles user choices in the combo and clicks on the five buttons; any other source is ignored.
   */
  public void actionPerformed(ActionEvent ae) {
    int i;
    LibButton bb;
    File folder;
    Object src = ae.getSource();

    // -------------------------------
    // User has typed or selected from 'Look in:' combo
    // -------------------------------

    if (src instanceof JComboBox) {
      if (ignore) {
        return;
      }

      folder = (File)lookin.getSelectedItem();

      // listFiles gives null for an unreadable folder; the combo is set back to currdir under
      // ignore so this reset does not re-enter here.
      if (folder.listFiles() == null) { // Possible if accessing an empty floppy
        new ESZap("The device '" + folder.getAbsolutePath() + "' is not accessible.");
        ignore = true;
        lookin.setSelectedItem(currdir);
        ignore = false;
        return;
      }

      // Removes folders deeper than the chosen one before loading it; with C:\, C:\a, C:\a\b in
      // the combo, choosing C:\a drops C:\a\b.
      removeLookin(folder);
      setDir(folder);
      return;
    }

    // -------------------------------
    // Button click
    // -------------------------------

    if (src instanceof LibButton) {
      bb = (LibButton)src;

      if (bb == goup) {
        // Depth 0 is a root, which has no parent to move to.
        if (getDepth(currdir) == 0) {
          return;
        }

        folder = currdir.getParentFile(); // Parent of current = new current
        setDir(folder);
        // Removing entries deeper than the parent takes the folder just left out of the combo.
        removeLookin(folder);
        curridx = Integer.MIN_VALUE;             // Want to search from beginning
        return;
      }

      if (bb == gohome) {
        // Loads HOME_DIR, strips every non-root item from the combo, then lets setUpDir rebuild
        // the chain for the new currdir.
        setDir(HOME_DIR);
        // Items are gathered first and removed afterwards, because removing by index inside the
        // loop would shift the later items.
        Vector todel = new Vector();
        int count = lookin.getItemCount();

        for (i = 0; i < count; i++) {
          folder = (File)lookin.getItemAt(i);

          if (getDepth(folder) > 0) {
            todel.addElement(folder);
          }
        }

        i = 0;
        count = todel.size();

        ignore = true;
        for (; i < count; i++) {
          lookin.removeItem(todel.elementAt(i));
        }
        ignore = false;

        setUpDir();
        return;
      }

      // ---------------------------

      if (bb == create) {
        addFiles();
      }

      else if (bb == all || bb == invert) {
        // "all" gathers every index, while "invert" gathers only unselected ones, so the new
        // selection is the complement: with 4 entries and index 1 selected, it becomes 0, 2, 3.
        int len = vals.getSize();
        Vector tmp = new Vector(10);

        for (i = 0; i < len; i++) {
          folder = (File)vals.getElementAt(i);

          if (bb == all) {
            tmp.addElement(new Integer(i));
          }

          else {
            if (!list.isSelectedIndex(i)) {
              tmp.addElement(new Integer(i));
            }
          }
        }

        int num = tmp.size();
        int [] idx = new int[num];

        for (i = 0; i < num; i++) {
          idx[i] = ((Integer)tmp.elementAt(i)).intValue();
        }

        list.setSelectedIndices(idx);

        // No indices means nothing can be added, for example with an empty folder or when
        // inverting a full selection.
        if (num == 0) {
          create.setEnabled(false);
        }

        else {
          create.setEnabled(true);
        }
      }
    }
  }

  // End of actionPerformed()

  void addFiles() {
    // With nothing selected this does nothing; otherwise the selected File objects go to
    // TableBox.addValues, create stays disabled until a new selection, and both EditPrefs tab sets
    // return to index 0.
    Object [] val = list.getSelectedValues();

    if (val.length == 0) {
      return;
    }

    create.setEnabled(false);
    list.clearSelection();

    TableBox.addValues(val);

    EditPrefs.maintabs.setSelectedIndex(0);
    EditPrefs.jtp.setSelectedIndex(0);
  }

  void addRoots() {
    File [] roots = File.listRoots();
    int len = roots.length;

    ignore = true;

    for (int i = 0; i < len; i++) {
      lookin.addItem(roots[i]);
    }

    ignore = false;
  }

  /**
   * Sorts only the first sz entries in ascending File.compareTo order and leaves the rest as they
   * are; a pass with no swaps ends it early.
   */
  static void fileBubbleSort(File [] arr,int sz) {
    int outer,inner;
    File fi;
    boolean sorted = false;

    for (outer = sz - 1; outer > 0 && !sorted; outer--) {
      sorted = true;

      for (inner = 0; inner < outer; ++inner) {
        if (arr[inner].compareTo(arr[inner+1]) > 0) {
          fi = arr[inner+1];
          arr[inner+1] = arr[inner];
          arr[inner] = fi;
          sorted = false;
        }
      }
    }
  }

  /**
   * Counts the getParentFile steps until null, so a root gives 0 and /home/user gives 2 (/home,
   * then /).
   */
  int getDepth(File f) {
    int c = 0;

    while (true) {
      f = f.getParentFile();

      if (f == null) {
        break;
      }

      c++;
    }

    return(c);
  }

  /**
   * A double-click on a directory opens it and inserts it into the combo chain. i finds the first
   * combo item whose path prefixes the folder, and j moves past the items that follow and also
   * prefix it. With C:\, C:\a, D:\ and C:\a\b opened, i is 0 and j is 2, giving C:\, C:\a, C:\a\b,
   * D:\.
   */
  public void mouseClicked(MouseEvent me) {
    int clicks = me.getClickCount();

    if (clicks != 2) {
      return;
    }

    Point p = me.getPoint();
    int idx = list.locationToIndex(p);

    // locationToIndex gives -1 when the list is empty.
    if (idx < 0) {
      return;
    }

    File folder = (File)vals.getElementAt(idx);

    if (folder.isDirectory()) {
      setDir(folder);

      int i,j,count = lookin.getItemCount();
      String s = folder.getAbsolutePath();

      for (i = 0; i < count; i++) {
        if (s.startsWith(((File)lookin.getItemAt(i)).getAbsolutePath())) {
          break;
        }
      }

      if (i != count - 1) {
        for (j = i; j < count; j++) {
          if (!s.startsWith(((File)lookin.getItemAt(j)).getAbsolutePath())) {
            break;
          }
        }

        lookin.insertItemAt(folder,j);
        ignore = true;
        lookin.setSelectedItem(folder);
        ignore = false;
      }

      else {
        // When the match is the last item, the folder is appended and selected by index without
        // ignore, so actionPerformed also runs for it.
        lookin.addItem(folder);
        lookin.setSelectedIndex(count);
      }
    }
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

  /**
   * A press on any entry enables create.
   */
  public void mousePressed(MouseEvent me) {
    int idx = list.locationToIndex(me.getPoint());

    if (idx >= 0) {
      create.setEnabled(true);
    }
  }

  public void mouseReleased(MouseEvent me) {
  }

  /**
   * Clears the selection and disables every control.
   */
  void off() {
    list.clearSelection();
    goup.setEnabled(false);
    gohome.setEnabled(false);
    list.setEnabled(false);
    lookin.setEnabled(false);
    invert.setEnabled(false);
    all.setEnabled(false);
    create.setEnabled(false);
  }

  /**
   * Re-enables everything except create, which waits for a press on an entry or for Select all.
   */
  void on() {
    goup.setEnabled(true);
    gohome.setEnabled(true);
    list.setEnabled(true);
    lookin.setEnabled(true);
    invert.setEnabled(true);
    all.setEnabled(true);
  }

  /**
   * Matches by path-string prefix, so the chosen folder itself stays. The parameter is reused as
   * the loop variable, while fstr keeps the chosen path.
   */
  void removeLookin(File folder) {
    // User selected an entry from Lookin:, removing all 'deeper' directories

    int i,count;

    Vector todel = new Vector();
    count = lookin.getItemCount();
    String fstr = folder.getAbsolutePath();

    for (i = 0; i < count; i++) {
      folder = (File)lookin.getItemAt(i);
      String str = folder.getAbsolutePath();

      if (str.startsWith(fstr) && !str.equals(fstr)) {
        todel.addElement(folder);
      }
    }

    i = 0;
    count = todel.size();

    ignore = true;
    for (; i < count; i++) {
      lookin.removeItem(todel.elementAt(i));
    }
    ignore = false;
  }

  /**
   * Directories are copied into the local array and sorted, then the same array is reused for the
   * files, since their count can't exceed da_len. When listFiles gives null the list stays empty
   * and currdir is left unchanged.
   */
  void setDir(File folder) {
    // Set up items in 'vals', based on the
    // directory specified (which will contain only
    // directories and files).  Also, set up goup:

    int i,j;

    if (getDepth(folder) == 0) {
      goup.setEnabled(false);
    }

    else {
      goup.setEnabled(true);
    }

    create.setEnabled(false);

    vals.removeAllElements();

    // Lists in alphabetical order w/directories first

    File [] da = folder.listFiles(); // Directories and files

    if (da == null) {
      return; // Possible if accessing an empty floppy
    }

    int da_len = da.length,c = 0;
    File [] list = new File[da_len];
    File entry;

    for (i = 0; i < da_len; i++) { // Get directories
      entry = da[i];

      if (entry.isDirectory()) {
        list[c++] = entry; // c now = length
      }
    }

    fileBubbleSort(list,c);

    for (i = 0; i < c; i++) {
      vals.addElement(list[i]);
    }

    for (i = j = 0; i < da_len; i++) { // Get files
      entry = da[i];

      if (!entry.isDirectory()) {
        list[j++] = entry;
      }
    }

    fileBubbleSort(list,j);

    for (i = 0; i < j; i++) {
      vals.addElement(list[i]);
    }

    // --------------------------

    currdir = folder;
  }

  /**
   * Finds the combo item whose path prefixes currdir, normally its root. For a non-root currdir,
   * it inserts currdir and then each ancestor below the root, all at index i + 1, so later,
   * shallower ones push earlier ones down. With roots C:\, D:\ and currdir C:\a\b, C:\a\b goes in
   * at 1 and then C:\a at 1, giving C:\, C:\a, C:\a\b, D:\.
   */
  void setUpDir() {
    int i,count,idx;
    File fi; String s;

    ignore = true;

    count = lookin.getItemCount();
    s = currdir.getAbsolutePath();

    for (i = 0; i < count; i++) {
      if (s.startsWith(((File)lookin.getItemAt(i)).getAbsolutePath())) {
        break;
      }
    }

    int dep = getDepth(currdir);

    if (dep == 0) {
      lookin.setSelectedIndex(i);
      ignore = false;
      return;
    }

    // ----------------------

    if (i == count) {
      new ESZap("A storage device is missing - unable to load the 'Lookin' directories.");
      ignore = false;
      return;
    }

    for (fi = currdir, idx = i + 1; true; count = -1) {
      // '-1' ensures inserting at 'idx' on
      // all subsequent times around

      if (idx == count) {
        lookin.addItem(fi);
      }

      else {
        lookin.insertItemAt(fi,idx);
      }

      fi = fi.getParentFile(); // Move up to the parent

      // Stops before the root, which is already in the combo.
      if (fi.getParentFile() == null) {
        break;
      }
    }

    lookin.setSelectedItem(currdir);
    ignore = false;
  }

  // ---------------------------
  // Custom renderer for 'Lookin'
  // ---------------------------

  static class LCRenderer extends Component implements ListCellRenderer {
    private final FileFinder owner;
    String txt;
    Color back;
    boolean isdisk,selected;
    int indent;

    public LCRenderer(FileFinder owner) {
      this.owner = owner;
    }

    /**
     * A root shows its full path with the disk image, any other folder its name with the folder
     * image. The popup indents 1 + 8 pixels per depth level, and index -1 (the closed combo's own
     * display) gets no indent. State is stored here for paint, and the same instance is returned
     * for every cell.
     */
    public Component getListCellRendererComponent(JList list,Object value,int i,boolean cs,
   boolean chf) {
      File folder = (File)value;

      if (owner.getDepth(folder) > 0) {
        isdisk = false;
        txt = folder.getName();
      }

      else {
        isdisk = true;
        txt = folder.getAbsolutePath();
      }

      if (i < 0) {
        indent = 0;  // Displaying actual choice on combo
      }

      else {
        indent = 1 + owner.getDepth(folder) * 8;
      }

      selected = cs;

      return(this);
    }

    public Dimension getPreferredSize() {
      return(owner.DIM);
    }

    /**
     * The parent's background is read once and cached. When disabled, only the background is
     * painted; otherwise the text is drawn 21 pixels right of the image.
     */
    public void paint(Graphics g) {
      if (back == null) {
        back = getParent().getBackground();
      }

      g.setColor(selected ? ALTCOL : back);
      g.fillRect(0,0,owner.DIM.width + 30,owner.DIM.height); // +30 to be sure

      if (!isEnabled()) {
        return;
      }

      // ---------------------------

      if (isdisk) {
        g.drawImage(owner.diskimg,indent,2,null);
      }

      else {
        g.drawImage(owner.dirimg,indent,2,null);
      }

      g.setFont(ESUtils.MSG_FONT);
      g.setColor(Color.black);

      // ---------------------------

      g.drawString(txt,indent + 21,15);
    }

    public void update(Graphics g) {
      paint(g);
    }
  }

  // --------------------------
  // Custom renderer for main display
  // --------------------------

  static class FFRenderer extends DefaultListCellRenderer {
    private final FileFinder owner;

    FFRenderer(FileFinder owner, JList list) {
      this.owner = owner;
    }

    /**
     * Passes the file name rather than the File to the superclass, so each row shows only the
     * name, with an icon chosen by isDirectory.
     */
    public Component getListCellRendererComponent(JList list,Object value,int i,boolean cs,
   boolean chf) {
      File folder = (File)value;

      if (folder.isDirectory()) {
        setIcon(FileFinder.diricon);
      }

      else {
        setIcon(FileFinder.docicon);
      }

      return(super.getListCellRendererComponent(list,folder.getName(),i,cs,chf));
    }
  }
}
