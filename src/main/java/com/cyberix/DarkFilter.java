package com.cyberix;

import java.awt.image.RGBImageFilter;

class DarkFilter extends RGBImageFilter {
	private int darkness = 0xffafafaf;

	DarkFilter () {
		// The filter's operation does not depend on the
		// pixel's index, so set filterIndexColorModel to true
		canFilterIndexColorModel = true;
	}

	public int filterRGB (int x, int y, int rgb) {
		// Keeps alpha and clears bits in each channel; white becomes 0xafafaf, which is 175 per
		// channel.
		return rgb & darkness;
	}
}
