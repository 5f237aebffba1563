/*
 * Sizes itself to the widest line plus a 4-pixel margin on each side, and to one font height per
 * line plus both margins; for example 3 lines, widest 60, height 15 give 68 x 53. paint draws each
 * line at the left margin, one font height below the previous.
 */
package com.cyberix;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Label for text with several lines, split at "\n". The preferred size follows the current font.
 */
public class MultiLineLabel extends Canvas {

	private static final long serialVersionUID = -3326429367285370164L;

	private String[] lines;
	private int margin = 4;

	MultiLineLabel (String text) {
		lines = text.split ("\n");
	}

	public Dimension getPreferredSize () {
		FontMetrics fm = getFontMetrics (getFont ());
		int w = 0;
		for (int i = 0; i < lines.length; i++)
			w = Math.max (w, fm.stringWidth (lines[i]));
		return new Dimension (w + 2*margin, lines.length * fm.getHeight () + 2*margin);
	}

	public Dimension getMinimumSize () {
		return getPreferredSize ();
	}

	public void paint (Graphics g) {
		FontMetrics fm = g.getFontMetrics ();
		// The first baseline sits one ascent below the margin, so the top of the text starts at
		// the margin.
		int y = margin + fm.getAscent ();
		for (int i = 0; i < lines.length; i++) {
			g.drawString (lines[i], margin, y);
			y += fm.getHeight ();
		}
	}
}
