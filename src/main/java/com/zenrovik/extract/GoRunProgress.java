/*
 * Shows a non-modal, screen-centred dialog holding a 0 to 100 percentage bar; the caller passes
 * the expected step count to the constructor, then calls inc once per completed step.
 */
package com.zenrovik.extract;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Simple progress bar dialog.
 */

class GoRunProgress extends JDialog {

   JProgressBar progressBar;
   /**
    * Floats so that sofar / total divides without integer truncation.
    */
   float total, sofar;

   GoRunProgress(Go goExt, int total) {
      super(goExt, "SelfExtract-Pro", false);
      getContentPane().setLayout(new FlowLayout());
      this.total = total;

      Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
      Container viewPort = new JPanel();
      viewPort.add(progressBar = new JProgressBar(0, 100));
      progressBar.setPreferredSize(new Dimension(300, 25));
      progressBar.setStringPainted(true);
      getContentPane().add(viewPort);
      pack();
      Dimension myD = getSize();
      setLocation((d.width - myD.width) / 2, (d.height - myD.height) / 2);
      setVisible(true);
      sofar = 0;
      progressBar.setString("0%");
      addWindowListener(Go.handle);
   }

   void inc() {
      sofar += 1;
      // The cast truncates toward zero: with total 7, three calls give 3/7*100 = 42.857, shown as
      // 42%.
      int val = (int)((sofar / total) * 100);
      progressBar.setValue(val);
      progressBar.setString(String.valueOf(val) + "%");
   }
}
