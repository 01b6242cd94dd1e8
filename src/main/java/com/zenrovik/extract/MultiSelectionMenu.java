package com.zenrovik.extract;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

////////////////////////////////////////
//
// Menu of mutually exclusive radio items
//

class MultiSelectionMenu extends JMenu implements ItemListener {

  /**
   * Holds a reason for a line, a rule or a worked number; items, bg and selected are built by the
   * constructor.
   */
  RBMI[] items;
  ButtonGroup bg;
  boolean ignore;
  MultiSelector selector;
  RBMI selected;

  // Create a submenu with one item per states

  MultiSelectionMenu(String title, String[] states, MultiSelector callback) {
    super(title);
    bg = new ButtonGroup();
    selector = callback;
    int len = states.length;
    items = new RBMI[len];
    for (int i=0;i<len;i++) {
      RBMI one;
      add(one=new RBMI(i,states[i]));
      one.addItemListener(this);
      bg.add(one);
      items[i]=one;
    }
    selected = items[0];
    // The first setSelected fires one selected event, and ignore swallows it so building the menu
    // never calls the callback. An empty states array throws at items[0].
    ignore=true;
    selected.setSelected(true);
  }

  // Force state

  void setState(int i) {
    if (selected!=null) {
      ignore=true;
      selected.setSelected(false);
    }
    selected = items[i];
    // Only arm ignore when an event will come; otherwise it would swallow the user's next real
    // choice.
    ignore=!selected.isSelected(); // no event comes when it is already selected
    selected.setSelected(true);
  }

  // Read state if we need to

  int getState()  {
    return selected.pos;
  }

  // Trigger callback if the event is important

  public void itemStateChanged(ItemEvent e) {
    RBMI one = (RBMI)e.getSource();
    if (!one.isSelected()) return;
    if (ignore) {
      ignore=false;
      return;
    }
    // Picking the item already selected does not call the callback.
    if (one==selected) return;
    selected=one;
    if (selector!=null) selector.multiCallBack(this,one.pos);
  }

  void setMultiSelector(MultiSelector ms) {
    selector=ms;
  }
}
