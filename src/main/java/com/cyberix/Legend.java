package com.cyberix;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Basis aller Legenden: Position, Datensatz, Schrift und Rahmen
 */
public abstract class Legend {
	LegendBasis legBasis;
	Component component;
	Dataset dataset;
	FontMetrics fm;
	Rectangle legendRect = new Rectangle();
	Color textColor;

	Legend(LegendBasis legBasis, Component component) {
		this.legBasis = legBasis;
		this.component = component;
	}

	void setDataset(Dataset dataset) {
		this.dataset = dataset;
	}

	/**
	 * Under Globals.ps g is null, so the metrics come from the component's font (the PS font has
	 * the same size).
	 */
	public void paint(Graphics g) {
		if (g != null)
			fm = g.getFontMetrics();
		else
			fm = component.getFontMetrics(component.getFont());
		textColor = dataset.painter.colors.getTextColor();
	}

	Rectangle getLegRect() {
		return legendRect;
	}

	/**
	 * The frame uses the border colour and is left out while borders are off (colour null).
	 */
	void fillLegendBackground(Graphics g) {
		ColorScheme cs = dataset.painter.colors;
		g.setColor(cs.getBackgroundColor());
		g.fillRect(legendRect.x, legendRect.y, legendRect.width, legendRect.height);
		if (cs.getBorderColor() != null) {
			g.setColor(cs.getBorderColor());
			g.drawRect(legendRect.x, legendRect.y, legendRect.width, legendRect.height);
		}
	}

	/**
	 * Kaestchen in Farbe c mit schwarzem Rand, auf den Schirm oder nach PS
	 */
	void box(Graphics g, Rectangle r, Color c) {
		fill(g, r, c);
		frame(g, r);
	}

	void fill(Graphics g, Rectangle r, Color c) {
		if (! Globals.ps) {
			g.setColor(c);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		else
			My.psAppend(PS.setColor(c) + PS.fillRect(r.x, r.y, r.width, r.height));
	}

	/**
	 * Black frame; afterwards the drawing colour is textColor again.
	 */
	void frame(Graphics g, Rectangle r) {
		if (! Globals.ps) {
			g.setColor(Color.black);
			g.drawRect(r.x, r.y, r.width, r.height);
			g.setColor(textColor);
		}
		else
			My.psAppend(PS.setColor(Color.black) + PS.drawRect(r.x, r.y, r.width, r.height)
				+ PS.setColor(textColor));
	}

	/**
	 * Text in textColor at baseline y; returns the rectangle it covers.
	 */
	Rectangle text(Graphics g, String s, int x, int y) {
		if (! Globals.ps)
			g.drawString(s, x, y);
		else
			My.psAppend(PS.drawString(s, x, y));
		return new Rectangle(x, y - fm.getAscent(), fm.stringWidth(s), fm.getHeight());
	}
}
