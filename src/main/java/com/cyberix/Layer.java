/*
 * Keeps one extra geometry drawn in a single colour with darker outlines, on screen and as
 * PostScript. transform fills the screen coordinates that paint and paintPS use. For Dougenik,
 * initDougenik stores an untouched copy once, doDougenik moves every point through the transformer
 * and refreshes the screen form, and resetDougenik restores the copy.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Eine zusaetzliche Geometrie (als Layer geladen), in einer Farbe gezeichnet, Umrisse dunkler.
 * Bei Dougenik werden ihre Punkte mit verschoben.
 */
class Layer {
	private Geometry geo;
	private Color color;
	private Component comp;
	/** Kopie der geladenen Gebiete, vor dem ersten Dougenik */
	private Gebiet[] original;

	Layer(Geometry geo, Color color, Component comp) {
		this.geo = geo;
		this.color = color;
		this.comp = comp;
	}

	void transform() {
		for (int i = 0; i < geo.gebiet.length; i++)
			geo.gebiet[i].transform();
	}

	void paint(Graphics g) {
		for (int i = 0; i < geo.gebiet.length; i++)
			geo.gebiet[i].paint(g, color, color.darker(), null);
	}

	void paintPS() {
		// PostScript y runs upward, so each area needs the component height to flip its screen y.
		int height = comp.getSize().height;
		for (int i = 0; i < geo.gebiet.length; i++)
			My.psAppend(geo.gebiet[i].paintPS(color, color.darker(), height));
	}

	void initDougenik() {
		// Only the first call copies, so the copy keeps the shape from before any move even after
		// several runs.
		if (original != null)
			return;
		original = new Gebiet[geo.gebiet.length];
		for (int i = 0; i < original.length; i++)
			original[i] = (Gebiet) geo.gebiet[i].clone();
	}

	void doDougenik(Dougenik d) {
		for (int i = 0; i < geo.gebiet.length; i++) {
			Gebiet g = geo.gebiet[i];
			for (int l = 0; l < g.parts.size(); l++)
				move((PolygonUmriss) g.parts.elementAt(l), d);
			// When toDraw is parts[0] the loop has already moved it; moving it again would
			// transform those points twice.
			if (g.toDraw != null && g.toDraw != g.parts.elementAt(0))
				move(g.toDraw, d);
		}
		transform();
	}

	private void move(PolygonUmriss pg, Dougenik d) {
		for (int j = 0; j < pg.getN(); j++)
			pg.setFPoint(j, d.dougenikTransformer.cartoTransform(pg.getP(j)));
		// Area, centroid and box are derived from the points, so they must be rebuilt after a
		// move.
		pg.resetArea();
	}

	void resetDougenik() {
		if (original == null)
			return;
		for (int i = 0; i < original.length; i++)
			geo.gebiet[i] = (Gebiet) original[i].clone();
		transform();
	}

	public String toString() {
		return geo.name + " (" + geo.getTypeAsText() + "), " + geo.gebiet.length + " "
			+ My.getText("areas") + ", " + My.colorAsHex(color);
	}
}
