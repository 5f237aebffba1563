package com.cyberix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Ein Gebiet: ein Polygon aus einem oder mehreren Teilen (parts), oder ein Kreis bzw. Punkt mit
 * Zentrum und Radius.
 */
class Gebiet implements Cloneable {

	int id;
	/** 1 polygon, 3 circle/point */
	int typ;
	/** Dorling: wird nicht verschoben */
	boolean fixed;
	/** PolygonUmriss */
	Vector parts = new Vector();
	/** was gefuellt wird: parts[0] oder der Umriss durch alle parts (doOnePoly) */
	PolygonUmriss toDraw;

	private boolean kreis;
	private FPoint fCenter;
	private double radius;
	private FRectangle box;

	/* Bildschirm, von transform() */
	private Point center;
	private int screenRadius;

	private String label;
	private boolean labelChecked, labelFits;

	/**
	 * Polygon; the first part has room for n points.
	 */
	Gebiet(int n) {
		parts.addElement(new PolygonUmriss(n));
	}

	/**
	 * Kreis oder Punkt; c is copied.
	 */
	Gebiet(FPoint c, double radius) {
		kreis = true;
		fCenter = new FPoint(c.x, c.y);
		this.radius = radius;
	}

	private PolygonUmriss lastPart() {
		return (PolygonUmriss) parts.lastElement();
	}

	void addFPoint(float x, float y) {
		lastPart().add(x, y);
	}

	void closePart() {
		lastPart().resetArea();
	}

	void newPart(int n) {
		parts.addElement(new PolygonUmriss(n));
	}

	void endPart() {
		if (!kreis)
			toDraw = (PolygonUmriss) parts.elementAt(0);
	}

	/**
	 * One outline through all parts: each part's points, then back to the first point of part 0.
	 * The connecting lines are passed twice, so even-odd filling leaves them out.
	 */
	void doOnePoly() {
		int n = 0;
		for (int l = 0; l < parts.size(); l++)
			n += ((PolygonUmriss) parts.elementAt(l)).getN() + 1;
		PolygonUmriss first = (PolygonUmriss) parts.elementAt(0);
		toDraw = new PolygonUmriss(n);
		for (int l = 0; l < parts.size(); l++) {
			PolygonUmriss pg = (PolygonUmriss) parts.elementAt(l);
			for (int j = 0; j < pg.getN(); j++)
				toDraw.add(pg.getX(j), pg.getY(j));
			toDraw.add(first.getX(0), first.getY(0));
		}
		toDraw.resetArea();
	}

	/**
	 * Circle: the stored centre itself (Dorling moves it). Polygon: the centroid of the parts,
	 * weighted by their areas, computed anew.
	 */
	FPoint getFCenter() {
		if (kreis)
			return fCenter;
		double a = 0, x = 0, y = 0;
		for (int l = 0; l < parts.size(); l++) {
			PolygonUmriss pg = (PolygonUmriss) parts.elementAt(l);
			double al = Math.abs(pg.getArea());
			a += al;
			x += al * pg.getFCenter().x;
			y += al * pg.getFCenter().y;
		}
		return new FPoint((float) (x / a), (float) (y / a));
	}

	void setfCenter(FPoint p) {
		fCenter = p;
	}

	/** Bildschirmzentrum, null vor dem ersten transform() */
	Point getCenter() {
		return center;
	}

	double getArea() {
		if (kreis)
			return Math.PI * radius * radius;
		double a = 0;
		for (int l = 0; l < parts.size(); l++)
			a += Math.abs(((PolygonUmriss) parts.elementAt(l)).getArea());
		return a;
	}

	double getRadius() {
		return radius;
	}

	void setRadius(double r) {
		radius = r;
	}

	FRectangle box() {
		return box;
	}

	void boxReset() {
		if (kreis) {
			box = new FRectangle(fCenter.x - radius, fCenter.y - radius, fCenter.x + radius,
				fCenter.y + radius);
		} else {
			box = new FRectangle();
			for (int l = 0; l < parts.size(); l++)
				box.checkRectangle(((PolygonUmriss) parts.elementAt(l)).fBox);
		}
	}

	/**
	 * Screen coordinates. Circles count within their screen radius, at least 3 pixels.
	 */
	boolean inside(int x, int y) {
		if (center == null)
			return false;
		if (kreis) {
			int r = Math.max(screenRadius, 3);
			int dx = x - center.x, dy = y - center.y;
			return dx * dx + dy * dy <= r * r;
		}
		for (int l = 0; l < parts.size(); l++) {
			PolygonUmriss pg = (PolygonUmriss) parts.elementAt(l);
			if (new Polygon(pg.xs, pg.ys, pg.getN()).contains(x, y))
				return true;
		}
		return false;
	}

	void transform() {
		if (kreis) {
			center = Globals.trans.transform(fCenter);
			screenRadius = Globals.trans.transform(radius);
			return;
		}
		for (int l = 0; l < parts.size(); l++)
			((PolygonUmriss) parts.elementAt(l)).transform();
		if (toDraw != parts.elementAt(0))
			toDraw.transform();
		center = Globals.trans.transform(getFCenter());
	}

	void paint(Graphics g, Color fill, Color border, FontMetrics fm) {
		paint(g, fill, border, null, fm);
	}

	/**
	 * fill or border null: not drawn. labelColor is used by circles only: the label is drawn
	 * centred when it fits the diameter.
	 */
	void paint(Graphics g, Color fill, Color border, Color labelColor, FontMetrics fm) {
		if (kreis) {
			if (radius == 0)
				return;
			int r = screenRadius;
			if (fill != null) {
				g.setColor(fill);
				g.fillOval(center.x - r, center.y - r, 2 * r, 2 * r);
			}
			if (border != null) {
				g.setColor(border);
				g.drawOval(center.x - r, center.y - r, 2 * r, 2 * r);
			}
			if (labelColor != null && label != null) {
				if (!labelChecked) {
					labelFits = fm.stringWidth(label) <= 2 * r;
					labelChecked = true;
				}
				if (labelFits) {
					g.setColor(labelColor);
					g.drawString(label, center.x - fm.stringWidth(label) / 2,
						center.y + (fm.getAscent() - fm.getDescent()) / 2);
				}
			}
			return;
		}
		if (fill != null) {
			g.setColor(fill);
			g.fillPolygon(toDraw.xs, toDraw.ys, toDraw.getN());
		}
		if (border != null) {
			g.setColor(border);
			for (int l = 0; l < parts.size(); l++) {
				PolygonUmriss pg = (PolygonUmriss) parts.elementAt(l);
				g.drawPolygon(pg.xs, pg.ys, pg.getN());
			}
		}
	}

	/**
	 * PostScript in screen coordinates, y as height - y. Polygons: one path of all parts.
	 */
	String paintPS(Color fill, Color border, int height) {
		if (kreis) {
			if (radius == 0 || fill == null)
				return "";
			return PS.fillCircle(center.x, center.y, screenRadius, fill, border) + "\n";
		}
		StringBuffer sb = new StringBuffer("N ");
		for (int l = 0; l < parts.size(); l++) {
			PolygonUmriss pg = (PolygonUmriss) parts.elementAt(l);
			for (int j = 0; j < pg.getN(); j++)
				sb.append(pg.xs[j]).append(' ').append(height - pg.ys[j]).append(j == 0 ? " m " : " l ");
			sb.append("closepath\n");
		}
		if (fill != null)
			sb.append(PS.setColor(fill)).append("gsave fill grestore ");
		if (border != null)
			sb.append(PS.setColor(border)).append(" stroke");
		return sb.append('\n').toString();
	}

	void setLabel(String s) {
		label = s;
		resetLabel();
	}

	/**
	 * Whether the label fits is checked again at the next paint (radius or zoom changed).
	 */
	void resetLabel() {
		labelChecked = false;
	}

	/**
	 * Deep: parts, toDraw (stays parts[0] when it was), centre and box, so moving the clone never
	 * moves this.
	 */
	public Object clone() {
		try {
			Gebiet c = (Gebiet) super.clone();
			c.parts = new Vector(parts.size());
			for (int l = 0; l < parts.size(); l++)
				c.parts.addElement(((PolygonUmriss) parts.elementAt(l)).clone());
			if (toDraw != null)
				c.toDraw = toDraw == parts.elementAt(0) ? (PolygonUmriss) c.parts.elementAt(0)
					: (PolygonUmriss) toDraw.clone();
			if (fCenter != null)
				c.fCenter = new FPoint(fCenter.x, fCenter.y);
			if (box != null)
				c.box = (FRectangle) box.clone();
			if (center != null)
				c.center = new Point(center);
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
