package com.cyberix;

/**
 * Neighbourhood filter: each step every area keeps 100 - emi percent of its value and takes emi
 * percent of the weighted mean of its neighbours' values. Missing values stay missing.
 */
class Filter {
	private Topo topo;
	private double emi;
	private double[] start;
	private Dataset ds;
	int iteration;

	Filter(Topo topo, Dataset d, double emi) {
		this.topo = topo;
		this.emi = emi / 100;
		topo.liesTopo();
		start = new double[Globals.nobs];
		System.arraycopy(d.wert, 0, start, 0, Globals.nobs);
		ds = new Dataset(d.name, d.painter, start, d.dataUnit, d.dataLongUnit, d.dataType, d.weightVar,
				false);
	}

	Dataset getDataset() {
		return ds;
	}

	Dataset relax() {
		iteration++;
		double[] neu = new double[Globals.nobs];
		for (int i = 0; i < Globals.nobs; i++) {
			neu[i] = ds.wert[i];
			if (Double.isNaN(neu[i]))
				continue;
			double sum = 0, sumw = 0;
			for (int j = 0; j < topo.gebiet[i].neighbours; j++) {
				double w = topo.gebiet[i].weight[j];
				double v = ds.wert[topo.gebiet[i].neighbour[j]];
				if (!Double.isNaN(v)) {
					sum += w * v;
					sumw += w;
				}
			}
			if (sumw > 0)
				neu[i] = (1 - emi) * ds.wert[i] + emi * sum / sumw;
		}
		ds.wert = neu;
		ds.densitySet = false;
		Log.showMsg("#" + iteration + " " + My.getText("filter steps"));
		return ds;
	}

	Dataset reset() {
		iteration = 0;
		System.arraycopy(start, 0, ds.wert, 0, Globals.nobs);
		ds.densitySet = false;
		return ds;
	}
}
