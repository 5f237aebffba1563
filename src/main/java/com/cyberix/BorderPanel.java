package com.cyberix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * Panel with a black frame; used as a colour swatch (its background is the colour).
 */
public class BorderPanel extends Panel {

	private static final long serialVersionUID = 2960471285131390525L;

	BorderPanel () {
		super ();
	}

	public void paint (Graphics g) {
		super.paint (g);
		Dimension d = getSize ();
		g.setColor (Color.black);
		g.drawRect (0, 0, d.width-1, d.height-1);
	}
}
