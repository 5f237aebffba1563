/*
 * Draws the legend for a nominal colour scheme, either on screen or as PostScript text. It draws
 * the title from dataset.dataLongUnit, then a colour box and label for each named category, placed
 * by its order index. paint_init computes the size and how many boxes fit on the first paint after
 * reset, and caches the result in fields. paint sets yStartboxes, which the two mouse methods use
 * for hit-testing, so a paint must come before them.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 *   nominale Legenden-Box (unabhaengig vom Modus Polygone/Punkte/...)
 * gezeichnet werden Name und Farbe
 */
public class NominalLegend extends Legend
{

	/**
	 * Set through setBoxSize, which must happen before the first paint because the layout uses
	 * these sizes.
	 */
	private int boxw;
	private int boxh;
	private int dybox;
	/**
	 * Top of the first box row. It is zero until paint has run.
	 */
	private int yStartboxes;

	/**
	 * Scratch state reused by the loops that walk the category keys.
	 */
	private Enumeration k;
	private Integer key;
	private boolean first = true;
	private String descr;

	/**
	 * Number of box rows drawn. A category whose order index is at or above it is not drawn.
	 */
	private int show;
	private boolean makepts;

	private int dxl, dyl;
	private int xl, yl;

	NominalLegend(LegendBasis legBasis, Component component) {
		super(legBasis, component);
	}

	void setBoxSize(int boxw, int boxh, int dybox) {
		this.boxw = boxw;
		this.boxh = boxh;
		this.dybox = dybox;
	}

	void move(int x, int y) {
		legBasis.move(x, y);
		// The frame starts 2 pixels above and left of the content.
		xl = legBasis.x - 2;
		yl = legBasis.y - 2;
	}

	/**
	 * A release hits a box when x is at most the box's right edge and y lies strictly inside its
	 * band. With yStartboxes 40, boxh 10, dybox 4 and order 2, the band is 68 to 78. A miss
	 * anywhere else below yStartboxes gives every uncoloured category a random colour.
	 */
	void mouseReleasedAt(int x, int y) {
		if (x > legBasis.x + boxw)
			return;
		if (y < yStartboxes)
			return;

		int ynow;
		k = ((ColorSchemeNominal) dataset.painter.colors).lookup.keys();
		while (k.hasMoreElements()) {
			Integer key = (Integer) k.nextElement();
			// A category with an empty name has no box. Unlike in paint, names starting with "$"
			// still take part.
			if (! "".equals(((ColorSchemeNominal) dataset.painter.colors).getIndexName(key))) {
				ynow = yStartboxes + ((ColorSchemeNominal) dataset.painter.colors).getIndexOrder(key) * (dybox + boxh);
				if (y > ynow && y < ynow + boxh) {
					((ColorSchemeNominal) dataset.painter.colors).setIndexColor(key);
					k = null;	// aus Hash raus
					return;
				}
			}
		}

		// falls Kat. ohne Label und Farbe
		k = ((ColorSchemeNominal) dataset.painter.colors).lookup.keys();
		while (k.hasMoreElements()) {
			Integer key = (Integer) k.nextElement();
			if (! ((ColorSchemeNominal) dataset.painter.colors).isSet(key))
				((ColorSchemeNominal) dataset.painter.colors).setIndexColor(key, My.randomColor());
		}
	}

	/**
	 * Uses the same hit test as mouseReleasedAt and returns the hint for the action a release
	 * there would take. It returns an empty string when nothing applies.
	 */
	String getMsgOfMouseMovedAt(int x, int y) {
		if (x > legBasis.x + boxw)
			return "";
		if (y < yStartboxes)
			return "";

		int ynow;
		k = ((ColorSchemeNominal) dataset.painter.colors).lookup.keys();
		while (k.hasMoreElements()) {
			Integer key = (Integer) k.nextElement();
			if (! "".equals(((ColorSchemeNominal) dataset.painter.colors).getIndexName(key))) {
				ynow = yStartboxes + ((ColorSchemeNominal) dataset.painter.colors).getIndexOrder(key) * (dybox + boxh);
				if (y > ynow && y < ynow + boxh)
					return My.getText("change color");
			}
		}
		// falls Kat. ohne Label und Farbe
		k = ((ColorSchemeNominal) dataset.painter.colors).lookup.keys();
		while (k.hasMoreElements()) {
			Integer key = (Integer) k.nextElement();
			if (! ((ColorSchemeNominal) dataset.painter.colors).isSet(key))
				return My.getText("randomly change the not specified colors");
		}
		return "";
	}

	/**
	 * neuzeichnen
	 */
	void reset() {
		// Makes the next paint recompute the layout, for example after categories change.
		first = true;
	}


	/**
	 * erst mal checken, wie breit die Box
	 * unter anderem die breiteste Kategorie plus Rand
	 */
	private void paint_init(Graphics g) {
	 	Rectangle r;

		// PostScript output uses a fixed title size instead of measuring the text.
		if (! Globals.ps)
			r = My.getStringSize(dataset.dataLongUnit, g, component);
		else
			r = new Rectangle(0, -3, 20, 11);	// offset

  		xl = legBasis.x - 2;
	  	yl = legBasis.y - 2;
		// Starts from the title width minus box and gap, so the frame width dxl = boxw + 10 +
		// maxWidth always fits the title plus 5 pixels.
		int maxWidth = r.width - (boxw + 5);		// zusaetzlich zur Labelbox
		k = ((ColorSchemeNominal) dataset.painter.colors).lookup.keys();
		int nset = 0;		// number of Labels
		int nnotset = 0;	// number of kategories w/o Labels
		while (k.hasMoreElements()) {
			key = (Integer) k.nextElement();
			descr = ((ColorSchemeNominal) dataset.painter.colors).getIndexName(key);
			// Names starting with "$" neither widen the legend nor get drawn.
			if (! "".equals(descr) && ! descr.startsWith("$")) {	// nur nicht -Ebene
				int sw = fm.stringWidth(descr);
				if (sw > maxWidth)
					maxWidth = sw;
			}
			if (((ColorSchemeNominal) dataset.painter.colors).isSet(key))
				nset++;
			else
				nnotset++;
		}
		if (nnotset > 0)
			Log.trace("Nominal levels set: " + nset + " / not set: " + nnotset);
		if (nset == 0 && nnotset > 10)
			Log.warning(510, "no labels for all " + nnotset + " different values");
		else if (nset + nnotset > 10 && nnotset > 0)
			Log.warning(510, "no labels for " + nnotset + " values, some not shown");
		else if (nset > 0 && nnotset > 0)
			Log.warning(510, "no labels for " + nnotset + " values");

		// With 4 labelled and 9 unlabelled categories, show is 4 + 6 = 10 and makepts is true
		// because 10 < 13. With 0 and 12, show is 0, so only the title and no boxes are drawn.
		// With 0 and 5, show is 5 and makepts is false.
		if (nnotset == 0)
			show = nset;
		else {
			show = nset + Math.min(6, nnotset);
			if (nset == 0 && nnotset > 10)
				show = 0;
		}
		makepts = show < nnotset + nset;
		dxl = boxw + 10 + maxWidth;
		dyl = r.height + (show-1) * (boxh + dybox) + 10;
		// Adds an extra row for the "(...)" marker.
		if (makepts)
			dyl += boxh + 5;

		first = false;
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		if (first)
			paint_init(g);
		
		legendRect.setBounds(xl, yl, dxl, dyl);
		if (! Globals.ps) {
		 	fillLegendBackground(g);
 			g.setColor(textColor);
 		}
		else	// PS
		 	My.psAppend(" " + PS.setColor(textColor));

		StringTokenizer t = new StringTokenizer(dataset.dataLongUnit, "\n");
		int numlines = t.countTokens();
		int lineheight = fm.getHeight();
		
		int ynow = legBasis.y+fm.getAscent();
		int i, yLine;
		// The title may span several lines split at "\n".
		for (i=0; i<numlines; i++) {
			String line = t.nextToken();
			if (! Globals.ps)
				g.drawString(line, legBasis.x, ynow);
			else
				My.psAppend(PS.drawString(line, legBasis.x, ynow));
			ynow += lineheight;
		}

		// zeichne die Kaestchen
		if (show == 0)
			return;
		// The baseline of the last title line plus dybox.
		yStartboxes = ynow - lineheight + dybox;
		ColorSchemeNominal csn = (ColorSchemeNominal) dataset.painter.colors;
		k = csn.lookup.keys();
		while (k.hasMoreElements()) {
			key = (Integer) k.nextElement();
			descr = csn.getIndexName(key);
			if (! "".equals(descr) && ! descr.startsWith("$")) {	// nur nicht -Ebene
				// The box position comes from the category's order index, so the order in which
				// the hashtable yields keys does not matter.
				int ipos = csn.getIndexOrder(key);
				if (ipos < show) {
					ynow = yStartboxes + ipos * (dybox + boxh);
					if (! Globals.ps) {
						g.setColor(csn.getIndexColor(key));
						g.fillRect(legBasis.x, ynow, boxw, boxh);
						g.setColor(Color.black);
						g.drawRect(legBasis.x, ynow, boxw, boxh);
						g.setColor(textColor);
					}
					else {
						My.psAppend(PS.setColor(csn.getIndexColor(key)));
						My.psAppend(PS.fillRect(legBasis.x, ynow, boxw, boxh));
						My.psAppend(PS.setColor(Color.black));
						My.psAppend(PS.drawRect(legBasis.x, ynow, boxw, boxh));
						My.psAppend(PS.setColor(textColor));
					}
					t = new StringTokenizer(descr, "\n");
					numlines = t.countTokens();
					// Centres a multi-line label on its box. With boxh 10, three lines and
					// lineheight 14, the first baseline is ynow + 5 + 3 - 14 = ynow - 6, and each
					// further line moves down 12.
					yLine = ynow + boxh/2 + 3 - (lineheight * (numlines-1) / 2);
					for (i=0; i<numlines; i++) {
						String line = t.nextToken();
						if (! Globals.ps)
			 				g.drawString(line, legBasis.x + boxw + 5, yLine);
		 				else
			 				My.psAppend(PS.drawString(line, legBasis.x + boxw + 5, yLine));
			 			yLine += lineheight - 2;
			 		}
				}
			}
		}

		if (makepts) {
			// Marks hidden categories one slot below the last drawn row. The marker is drawn on
			// screen only.
			ynow = yStartboxes + show * (dybox + boxh);
			if (! Globals.ps) {
				Font oldFont = g.getFont();
				g.setFont(new Font("SansSerif", Font.BOLD, 14));
				g.setColor(textColor);
				// Shadows the inherited fm so the bold font's metrics centre the marker.
				FontMetrics fm = component.getFontMetrics(g.getFont());
				String str = "(...)";
				g.drawString(str, legBasis.x + boxw/2 - fm.stringWidth(str)/2, 4 + ynow + boxh/2 + fm.getAscent()/2 - fm.getDescent());
				g.setFont(oldFont);
			}
		}
	}
}
