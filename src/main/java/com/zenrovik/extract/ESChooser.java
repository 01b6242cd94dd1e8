/*
 * Lets the user pick a file to open, or name one to save, through a modal dialog. The constructor
 * builds a Look-in combo holding every filesystem root plus the chain of directories down to the
 * current one. Below it is a list showing the current directory's subdirectories followed by its
 * files, each group sorted by name. Because finishOff shows the modal dialog, the constructor
 * returns only once the dialog is hidden, and the static ask then reads the answer from the static
 * currdir, currfile and fn. The ignore flag is raised around programmatic combo edits so that
 * actionPerformed does not treat them as user choices.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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

class ESChooser extends ESDialog implements ActionListener, ListSelectionListener
  {
  /**
   * Values for itype: ZIP limits the file list to names ending .zip or .jar, while any other value
   * shows every file.
   */
  final static int      ALL    = 0;
  final static int      ZIP    = 1;

  /**
   * Values for type; the code tests type < SAVE to mean open mode, where the filename box is
   * read-only and Open stays disabled until a file is picked.
   */
  final static int      CHOOSE = 0;
  final static int      SAVE   = 1;

  static Color          ALTCOL = new Color( 153, 153, 255);

  /**
   * SQ sizes the two square icon buttons; DIM is the fixed size LCRenderer reports and paints for
   * every Look-in entry.
   */
  Dimension             SQ     = new Dimension( 26, 26);
  Dimension             DIM    = new Dimension( 250, 20);

  JList                 list;
  DefaultListModel      vals;
  JScrollPane           sp;
  JComboBox             lookin;

  /**
   * Static so that ask can read the final directory and file after the modal dialog has closed.
   */
  static File           currdir;
  static File           currfile;
  File                  homedir;

  /**
   * Loaded once, by the first dialog built, and then shared by every later instance and by both
   * renderers.
   */
  static Image          dirimg;
  static Image          diskimg;
  static ImageIcon      diricon;
  static ImageIcon      diskicon;
  static ImageIcon      docicon;

  LibButton             goup;
  LibButton             gohome;
  LibButton             select;
  LibButton             cancel;

  boolean               ignore; // Ignore selection in JComboBox
  int                   type;   // open or save
  static JTextField     fn;     // Filename
  String[]              suffix; // A list of filename suffixes
  int[]                 lens;   // A list of filename suffix lengths
  /**
   * setDir sets it to -2, which matches no list index, so the next selection after a new listing
   * is always handled.
   */
  int                   curridx;// Stops callback loop
  int                   itype;  // What kind of thing we are choosing

  ESChooser( File startdir, String msg, int type, String fpmsg, int itype)
    {
    super( msg);

    this.type         = type;
    this.itype        = itype;

    // len stays 0 when no filter is set, so the lens loop does nothing; with ZIP it becomes 2 and
    // both lens entries are 4.
    int     len       = 0;

    switch( itype)
      {
      case ZIP: suffix = new String[2];
                suffix[0] = ".zip";
                suffix[1] = ".jar";
                break;
      default:  suffix = null;
      }
    if( suffix != null)
      lens = new int[ len = suffix.length];

    for( int i = 0; i < len; i++)
      lens[i] = suffix[i].length();

    currdir         = startdir;
    homedir         = startdir;

    if( dirimg == null)
      {
      dirimg        = ESUtils.getSystemImage( "dir.gif");
      diricon       = new ImageIcon( dirimg);
      docicon       = new ImageIcon( ESUtils.getSystemImage( "doc.gif"));
      diskimg       = ESUtils.getSystemImage( "disk.gif");
      diskicon      = new ImageIcon( diskimg);
      }

    jp.setLayout(new BorderLayout());

    JPanel lp       = new JPanel();
    lp.setLayout(new FlowLayout( FlowLayout.LEFT, 6, 5));
    lp.add( new JLabel( "Look in:"));
    lp.add( lookin = new JComboBox());
    lookin.setRenderer( new LCRenderer( this));
    // Roots go in before any listener is attached and before setUpDir, which needs a root entry to
    // hang the current path under.
    addRoots();
    lp.add( goup   = new LibButton( null, "updir.gif"));
    goup.addActionListener( this);
    goup.setPreferredSize( SQ);
    goup.setToolTipText( "Go up a directory level");
    lp.add( gohome = new LibButton( null, "home.gif"));
    gohome.addActionListener( this);
    gohome.setPreferredSize( SQ);
    gohome.setToolTipText( "Go to the home directory");
    jp.add( lp, BorderLayout.NORTH);

    JPanel mp       = new JPanel();
    mp.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5));
    mp.setLayout(new BorderLayout());
    sp           = new JScrollPane();
    vals         = new DefaultListModel();
    list         = new JList();
    list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer( new FFRenderer( this, list));
    list.setModel( vals);
    sp.getViewport().setView( list);
    mp.add( sp, BorderLayout.CENTER);
    jp.add( mp, BorderLayout.CENTER);

    lookin.addActionListener( this);
    list.addListSelectionListener( this);

    // This local panel shadows the scroll-pane field sp for the rest of the constructor; it holds
    // the filename box and the buttons.
    JPanel sp       = new JPanel();

    JPanel ffp      = new JPanel();
    ffp.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), fpmsg));
    ffp.add( fn     = new JTextField(  25));
    fn.setFont( SELib.MSG_FONT);
    sp.add( ffp);

    // In open mode the name can only come from clicking a file in the list.
    if( type < SAVE)
      fn.setEditable( false);

    JPanel bp       = new JPanel();
    bp.setLayout(new BorderLayout());
    String ft;
    if( type <  SAVE) ft = "Open  ";
    else             ft = "Save   ";
    bp.add( select  = new LibButton( ft), BorderLayout.NORTH);
    select.addActionListener( this);
    if( type < SAVE)
      select.setEnabled( false);
    bp.add( cancel  = new LibButton( "Cancel"), BorderLayout.SOUTH);
    cancel.addActionListener( this);
    sp.add( bp);

    jp.add( sp, BorderLayout.SOUTH);

    // setDir fills the list, then setUpDir adds the current directory and its ancestors to Look-in
    // and selects it.
    setDir( currdir);
    setUpDir();

    // Shows the modal dialog; this call does not return until the dialog is hidden by Open/Save,
    // Cancel or the window close.
    finishOff();

    if( type == SAVE)
      {
      requestFocus();
      fn.requestFocus();
      }
    }

  public void actionPerformed( ActionEvent e)
    {
    Object o = e.getSource();
    if( o instanceof JComboBox)
      {
      if( ignore) return;
      // See if the selected thing is ready yet
      File dir      = (File)lookin.getSelectedItem();
      // listFiles returns null for a device that cannot be read; the combo choice is then undone
      // with ignore raised so the revert does not re-enter this handler.
      File[] fl     = dir.listFiles();
      String msg;
      if( fl == null)
        {
        msg         = "The device '" + dir.getAbsolutePath() + "' is not accessible.";
        new ESZap( msg);
        ignore      = true;
        lookin.setSelectedItem( currdir);
        ignore      = false;
        return;
        }
      // Drops Look-in entries lying below the chosen directory before listing it.
      removeLookin( dir);
      setDir( dir);
      }
    else if( o instanceof LibButton)
      {
      LibButton lb  = (LibButton)o;
      if( lb == goup)
        {
        // A root has depth 0 and no parent to go to.
        if( getDepth( currdir) == 0) return;
        File dir    = currdir.getParentFile();
        setDir( dir);
        removeLookin( dir);
        }
      else if( lb == gohome)
        {
        // Home lists homedir, removes every non-root Look-in entry, then setUpDir rebuilds the
        // chain from the root down to home.
        setDir( homedir);
        Vector tr   = new Vector();
        int len     = lookin.getItemCount();
        for( int i = 0; i < len; i++)
          {
          File or   = (File)lookin.getItemAt( i);
          if( getDepth( or) > 0)
            tr.addElement( or);
          }
        len         = tr.size();
        ignore      = true;
        for( int i = 0; i < len; i++)
          lookin.removeItem( tr.elementAt( i));
        ignore      = false;
        setUpDir();
        }
      else if( lb == cancel)
        {
        // Clearing both makes ask return null in either mode: save sees empty text and open sees
        // no file.
        fn.setText( "");
        currfile    = null;
        closeDialog();
        }
      else if( lb == select)
        {
        // Select only hides the dialog; ask reads the currfile or filename text that the last
        // click already left.
        closeDialog();
        }
      }
    }

  void addRoots()
    {
    // Build up list of roots
    File[] roots  = File.listRoots();
    int len       = roots.length;
    ignore        = true;
    for( int i = 0; i < len; i++)
      lookin.addItem( roots[i]);
    ignore        = false;
    }

  static File ask( File startdir, String msg, int type, String fpmsg, int flavour)
    {
    // The constructor blocks until the modal dialog closes, so the static fields already hold the
    // answer. In save mode the result is the typed name inside the last listed directory, so
    // currdir /tmp with text out.zip gives /tmp/out.zip, whether or not that file exists.
    new ESChooser( startdir, msg, type, fpmsg, flavour);
    if( type == SAVE)
      {
      if( fn.getText().equals( "")) return null;
      return new File( currdir, fn.getText());
      }
    return currfile;
    }

  /**
   * Sorts the first len entries in place by name, ignoring case. Each pass carries the largest
   * remaining name to the end, so the pass shortens by one, and a pass with no swap ends the sort.
   * For b, A, c the first pass swaps b and A, the second finds A, b, c in order and stops. A len
   * of 0 or 1 makes no comparison.
   */
  static void fileBubbleSort( File[] fl, int len)
    {
    // Do a bubble sort of the Strings - not particularly efficient
    len          -= 1;
    boolean swap  = false;
    while( true)
      {
      for( int j = 0; j < len; j++)
        {
        int k     = j + 1;
        if( fl[j].getName().compareToIgnoreCase( fl[k].getName()) > 0)
          {
          File tmp = fl[k];   // Swap the adjacent elements
          fl[k]   = fl[j];
          fl[j]   = tmp;
          swap    = true;
          }
        }
      if( !swap) break;  // Elements are in order
      swap       = false;
      len--;
      }
    }

  /**
   * Counts parent steps up the path name, without touching the disk: a root gives 0, and /usr/lib
   * gives 2, via /usr and /.
   */
  int getDepth( File dir)
    {
    int ret      = 0;
    while( true)
      {
      if( (dir = dir.getParentFile()) == null) break;
      ret++;
      }
    return ret;
    }

  /**
   * Clears the static directory and file results left by the last dialog.
   */
  void lastCall()
    {
    currfile      = null;
    currdir       = null;
    }

  /**
   * Removes each Look-in entry whose absolute path extends dir's path, keeping dir itself. Matches
   * are collected first and removed afterwards so removal does not shift the indices being
   * scanned, and ignore keeps the combo from firing actionPerformed meanwhile.
   */
  void removeLookin( File dir)
    {
    Vector tr     = new Vector();
    int len       = lookin.getItemCount();
    String adp    = dir.getAbsolutePath();
    for( int i = 0; i < len; i++)
      {
      File or     = (File)lookin.getItemAt( i);
      String rad  = or.getAbsolutePath();
      if( rad.startsWith( adp) && !rad.equals( adp))
        tr.addElement( or);
      }
    len           = tr.size();
    ignore        = true;
    for( int i = 0; i < len; i++)
      lookin.removeItem( tr.elementAt( i));
    ignore        = false;
    }

  /**
  * Note that it is the caller's responsibility to ensure that dir is
  * a dir - we don't bother checking, as we assume we are only called
  * by internal functions.
  */
  void setDir( File dir)
    {
    // The Up button is disabled at a root, matching the early return in actionPerformed.
    if( getDepth( dir) == 0)
      goup.setEnabled( false);
    else
      goup.setEnabled( true);

    // The list is cleared first, so an unreadable directory shows empty and, through the early
    // return, leaves currdir and the selection state as they were.
    vals.removeAllElements();

    File[] fl     = dir.listFiles();

    if( fl == null) return;

    int len       = fl.length;

    // ret is used twice: first for the k subdirectories, then, with k reset, for the accepted
    // files, so directories always come before files.
    File[] ret    = new File[len];
    int k         = 0;
    for( int i = 0; i < len; i++)
      {
      File f      = fl[i];
      if( f.isDirectory()) ret[k++] = f;
      }
    fileBubbleSort( ret, k);
    int i;
    for( i = 0; i < k; i++)
      vals.addElement( ret[i]);

    k             = 0;
    int j;

    int flen      = 0;
    if( suffix != null)
      flen        = suffix.length;
    for( int i1 = 0; i1 < len; i1++)
      {
      File f      = fl[i1];
      if( !f.isDirectory())
        {
        if( suffix == null)
          {
          // No suffix filter - accept every file
          ret[k++]  = f;
          continue;
          }
        // j counts the suffixes that failed; a case-insensitive match at the end of the name
        // breaks out with j < flen. For Lib.JAR, nlen 7 and slen 4 compare from offset 3 and match
        // .jar. A name shorter than a suffix gives a negative offset, which regionMatches treats
        // as no match.
        j         = 0;
        String fname = f.getName();
        int  nlen = fname.length();
        for( int jj = 0; jj < flen; jj++)
          {
          String suf = suffix[jj];
          int slen  = lens[jj];
          if( fname.regionMatches( true, nlen - slen, suf, 0, slen))
            break;
          j++;
          }
        if( j < flen)
          ret[k++]  = f;
        }
      }
    if( k > 0)
      {
      fileBubbleSort( ret, k);
      for( i = 0; i < k; i++)
        vals.addElement( ret[i]);
      }
    // Any earlier file choice is dropped because the listing changed, and curridx -2 lets the next
    // click through even at a previously used index.
    currfile        = null;
    if( type < SAVE) select.setEnabled( false);
    fn.setText( "");
    currdir         = dir;
    curridx         = -2;
    }

  /**
   * Finds the first Look-in entry whose path is a prefix of currdir, then inserts currdir and each
   * non-root ancestor right after it. Every insert at the same index pushes deeper entries down,
   * so for currdir /a/b with / at index 0 the combo ends as /, /a, /a/b. len grows with each
   * insert so addItem is used only while the slot is at the end.
   */
  void setUpDir()
    {
    // Try to find the nearest bit in the lookin list
    ignore    = true;
    int len   = lookin.getItemCount();
    String ad = currdir.getAbsolutePath();
    int i     = 0;
    for( ; i < len; i++)
      if( ad.startsWith( ((File)lookin.getItemAt( i)).getAbsolutePath()))
        break;
    // At a root the matching entry is already the one to select.
    if( getDepth( currdir) == 0)
      {
      // Homedir is root
      lookin.setSelectedIndex( i);
      ignore  = false;
      return;
      }
    // No entry covers currdir, so no chain can be built under it.
    if( i == len)
      {
      String msg = "An expected device is missing - the program may not function properly.";
      new ESZap( msg);
      ignore  = false;
      return;
      }
    i++;  
    File fin  = currdir;
    while( true)
      {
      if( i == len)
        lookin.addItem( fin);
      else
        lookin.insertItemAt( fin, i);
      if( (fin = fin.getParentFile()).getParentFile() == null)
        break;
      len++;
      }
    lookin.setSelectedItem( currdir);
    ignore    = false;
    }

  /**
   * Clicking a directory opens it and adds it to Look-in; clicking a file records it and puts its
   * name in the filename box.
   */
  public void valueChanged( ListSelectionEvent e)
    {
    int i     = list.getSelectedIndex();
    // -1 comes when setDir clears the list; a repeat of the last handled index is skipped.
    if( i < 0) return;
    if( i == curridx) return;
    curridx   = i;
    File fin  = (File)vals.getElementAt( i);
    if( fin.isDirectory())
      {
      setDir( fin);
      // File contains an absolute path
      int len = lookin.getItemCount();
      String ad = fin.getAbsolutePath();
      i       = 0;
      for( ; i < len; i++)
        if( ad.startsWith( ((File)lookin.getItemAt( i)).getAbsolutePath()))
          break;
      // When the matching root is the last Look-in entry, the new directory is appended after it
      // and selected.
      if( i == len-1)
        {
        lookin.addItem( fin);
        lookin.setSelectedIndex( len);
        return;
        }
      // Otherwise the scan continues past each entry that is a prefix of the new path, and the
      // directory goes in just after the last one. With /, /a in the combo, opening /a/b stops at
      // index 2 and inserts there.
      for( ; i < len; i++)
        if( !ad.startsWith( ((File)(lookin.getItemAt( i))).getAbsolutePath()))
          break;
      lookin.insertItemAt( fin, i);
      ignore  = true;
      lookin.setSelectedItem( fin);
      ignore  = false;
      }
    else if( type < SAVE)
      {
      // In open mode picking a file enables Open.
      currfile  = fin;
      select.setEnabled( true);
      fn.setText( fin.getName());
      }
    else if( type == SAVE)
      {
      // In save mode a clicked name only prefills the box; ask builds the result from the text,
      // which the user may still edit.
      currfile  = fin;
      fn.setText( fin.getName());
      }
    }

  /**
   * Draws a Look-in entry as a plain component: roots show their full path beside the disk image,
   * other directories their name beside the folder image. In the drop-down the indent grows 8
   * pixels per depth level, so a depth-2 entry starts at 17 with its text at 38; the closed combo
   * passes index -1 and draws at the left edge.
   */
  static class LCRenderer extends Component implements ListCellRenderer
    {
    private final ESChooser chooser;

    boolean       isdisk;
    Color         back;
    String        txt;
    int           indent;
    boolean       selected;
  
    public LCRenderer( ESChooser chooser)
      {
      this.chooser = chooser;
      }
  
    public Component getListCellRendererComponent( JList l, Object v, int idx, boolean sel, boolean hasFocus)
      {
      File or    = (File)v;
      if( chooser.getDepth( or) > 0)
        {
        isdisk   = false;
        txt      = or.getName();
        }
      else
        {
        isdisk   = true;
        txt      = or.getAbsolutePath();
        }
  
      if( idx < 0)
        indent   = 0;
      else
        indent   = 1 + chooser.getDepth( or)*8;
  
      selected   = sel;
      return this;
      }
  
    public Dimension getPreferredSize()
      {
      return chooser.DIM;
      }
  
    public void paint( Graphics g)
      {
      // The background is taken from the parent on first paint and reused afterwards.
      if( back == null)
        back = getParent().getBackground();
      g.setColor( selected ? ALTCOL : back);
      g.fillRect( 0, 0, chooser.DIM.width+30, chooser.DIM.height);
      if( isdisk)
        g.drawImage( diskimg, indent, 2, null);
      else
        g.drawImage( dirimg, indent, 2, null);
      g.setFont( SELib.MSG_FONT);
      g.setColor( Color.black);
      g.drawString( txt, indent + 21, 15);
      }
  
    /**
     * Paints directly without the usual clear, since paint fills the whole row itself.
     */
    public void update( Graphics g)
      {
      paint( g);
      }
    }

  /**
   * Uses the standard list label, passing only the file name as text and choosing the folder or
   * document icon from isDirectory.
   */
  static class FFRenderer extends DefaultListCellRenderer
    {
    private final ESChooser chooser;

    FFRenderer( ESChooser chooser, JList l)
      {
      this.chooser = chooser;
      }
  
    public Component getListCellRendererComponent( JList l, Object v, int idx, boolean sel, boolean hasFocus)
      {
      File or     = (File)v;
      if( or.isDirectory())
        setIcon( diricon);
      else
        setIcon( docicon);
      return super.getListCellRendererComponent( l, or.getName(), idx, sel, hasFocus);
      }
    }
  }
