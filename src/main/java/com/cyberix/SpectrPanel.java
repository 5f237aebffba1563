package com.cyberix;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.image.MemoryImageSource;

/**
 * Hue x saturation field at full brightness: hue grows to the right, saturation to the top.
 * A click or drag posts Event id 0 with the picked colour to the parent, like BrightPanel.
 */
public class SpectrPanel extends Panel {

	private static final long serialVersionUID = -2519350113738429587L;

	/**
	 * Cached spectrum, built by the first paint.
	 */
	private Image sim;
	private int width = 150;
	private int height = 150;
	private int mdim = 5;	// half size of the marker cross
	private float hue = 0f;
	private float sat = 1f;

	SpectrPanel () {
		setSize (width, height);
	}

	Color getCurrentColor () {
		return Color.getHSBColor (hue, sat, 1f);
	}

	/**
	 * Marks hue and saturation of c; its brightness is ignored.
	 */
	void setCurrentColor (Color c) {
		float[] hsb = Color.RGBtoHSB (c.getRed (), c.getGreen (), c.getBlue (), null);
		hue = hsb[0];
		sat = hsb[1];
		repaint ();
	}

	/**
	 * hue and sat run 0..255, as HSLInput gives them.
	 */
	void setCurrentColor (int hue, int sat) {
		this.hue = hue / 255f;
		this.sat = sat / 255f;
		repaint ();
	}

	public void paint (Graphics g) {
		if (sim == null) {
			int[] pix = new int[width*height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pix[y*width + x] = Color.HSBtoRGB ((float) x / width, 1f - (float) y / height, 1f);
			sim = createImage (new MemoryImageSource (width, height, pix, 0, width));
		}
		g.drawImage (sim, 0, 0, this);
		int x = Math.round (hue * width);
		int y = Math.round ((1f - sat) * height);
		g.setColor (Color.black);
		g.drawLine (x - mdim, y, x + mdim, y);
		g.drawLine (x, y - mdim, x, y + mdim);
	}

	/**
	 * Takes hue and saturation from the position, clamped to the field, and tells the parent.
	 */
	private void pick (int x, int y) {
		hue = Math.min (Math.max (x, 0), width) / (float) width;
		sat = 1f - Math.min (Math.max (y, 0), height) / (float) height;
		repaint ();
		getParent ().postEvent (new Event (this, 0, getCurrentColor ()));
	}

	public boolean mouseUp (Event evt, int x, int y) {
		pick (x, y);
		return true;
	}

	public boolean mouseDrag (Event evt, int x, int y) {
		pick (x, y);
		return true;
	}
}
