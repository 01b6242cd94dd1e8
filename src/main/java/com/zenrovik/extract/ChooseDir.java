/*
 * Modal directory picker: a lazily filled JTree of file-system roots and folders, with the chosen
 * folder kept in the static currmtn. ask builds the dialog, which blocks in setVisible(true)
 * because it is modal, then reads currmtn. currmtn is null after Cancel, after the window is
 * closed, or when the selected folder no longer exists. Folders start with one dummy child so the
 * tree shows an expand handle; treeWillExpand swaps that marker for the real subfolders through
 * removeDummy and addToNode. The constructor opens the tree along the path of the starting folder
 * and selects it.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

class ChooseDir extends JDialog implements TreeWillExpandListener,ActionListener,TreeSelectionListener
{
  static final int WID=300;
  static final int HGT=400;

  String SELECT="Select";
  String CANCEL="Cancel";

  JScrollPane sp;
  DefaultTreeModel model;
  JTree tree;
  Color fore,back,highlight;
  ImageIcon disk,dir,opendir,system;
  /**
   * Static so that ask can read the result after the dialog has been hidden; it holds the last
   * accepted selection, or null for no choice.
   */
  static DMTN currmtn;
  DMTN root;
  JTextField tx;
  static ChooseDir handle;

  ChooseDir(File defdir)
  {
    super(Bar.handle,"Select directory",true);
    setSize(WID,HGT);

    
    handle=this;

    disk=new ImageIcon(ESUtils.getSystemImage("disk.gif"));
    dir=new ImageIcon(ESUtils.getSystemImage("dir.gif"));
    system=new ImageIcon(ESUtils.getSystemImage("system.gif"));
    opendir=new ImageIcon(ESUtils.getSystemImage("opendir.gif"));

    Container c=getContentPane();
    c.setLayout(new BorderLayout());
    JPanel lp=new JPanel(false);
    lp.setLayout(new FlowLayout(FlowLayout.CENTER,5,2));
    lp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Destination directory"));
    tx=new JTextField()
    {
      public boolean isFocusTraversable(){return false;}
    };
    tx.setColumns(25);tx.setEditable(false);
    tx.setFont(new Font("dialog.bold",Font.BOLD,12));
    lp.add(tx);
    c.add(lp,BorderLayout.NORTH);

    JScrollPane sp=new JScrollPane();
    c.add(sp,BorderLayout.CENTER);
    // The root has no file; the renderer draws it with the system icon and no text, and
    // valueChanged refuses to select it.
    root=new DMTN(null);
    model=new DefaultTreeModel(root);
    tree=new JTree(model);
    sp.getViewport().add(tree);
    tree.setBackground(Color.white);

    tree.setCellRenderer(new Renderer(this));
    // A row height of -1 lets each row take the renderer's preferred height.
    tree.setRowHeight(-1);

    back=tree.getBackground();
    fore=tree.getForeground();
    highlight=new Color(159,152,207);

    File[] filez=File.listRoots();
    sort(filez);
    int len=filez.length;
    for(int i=0;i<len;++i)
    {
      DMTN dmtn;
      // Each root gets a dummy child, so it shows as expandable without its contents being listed
      // yet.
      root.add(dmtn=new DMTN(filez[i],true));
      dmtn.add(new DMTN(true));
    }
    tree.expandPath(tree.getPathForRow(0));
    // Example: for C:\a\b this gives [C:\, C:\a, C:\a\b]. Each element is matched among the
    // children of the previous one, and every level but the last is expanded, so the final folder
    // ends up selected but not opened.
    Vector paths=separatePath(defdir.getAbsoluteFile());
    currmtn=root;
    int pathlen=paths.size();
    for(int i=0;i<pathlen;++i)
    {
      DMTN n=getMatchingNode(currmtn,(File)paths.elementAt(i));
      if(n==null)break; // stay on the nearest folder that is there
      currmtn=n;
      if(i<pathlen-1)expandNode(currmtn);
    }
    setLine(defdir.getAbsolutePath());
    TreePath path=new TreePath(currmtn.getPath());
    tree.scrollPathToVisible(path);
    tree.setSelectionPath(path);

    // Listeners are attached only after the initial walk and selection, so those steps fire
    // neither treeWillExpand nor valueChanged.
    tree.addTreeWillExpandListener(this);
    tree.addTreeSelectionListener(this);

    JPanel bp=new JPanel();
    bp.setBorder(BorderFactory.createEtchedBorder());
    AbstractButton ab1,ab;
    bp.add(ab1=new LibButton(SELECT));ab1.addActionListener(this);
    bp.add(ab=new LibButton(CANCEL));ab.addActionListener(this);
    c.add(bp,BorderLayout.SOUTH);

    Dimension screendim=Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screendim.width-WID)/2,(screendim.height-HGT)/2);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we)
      {
        currmtn=null;
        handle.setVisible(false);
      }
    });

    setVisible(true);
  }

  public void actionPerformed(ActionEvent ae)
  {
    String cmd=ae.getActionCommand();
    setVisible(false);
    // This is a reference comparison with the CANCEL field, so it relies on the button reporting
    // that same String object as its action command.
    if(cmd==CANCEL)
    {
      currmtn=null;
      return;
    }
    // Choosing a folder that has been deleted since it was listed is treated like Cancel.
    if(!currmtn.f.exists())
    {
      currmtn=null;
      return;
    }
  }
  
  /**
   * Adds a single dummy child when the folder has at least one subdirectory, stopping at the first
   * one found. Unreadable folders (null listing) and folders without subdirectories get no marker
   * and show as leaves.
   */
  void addMarkerNode(DMTN node)
  {
    File[] list;
    if((list=node.f.listFiles())==null)return;
    int numfiles=list.length;
    if(numfiles==0)return;

    for(int i=0;i<numfiles;++i)
    {
      if(list[i].isDirectory())
      {
        node.add(new DMTN(true));
        break;
      }
    }
  }

  /**
   * Only directories are added, in sorted order, and each gets its own marker. Plain files are
   * skipped, and a null listing leaves the node childless.
   */
  void addToNode(DMTN node)
  {
    File[] list;
    if((list=node.f.listFiles())==null)return;

    sort(list);

    int len=list.length;
    for(int i=0;i<len;++i)
    {
      File f=list[i];
      if(f.isDirectory())
      {
        DMTN n1;
        node.add(n1=new DMTN(f));
        addMarkerNode(n1);
      }
    }
  }

  static File ask(File dir)
  {
    new ChooseDir(dir);
    if(currmtn==null)return null;
    return currmtn.f;
  }

  void expandNode(DMTN node)
  {
    removeDummy(node);
    addToNode(node);
    TreePath path=new TreePath(node.getPath());
    tree.expandPath(path);
  }

  /* seek a node to match the file */
  DMTN getMatchingNode(DMTN node,File f)
  {
    DMTN n=null;
    int cc=node.getChildCount();
    for(int i=0;i<cc;++i)
    {
      n=(DMTN)node.getChildAt(i);
      if(f.equals(n.f))return n;
    }
    return null;
  }

  /**
   * A disk counts as inaccessible when listing it returns null.
   */
  boolean isInaccessibleDisk(DMTN node)
  {
    if(node.isdisk)
    {
      if(node.f.listFiles()==null)return true;
    }
    return false;
  }

  /**
   * Only a lone dummy child is removed. The true result tells the caller to fill the node; an
   * already filled node returns false, so expanding it again adds no duplicates.
   */
  boolean removeDummy(DMTN node)
  {
    int cc=node.getChildCount();
    if(cc==1)
    {
      if(((DMTN)(node.getChildAt(0))).dummy)
      {
        node.removeAllChildren();
        return true;
      }
    }
    return false;
  }

  Vector separatePath(File f)
  {
    // Built from the leaf upward by inserting each parent at the front, so the drive root ends up
    // first.
    Vector v=new Vector(3);
    v.addElement(f);
    while(true)
    {
      f=f.getParentFile();
      if(f==null)break;
      v.insertElementAt(f,0);
    }
    return v;
  }

  void setLine(String str)
  {
    // The leading space pads the text away from the field edge.
    tx.setText(" "+str);
  }

  /* bubble sort by path name */
  static void sort(File[] filez)
  {
    int len=filez.length;
    boolean moved;
    int end=len-1;
    do
    {
      moved=false;
      for(int i=0;i<end;++i)
      {
        if(filez[i].compareTo(filez[i+1])>0)
        {
          File file=filez[i+1];
          filez[i+1]=filez[i];
          filez[i]=file;
          moved=true;
        }
      }
      end--;
    }
    while(moved);
  }
  
  public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException
  {
    TreePath tp=tee.getPath();
    int rowforpath=tree.getRowForPath(tp);
    // Row 0 is the root, so vetoing its collapse keeps the list of drives always shown.
    if(rowforpath==0){throw new ExpandVetoException(tee);}
  }
  
  public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException
  {
    DMTN node=(DMTN)(tee.getPath().getLastPathComponent());
    if(node.isdisk)
    {
      // An unreadable disk stays collapsed and keeps its marker, so expanding it can be tried
      // again later.
      if(isInaccessibleDisk(node))throw new ExpandVetoException(tee);
    }
    if(removeDummy(node))addToNode(node);
  }
  
  public void valueChanged(TreeSelectionEvent tse)
  {
    DMTN node=(DMTN)tree.getLastSelectedPathComponent();
    File f;
    if((f=node.f)==null || isInaccessibleDisk(node))
    {
      // Clicking the root or an unreadable disk puts the selection back on currmtn. That call
      // fires valueChanged again, but for a valid node, so it only reassigns the same value.
      tree.setSelectionPath(new TreePath(currmtn.getPath()));
      return;
    }
    currmtn=node;
    setLine(f.getAbsolutePath());
  }

  /**
   * One label is reused for every row; selected remembers the current row's state for
   * paintComponent.
   */
  static class Renderer extends JLabel implements TreeCellRenderer
  {
    private final ChooseDir owner;
    boolean selected;

    Renderer(ChooseDir owner)
    {
    this.owner=owner;
    }

    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean sel,boolean isExp,boolean leaf,int row,boolean hasfocus)
    {
    selected=sel;
      setForeground(Color.black);
      DMTN node=(DMTN)value;
      if(node.f==null)
      {
        setIcon(owner.system);
        setText("");
        // The root is never drawn highlighted.
        selected=false;
      }
      else if(node.isdisk)
      {
        setIcon(owner.disk);
        // Disks show their full path because getName of a file-system root is empty.
        setText(node.f.getAbsolutePath()+" ");
      }
      else
      {
        if(isExp)
        {
          setIcon(owner.opendir);
          setText(node.f.getName()+" ");
        }
        else
        {
          setIcon(owner.dir);
          setText(node.f.getName()+" ");
        }
      }
      return this;
    }

    public void paintComponent(Graphics g)
    {
      if(selected)
      {//full width
        Dimension dim=getSize();
        g.setColor(owner.highlight);
        g.fillRect(0,0,dim.width,dim.height);
      }
      super.paintComponent(g);
    }
  }
}
