/*
 * Blank spacer component: given a width, it reports a preferred size of that width by 2 and takes
 * no focus; the no-argument form uses the default size and can take focus.
 */
package com.zenrovik.extract;

import java.awt.Component;
import java.awt.Dimension;

class Dummy extends Component
{ Dimension dim;
  boolean traversable;
  Dummy()
  { this(null,true);
  }
  Dummy(int i)
  { this(new Dimension(i,2),false);
  }
  Dummy(Dimension d,boolean t)
  { super();
    dim=d;
    traversable=t;
  }
  public Dimension getPreferredSize()
  { if (dim==null) return super.getPreferredSize();
    return dim;
  }
  public boolean isFocusTraversable() { return traversable; }
}
