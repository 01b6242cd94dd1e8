/*
 * Draws an AWT component as a toolbar-style button showing an image, a text label or both.
 * Hovering raises it, pressing sinks it, and it can act as a sticky toggle, a member of a
 * radio-like group, an auto-repeating control or a key-activated control. Constructors run
 * classInit and then size the component through calcDim. paint lazily recomputes its layout
 * offsets whenever loaded is false and then draws according to the action state that
 * processMouseEvent and the focus and key handlers set. Repeater and TooltipRunner threads read
 * the instance's flags to repeat actions or pop up a tooltip window. The static currbutton and
 * frame are shared by every instance.
 */
package com.zenrovik.extract;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.Vector;

class IEButton extends Component {
	/**
	 * TOOLTIP shows the text only in a popup, while the other values place the label beside the
	 * image; POSITIONS is the exclusive upper bound that setTextPosition checks against.
	 */
	final static int TOOLTIP = 0, LABEL_SOUTH = 1, LABEL_EAST = 2, 
	LABEL_NORTH = 3, LABEL_WEST = 4, POSITIONS = 5;

	static Font MSG_FONT = new Font("Helvetica", Font.BOLD, 12);
	final static String EMPTY = "";
	/**
	 * Drawing states that paint switches on; mouse, focus and key handling move the button between
	 * them.
	 */
	final static int NORMAL = 0, HLIGHT = 1, DEPRESS = 2, RELEASED = 3;
	/**
	 * SIZE is the fallback square preferred size, and DEFAULT_BORDER is the initial inset between
	 * edges, image and text.
	 */
	final static int SIZE = 36, DEFAULT_BORDER = 8;
	static Font DEFAULT_FONT = new Font("Helvetica", Font.BOLD, 12);

	/**
	 * Owner of the tooltip windows, found by setFrame on the first layout pass of a tooltip
	 * button; TooltipRunner shows nothing while it is null.
	 */
	static Frame frame;

	// -------------------------------------
	// Keep this since it is used across all group instances.
	static IEButton currbutton;
	// -------------------------------------

	TooltipRunner runner;
	/**
	 * Colors cached by paint's layout pass: darker is the background's darker shade, used for
	 * disabled text.
	 */
	Color back, fore, darker;
	int action;
	boolean loaded;
	/**
	 * exited makes HLIGHT fall back to plain drawing, canrun lets a pending tooltip appear, and
	 * canrepeat keeps the Repeater loop going; the background threads read these.
	 */
	boolean exited, canrun, canrepeat;
	/**
	 * Component size and size minus one, cached in the layout pass; the minus-one values bound the
	 * outline rectangle.
	 */
	int hgt, hless1;
	int wid, wless1;
	/**
	 * Drawing offsets for the image and for the text baseline, valid only while loaded is true.
	 */
	int imgxoff, imgyoff, fdesc, textxoff, textyoff;
	Image img;
	/**
	 * altimg is the gray or inverted copy drawn when grayed out or disabled; darkimg is drawn
	 * while depressed if darkening is on.
	 */
	transient Image altimg, darkimg;
	TBox txtbox;
	transient private Repeater rp;

	// Handle to Component (i.e. this) part of Button.
	IEButton handle;

	/**
	 * listeners is created lazily by addActionListener, so fireAction must handle null.
	 */
	Vector listeners, eelisteners;
	private boolean sliding;
	String text = EMPTY;
	/**
	 * border_width is the number of 3D rings painted, while border is the spacing inset used for
	 * sizing and layout.
	 */
	private int border_width, position = LABEL_SOUTH, border; 
	boolean prefdimset;
	boolean highlight, sticky; // stay down
	boolean grayed_out; // use the filtered alt image
	boolean darkened; // dark depressed
	boolean opaque, istraversable; // currently focus traversable
	boolean inverted, repeat, isdown; // individual Button is pressed
	boolean ingroup; // is this a member of a group?
	/**
	 * boxwait is the tooltip delay and interval the repeat period, both in milliseconds.
	 */
	long boxwait, interval;
	private int ttpos; // position of tooltip
	boolean outline; // draw outline around the border
	Dimension prefdim;
	Font currft;
	Color background; // used if opaque
	String command;

	/**
	 * With no image or text the preferred size is a SIZE square; calcDim is not run, so no size is
	 * applied here.
	 */
	public IEButton() {
		classInit();
		prefdim = new Dimension(SIZE, SIZE);
	}

	public IEButton(Image img) {
		this(img, null, TOOLTIP);
	}

	public IEButton(Image img, String txt) {
		this(img, txt, LABEL_SOUTH);
	}

	/**
	 * A null label is stored as EMPTY so that later stringWidth and equals calls always get a
	 * string.
	 */
	public IEButton(Image img, String txt, int pos) {
		classInit();
		this.img = img;
		position = pos;
		if (txt == null)
			text = EMPTY;
		else
			text = txt;
		createAlt();
		calcDim();
	}

	/**
	 * Text-only button with the label laid out as LABEL_EAST; calcDim then sizes it from the text
	 * alone.
	 */
	public IEButton(String txt) {
		this(null, txt, LABEL_EAST);
	}

	public synchronized void addActionListener(ActionListener al) {
		if (listeners == null)
			listeners = new Vector(1);
		listeners.addElement(al);
	}

	/**
	 * A resize clears loaded so that the next paint re-centres the image and text for the new
	 * size.
	 */
	private void addListeners() {
		addFocusListener(new FocusHandler(this));
		addKeyListener(new KeyHandler(this));
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ev) {
				loaded = false;
			}
		});
	}

	/**
	 * Example for a 24x24 image, border 8, LABEL_SOUTH, font height 15 and text width 50:
	 * w=24+16=40 and h=40+15+8=63; ws=50+16=66 exceeds 40, so the preferred size is 66x63.
	 */
	private void calcDim() {
		loaded = false;
		if (!prefdimset) {
			FontMetrics fm = getFontMetrics(currft);
			int w, h, added = 2 * border;
			if (img != null) {
				w = img.getWidth(null) + added;
				h = img.getHeight(null) + added;
				if (position == LABEL_SOUTH || position == LABEL_NORTH) {
					h += fm.getHeight() + border;
					int ws = fm.stringWidth(text) + added;
					if (ws > w)
						w = ws;
				} else if (position == LABEL_EAST || position == LABEL_WEST) {
					w += fm.stringWidth(text) + added + border;
					int s = fm.getHeight() + added;
					if (s > h)
						h = s;
				}
			} else if (position != TOOLTIP) {
				w = fm.stringWidth(text) + added + added;
				h = fm.getHeight() + added;
			} else
				w = h = SIZE;
			prefdim = new Dimension(w, h);
		}
		// The size is applied even when the preferred size was set explicitly, and the parent is
		// revalidated so its layout sees the change.
		setSize(prefdim);
		Container cont = getParent();
		if (cont != null) {
			cont.invalidate();
			cont.validate();
		}
	}

	/**
	 * Enabling mouse events lets processMouseEvent receive them without any registered listener.
	 * grayed_out starts true, so the normal state draws altimg until
	 * setImageGrayOutEnabled(false).
	 */
	private void classInit() {
		handle = this;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setBackground(Color.white);
		ttpos = LABEL_SOUTH;
		loaded = false;
		currft = DEFAULT_FONT;
		sticky = false;
		grayed_out = true;
		prefdimset = false;
		boxwait = 800;
		border = DEFAULT_BORDER;
		opaque = false;
		outline = false;
		background = Color.lightGray;
		border_width = 1;
		addListeners();
	}

	private void createAlt() {
		if (img != null)
			altimg = getAlternateImage(img);
	}

	private void drawLabel(Graphics g) {
		if (position != TOOLTIP) {
			g.setFont(currft);
			if (isEnabled()) {
				g.setColor(fore);
				g.drawString(text, textxoff, textyoff);
			} else {
				g.setColor(Color.white);
				g.drawString(text, textxoff + 1, textyoff);
				g.setColor(darker);
				g.drawString(text, textxoff, textyoff);
			}
		}
	}

	/**
	 * The listener list is copied under the lock so that listeners added during dispatch do not
	 * disturb the loop. The command defaults to the label text; the Repeater thread also calls
	 * this method.
	 */
	public void fireAction() {
		if (listeners == null)
			return;
		Vector v;
		synchronized (this) {
			v = (Vector) listeners.clone();
		}
		ActionEvent event = new ActionEvent(this, 0, 
				(command == null) ? text: command);
		for (int i = 0; i < v.size(); i++) {
			((ActionListener) (v.elementAt(i))).actionPerformed(event);
		}
	}

	/**
	 * The inverted flag selects the filter, and prepareImage starts producing the filtered image
	 * before it is first drawn.
	 */
	public Image getAlternateImage(Image img) {
		RGBImageFilter ver = null;
		if (inverted)
			ver = new InvertFilter(this);
		else
			ver = new GrayOutFilter(this);
		Image i = createImage(new FilteredImageSource(img.getSource(), ver));
		prepareImage(i, this);
		return i;
	}

	public int getBorderInset() {
		return border;
	}

	public static IEButton getDepressedButton() {
		return currbutton;
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		if (prefdim == null)
			return new Dimension(SIZE, SIZE);
		return prefdim;
	}

	public int getTooltipPosition() {
		return ttpos;
	}

	public boolean isDepressed() {
		return isdown;
	}

	public boolean isDownDarkened() {
		return darkened;
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}

	public boolean isFocusTraversable() {
		return istraversable;
	}

	public boolean isGrayOutInverted() {
		return inverted;
	}

	public boolean isSlidingTooltip() {
		return sliding;
	}

	/**
	 * Layout runs only when loaded is false, and it needs a parent because the background normally
	 * comes from the parent.
	 */
	public void paint(Graphics g) {
		if (!loaded) {
			if (getParent() == null)
				return; // Can't calculate things without this info.
			if (position == TOOLTIP && frame == null)
				setFrame();
			FontMetrics fm = null;
			fore = getForeground();
			if (!opaque)
				back = getParent().getBackground();
			else
				back = background;
			darker = back.darker();
			Dimension d = getSize();
			wid = d.width;
			hgt = d.height;
			wless1 = wid - 1;
			hless1 = hgt - 1;

			//Center image (text coordinates set below if text exists).
			if (img != null) {
				imgxoff = (wid - img.getWidth(null)) / 2;
				if (imgxoff < 0)
					imgxoff = 0;
			}
			if (position == TOOLTIP) {
				if (img != null) {
					imgyoff = (hgt - img.getHeight(null)) / 2;
					if (imgyoff < 0)
						imgyoff = 0;
				}
			} else {
				fm = getFontMetrics(currft);
				int txtw = fm.stringWidth(text);
				if (position == LABEL_SOUTH || position == LABEL_NORTH) {
					// Example for LABEL_SOUTH with hgt 63, an image height of 24, border 8 and
					// font height 15: h=32, offset=(63-32-15)/2=8, so the image top is at 8 and
					// the baseline is at 63-8-descent.
					int h = (img == null) ? 0 : img.getHeight(null) + border;
					int offset = (hgt - h - fm.getHeight()) / 2;
					textxoff = (wid - txtw) / 2;
					if (position == LABEL_SOUTH) {
						imgyoff = offset;
						textyoff = hgt - offset - fm.getDescent();
					} else {
						imgyoff = offset + fm.getHeight() + border;
						textyoff = offset + fm.getHeight() - fm.getDescent();
					}
				} else {
					if (img != null) {
						int h = img.getHeight(null);
						if (h >= hgt)
							imgyoff = 0;
						else
							imgyoff = (hgt - h) / 2;
						// The image, the gap and the text are centred together as one block of
						// width img+border+txtw; LABEL_WEST then swaps their order.
						imgxoff = (wid - img.getWidth(null) - border - txtw) / 2;
						if (position == LABEL_EAST) {
							textxoff = imgxoff + img.getWidth(null) + border;
						} else {
							textxoff = imgxoff;
							imgxoff = textxoff + txtw + border;
						}
					} else {
						textxoff = (wid - txtw) / 2;
					}
					textyoff = (hgt - fm.getHeight()) / 2 + fm.getHeight() 
					- fm.getDescent();
				}
			}
			loaded = true;
		}

		if (opaque) {
			g.setColor(back);
			g.fillRect(0, 0, wid, hgt);
		}

		// setLitup keeps an enabled button drawn raised even when the mouse is not over it.
		if (highlight) {
			if (action == NORMAL && isEnabled()) {
				action = HLIGHT;
				exited = false;
			}
		}

		// A sticky button that is down is always drawn depressed, overriding any hover state.
		if (sticky) {
			if (isdown) {
				action = DEPRESS;
			}
		}

		switch (action) {
		// Once exited is set, HLIGHT falls through to the NORMAL case and draws without a border.
		case HLIGHT: // draw button raised; once the mouse has exited draw
			// normal
			if (!exited) {
				if (img != null)
					g.drawImage(img, imgxoff, imgyoff, null);
				drawLabel(g);
				paintBorder(g, wid, hgt, true, back, border_width, outline,
						fore);
				break;
			}
		case NORMAL: // normal
			// With gray-out on, the resting image is always the alternate one; with it off, the
			// alternate image is used only while disabled.
			if (img != null) { // draw normally unless grayed out
				if (grayed_out)
					g.drawImage(altimg, imgxoff, imgyoff, null);
				else {
					if (!isEnabled())
						g.drawImage(altimg, imgxoff, imgyoff, null);
					else
						g.drawImage(img, imgxoff, imgyoff, null);
				}
			}
			drawLabel(g);
			break;
		// Contents shift by one pixel right and down to look pressed in.
		case DEPRESS: // draw button depressed
			if (img != null) { // darkened image if enabled
				g.drawImage((darkened) ? darkimg : img, 
						imgxoff + 1, imgyoff + 1, null);
			}
			if (position != TOOLTIP) {
				g.setColor(fore);
				g.setFont(currft);
				g.drawString(text, textxoff + 1, textyoff + 1);
			}
			paintBorder(g, wid, hgt, false, back, border_width, 
					outline, fore);
			break;
		case RELEASED: // draw normal with raised border (key up)
			if (img != null)
				g.drawImage(img, imgxoff, imgyoff, null);
			drawLabel(g);
			paintBorder(g, wid, hgt, true, back, border_width, 
					outline, fore);
			break;
		}
	}

	/**
	 * The early return tests the field border_width, while the ring count comes from thickness.
	 * Each ring is inset one pixel; for 40x40 and thickness 2, it draws (0,0,39,39) and then
	 * (1,1,37,37). The outline uses the cached wless1 and hless1 rather than the arguments.
	 */
	public void paintBorder(Graphics g, int wid, int hgt, boolean raised, 
			Color col, int thickness, boolean outline, Color ocolor) {
		if (border_width == 0)
			return;

		int width = wid - 1, height = hgt - 1;
		g.setColor(col);
		int xpos = 0, ypos = 0;
		for (int i = 0; i < thickness; i++) {
			g.draw3DRect(xpos++, ypos++, width, height, raised);
			width -= 2;
			height -= 2;
		}
		if (outline) {
			g.setColor(ocolor);
			g.drawRect(0, 0, wless1, hless1);
		}
	}

	/**
	 * Any enabled press cancels a pending or visible tooltip. For sticky buttons, the action fires
	 * on the press that puts the button down, and the release fires again only if the button ended
	 * up up. Non-sticky buttons fire only when released inside their bounds.
	 */
	public void processMouseEvent(MouseEvent me) {
		switch (me.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			if (!isEnabled())
				return;
			synchronized (handle) {
				canrun = false;
				if (txtbox != null) {
					txtbox.dispose();
					txtbox = null;
				}
			}

			// This start is skipped for the group's current button, and the later start is guarded
			// by rp so that only one Repeater runs.
			if (repeat && currbutton != handle && rp == null) {
				canrepeat = true;
				rp = new Repeater(this);
				rp.start();
			}

			if (sticky) {
				// Pressing a down sticky button lifts it and returns before the DEPRESS redraw and
				// the repeat start.
				if (isdown) {
					isdown = false;
					canrepeat = false;
					if (ingroup)
						currbutton = null;
					return;
				} else {
					isdown = true;
					fireAction();
					// Only one group member can be down: the previous holder of the shared
					// currbutton is popped up.
					if (ingroup && currbutton != handle) {
						if (currbutton != null)
							currbutton.releaseButton();
						currbutton = handle;
					}
				}
			}

			action = DEPRESS;
			repaint();

			if (repeat && rp == null) {
				canrepeat = true;
				rp = new Repeater(this);
				rp.start();
			}
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (!isEnabled())
				return;
			canrepeat = false;
			if (!sticky) {
				if (contains(me.getX(), me.getY())) {
					action = HLIGHT;
					repaint();
					fireAction();
				}
			} else {
				if (ingroup) {
					if (currbutton == null) {
						action = HLIGHT;
						repaint();
						fireAction();
					}
				} else {
					if (!isdown) {
						action = HLIGHT;
						repaint();
						fireAction();
					}
				}
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			if (!isEnabled())
				return;
			// The group's down button ignores hover so that it keeps its depressed look.
			if (currbutton == handle)
				return;
			exited = false;
			if (!highlight) {
				action = HLIGHT;
				repaint();
			}
			if (position == TOOLTIP) {
				if (!text.equals(EMPTY)) {
					if (runner == null) {
						runner = new TooltipRunner(this);
						canrun = true;
						runner.start();
					}
				}
			}
			break;
		case MouseEvent.MOUSE_EXITED:
			if (!isEnabled())
				return;
			if (currbutton == handle)
				return;
			exited = true;
			// Locks on the same object TooltipRunner uses, so the tooltip cannot be created
			// between this check and the dispose.
			synchronized (handle) {
				canrun = false;
				if (txtbox != null) {
					txtbox.dispose();
					txtbox = null;
				}
			}
			action = NORMAL;
			repaint();
			break;
		}
	}

	/**
	 * Lifts the button without firing an action; the next group member uses it when it takes over
	 * currbutton.
	 */
	private void releaseButton() {
		isdown = false;
		action = NORMAL;
		repaint();
	}

	public void setActionCommand(String command) {
		this.command = command;
	}

	/**
	 * Negative insets clamp to 0. An explicit preferred size only forces a new layout pass.
	 */
	public void setBorderInset(int xy) {
		if (xy < 0)
			border = 0;
		else
			border = xy;
		if (!prefdimset)
			calcDim();
		else
			loaded = false;
	}

	public void setBorderWidth(int border_width) {
		if (border_width >= 0)
			this.border_width = border_width;
	}

	public void setButtonBackground(Color c) {
		loaded = false;
		background = c;
	}

	/**
	 * Works only for sticky buttons and fires no action, unlike a mouse press. When the button is
	 * already down, the call releases it and clears the group's current button.
	 */
	public void setDepressed(boolean how) {
		if (sticky) {
			if (how && !isdown) {
				isdown = true;
				action = DEPRESS;
				repaint();
				if (ingroup && currbutton != this) {
					if (currbutton != null)
						currbutton.releaseButton();
					currbutton = this;
				}
			} else if (isdown) {
				releaseButton();
				if (ingroup)
					currbutton = null;
			}
		}
	}

	/**
	 * darkimg is built only when darkening is turned on and an image exists.
	 */
	public void setDownDarkened(boolean how) {
		darkened = how;
		if (how && img != null) {
			darkimg = createImage(new FilteredImageSource(
					img.getSource(), new DarkenFilter(this)));
			prepareImage(darkimg, this);
		}
	}

	/**
	 * Resets to NORMAL so that no highlight or pressed look survives the change.
	 */
	public void setEnabled(boolean how) {
		super.setEnabled(how);
		action = NORMAL;
		repaint();
	}

	public void setFocusTraversable(boolean how) {
		istraversable = how;
	}

	/**
	 * In TOOLTIP mode the label is not drawn in the button, so the size does not depend on the
	 * font.
	 */
	public void setFont(Font ft) {
		super.setFont(ft);
		currft = ft;
		if (position != TOOLTIP) {
			calcDim();
		}
	}

	/**
	 * Walks up the parents to the first enclosing Frame and leaves frame unchanged if there is
	 * none.
	 */
	private void setFrame() {
		Component o = getParent();
		while (o != null) {
			if (o instanceof Frame) {
				break;
			} else {
				o = o.getParent();
			}
		}
		if (o != null)
			frame = (Frame) o;
	}

	public void setGrayOutInverted(boolean how) {
		inverted = how;
		createAlt();
	}

	public void setImageGrayOutEnabled(boolean how) {
		grayed_out = how;
	}

	/**
	 * Joining a group forces sticky behaviour; leaving it does not clear sticky.
	 */
	public void setInGroup(boolean how) {
		if (how)
			setSticky(true);
		ingroup = how;
	}

	public void setLitup(boolean how) {
		highlight = how;
		action = NORMAL;
		repaint();
	}

	public void setOpaque(boolean how) {
		opaque = how;
	}

	/**
	 * The outline is drawn over the outermost ring, so a width of 1 is raised to 2 to keep one 3D
	 * ring visible.
	 */
	public void setOutlineDrawn(boolean how) {
		outline = how;
		if (how && border_width == 1)
			border_width = 2;
	}

	/**
	 * The same object returns early; null reverts to the size calcDim computes.
	 */
	public void setPreferredSize(Dimension d) {
		if (d == prefdim)
			return;
		if (d == null)
			prefdimset = false;
		else {
			prefdim = d;
			prefdimset = true;
		}
		calcDim();
	}

	/**
	 * Enabling or disabling repeat resets the interval to 60 ms, so any setRepeatInterval call
	 * must come after it.
	 */
	public void setRepeat(boolean how) {
		repeat = how;
		interval = 60;
	}

	public void setRepeatInterval(long milisecs) {
		interval = milisecs;
	}

	public void setSlidingTooltip(boolean how) {
		sliding = how;
	}

	public void setSticky(boolean how) {
		sticky = how;
	}

	public void setText(String txt) {
		if (txt == null)
			text = EMPTY;
		else
			text = txt;
		loaded = false;
		repaint();
	}

	public void setTextColor(Color c) {
		setForeground(c);
		fore = c;
	}

	/**
	 * Values outside TOOLTIP to LABEL_WEST are ignored.
	 */
	public void setTextPosition(int pos) {
		if (pos >= TOOLTIP && pos < POSITIONS) {
			position = pos;
			calcDim();
		}
	}

	public void setTooltipBackground(Color bg) {
		if (bg == null)
			setBackground(Color.white);
		else
			setBackground(bg);
	}

	/**
	 * Only LABEL_SOUTH and LABEL_NORTH are accepted; other values leave the tooltip position
	 * unchanged.
	 */
	public void setTooltipPosition(int pos) {
		if (pos == LABEL_SOUTH || pos == LABEL_NORTH)
			ttpos = pos;
	}

	public void setTooltipTimeDelay(long delay) {
		boxwait = delay;
	}

	/**
	 * Calls paint directly, skipping the default background clear.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Fires actions while the mouse stays pressed: it waits 300 ms, then fires every interval,
	 * with a floor of 5 ms. It clears rp on exit so that the next press can start a new thread.
	 */
	static class Repeater extends Thread {
		private final IEButton button;

		Repeater(final IEButton button) {
			this.button = button;
		}

		public void run() {
			if (button.interval < 5) // lower bound for the repeat interval
				button.interval = 5;
			try {
				sleep(300);
			} catch (InterruptedException e) {
			}
			while (button.canrepeat) { // stops once the mouse is released
				try {
					sleep(button.interval);
				} catch (InterruptedException e) {
					break;
				}

				// canrepeat is checked again after the sleep so that a release during the wait
				// fires no extra action.
				if (button.canrepeat)
					button.fireAction();
			}
			button.rp = null;
		}
	}

	static class TooltipRunner extends Thread {
		private final IEButton button;

		TooltipRunner(final IEButton button) {
			this.button = button;
		}

		/**
		 * canrun is checked before the delay and again under the lock after it, so a press or exit
		 * at any point stops the tooltip.
		 */
		public void run() {
			if (!button.canrun) { // Handles mouse entered followed mouse exited.
				button.runner = null;
				return;
			}
			try {
				sleep(button.boxwait); // Wait for mouse to remain.
			} catch (InterruptedException e) {
				button.runner = null;
				return;
			}
			Dimension d;
			int wid;
			int hgt;
			int xpos, ypos;
			Point p;
			int offset = 1;
			int end;
			synchronized (button.handle) {
				if (!button.canrun || frame == null) {
					button.runner = null;
					return;
				}
				button.txtbox = new TBox(button);
				d = button.txtbox.getSize();
				wid = d.width;
				hgt = d.height;
				p = button.handle.getLocationOnScreen();
				xpos = p.x;
				// Without sliding, the box appears at once one pixel below or above the button.
				if (!button.sliding) {
					if (button.ttpos == LABEL_SOUTH)
						button.txtbox.setLocation(xpos, p.y +
								button.handle.getSize().height + offset);
					else
						button.txtbox.setLocation(xpos, p.y - d.height - offset);
					button.txtbox.setVisible(true);
					button.runner = null;
					return;
				}
				ypos = p.y + button.handle.getSize().height + offset;
				if (button.ttpos == LABEL_SOUTH)
					button.txtbox.setLocation(xpos, ypos);
				else
					button.txtbox.setLocation(xpos, p.y - offset);
				button.txtbox.setSize(1, 1);
				button.txtbox.setVisible(true);
				end = ypos + hgt;
			}
			// Slide the tooltip open one pixel at a time.
			for (int i = 2; i <= hgt; i++) {
				try {
					sleep(5);
				} catch (InterruptedException e) {
					break;
				}
				synchronized (button.handle) {
					if (button.canrun && button.txtbox != null) {
						if (button.ttpos == LABEL_SOUTH)
							button.txtbox.setBounds(xpos, end - i, wid, i);
						else
							button.txtbox.setBounds(xpos, p.y - i, wid, i);
					} else {
						break;
					}
				}
			}
			button.runner = null;
		}
	}

	/**
	 * Popup owned by frame and packed around a centred label; the null layout afterwards keeps the
	 * sliding setBounds calls from re-laying it out.
	 */
	private static class TBox extends Window {
		private final IEButton button;

		TBox(final IEButton button) {
			super(frame);
			this.button = button;
			setBackground(button.handle.getBackground());
			setLayout(new BorderLayout());
			Component p = new Label(button.text, Label.CENTER);
			p.setFont(button.currft);
			p.setForeground(button.fore);
			add(p, BorderLayout.CENTER);
			pack();
			setLayout(null);
		}

		/**
		 * The one-pixel insets leave room for the rectangle paint draws.
		 */
		public Insets getInsets() {
			return new Insets(1, 1, 1, 1);
		}

		public void paint(Graphics g) {
			Dimension d = getSize();
			// The frame line is drawn only while the tooltip is still allowed.
			if (!button.canrun)
				return;
			g.drawRect(0, 0, d.width - 1, d.height - 1);
		}
	}
	/**
	 * Focus changes draw the button raised or plain, but only when it was made traversable.
	 */
	private static class FocusHandler extends FocusAdapter {
		private final IEButton button;

		FocusHandler(final IEButton button) {
			this.button = button;
		}

		public void focusGained(FocusEvent e) {
			if (button.istraversable) {
				button.exited = false;
				button.action = HLIGHT;
				button.handle.repaint();
			}
		}

		public void focusLost(FocusEvent e) {
			if (button.istraversable) {
				button.exited = true;
				button.action = NORMAL;
				button.handle.repaint();
			}
		}
	}
	private static class KeyHandler extends KeyAdapter {
		private final IEButton button;

		KeyHandler(final IEButton button) {
			this.button = button;
		}

		/**
		 * Set while Enter or Space is held, so that repeated keyPressed events from a held key do
		 * not redraw again.
		 */
		boolean down;

		public void keyPressed(KeyEvent e) {
			// fire once if pressed/held
			if (button.istraversable && !down) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER ||
						e.getKeyCode() == KeyEvent.VK_SPACE) {
					down = true;
					button.action = DEPRESS;
					button.handle.repaint();
				}
			}
		}

		/**
		 * Keyboard activation fires on release and draws the RELEASED state, a normal image with a
		 * raised border.
		 */
		public void keyReleased(KeyEvent e) {
			if (button.istraversable) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER ||
						e.getKeyCode() == KeyEvent.VK_SPACE) {
					down = false;
					button.fireAction();
					button.action = RELEASED;
					button.handle.repaint();
				}
			}
		}

		public void keyTyped(KeyEvent e) {
		}
	}
	private static class GrayOutFilter extends RGBImageFilter {
		private final IEButton button;

		public GrayOutFilter(final IEButton button) {
			this.button = button;
			canFilterIndexColorModel = true;
		}

		/**
		 * Averages the three channels and keeps alpha; for example, 0xFF306090 gives
		 * (48+96+144)/3=96, which yields 0xFF606060.
		 */
		public int filterRGB(int x, int y, int rgb) {
			int avg = (((rgb & 0xff0000) >> 16) + ((rgb & 0xff00) >> 8) +
					((rgb & 0xff))) / 3;
			return (rgb & 0xff000000) + (avg << 16) + (avg << 8) + avg;
		}
	}

	static class InvertFilter extends RGBImageFilter {
		private final IEButton button;

		public InvertFilter(final IEButton button) {
			this.button = button;
			canFilterIndexColorModel = true;
		}

		public int filterRGB(int x, int y, int rgb) {
			// XOR flips each color byte and keeps alpha; for example, 0xFF102030 becomes
			// 0xFFEFDFCF.
			return rgb ^ 0x00ffffff;
		}
	}

	static class DarkenFilter extends RGBImageFilter {
		private final IEButton button;

		public DarkenFilter(final IEButton button) {
			this.button = button;
			canFilterIndexColorModel = true;
		}

		public int filterRGB(int x, int y, int rgb) {
			// Masking each color byte with 0xAF clears its 0x50 bits and keeps alpha; for example,
			// a channel of 0xFF becomes 0xAF.
			return rgb & 0xffafafaf;
		}
	}
}
