package com.cyberix;

import java.awt.Point;

/**
 * Ein Polygon (Teil eines Gebiets) in Weltkoordinaten, mit Flaeche, Schwerpunkt und fBox, und
 * seiner Bildschirmform xs, ys nach transform().
 */
class PolygonUmriss extends GebietsUmriss {

	private float[] x, y;
	private int n;
	/** signed, from the shoelace formula */
	private double area;
	private FPoint center;
	FRectangle fBox = new FRectangle();

	/** Bildschirmkoordinaten, von transform() gefuellt */
	int[] xs, ys;

	PolygonUmriss(int capacity) {
		x = new float[capacity];
		y = new float[capacity];
	}

	void add(float x0, float y0) {
		x[n] = x0;
		y[n] = y0;
		n++;
	}

	int getN() {
		return n;
	}

	float getX(int j) {
		return x[j];
	}

	float getY(int j) {
		return y[j];
	}

	FPoint getP(int j) {
		return new FPoint(x[j], y[j]);
	}

	void setFPoint(int j, FPoint p) {
		x[j] = p.x;
		y[j] = p.y;
	}

	/**
	 * Area and centroid by the shoelace formula, and the box. A polygon without area gets the
	 * mean of its points as centre.
	 */
	void resetArea() {
		double a = 0, cx = 0, cy = 0, sx = 0, sy = 0;
		fBox.reset();
		for (int j = 0; j < n; j++) {
			int k = (j + 1) % n;
			double cross = (double) x[j] * y[k] - (double) x[k] * y[j];
			a += cross;
			cx += (x[j] + (double) x[k]) * cross;
			cy += (y[j] + (double) y[k]) * cross;
			sx += x[j];
			sy += y[j];
			fBox.checkPoint(x[j], y[j]);
		}
		area = a / 2;
		if (area != 0)
			center = new FPoint((float) (cx / (6 * area)), (float) (cy / (6 * area)));
		else
			center = new FPoint((float) (sx / n), (float) (sy / n));
	}

	FPoint getFCenter() {
		return center;
	}

	double getArea() {
		return area;
	}

	void transform() {
		if (xs == null || xs.length != n) {
			xs = new int[n];
			ys = new int[n];
		}
		for (int j = 0; j < n; j++) {
			Point p = Globals.trans.transform(new FPoint(x[j], y[j]));
			xs[j] = p.x;
			ys[j] = p.y;
		}
	}

	public Object clone() {
		try {
			PolygonUmriss c = (PolygonUmriss) super.clone();
			c.x = x.clone();
			c.y = y.clone();
			c.fBox = (FRectangle) fBox.clone();
			if (center != null)
				c.center = new FPoint(center.x, center.y);
			if (xs != null) {
				c.xs = xs.clone();
				c.ys = ys.clone();
			}
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
