package com.cyberix;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Transformation der Weltkoordinaten (FRectangle) in den Bildschirm (Rectangle). Ein Massstab fuer
 * beide Achsen (das Minimum), die Welt in der Mitte des Bildschirmrechtecks, y nach oben.
 */
class Transformer {

	/** true: die Karte wird auf worldFixed beschnitten */
	boolean fixedBox = false;
	FRectangle worldFixed;

	private Rectangle screen;
	private FRectangle world, world0;
	private double scale, xWorld, yWorld, xScreen, yScreen;
	private boolean redefined = true;

	Transformer() {
	}

	void setScreenRect(Rectangle r) {
		screen = new Rectangle(r);
		define();
	}

	/**
	 * Keeps a copy. The first world, and then each whole map view, is world0, the base of
	 * getInitialZoomFactor.
	 */
	void setWorld(FRectangle w) {
		world = (FRectangle) w.clone();
		if (world0 == null)
			world0 = (FRectangle) w.clone();
		define();
	}

	/** The whole map view, from which the zoom is measured. */
	void setWholeWorld(FRectangle w) {
		world0 = null;
		setWorld(w);
	}

	boolean worldOK() {
		return screen != null && screen.width > 0 && screen.height > 0
			&& world != null && world.xmax > world.xmin && world.ymax > world.ymin;
	}

	private static double scaleOf(Rectangle s, FRectangle w) {
		return Math.min(s.width / (double) (w.xmax - w.xmin), s.height / (double) (w.ymax - w.ymin));
	}

	/**
	 * The centre of the world goes to the centre of the screen rectangle.
	 */
	private void define() {
		redefined = true;
		if (!worldOK())
			return;
		scale = scaleOf(screen, world);
		xWorld = (world.xmin + (double) world.xmax) / 2;
		yWorld = (world.ymin + (double) world.ymax) / 2;
		xScreen = screen.x + screen.width / 2.0;
		yScreen = screen.y + screen.height / 2.0;
	}

	Point transform(FPoint p) {
		return new Point((int) Math.round(xScreen + (p.x - xWorld) * scale),
			(int) Math.round(yScreen - (p.y - yWorld) * scale));
	}

	/**
	 * (xmin, ymax) is the top-left corner on the screen.
	 */
	Rectangle transform(FRectangle r) {
		Point p1 = transform(new FPoint(r.xmin, r.ymax));
		Point p2 = transform(new FPoint(r.xmax, r.ymin));
		return new Rectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
	}

	int transform(double len) {
		return (int) Math.round(len * scale);
	}

	FPoint transformback(Point p) {
		return transformback(p.x, p.y);
	}

	FPoint transformback(int x, int y) {
		return new FPoint((float) (xWorld + (x - xScreen) / scale),
			(float) (yWorld - (y - yScreen) / scale));
	}

	double transformback(double len) {
		return len / scale;
	}

	/**
	 * f < 1 zooms in, f > 1 zooms out; p becomes the centre.
	 */
	void zoomOut(double f, FPoint p) {
		world.zoomOut(f, p);
		define();
	}

	/**
	 * The world point under from comes under to.
	 */
	void pan(FPoint from, FPoint to) {
		world.pan(from, to);
		define();
	}

	/** Pixel pro Welteinheit */
	double getZoomFactor() {
		return scale;
	}

	double getInitialZoomFactor() {
		return scaleOf(screen, world0);
	}

	boolean getRedefined() {
		return redefined;
	}

	void setDefined() {
		redefined = false;
	}

	void resetFixed() {
		setWorld(worldFixed);
	}
}
