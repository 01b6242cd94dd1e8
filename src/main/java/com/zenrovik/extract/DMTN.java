package com.zenrovik.extract;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/*
  Mutable type that makes up the selfextract tree
*/

class DMTN extends DefaultMutableTreeNode {

   File f;           // the file this node represents
   boolean isdisk;   // set if it is a disk (drive)
   boolean dummy;    // set if a dummy node

   DMTN(File file) {
      this.f = file;
      isdisk = false;
      dummy = false;
   }

   DMTN(File file, boolean isDisk) {
      this.f = file;
      this.isdisk = isDisk;
      dummy = false;
   }

   /**
    * A placeholder child that only makes its parent expandable. It has no file. The tree root also
    * has no file but is not a dummy.
    */
   DMTN(boolean dummy) {
      this.dummy = dummy;
   }
}
