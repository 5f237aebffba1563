package com.cyberix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Legende der trivariaten Karte: jede Variable mit der Farbe ihres Kanals, Kaestchen zum
 * Tauschen zweier Kanaele (12, 13, 23) und zum Umschalten RGB/CMY (9)
 */
public class TriLegend extends Legend
{
	private boolean isRGB;
	private int[] sequence;
	private Dataset[] ds = new Dataset[3];
	private Rectangle r12 = new Rectangle(), r13 = new Rectangle(), r23 = new Rectangle(),
	                  rToggle = new Rectangle();

	TriLegend(LegendBasis legBasis, Component component) {
		super(legBasis, component);
	}

	void initPaint(boolean isRGB, int[] sequence) {
		this.isRGB = isRGB;
		this.sequence = sequence;
	}

	/**
	 * Dataset i feeds channel sequence[i]-1 (as Map.initChooseVar reads it): a primary (RGB) or
	 * a secondary (CMY) colour.
	 */
	private Color channelColor(int i) {
		int k = sequence[i] - 1;
		return My.meanColor(k == 0 ? 1 : 0, k == 1 ? 1 : 0, k == 2 ? 1 : 0, isRGB);
	}

	public void paint(Graphics g) {
		super.paint(g);
		Map map = (Map) component;
		ds[0] = dataset;
		ds[1] = map.relValueTv2;
		ds[2] = map.relValueTv3;

		int bw = (int) (Default.boxw * legBasis.f);
		int bh = (int) (Default.boxh * legBasis.f);
		int dy = Default.dybox;
		int sw = (int) (10 * legBasis.f);
		int x = legBasis.x, y = legBasis.y;
		int xb = x + 2 * (sw + 3);	// colour boxes right of the two swap columns
		int width = 0;
		for (int i = 0; i < 3; i++)
			width = Math.max(width, fm.stringWidth(ds[i].name));

		// 13 in the outer column at the middle row, 12 and 23 between their rows
		r12.setBounds(x + sw + 3, y + bh + dy / 2 - sw / 2, sw, sw);
		r23.setBounds(r12.x, r12.y + bh + dy, sw, sw);
		r13.setBounds(x, y + bh + dy + bh / 2 - sw / 2, sw, sw);
		String mode = isRGB ? "RGB" : "CMY";
		rToggle.setBounds(xb, y + 3 * (bh + dy), fm.stringWidth(mode) + 6, bh);
		legendRect.setBounds(x - 2, y - 2, xb - x + bw + 5 + width + 5, rToggle.y + bh + 5 - y);

		if (! Globals.ps) {
			fillLegendBackground(g);
			g.setColor(textColor);
		}
		else
			My.psAppend(" " + PS.setColor(textColor));

		for (int i = 0; i < 3; i++) {
			int yy = y + i * (bh + dy);
			box(g, new Rectangle(xb, yy, bw, bh), channelColor(i));
			text(g, ds[i].name, xb + bw + 5, yy + bh / 2 + fm.getAscent() / 2 - 1);
		}
		swapBox(g, r12, 0, 1);
		swapBox(g, r23, 1, 2);
		swapBox(g, r13, 0, 2);
		frame(g, rToggle);
		text(g, mode, rToggle.x + 3, rToggle.y + bh / 2 + fm.getAscent() / 2 - 1);
	}

	/**
	 * left half in the colour of variable a, right half in that of b
	 */
	private void swapBox(Graphics g, Rectangle r, int a, int b) {
		fill(g, new Rectangle(r.x, r.y, r.width / 2, r.height), channelColor(a));
		fill(g, new Rectangle(r.x + r.width / 2, r.y, r.width - r.width / 2, r.height), channelColor(b));
		frame(g, r);
	}

	/**
	 * 9 toggles RGB/CMY, 12, 13, 23 swap those variables' channels, 0 else
	 */
	int getBoxOfmouseReleasedAt(int x, int y) {
		if (rToggle.contains(x, y)) return 9;
		if (r12.contains(x, y)) return 12;
		if (r13.contains(x, y)) return 13;
		if (r23.contains(x, y)) return 23;
		return 0;
	}

	String getMsgOfMouseMovedAt(int x, int y) {
		int box = getBoxOfmouseReleasedAt(x, y);
		if (box == 9)
			return My.getText(isRGB ? "switch to CMY" : "switch to RGB");
		if (box == 0)
			return "";
		return My.getText("swap colors of") + " " + ds[box / 10 - 1].name + " / " + ds[box % 10 - 1].name;
	}
}
