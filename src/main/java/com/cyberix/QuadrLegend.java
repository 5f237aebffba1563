package com.cyberix;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Legende der bivariaten Karte: Quadrat der Mischfarben, x = erste, y = zweite Variable; die
 * Ecken (aeusseres Drittel) waehlen eine Eckfarbe, das Kaestchen daneben tauscht oben links
 * und unten rechts
 */
public class QuadrLegend extends Legend
{
	private static final int N = 10;	// cells per side
	private BiPainter bp;
	private Rectangle rSquare = new Rectangle(), rSwap = new Rectangle();

	QuadrLegend(LegendBasis legBasis, Component component) {
		super(legBasis, component);
	}

	void initPaint(BiPainter bp) {
		this.bp = bp;
	}

	public void paint(Graphics g) {
		super.paint(g);
		int cell = (int) (8 * legBasis.f);
		int side = N * cell;
		int sw = (int) (10 * legBasis.f);
		int x = legBasis.x, lineheight = fm.getHeight();
		String nameX = dataset.name + " ->";
		String nameY = "^ " + ((Map) component).relValueTv2.name;

		rSquare.setBounds(x, legBasis.y + lineheight + 2, side, side);
		rSwap.setBounds(x + side + 4, rSquare.y + side / 2 - sw / 2, sw, sw);
		int width = Math.max(side + 4 + sw, Math.max(fm.stringWidth(nameX), fm.stringWidth(nameY)));
		legendRect.setBounds(x - 2, legBasis.y - 2, width + 5, side + 2 * lineheight + 6);

		if (! Globals.ps)
			fillLegendBackground(g);
		// Each cell takes the colour at its centre.
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++)
				fill(g, new Rectangle(x + i * cell, rSquare.y + side - (j + 1) * cell, cell, cell),
					bp.getColor((i + 0.5) / N, (j + 0.5) / N));
		frame(g, rSquare);
		// swap box: top-left colour on its left half, bottom-right colour on its right half
		fill(g, new Rectangle(rSwap.x, rSwap.y, sw / 2, sw), bp.getColor(0.5 / N, 1 - 0.5 / N));
		fill(g, new Rectangle(rSwap.x + sw / 2, rSwap.y, sw - sw / 2, sw), bp.getColor(1 - 0.5 / N, 0.5 / N));
		frame(g, rSwap);

		text(g, nameY, x, legBasis.y + fm.getAscent());
		text(g, nameX, x, rSquare.y + side + 2 + fm.getAscent());
	}

	/**
	 * 1 bottom-left, 2 bottom-right, 3 top-left, 4 top-right, 9 swap box, 0 else
	 */
	int getBoxOfmouseReleasedAt(int x, int y) {
		if (rSwap.contains(x, y))
			return 9;
		if (! rSquare.contains(x, y))
			return 0;
		int third = rSquare.width / 3;
		boolean left = x < rSquare.x + third, right = x >= rSquare.x + rSquare.width - third;
		boolean upper = y < rSquare.y + third, lower = y >= rSquare.y + rSquare.height - third;
		if (lower && left) return 1;
		if (lower && right) return 2;
		if (upper && left) return 3;
		if (upper && right) return 4;
		return 0;
	}

	String getMsgOfMouseMovedAt(int x, int y) {
		switch (getBoxOfmouseReleasedAt(x, y)) {
			case 1: return My.getText("change color of bottom left corner");
			case 2: return My.getText("change color of bottom right corner");
			case 3: return My.getText("change color of top left corner");
			case 4: return My.getText("change color of top right corner");
			case 9: return My.getText("swap colors of top left and bottom right corner");
			default: return "";
		}
	}
}
