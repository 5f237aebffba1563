package com.cyberix;

/**
 * The loaded geometries by number (1..hinumgeo) and by name, and the weight factor of each area:
 * the weightpart of the map part it lies in, 1 when there are no parts.
 */
class Geometries {
	private Geometry[] geo;
	double[] weightFactors;

	Geometries(int hinumgeo) {
		geo = new Geometry[hinumgeo + 1];
		weightFactors = new double[Globals.nobs];
		int iobs = 0;
		for (int i = 0; i < Globals.nobsPart.length; i++)
			for (int j = 0; j < Globals.nobsPart[i] && iobs < Globals.nobs; j++)
				weightFactors[iobs++] = Globals.weightPart[i];
		while (iobs < Globals.nobs)
			weightFactors[iobs++] = 1;
	}

	void put(int nr, Geometry g) {
		geo[nr] = g;
	}

	Geometry get(int nr) {
		return (nr > 0 && nr < geo.length) ? geo[nr] : null;
	}

	Geometry get(String name) {
		for (int i = 1; i < geo.length; i++)
			if (geo[i] != null && geo[i].name.equals(name))
				return geo[i];
		return null;
	}

	int size() {
		return geo.length - 1;
	}
}
