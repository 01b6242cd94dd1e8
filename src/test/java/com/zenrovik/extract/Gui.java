package com.zenrovik.extract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

// Drives the program's windows from a thread that no modal dialog blocks.
final class Gui {

  static void onEdt(Runnable r) {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // For actions that open a modal dialog: does not wait for them
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /**
   * Polls every 50 ms and fails with an AssertionError after 30 seconds.
   */
  static void waitUntil(String what, BooleanSupplier ok) {
    long end = System.currentTimeMillis() + 30000;
    while (!ok.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Only windows on screen count; closed ones can still be listed by getWindows.
   */
  static <T extends Window> T showing(Class<T> type) {
    for (Window w : Window.getWindows()) {
      if (type.isInstance(w) && w.isShowing()) return type.cast(w);
    }
    return null;
  }

  static <T extends Window> T waitFor(Class<T> type) {
    waitUntil(type.getSimpleName(), () -> showing(type) != null);
    return showing(type);
  }

  /**
   * Depth-first; returns the first match in component order, or null.
   */
  static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && p.test(type.cast(child))) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, p);
        if (found != null) return found;
      }
    }
    return null;
  }

  static AbstractButton button(Container c, String text) {
    // Button text is compared after trimming surrounding spaces.
    AbstractButton b = find(c, AbstractButton.class, x -> x.getText() != null && text.equals(x.getText().trim()));
    if (b == null) throw new AssertionError("no button '" + text + "'");
    return b;
  }

  // Presses a button as a click would, without waiting for what it opens
  static void press(Container c, String text) {
    AbstractButton b = button(c, text);
    // later, not onEdt: a click that opens a modal dialog would block invokeAndWait until it
    // closed.
    later(b::doClick);
  }

  // Presses the button that closes the dialog, and waits until it has
  static void close(Window w, String text) {
    press(w, text);
    waitUntil(w.getClass().getSimpleName() + " to close", () -> !w.isShowing());
  }

  static String labels(Container c) {
    StringBuilder sb = new StringBuilder();
    // The predicate is always false, so every label is visited; their texts are joined in tree
    // order with no separator.
    find(c, JLabel.class, l -> { sb.append(l.getText()); return false; });
    return sb.toString();
  }
}
