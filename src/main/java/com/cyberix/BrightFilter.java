/*
 * Moves each color channel of every pixel halfway toward white and keeps its alpha.
 */
package com.cyberix;

import java.awt.image.RGBImageFilter;

class BrightFilter extends RGBImageFilter {
		
		BrightFilter() {
			canFilterIndexColorModel = true;
		}
		
		public int filterRGB (int x, int y, int rgb) {
			int a = rgb & 0xff000000;
			int r = (rgb & 0xff0000) >> 16;
			int g = (rgb & 0xff00) >> 8;
			int b =  rgb & 0xff;	
			// For example, red 100 becomes 100 + 155/2 = 177.
			r = r + ((255 - r)/2) << 16  &  0xff0000;
			g = g + ((255 - g)/2) << 8  &  0xff00;
			b = b + ((255 - b)/2) &  0xff;
			return a | r | g | b;   
		}
		
	}
