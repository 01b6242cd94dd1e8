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
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Shows treeview, allowing user to choose directory.
 */

class GoDir extends JDialog implements TreeWillExpandListener, ActionListener, TreeSelectionListener {

   final static int WIDTH = 300;

   final static int HEIGHT = 400;

   String EXTRACT = "Extract";
   String CANCEL = "Cancel";

   JScrollPane scrollPane;
   DefaultTreeModel model;
   JTree tree;
   Color fore, back, highlight;
   ImageIcon disk, dir, opendir, system;

   static DMTN currentNode; // Currently selected node
   DMTN root;
   JTextField pathField;
   static GoDir handle;

   GoDir(Go goExt) {
      super(goExt, "SelfExtract-Pro", true);
      setSize(WIDTH, HEIGHT);
      handle = this;
      disk = new ImageIcon(Go.getImage("disk.gif"));
      dir = new ImageIcon(Go.getImage("dir.gif"));
      system = new ImageIcon(Go.getImage("system.gif"));
      opendir = new ImageIcon(Go.getImage("opendir.gif"));

      Container cont = getContentPane();
      cont.setLayout(new BorderLayout());
      JPanel borderPanel = new JPanel(false);
      borderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));
      borderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Destination directory"));
      pathField = new JTextField() {
         public boolean isFocusTraversable() { return false; }
      };
      pathField.setColumns(25);
      pathField.setEditable(false);
      pathField.setFont(new Font("dialog", Font.BOLD, 12));
      borderPanel.add(pathField);
      cont.add(borderPanel, BorderLayout.NORTH);
      JScrollPane scrollPane = new JScrollPane();
      cont.add(scrollPane, BorderLayout.CENTER);
      File wrkDir = new File(System.getProperty("user.dir"));
      model = new DefaultTreeModel(root = new DMTN(null));
      tree = new JTree(model);
      scrollPane.getViewport().add(tree);
      tree.setBackground(Color.white);
      tree.setCellRenderer(new Renderer(this));
      tree.setRowHeight(-1);
      back = tree.getBackground();
      fore = tree.getForeground();
      highlight = new Color(159, 152, 207);
      File[] wrk = File.listRoots();
      sort(wrk);
      int s = wrk.length;
      for (int i = 0; i < s; i++) {
         DefaultMutableTreeNode child;
         root.add(child = new DMTN(wrk[i], true));
         child.add(new DMTN(true));
      }
      tree.expandPath(tree.getPathForRow(0));
      Vector v = separatePath(wrkDir);
      currentNode = root;
      s = v.size();
      for (int i = 0; i < s; i++) {
         currentNode = getMatchingNode(currentNode, (File)v.elementAt(i));
         if (i < s - 1) expandNode(currentNode);
      }
      setLine(wrkDir.getAbsolutePath());
      TreePath path = new TreePath(currentNode.getPath());
      tree.scrollPathToVisible(path);
      tree.setSelectionPath(path);
      tree.addTreeWillExpandListener(this);
      tree.addTreeSelectionListener(this);
      JPanel butPanel = new JPanel();
      butPanel.setBorder(BorderFactory.createEtchedBorder());
      AbstractButton button;
      butPanel.add(button = new GoLibButton(EXTRACT));
      button.addActionListener(this);
      butPanel.add(button = new GoLibButton(CANCEL));
      button.addActionListener(this);
      cont.add(butPanel, BorderLayout.SOUTH);
      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
      addWindowListener(Go.handle);
      setVisible(true);
   }

   // Buttons pressed

   public void actionPerformed(ActionEvent e) {
      String btn = e.getActionCommand();
      setVisible(false);
      if (btn == CANCEL) System.exit(0);
      else if (!currentNode.file.exists()) currentNode = null; // chosen directory no longer exists
   }

   // Returns the file if it exists.
   
   static File ask(Go goExt) {
      new GoDir(goExt);
      if (currentNode == null) return null;
      return currentNode.file;
   }

   void setLine(String val) { pathField.setText(" " + val); }

   Vector separatePath(File rootFile) {
      Vector v = new Vector(3);
      File wrk = rootFile;
      v.addElement(wrk);
      while (true) {
         wrk = wrk.getParentFile();
         if (wrk == null) break;
         v.insertElementAt(wrk, 0);
      }
      return v;
   }

   DMTN getMatchingNode(DMTN curNode, File val) {
      DMTN obj = null;
      int s = curNode.getChildCount();
      for (int i = 0; i < s; i++) {
         obj = (DMTN)curNode.getChildAt(i);
         if (val.equals(obj.file)) break;
      }
      return obj;
   }

   void expandNode(DMTN curNode) {
      removeDummy(curNode);
      addToNode(curNode);
      TreePath path = new TreePath(curNode.getPath());
      tree.expandPath(path);
   }

   // Add onto a node in the disk-structure. Only directories shown

   void addToNode(DMTN curNode) {
      File wf[] = curNode.file.listFiles();
      if (wf == null) return;
      sort(wf);
      for (File f : wf) {
         if (f.isDirectory()) {
            DMTN child = new DMTN(f);
            curNode.add(child);
            addMarkerNode(child);
         }
      }
   }

   void addMarkerNode(DMTN curNode) {
      File[] wf = curNode.file.listFiles();
      if (wf == null) return;
      int length = wf.length;
      if (length == 0) return;
      for (int i = 0; i < length; i++) {
         if (wf[i].isDirectory()) { curNode.add(new DMTN(true)); break; }
      }
   }

   boolean removeDummy(DMTN curNode) {
      if ((curNode.getChildCount() == 1) && ((DMTN)curNode.getChildAt(0)).dummy) {
         curNode.removeAllChildren();
         return true;
      }
      else return false;
   }

   public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
      DMTN curNode = (DMTN)e.getPath().getLastPathComponent();
      if (curNode.isDisk && isInaccessibleDisk(curNode)) throw new ExpandVetoException(e);
      if (removeDummy(curNode)) addToNode(curNode);
   }

   public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
      TreePath path = e.getPath();
      if (tree.getRowForPath(path) == 0) throw new ExpandVetoException(e);
   }

   boolean isInaccessibleDisk(DMTN node) {
      if (node.isDisk && (node.file.listFiles() == null)) return true;
      else return false;
   }

   public void valueChanged(TreeSelectionEvent e) {
      TreePath path = tree.getSelectionPath();
      if (path == null) return;
      DMTN curNode = (DMTN)path.getLastPathComponent();
      if ((curNode.file == null) || isInaccessibleDisk(curNode)) tree.setSelectionPath(new TreePath(currentNode.getPath()));
      else { currentNode = curNode; setLine(curNode.file.getAbsolutePath()); }
   }

   static class Renderer extends JLabel implements TreeCellRenderer {
      boolean selected;
      private final GoDir owner;
      Renderer(GoDir oner) { owner = oner; }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
         selected = sel;
         setForeground(Color.black);
         DMTN curNode = (DMTN)value;
         if (curNode.file == null) { setIcon(owner.system); selected = false; }
         else if (curNode.isDisk) { setIcon(owner.disk); setText(curNode.file.getAbsolutePath() + " "); }
         else {
            if (expanded) { setIcon(owner.opendir); setText(curNode.file.getName() + " "); }
            else { setIcon(owner.dir); setText(curNode.file.getName() + " "); }
         }
         return this;
      }

      public void paintComponent(Graphics g) {
         if (selected) {
            Dimension d = getSize();
            g.setColor(owner.highlight);
            g.fillRect(0, 0, d.width, d.height);
         }
         super.paintComponent(g);
      }
   }

   static void sort(File wf[]) {
      int i, j;
      File tmp;
      boolean sorted;
      int m = wf.length - 1;
      sorted = false;
      while (true) {
         for (j = 0; j < m; j++) {
            i = j + 1;
            if (wf[j].compareTo(wf[i]) > 0) {
               tmp = wf[i];
               wf[i] = wf[j];
               wf[j] = tmp;
               sorted = true;
            }
         }
         if (!sorted) break;
         sorted = false;
         m--;
      }
   }
}
