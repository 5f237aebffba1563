package com.cyberix;

abstract public class Cartogram {

	Geometry geometrie;
	Geometry geometrie_orig;
	Dataset absValue;
	int iteration;
	boolean firstCarto = true; // remember if this is the first cartogram generated so that the original geometry can be stored

	void init(Geometry newGeometrie, Dataset newAbsValue, String type) {
		geometrie = newGeometrie;
		absValue = newAbsValue;
		iteration = 0;
		
		// Only the first init stores a copy, so reset() always returns to the very first geometry.
		if (firstCarto) { // store original geometry just once
			firstCarto = false;
			try {
				geometrie_orig = (Geometry)geometrie.clone();
				// The name goes on the working geometry, not on the stored copy.
				geometrie.name = My.getText("Last " + type + " Cartogram");
			} catch (Exception e) {
				Log.error ("geo clone",e);
			}
		}
	}

	Geometry reset() {		
		try {
			// A fresh clone each time keeps the stored original unchanged across repeated resets.
			geometrie = (Geometry)geometrie_orig.clone();
		} catch (Exception e) {
			Log.error ("geo clone",e);
		}
		return geometrie;

	}

	abstract Geometry relax();

}
