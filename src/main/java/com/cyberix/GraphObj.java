package com.cyberix;

import java.awt.Graphics;

/**
 * fuer zoom/pan mit panel und parameterwert
 * z.Z. nur zonen
 */
public interface GraphObj {

	/**
	 * Draws the object onto the given Graphics context.
	 */
	void paint(Graphics g);

	}
