/*
 * A panel with two image buttons that repeat and light up. Each click reports a signed step to a
 * PMAdjuster: plus sends +inc and minus sends -inc. An adjuster must be given, through setAdjuster
 * or the one-argument constructor, before any click arrives.
 */
package com.zenrovik.extract;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PlusMinus extends JPanel implements ActionListener {

  static Dimension DIM = new Dimension(32,32);

  PMAdjuster adj;
  IEButton plus,minus;

  int     inc;

  PlusMinus() {
    // The minus button is added first, so the flow layout puts it on the left.
    setLayout(new FlowLayout(FlowLayout.CENTER,5,2));
    Image pi = ESUtils.getSystemImage("cy_minus.gif");
    IEButton butt = new IEButton(pi);
    butt.setPreferredSize(DIM);
    butt.addActionListener(this);
    add(butt);
    minus = butt;
    butt.setRepeat(true);
    butt.setLitup(true);
    Image mi = ESUtils.getSystemImage("cy_plus.gif");
    butt = new IEButton(mi);
    butt.setPreferredSize(DIM);
    butt.setRepeat(true);
    butt.addActionListener(this);
    butt.setLitup(true);
    add(butt);
    plus = butt;
    inc = 1;
  }

  PlusMinus(PMAdjuster a) {
    this();
    adj=a;
  }

  public void actionPerformed(ActionEvent e) {
    // Any source other than plus counts as minus.
    if (e.getSource()==plus) adj.adjust(this, inc);
    else adj.adjust(this, -inc);
  }

  void setAdjuster(PMAdjuster adj) {
    this.adj=adj;
  }

  /**
   * The default step is 1; setInc(5), for example, makes plus send +5 and minus send -5.
   */
  void setInc(int newinc) {
    inc=newinc;
  }

  void setRepeat(boolean r) {
    plus.setRepeat(r);
    minus.setRepeat(r);
  }

  /**
   * Checking plus alone is enough because off and on always switch both buttons together.
   */
  void off() {
    if (!plus.isEnabled()) return;
    plus.setEnabled(false);
    minus.setEnabled(false);
  }

  void on() {
    if (plus.isEnabled()) return;
    plus.setEnabled(true);
    minus.setEnabled(true);
  }
}
