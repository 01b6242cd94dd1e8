/*
 * A titled panel that shows an integer in a read-only field with plus and minus buttons. Each step
 * is checked against min and max, then offered to the PMBoxAdjuster. The value is stored and shown
 * only when the adjuster accepts it.
 */
package com.zenrovik.extract;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PMBox extends JPanel implements PMAdjuster {

  int min,max,curr;
  PMBoxAdjuster adj;
  JTextField tf;
  PlusMinus pm;

  PMBox(String label, PMBoxAdjuster pm, int def, int min, int max) {
    adj=pm;
    curr=def;
    this.min=min;
    this.max=max;
    setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),label));
    add(tf=new JTextField(4));
    tf.setEditable(false);
    tf.setBackground(Color.white);
    tf.setForeground(Color.black);
    tf.setFont(ESUtils.MSG_FONT);
    tf.setText(String.valueOf(curr));
    add(this.pm = new PlusMinus());
    this.pm.setAdjuster(this);
  }

  /**
   * For example, with curr 5, max 5 and d +1, n is 6, which is out of range, so the adjuster is
   * never asked and nothing changes.
   */
  public void adjust(PlusMinus p, int d) {
    int n=curr+d;
    if (n>=min && n<=max) {
      if (!adj.adjust(this,n)) return;
      curr=n;
      tf.setText(String.valueOf(curr));
    }
  }

  /**
   * Blanks the field but leaves curr as it is; on() replaces it with def.
   */
  void off() {
    pm.off();
    tf.setText("");
    tf.setEnabled(false);
    tf.setBackground(Color.lightGray);
  }

  void on(int def) {
    tf.setBackground(Color.white);
    curr=def;
    tf.setEnabled(true);
    pm.on();
    tf.setText(String.valueOf(curr));
  }

  /**
   * Bypasses both the range check and the adjuster.
   */
  void set(int v) {
    tf.setText(String.valueOf(v));
    curr=v;
  }
}
