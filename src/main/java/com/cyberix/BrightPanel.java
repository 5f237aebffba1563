/*
 * Draws a vertical brightness slider for one hue and saturation: a cached gradient image runs from
 * black at the top to full brightness at the bottom, with a triangle marker at pos. Clicking or
 * dragging sets pos, derives lum from it, and posts to the parent container an Event whose
 * argument is the resulting color. setCurrentColor changes hue and saturation and clears the
 * cached gradient, so the next paint rebuilds it.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 The <code>BrightPanel</code> is used to manipulate the brightness of a given color
*/

public class BrightPanel extends Panel {

	private static final long serialVersionUID = -8226641208768675184L;		
	
	private Image bim;
	private static Image mim;
	private Graphics bg;
	private Color color;
	private int height = 150;
	private int width = 10;	
	private int mdim = 10;
	private float lum = 0.5f;
	private float[] HSL;
	/**
	 * Brightness per pixel row: with height 150, pos 75 gives lum 0.5.
	 */
	private float delta = (float)(1.0/height);
	private int step = 1;
	private int pos = 0;
	private boolean mouseDown;
	private boolean draggable;
	
	private BrightPanel () {						
		setSize (width+mdim, height);
	}	
	
	BrightPanel (Color c) {		
		this();
		color = c;
		setCurrentColor (color, true);		
		setSize (width+mdim, height);
	}

	/**
	 * Sets the current Color
	 * @param c color
	 * @param initFlag if set the current brightness is applied to the color, otherwise the brightness
	 * 		of the color is taken over; in both cases it is marked at the slider
	 */
	void setCurrentColor (Color c, boolean initFlag) {
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();	
		HSL = Color.RGBtoHSB (r, g, b, null);
		if (initFlag)
			HSL[2] = lum;
		else
			lum = HSL[2];
		// A brightness of 0.4 puts the marker at row 60.
		pos = (int)(height*HSL[2]);		
		bim = null;		
		repaint();
	}
	
	Color getCurrentColor() {
		return Color.getHSBColor (HSL[0], HSL[1], lum);
	}
	
	public void paint (Graphics g) {
		super.paint(g);		
		// The marker image is static, so it is built once and shared by every panel.
		if (mim == null) {
			mim = createImage (mdim, mdim);
			Graphics g1 = mim.getGraphics();
			int[] xp = new int[3];
			xp[0] =  0;   xp[1] = mdim;  xp[2] = mdim;
			int[] yp = new int[3];
			yp[0] = mdim/2;   yp[1] =  0;   yp[2] = mdim;
			g1.setColor (Color.black);
			g1.fillPolygon(xp, yp, 3);
		}
		
		if (bim == null) {
			bim = createImage (width, height);			
			bg = bim.getGraphics();						
			// Row i gets brightness delta*i, so the last of 150 rows reaches about 0.993.
			for (int i=0; i < height/step; i++) {								
					bg.setColor(Color.getHSBColor (HSL[0], HSL[1], delta*i*step));
					bg.fillRect(0, i*step, width, step);
			}			
		}
		g.drawImage (bim, 0, 0, this);
		g.drawImage (mim, width, pos-mdim/2, this);
	}

	public boolean mouseUp (Event evt, int x, int y) {
		if (x <= width + mdim) {
			pos = Math.max(0, Math.min(y, height)); // kept on the slider, as a drag keeps it
			lum = delta*pos;		
			Event e = new Event (this, 0, getCurrentColor());						
			getParent().postEvent (e);
			repaint(width, 0, width+mdim, height);
		}
		mouseDown = false;
		draggable = false;
		return true;
	}
	
	public boolean mouseDown (Event evt, int x, int y) {		
		mouseDown = true;
		// Dragging is armed only when the press lands in the marker column within half a marker
		// height of pos, for example rows 70 to 80 for pos 75.
		if (x >= width  &&  y >= pos-mdim/2  &&  y <= pos+mdim/2) 
			draggable = true;		
		return false;
	}
	
	 public boolean mouseDrag (Event evt, int x, int y) {
 	  	if (mouseDown  &&  draggable) {
 	  		if (y > height) {
 	  			pos = height;
 	  			lum = 1.0f;
 	  		}
 	  		else if (y <= 0) {
 	  			pos = 0;
 	  			lum = 0.0f;
 	  		}
 	  		else {
  				pos = y;
 	  			lum = delta*pos;
 	  		}
			// Only the area to the right of the gradient is repainted, because the gradient itself
			// does not change.
			repaint(width, 0, width+mdim, height);				
			Event e = new Event (this, 0, getCurrentColor());
			getParent().postEvent (e);
		}
		return true;
 	}
 	
 	float getLum() {
 		return lum;
 	}
	
}
