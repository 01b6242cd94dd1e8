/*
 * Exercises shared widgets directly: ESQ and ESTripleQ asked from a background thread, a radio
 * menu callback, a sticky repeating button, an icon button's grayed image, and saving text with
 * CRLF line ends.
 */
package com.zenrovik.extract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The dialogs, controls and file helpers that the jobs share
class SharedPartsTest {

  @BeforeAll
  static void start() throws Exception {
    Program.start();
  }

  @Test
  void questionsAnswerEnterOnTheFirstChoiceAndAClosedWindowWithNone() throws Exception {
    boolean[] overwrite = new boolean[1];
    // ask blocks until the dialog closes, so it runs on its own thread and hands its answer back
    // through an array.
    Thread asking = new Thread(() -> overwrite[0] = ESQ.ask("Overwrite?", "Overwrite", "Cancel"));
    asking.start();
    ESQ question = Gui.waitFor(ESQ.class);
    Gui.onEdt(() -> question.keyPressed(new KeyEvent(ESQ.c1, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
    asking.join(10000);
    assertTrue(overwrite[0]);

    int[] answer = new int[1];
    for (boolean press : new boolean[] { true, false }) {
      asking = new Thread(() -> answer[0] = ESTripleQ.ask("Which?", "One", "Two", "Three"));
      asking.start();
      ESTripleQ triple = Gui.waitFor(ESTripleQ.class);
      if (press) Gui.press(triple, "Two");
      else Gui.onEdt(() -> triple.dispatchEvent(new WindowEvent(triple, WindowEvent.WINDOW_CLOSING)));
      asking.join(10000);
      assertEquals(press ? ESTripleQ.Q2 : -1, answer[0]);
    }
  }

  @Test
  void radioMenuCallsBackOnAChoiceAfterItsStateWasSetAgain() {
    int[] chosen = { -1 };
    Gui.onEdt(() -> {
      MultiSelectionMenu menu = new MultiSelectionMenu("Size", new String[] { "Small", "Large" }, (m, state) -> chosen[0] = state);
      // setState first, so the click on item 1 is a new choice that must still reach the callback
      // with state 1.
      menu.setState(0);
      menu.items[1].doClick();
    });
    assertEquals(1, chosen[0]);
  }

  @Test
  void stickyRepeatingButtonStopsFiringWhenTheMouseIsReleased() throws Exception {
    IEButton button = new IEButton("More");
    button.setSticky(true);
    button.setRepeat(true);
    AtomicInteger fired = new AtomicInteger();
    button.addActionListener(e -> fired.incrementAndGet());
    Gui.onEdt(() -> {
      for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
        button.processMouseEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      }
    });
    // Were the repeat not stopped by the release, the 800 ms would let further actions fire.
    Thread.sleep(800);
    assertEquals(1, fired.get());
  }

  @Test
  void buttonImagesKeepTheirTransparencyAndATextButtonCanBeDarkened() {
    BufferedImage icon = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    icon.setRGB(1, 1, 0xff3060c0);
    IEButton button = new IEButton(icon);
    BufferedImage gray = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    gray.getGraphics().drawImage(new ImageIcon(button.getAlternateImage(icon)).getImage(), 0, 0, null);
    // The top byte is alpha: the transparent corner stays 0 and the opaque pixel becomes gray 0x70
    // in each channel.
    assertEquals(0, gray.getRGB(0, 0) >>> 24);
    assertEquals(0xff707070, gray.getRGB(1, 1));

    // Only checks that darkening a text button does not throw.
    new IEButton("Go").setDownDarkened(true);
  }

  @Test
  void savedTextKeepsItsBlankLines() throws Exception {
    File f = new File(Program.folder("text"), "lines.txt");
    assertTrue(ESUtils.saveStringAsFile("one\n\nthree\r\n", f));
    // Each lone LF becomes CRLF, an existing CRLF stays single, and the empty line is kept.
    assertEquals("one\r\n\r\nthree\r\n", new String(Files.readAllBytes(f.toPath())));
  }
}
