/*
 * Modal destination-directory chooser showing a JTree of file system roots, loaded lazily and
 * opened on the working directory. A directory with subdirectories gets one dummy child so it
 * shows an expand handle; treeWillExpand swaps that dummy for the real sorted subdirectories. The
 * static currmtn holds the last accepted selection, is updated by valueChanged, and is read by ask
 * once the modal constructor returns. Extract leaves it set, or null if the directory has
 * vanished, while Cancel exits the process.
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

class GoDir 
extends JDialog
implements TreeWillExpandListener, ActionListener, TreeSelectionListener
{
static final int WID = 300;
static final int HGT = 400;

String EXTRACT = "Extract";
String CANCEL = "Cancel";

JScrollPane sp;
DefaultTreeModel model;
JTree tree;
Color fore, back, highlight;

ImageIcon disk, dir, opendir, system;

/**
 * Static so that ask can read the choice after the modal dialog has closed.
 */
static DMTN currmtn;
DMTN root;
JTextField tx;

static GoDir handle;

GoDir(Go g)
{
// Modal, so the setVisible(true) at the end of this constructor blocks until actionPerformed hides
// the dialog.
super(g, "SelfExtract-Pro", true);
setSize(WID, HGT);
handle = this;
disk = new ImageIcon(Go.getImage("disk.gif"));
dir = new ImageIcon(Go.getImage("dir.gif"));
system = new ImageIcon(Go.getImage("system.gif"));
opendir = new ImageIcon(Go.getImage("opendir.gif"));
Container content = getContentPane();
content.setLayout(new BorderLayout());

JPanel p1 = new JPanel(false);
p1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 2));
p1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Destination directory"));
tx = new JTextField()
{
public boolean isFocusTraversable()
{
return false;
}
};
tx.setColumns(25);
tx.setEditable(false);
tx.setFont(new Font("dialog.bold", Font.BOLD, 12));
p1.add(tx);
content.add(p1, BorderLayout.NORTH);

JScrollPane p2 = new JScrollPane();
content.add(p2, BorderLayout.CENTER);

File userdir = new File(System.getProperty("user.dir"));

model = new DefaultTreeModel(root = new DMTN(null));

tree = new JTree(model);
p2.getViewport().add(tree);
tree.setBackground(Color.white);
tree.setCellRenderer(new Renderer(this));
// A non-positive row height makes JTree ask the renderer for each row's height.
tree.setRowHeight(-1);

back = tree.getBackground();
fore = tree.getForeground();
highlight = new Color(159, 152, 207);

// one disk node per file system root, each with a dummy child so it can be expanded
File[] roots = File.listRoots();
sort(roots);
int len = roots.length;
for (int i = 0; i < len; i++)
{
root.add(new DMTN(roots[i], true));
((DMTN) root.getChildAt(i)).add(new DMTN(true));
}

tree.expandPath(tree.getPathForRow(0));

// expand default dir, if possible

Vector path = separatePath(userdir);
// Walk the root-first chain from separatePath, matching each element among the current node's
// children and expanding every node but the last, so the working directory ends up visible.
currmtn = root;
int lm1 = path.size() - 1;
for (int i = 0; i <= lm1; i++)
{
currmtn = getMatchingNode(currmtn, (File) path.elementAt(i));
if (i < lm1) expandNode(currmtn);
}
setLine(userdir.getAbsolutePath());
TreePath tp = new TreePath(currmtn.getPath());
tree.scrollPathToVisible(tp);
// Done before the listeners below are registered, so neither this nor the expansions above pass
// through valueChanged or treeWillExpand.
tree.setSelectionPath(tp);

// event listeners for nodes

tree.addTreeWillExpandListener(this);
tree.addTreeSelectionListener(this);

JPanel p3 = new JPanel();
p3.setBorder(BorderFactory.createEtchedBorder());
AbstractButton b;
p3.add(b = new GoLibButton(EXTRACT));
b.addActionListener(this);
p3.add(b = new GoLibButton(CANCEL));
b.addActionListener(this);
content.add(p3, BorderLayout.SOUTH);

Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
setLocation( (scr.width - WID) / 2, (scr.height - HGT) / 2);
addWindowListener(Go.handle);
setVisible(true);
} // ctor

public void actionPerformed(ActionEvent e)
{
String c = e.getActionCommand();
// Hiding the dialog ends the modal wait in the constructor, letting ask return.
setVisible(false);
if (c == CANCEL)
{
System.exit(0);
}
else // EXTRACT
{
// If the chosen directory no longer exists, ask returns null.
if (! currmtn.f.exists())
{
currmtn = null;
}
}
} // actionPerformed

/**
 * Adds one dummy child as soon as a first subdirectory is found, without listing the whole
 * subtree; an empty or unlistable directory gets none and shows as a leaf.
 */
void addMarkerNode(DMTN parent)
{
File dir = parent.f;
File[] children = dir.listFiles();
if (children == null) return;
int len = children.length;
if (len == 0) return;
for (int i = 0; i < len; i++)
{
if (children[i].isDirectory())
{
parent.add(new DMTN(true));
break;
}
}
} // addMarkerNode

/**
 * Appends a node for each subdirectory in sorted order, skipping plain files, and gives each its
 * marker child; an unlistable directory adds nothing.
 */
void addToNode(DMTN parent)
{
File dir = parent.f;
File[] children = dir.listFiles();
if (children == null) return;
sort(children);
DMTN child;
for (File f : children)
{
if (f.isDirectory())
{
parent.add(child = new DMTN(f));
addMarkerNode(child);
}
}
} // addToNode

/**
 * Returns the directory selected when the modal dialog closed, or null when Extract found it
 * missing.
 */
static File ask(Go g)
{
new GoDir(g);
return currmtn == null ? null : currmtn.f;
} // ask

void expandNode(DMTN n)
{
removeDummy(n);
addToNode(n);
TreePath tp = new TreePath(n.getPath());
tree.expandPath(tp);
} // expandNode

DMTN getMatchingNode(DMTN root, File f)
{
DMTN out = null;
int len = root.getChildCount();
for (int i = 0; i < len; i++)
{
out = (DMTN) root.getChildAt(i);
// If nothing matches, the loop runs out and the last child is returned, or null when the node has
// no children.
if (f.equals(out.f)) break;
}
return out;
} // getMatchingNode

boolean isInaccessibleDisk(DMTN n)
{
if (! n.isdisk) return false;
// a disk whose contents can't be listed counts as inaccessible

if (n.f.listFiles() == null) return true;
return false;
} // isInaccessibleDisk

boolean removeDummy(DMTN n)
{
// Only a node whose sole child is the dummy counts as unloaded; the result tells treeWillExpand
// whether to load children.
if (n.getChildCount() == 1 && ((DMTN) n.getChildAt(0)).dummy)
{
n.removeAllChildren();
return true;
}
return false;
} // removeDummy

Vector separatePath(File f)
{
// Built root-first by inserting each parent at index 0; for example /home/u yields [/, /home,
// /home/u].
Vector out = new Vector(3);
out.addElement(f);

while (true)
{
f = f.getParentFile();
if (f == null) return out;
out.insertElementAt(f, 0);
}
} // separatePath

void setLine(String s)
{
tx.setText(" " + s);
} // setLine

/**
 * Bubble sort by File.compareTo: the sorted flag is set when a pass swaps, and each pass leaves
 * the largest remaining element last, so len shrinks. For [C, A, B] the first pass gives [A, B, C]
 * with swaps, the second makes none and returns; empty or single arrays return at once.
 */
static void sort(File[] f)
{
int len = f.length - 1;
boolean sorted = false;
while (true)
{
for (int i = 0; i < len; i++)
{
if (f[i].compareTo(f[i + 1]) > 0)
{
File tmp = f[i + 1];
f[i + 1] = f[i];
f[i] = tmp;
sorted = true;
}
}
if (! sorted) return;
sorted = false;
len--;
}
}

// tree listeners

public void treeWillCollapse(TreeExpansionEvent tee) throws ExpandVetoException
{
// don't let the root collapse
TreePath p = tee.getPath();
// Row 0 is the root, so collapsing it would hide every disk.
if (tree.getRowForPath(p) == 0) throw new ExpandVetoException(tee);
}

public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException
{
DMTN n = (DMTN) tee.getPath().getLastPathComponent();
// Disks that can't be listed stay closed; otherwise the first expansion replaces the dummy with
// real subdirectories, and later ones find real children and load nothing.
if (n.isdisk && isInaccessibleDisk(n)) throw new ExpandVetoException(tee);
if (removeDummy(n)) addToNode(n);
}

public void valueChanged(TreeSelectionEvent tse)
{
DMTN n = (DMTN) tree.getLastSelectedPathComponent();
if (n.f == null || isInaccessibleDisk(n))
{
// Selecting the root, which has no file, or an unlistable disk re-selects currmtn, so the previous
// choice stands.
tree.setSelectionPath(new TreePath(currmtn.getPath()));
return;
}
currmtn = n; // save the selection
setLine(n.f.getAbsolutePath());
} // selection changed

/**
 * One label reused for every row, so each call resets icon, text and selected; the root shows the
 * system icon, no text and never a highlight.
 */
static class Renderer
extends JLabel
implements TreeCellRenderer
{
private final GoDir owner;
boolean selected;

Renderer(GoDir owner)
{
this.owner = owner;
}

public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
int row, boolean hasFocus)
{
this.selected = selected;
setForeground(Color.black);
DMTN n = (DMTN) value;
if (n.f == null)
{
setIcon(owner.system);
setText("");
this.selected = false;
}
else if (n.isdisk)
{
setIcon(owner.disk);
setText(n.f.getAbsolutePath() + " ");
}
else if (expanded)
{
setIcon(owner.opendir);
setText(n.f.getName() + " ");
}
else
{
setIcon(owner.dir);
setText(n.f.getName() + " ");
}
return this;
}

public void paintComponent(Graphics g)
{
// The highlight is filled before the label paints, so icon and text stay on top.
if (selected)
{
Dimension size = getSize();
g.setColor(owner.highlight);
g.fillRect(0, 0, size.width, size.height);
}
super.paintComponent(g);
}
} // class Renderer


} // class GoDir
