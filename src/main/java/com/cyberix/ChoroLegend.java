package com.cyberix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Legende der Choroplethenkarte: Titel, Farbskala von unten (zbot) nach oben (ztop) mit Werten
 * fuer unten, Mitte und oben, dazu Kaestchen fuer Werte unter/ueber der Skala und fehlende Werte
 */
public class ChoroLegend extends Legend
{
	// Teile der Legende, wie getPart sie liefert
	private static final int BG = 0, BELOW = 1, BOT = 2, MIDBOT = 3, MIDTOP = 4, TOP = 5,
	                         ABOVE = 6, MISS = 7, TEXT = 8, BORDER = 9;
	private static final String[] partNames = {"background", "values below bottom", "bright end",
		"middle, lower half", "middle, upper half", "dark end", "values above top", "missing values",
		"text", "border"};

	private Rectangle rAbove = new Rectangle(), rRamp = new Rectangle(),
	                  rBelow = new Rectangle(), rMiss = new Rectangle();
	/** Rectangles of title and labels, refilled by each paint. */
	private Vector texts = new Vector();

	ChoroLegend(LegendBasis legBasis, Component component) {
		super(legBasis, component);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Painter p = dataset.painter;
		ColorScheme cs = p.colors;
		boolean bi = cs instanceof ColorSchemeBi;
		double bot = p.getBot(), top = p.getTop();
		// With two colour ranges the middle value sits at half height, else the ramp is linear.
		double mid = bi ? p.getMittel() : (bot + top) / 2;
		int digits = p.getDigits();

		int bw = (int) (Default.boxw * legBasis.f);
		int bh = (int) (Default.boxh * legBasis.f);
		int dy = Default.dybox;
		int rampH = 6 * bh;
		int x = legBasis.x;
		int asc = fm.getAscent();
		int lineheight = fm.getHeight();

		StringTokenizer t = new StringTokenizer(dataset.dataLongUnit, "\n");
		int numlines = t.countTokens();
		String[] lines = new String[numlines];
		int width = 0;
		for (int i = 0; i < numlines; i++) {
			lines[i] = t.nextToken();
			width = Math.max(width, fm.stringWidth(lines[i]));
		}
		String[] labels = {"> " + My.compactFormat(top, digits), My.compactFormat(top, digits),
			My.compactFormat(mid, digits), My.compactFormat(bot, digits),
			"< " + My.compactFormat(bot, digits), My.getText("missing")};
		for (int i = 0; i < labels.length; i++)
			width = Math.max(width, bw + 5 + fm.stringWidth(labels[i]));

		rAbove.setBounds(x, legBasis.y + numlines * lineheight + dy, bw, bh);
		rRamp.setBounds(x, rAbove.y + bh + dy, bw, rampH);
		rBelow.setBounds(x, rRamp.y + rampH + dy, bw, bh);
		rMiss.setBounds(x, rBelow.y + bh + dy, bw, bh);
		legendRect.setBounds(x - 2, legBasis.y - 2, width + 6, rMiss.y + bh + 5 - legBasis.y);

		if (! Globals.ps) {
			fillLegendBackground(g);
			g.setColor(textColor);
		}
		else
			My.psAppend(" " + PS.setColor(textColor));

		texts.removeAllElements();
		for (int i = 0; i < numlines; i++)
			texts.addElement(text(g, lines[i], x, legBasis.y + asc + i * lineheight));

		// Ramp, one pixel row at a time from the bottom; row fraction q runs over (0,1). With
		// two ranges the lower half covers bot..mid and the upper half mid..top.
		if (Globals.ps)
			My.psAppend("/xx " + x + " def /dx " + bw + " def ");
		Color last = null;
		for (int i = 0; i < rampH; i++) {
			double q = (i + 0.5) / rampH;
			double wert;
			if (bi)
				wert = q <= 0.5 ? bot + 2 * q * (mid - bot) : mid + (2 * q - 1) * (top - mid);
			else
				wert = bot + q * (top - bot);
			Color c = p.wert2grau(wert);
			int yy = rRamp.y + rampH - 1 - i;
			if (! Globals.ps) {
				g.setColor(c);
				g.drawLine(x, yy, x + bw - 1, yy);
			}
			else {
				if (! c.equals(last))
					My.psAppend(PS.setColor(c));
				My.psAppend(PS.fillRectLeg(yy));
			}
			last = c;
		}
		frame(g, rRamp);

		box(g, rAbove, cs.black);
		box(g, rBelow, cs.white);
		box(g, rMiss, cs.missing);

		// Labels centred on the box or on the ramp's top, middle and bottom.
		int xt = x + bw + 5, yc = asc / 2 - 1;
		int[] ys = {rAbove.y + bh / 2, rRamp.y, rRamp.y + rampH / 2, rRamp.y + rampH,
			rBelow.y + bh / 2, rMiss.y + bh / 2};
		for (int i = 0; i < labels.length; i++)
			texts.addElement(text(g, labels[i], xt, ys[i] + yc));
	}

	/**
	 * The ramp is cut in quarters for two colour ranges (bright, lower middle, upper middle,
	 * dark), else in halves (bright, dark).
	 */
	private int getPart(int x, int y) {
		if (rAbove.contains(x, y))
			return ABOVE;
		if (rBelow.contains(x, y))
			return BELOW;
		if (rMiss.contains(x, y))
			return MISS;
		if (rRamp.contains(x, y)) {
			double q = (rRamp.y + rRamp.height - y) / (double) rRamp.height;
			if (dataset.painter.colors instanceof ColorSchemeBi)
				return q < 0.25 ? BOT : q < 0.5 ? MIDBOT : q < 0.75 ? MIDTOP : TOP;
			return q < 0.5 ? BOT : TOP;
		}
		for (int i = 0; i < texts.size(); i++)
			if (((Rectangle) texts.elementAt(i)).contains(x, y))
				return TEXT;
		Rectangle inner = new Rectangle(legendRect.x + 2, legendRect.y + 2,
			legendRect.width - 3, legendRect.height - 3);
		if (! inner.contains(x, y))
			return BORDER;
		return BG;
	}

	String getMsgOfMouseMovedAt(int x, int y) {
		return My.getText(partNames[getPart(x, y)]);
	}

	void mouseReleasedAt(int x, int y) {
		ColorScheme cs = dataset.painter.colors;
		switch (getPart(x, y)) {
			case BELOW:  cs.setColorMin(); break;
			case BOT:    cs.setColorBot(); break;
			case MIDBOT: cs.setColorMidBot(); break;
			case MIDTOP: cs.setColorMidTop(); break;
			case TOP:    cs.setColorTop(); break;
			case ABOVE:  cs.setColorMax(); break;
			case MISS:   cs.setColorMiss(); break;
			case TEXT:   cs.setColorText(); break;
			case BORDER: cs.setColorBorder(); break;
			default:     cs.setColorBg();
		}
	}
}
