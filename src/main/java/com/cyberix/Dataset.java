/*
 * Holds one map variable: a value per observation, with -999 read as missing (NaN), plus its
 * statistics and class limits, which it hands to its own painter for colouring. The constructor
 * loads values; setClasses then computes statistics and pushes minimum, bottom, top, maximum and a
 * middle value into the painter. doDensity can instead divide values by area, switch the painter
 * to mtyp 2 and set densitySet, after which colours and later statistics use the densities instead
 * of the raw values.
 */
package com.cyberix;

import java.awt.Color;

class Dataset {
	String name;
	String dataUnit = ""; /* nur fuer relUnit", z.B. % */
	String dataLongUnit = ""; /* nur fuer relUnit", z.B. Sitze/1000 Wahlberechtigte */
	/**
	 * The first letter picks the kind: "a" or "e" absolute, "r" relative, "n" nominal, "b" hybrid;
	 * the "b" default keeps couldBeAbsolute true.
	 */
	String dataType = "b";
	String weightVar;
	/**
	 * One entry per observation, sized Globals.nobs; missing values are NaN.
	 */
	double wert[];
	/**
	 * Allocated only on the first doDensity call.
	 */
	double density[];
	double minimum;
	double maximum;
	/**
	 * bottom and top are class limits from the last statistics run; bottom0 and top0 keep copies
	 * of them.
	 */
	private double bottom;
	private double top;
	double bottom0;
	double top0;
	double median;
	double mittel;
	double stddev;
	private double sum;

	Painter painter;

	boolean densitySet = false;

	/**
	 * A positive factor sets limits at mean plus or minus that many standard deviations; a
	 * negative one picks percent quantiles.
	 */
	double factorS;

	int nMissing;

	boolean statisticsDone;
	boolean hidden;

	/**
	 * Name at the last statistics run, so the log line is written once per variable.
	 */
	private String name_vorher;

	Dataset(String name, Painter painterTemplate) {
		this.name = name;
		try {
			// Later settings go to this clone, not to the template object.
			painter = (Painter) painterTemplate.clone();
		} catch (Exception e) {
			Log.error("DS " + name, e);
		}
		painter.resetColorSchemeNominal();

		factorS = painter.getFactorS();
		// zahlen passed to updateValues must hold at least Globals.nobs entries.
		wert = new double[Globals.nobs];
		statisticsDone = false;
		hidden = false;
	}

	public String toString() {
		return "name: " + name
				+ "; dataType: " + dataType
				+ "; dataLongUnit: " + dataLongUnit
				+ "; dataUnit: " + dataUnit
				+ "; weightVar: " + weightVar;
	}

	Dataset(String name, Painter painterTemplate,
					double zahlen[], String dataUnit, String dataLongUnit, String dataType, String weightVar,
					boolean hidden) {
		this(name,painterTemplate);
		this.dataUnit = dataUnit;
		this.dataLongUnit = dataLongUnit;

		// Lowercased so the prefix checks also accept "R", "N" and so on.
		this.dataType = dataType.toLowerCase();
		// mtyp 3: nominal mapping
		if (painter.getMtyp() == 3)
			this.dataType = "n";

		this.weightVar = weightVar;
		// Widens positive factors for non-relative data, e.g. 1.5 becomes 1.5 * 2.5/1.5 = 2.5
		// standard deviations; quantile factors stay as they are.
		if (!isRelative() && factorS > 0)
			factorS *= 2.5/1.5;

		updateValues(zahlen);
		this.hidden = hidden;
	}



	private void updateValues(double[] zahlen) {
		for (int i = 0; i < Globals.nobs; i++) {
			// The tolerance also treats values such as -999.00005 as missing.
			wert[i] = zahlen[i];

			// -999 marks a missing value
			if (Math.abs(wert[i] - -999.0) < 0.0001)
				wert[i] = Double.NaN;
		}
		Log.showStatus();
	}

	void doDensity(Geometry geometry) {
		if (isRelative() || isNominal())
			return;

		if (density == null)
			density = new double[Globals.nobs];
		double densitymax = -1;
		double sumarea = 0, sumwert = 0;
		// Circles shrink in world units as the map is zoomed in (modifyCircles); their areas are
		// taken as at the whole map view, so the densities do not depend on the zoom.
		double zoom = geometry.previousZoom;
		for (int i = 0; i < Globals.nobs; i++) {
			double w = wert[i];
			// The absolute value keeps a density's sign the same as its value's.
			double a = Math.abs(geometry.gebiet[i].getArea() * zoom);
			density[i] = w / a;
			if (Math.abs(w - -999.0) < 0.0001) {
				density[i] = Double.NaN;
			}
			// Only non-missing values enter the totals; their ratio is the overall density used as
			// middle, e.g. values 100 and 300 on areas 2 and 2 give 400/4 = 100.
			if (!Double.isNaN(w)) {
				sumwert += w;
				sumarea += a;
				if (!Double.isNaN(density[i]) && density[i] > densitymax)
					densitymax = density[i];
			}

		}
		// densities too small: recompute with the area scaled down by 1e6
		if (densitymax < 1.0) {
			densitymax = -1;
			sumwert = 0;
			sumarea = 0;
			for (int i = 0; i < Globals.nobs; i++) {
				double w = wert[i];
				// Dividing areas by 1e6 multiplies each density by 1e6, e.g. 0.0005 becomes 500.
				double a = Math.abs(geometry.gebiet[i].getArea() * zoom) / 1.e6; /* in km^2 */
				if (Math.abs(w - -999.0) < 0.0001)
					density[i] = Double.NaN;
				else
					density[i] = w / a;
				if (!Double.isNaN(w)) {
					sumwert += w;
					sumarea += a;
					if (!Double.isNaN(density[i]) && density[i] > densitymax)
						densitymax = density[i];
				}
			}
		}
		// machDensityStatistik clears the painter's bottom and top to NaN first, so limits come
		// from the density statistics, not from limits fitted to raw values.
		machDensityStatistik();
		setMinBotTopMax();
		// Non-negative densities keep a bottom of 0 instead of a negative one.
		if (minimum >= 0 && painter.getBot() < 0)
			painter.setBotTop(0, painter.getTop());
		painter.setMtyp(2);
		painter.setMittel(sumwert / sumarea);
		densitySet = true;
	}

	boolean isAbsolute() {
		return (dataType.startsWith("a") || dataType.startsWith("e"));
	}

	boolean isRelative() {
		return dataType.startsWith("r");
	}

	boolean isNominal() {
		return dataType.startsWith("n");
	}

	boolean isHybrid() {
		return dataType.startsWith("b");
	}

	boolean isAbsoluteOrHybrid() {
		return (isAbsolute() || isHybrid());
	}

	boolean couldBeAbsolute() {
		return (!(isRelative() || isNominal()));
	}

	Color getColor(int i) {
		if (densitySet)
			return painter.wert2grau(density[i]);
		else
			return painter.wert2grau(wert[i]);
	}

	double getTvColor(int i) {
		return painter.wert2Tv(densitySet ? density[i] : wert[i]);
	}

	/**
	 * Once densities are mapped, the statistics (and so the class break dialog) follow them.
	 */
	void machStatistik() {
		// Once densities are mapped, the statistics (and so the class break dialog) follow them.
		machStatistik0(densitySet ? density : wert);
		statisticsDone = true;
	}

	private void machDensityStatistik() {
		painter.setBotTop(Double.NaN, Double.NaN);
		machStatistik0(density);
	}

	/**
	 * Only the first Globals.nobsStat entries count, and NaN entries are skipped.
	 */
	private void machStatistik0(double[] x) {
		int zahlWerte = 0;
		Averager univariate = new Averager();
		for (int i = 0; i < Globals.nobsStat; i++) {
			if (!Double.isNaN(x[i])) {
				univariate.addDatum(x[i]);
				zahlWerte++;
			}
		}
		// With no values, stddev becomes NaN (which allAreMissing tests) and bottom and top take
		// fixed fallback values.
		if (zahlWerte == 0) {
			mittel = Double.NaN;
			median = Double.NaN;
			minimum = Double.MAX_VALUE;
			maximum = Double.MIN_VALUE;
			stddev = Double.NaN;
			sum = Double.NaN;
			bottom = 10;
			top = 90;
		} else {
			median = univariate.getMedian(x);
			mittel = univariate.getAverage();
			stddev = univariate.getStandardDeviation();
			sum = univariate.getSum();
			minimum = univariate.getMinimum();
			maximum = univariate.getMaximum();
			if (factorS < 0) {
				// E.g. factorS -5 gives the 5% and 95% quantiles as bottom and top.
				bottom = univariate.getQuantile(-factorS / 100, x);
				top = univariate.getQuantile(1 + factorS / 100, x);
			} else {
				// A fixed painter limit wins; otherwise e.g. mean 50, sd 10, factor 2.5 gives 25
				// and 75, clipped to the minimum and maximum.
				if (Double.isNaN(painter.getBot())) {
					bottom = mittel - factorS * stddev;
					if (bottom < minimum)
						bottom = minimum;
				} else
					bottom = painter.getBot();
				if (Double.isNaN(painter.getTop())) {
					top = mittel + factorS * stddev;
					if (top > maximum) {
						top = maximum;
					}
				} else
					top = painter.getTop();
			}
		}
		bottom0 = bottom;
		top0 = top;
		nMissing = Globals.nobsStat - zahlWerte;
		if (!Globals.statLeg) {
			Log.info("    N - mean / median // std // min < bot < top < max");
			Globals.statLeg = true;
		}
		if (!name.equals(name_vorher)) {
			Log.info(" var: " + name + "\n"
					+ "        " + Globals.nobsStat
					+ " - " + My.format0(mittel, 5)
					+ " / " + My.format0(median, 5)
					+ " // " + My.format0(stddev, 5)
					+ " // " + My.format0(minimum, 5)
					+ " < " + My.format0(bottom, 5)
					+ " < " + My.format0(top, 5)
					+ " < " + My.format0(maximum, 5)
					+ "; type: " + painter.getMtyp()
					);
		}
		name_vorher = name;
		// If every non-missing value lies within 0.0001 of an integer, digits become 0; the first
		// fractional value returns early, leaving digits unset.
		if (painter.getDigits() == Default.digits) { // unset
			for (int i = 0; i < Globals.nobsStat; i++) {
				if (!Double.isNaN(x[i])) {
					if (Math.abs(Math.round(x[i]) - x[i]) >= 0.0001) {
						return;
					}
				}
			}
			painter.setDigits(0);
		}
	}

	boolean allAreMissing() {
		return Double.isNaN(stddev);
	}

	/**
	 * Order matters: the statistics must exist before they are pushed to the painter.
	 */
	void setClasses() {
		machStatistik();
		setMinBotTopMax();
	}

	void setMinBotTopMax() {
		painter.setMinMax(minimum, maximum);
		painter.setBotTop(bottom, top);
		// Only when the painter has no middle: 0 when the range spans zero; for non-negative data
		// 50 if maximum is in [50, 100], 0.5 if in [0.5, 1], else the median (e.g. maximum 80
		// gives 50, maximum 30 the median).
		if (Double.isNaN(painter.getMittel())) {
			double zmed = median;
			if (minimum < 0 && maximum > 0)
				zmed = 0;
			else if (minimum >= 0) {
				if (maximum <= 100) zmed = 50;
				if (maximum < 50) zmed = median;
				if (maximum <= 1) zmed = 0.5;
				if (maximum < 0.5) zmed = median;
			}
			painter.setMittel(zmed);
		}
	}
}
