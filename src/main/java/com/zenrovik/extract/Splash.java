/*
 * Shows a centred splash window animated by its own thread. Two gradient images, one narrowing
 * downward and one upward, slide toward each other, and the product name is then typed out one
 * character at a time. Every frame is drawn into an off-screen image and then copied to the
 * window. The animation state (off, shapes, text, txt) is shared between the thread and paint.
 */
package com.zenrovik.extract;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

public class Splash extends Window implements Runnable
{
	static final int DIM = 320, WID = 300, HGT = 125;
	Color tcol;
	Thread runner;
	Image os;
	BufferedImage b1, b2;
	int off;
	boolean shapes = false, text = false;
	String txt;
	Font f1 = new Font("sansserif.bold", Font.BOLD, 26);
	Font f2 = new Font("sansserif.bold", Font.BOLD, 10);

	public Splash(Dimension scrdim)
	{
		super(new Frame());

		// set up various paraphernalia.
		setSize(DIM, DIM);
		tcol = Color.white;
		setLocation((scrdim.width - DIM) / 2, (scrdim.height - DIM) / 2);
		setVisible(true);

		// b1 narrows from full width at the top to 20 pixels at the bottom; b2 below is the same
		// shape reversed.
		b1 = new BufferedImage(WID, HGT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b1.createGraphics();
		setHints(g);
		g.setPaint(new GradientPaint(0, HGT, Color.cyan, WID, 0, Color.blue));
		int[] px = new int[4];
		px[0] = 0;
		px[1] = WID;
		px[2] = WID / 2 + 10;
		px[3] = WID / 2 - 10;
		int[] py = new int[4];
		py[0] = py[1] = 0;
		py[2] = py[3] = HGT;
		g.fillPolygon(px, py, 4);

		b2 = new BufferedImage(WID, HGT, BufferedImage.TYPE_INT_ARGB);
		g = b2.createGraphics();
		setHints(g);
		g.setPaint(new GradientPaint(0, HGT, Color.blue, WID, 0, Color.cyan));
		px[0] = WID / 2 - 10;
		px[1] = WID / 2 + 10;
		px[2] = WID;
		px[3] = 0;
		g.fillPolygon(px, py, 4);

		// create the thread.
		Thread runner = new Thread(this);
		runner.setPriority(Thread.MAX_PRIORITY);
		runner.start();
	}

	public void paint(Graphics g1)
	{
		// first, set up the os.
		if(os == null)
			os = createImage(DIM, DIM);

		Graphics g = os.getGraphics();
		Graphics2D g2d = (Graphics2D)g;
		setHints(g2d);
		// The background and shapes are drawn at 0.6 opacity; text is drawn at 0.9.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g2d.setPaint(new GradientPaint(0, DIM, Color.magenta, DIM, 0, Color.red));
		g2d.fillRect(0, 0, DIM, DIM);
		g2d.setColor(Color.cyan);
		g2d.drawRect(0, 0, DIM - 1, DIM - 1);
		g2d.drawRect(1, 1, DIM - 3, DIM - 3);

		if(shapes)
		{
			g2d.drawImage(b1, 10, off, null);
			// b2's y is 180 - off, so it moves up as b1 moves down; at the final off of 25, b1
			// covers 25–150 and b2 covers 155–280.
			g2d.drawImage(b2, 10, HGT + 55 - off, null);
		}

		g2d.setColor(tcol);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));

		if(text && txt != null)
		{
			g2d.setFont(f1);
			g2d.drawString(txt, 5, 60);
		}

		g2d.setColor(Color.black);
		g2d.setFont(f2);
		g2d.drawString("Copyright Jane Doe.", 10, DIM - 10);

		// should now show it.
		g1.drawImage(os, 0, 0, null);

		g.dispose();
	}

	public void run()
	{
	    // off starts at -135, fully above the window, and moves 5 every 25 ms until it reaches 25:
	    // 32 steps, about 0.8 s.
	    off = -HGT - 10;
	    shapes = true;
		String s = ESUtils.PRODUCT;
		int L = s.length();

	    // slide the shapes in, then type out the product name.
	    try
	    {
	    	while(off < 25)
	    	{
	     	   Thread.sleep(25);
	     	   off += 5;
	     	   repaint();
	     	}

	    	text = true;

	    	// i runs up to L inclusive, so the last frame shows the whole name.
	    	for(int i = 0; i <= L; i++)
	    	{
				Thread.sleep(35);
		     	txt = s.substring(0, i);
		     	repaint();
				}
			}
			catch(InterruptedException e)
			{}
	}

	void setHints(Graphics2D g2d)
	{
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	}

	/**
	 * Calls paint directly, so the window is not cleared first and the off-screen copy replaces it
	 * whole.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
}
