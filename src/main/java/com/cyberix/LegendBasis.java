package com.cyberix;

/**
 * Position (linke obere Ecke) und Groessenfaktor, den alle Legenden teilen
 */
public class LegendBasis {
	int x, y;
	double f;

	LegendBasis(int x, int y, double f) {
		this.x = x;
		this.y = y;
		this.f = f;
	}

	void move(int x, int y) {
		this.x = x;
		this.y = y;
	}

	void relMove(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
