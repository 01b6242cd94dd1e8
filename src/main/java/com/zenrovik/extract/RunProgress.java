/*
 * A window centred over the main frame that shows a percentage bar. Each inc() call counts one
 * finished unit and sets the bar to the truncated value of sofar/total*100.
 */
package com.zenrovik.extract;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

//////////////////////////////////////////
//
// Progress indicator window
//

class RunProgress extends Window {

  JProgressBar pb;
  /**
   * Floats, so the division in inc is not integer division.
   */
  float total;
  float sofar;

  RunProgress(int tot) {
    super(Extract.mainframe);
    total = tot;
    setLayout(new BorderLayout());
    Container p = new JPanel(true);
    p.setLayout(new BorderLayout());
    p.add(pb = new JProgressBar(0,100),"Center");
    pb.setPreferredSize(new Dimension(300,25));
    pb.setStringPainted(true);
    add(p,"Center");
    pack();
    Dimension d = getSize();
    Point pos = Extract.mainframe.getLocation();
    Dimension fd = Extract.mainframe.getSize();
    // Centres the packed window within the frame's bounds, offset by the frame's screen position.
    setLocation((fd.width-d.width)/2+pos.x, (fd.height-d.height)/2+pos.y);
    setVisible(true);
    sofar=0;
    pb.setString("0%");
  }

  void inc() {
    sofar++;
    // For example, with total 3 and two calls, 2/3*100 is 66.66, which is truncated to 66.
    int ipc = (int)((sofar/total)*100.0f);
    pb.setValue(ipc);
    pb.setString(ipc+"%");
  }

  /**
   * Leaves sofar and the bar unchanged; the new total takes effect on the next inc.
   */
  void setTotal(int tot) {
    total = tot;
  }
}
