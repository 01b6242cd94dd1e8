package com.zenrovik.extract;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/*
  Mutable type that makes up the selfextract tree
*/

class DMTN extends DefaultMutableTreeNode {

   File file;        // the file this node represents
   boolean isDisk;   // set if it is a disk (drive)
   boolean dummy;    // set if a dummy node

   DMTN(File file) {
      this.file = file;
      isDisk = false;
      dummy = false;
   }

   DMTN(File file, boolean isDisk) {
      this.file = file;
      this.isDisk = isDisk;
      dummy = false;
   }

   DMTN(boolean dummy) {
      this.dummy = dummy;
   }
}
