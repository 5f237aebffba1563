package com.cyberix;

import java.awt.Color;

/**
 * Color generator weighting four corner colors by inverse squared distance
 */

public class BiPainter {

	private double f1r, f2r, f3r, f4r;
	private double f1g, f2g, f3g, f4g;
	private double f1b, f2b, f3b, f4b;
	
	/**
	 * Constructs the painter
	 * @param bottomLeft virtual color for the bottom left corner
	 * @param bottomRight virtual color for the bottom right corner
	 * @param topLeft virtual color for the top left corner
	 * @param topRight virtual color for the top right corner
	 */	
	BiPainter(Color bottomLeft, Color bottomRight, Color topLeft, Color topRight) {
		// Channels are scaled to 0..1 to match the float Color constructor.
		f1b = bottomLeft.getBlue() / 255.0;
		f1g = bottomLeft.getGreen() / 255.0;
		f1r = bottomLeft.getRed() / 255.0;
		f2b = bottomRight.getBlue() / 255.0;
		f2g = bottomRight.getGreen() / 255.0;
		f2r = bottomRight.getRed() / 255.0;
		f3b = topLeft.getBlue() / 255.0;
		f3g = topLeft.getGreen() / 255.0;
		f3r = topLeft.getRed() / 255.0;
		f4b = topRight.getBlue() / 255.0;
		f4g = topRight.getGreen() / 255.0;
		f4r = topRight.getRed() / 255.0;			
	}
	
	/**
	 * Calculates the weighted color from 4 landmarks at a given position (x, y)
	 * @param x,y position 
	 * @return color calculated	 
	 */
	Color getColor (double x, double y) {		
		// Negative coordinates mark undefined values and get a fixed color.
		if ((x < 0) || (y < 0))
		return new Color (190, 222, 190); // fault color light green for undefined values
		
		// Corners sit on the unit square. Weights are 1/distance squared, so at (0.5, 0.5) all
		// four are equal and the result is the plain average.
		double d1 = 1.0 / dist(0, 0, x, y);
		double d2 = 1.0 / dist(1, 0, x, y);
		double d3 = 1.0 / dist(0, 1, x, y);
		double d4 = 1.0 / dist(1, 1, x, y);
		double summe = d1 + d2 + d3 + d4;
		float rr = new Double((d1*f1r + d2*f2r + d3*f3r + d4*f4r)/summe).floatValue();
		float gg = new Double((d1*f1g + d2*f2g + d3*f3g + d4*f4g)/summe).floatValue();
		float bb = new Double((d1*f1b + d2*f2b + d3*f3b + d4*f4b)/summe).floatValue();
		return new Color (rr, gg, bb);
	}
	
	/**
	 * Returns the squared distance, without a square root, and at least 1e-12.
	 */
	private double dist (double x1, double y1, double x2, double y2) {
		double dx = x2-x1;
		double dy = y2-y1;
		// At a corner itself the distance is 0; the floor gives that corner an overwhelming
		// weight, so its own colour, instead of dividing by 0.
		return Math.max(dx*dx + dy*dy, 1e-12);
	}
	
}
