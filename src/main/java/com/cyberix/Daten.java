/*
 * Reads the theme setup from parameters when constructed and stores one Theme per configured
 * number, keyed by name, plus a number-to-name table. Themes are visited in themeOrder; theme 1
 * falls back to the data or txtdat parameters, and a missing first theme resets firstTheme to 1.
 * currentTheme must be set before getCurrentTheme, getFirstGeoOfcurrentTheme or put are used.
 */
package com.cyberix;

import java.util.Hashtable;

class Daten {
	private Hashtable themes;
	private Hashtable themeNumbers;
	private String currentTheme;
	private boolean first = true;
	private Painter datenPainter;

	private int nThemes = 0;
	private int datenHinum; /* maximum number of geometrical objects */
	private int firstTheme;
	/** zero-based theme numbers in the order of the theme list; -1 left out */
	int[] themeOrder;

	Daten() {
		/*
		 *      Initialisierung des Themenmanagers:
		 */

		int maxThemes = AHparam.getParameter("hinumtheme", Default.maxThemes);
		firstTheme = AHparam.getParameter("firstTheme", Default.firstTheme);
		String themeDelim = AHparam.getParameter("themeDelim", "_");
		Globals.setThemeDelim(themeDelim);
		/* Hashtable fuer Themen anlegen */
		themes = new Hashtable(maxThemes);
		themeNumbers = new Hashtable(maxThemes);

		// Reihenfolge der Themen in der Themenliste
		// z.B. themeorder=8,4,2,1
		//
		themeOrder = new int[maxThemes];
		// Without a themeorder parameter the zero-filled array goes to My.doOrder unparsed.
		String tmp = AHparam.getParameter("themeorder", "none");
		if (!tmp.equalsIgnoreCase("none"))
			themeOrder = My.getNumbers(tmp, maxThemes);
		My.doOrder(themeOrder);
		datenPainter = AHparam.getPainter();
		Log.info("datenMaler.getMtyp(): " + datenPainter.getMtyp());

		datenHinum = AHparam.getParameter("hinum", Default.maxDatasets);

		String themeName = "";
		for (int j = 0; j < maxThemes; j++) {
			// Entries are zero-based; the +1 gives the parameter suffix, e.g. entry 3 reads
			// themedat4, themevnm4 and theme4.
			int i = themeOrder[j] + 1;
			String data_fn = AHparam.getParameter("themedat" + i, "none");
			String vnm_fn = AHparam.getParameter("themevnm" + i, "vnm" + i);
			if (!"none".equals(data_fn)) {
				themeName = My.fixName(AHparam.getParameter("theme" + i, "Theme " + i));
				initTheme(themeName, i, data_fn, vnm_fn);
			} else if (i == 1) {
				data_fn = AHparam.getParameter("data");
				themeName = My.fixName(AHparam.getParameter("theme1", "Theme 1"));
				if (data_fn != null) {
					initTheme(themeName, 1, data_fn, AHparam.getParameter("vnm", "vnm"));
				} else {
					data_fn = AHparam.getParameter("txtdat");
					if (data_fn != null) {
						initTheme(themeName, 1, data_fn + ".txt", AHparam.getParameter("vnm", "vnm"));
					} else {
						initTheme(themeName, 1, null, AHparam.getParameter("vnm", "vnm"));
						firstTheme = 1;
					}
				}
			} else if (i == firstTheme) {
				Log.warning(508,"firstTheme " + firstTheme + " does not exist");
				firstTheme = 1;
			}
		}
	}

	Theme getTheme(String themeName) {
		return (Theme) themes.get(themeName);
	}

	Theme getTheme(int themeNumber) {
		return getTheme(getNameOfTheme(themeNumber));
	}

	Theme getCurrentTheme() {
		return getTheme(currentTheme);
	}
	void setCurrentTheme(String themeName) {
		currentTheme = themeName;
	}

	String getNameOfTheme(int themeNumber) {
		return (String) themeNumbers.get(new Integer(themeNumber));
	}

	String getNameOf1stTheme() {
		return (String) themeNumbers.get(new Integer(firstTheme));
	}

	int getNumberOf1stTheme() {
		return firstTheme ;
	}

	int getNumberOfThemes() {
		return nThemes;
	}

	int getFirstGeoOfcurrentTheme() {
		return getCurrentTheme().getFirstGeo();
	}

	private void initTheme(String themeName, int themeNumber, String dataFn, String vnm_fn) {
		Log.trace(this, themeName + " " + themeNumber + " " + dataFn + ": " + vnm_fn);
		// Per-theme overrides use the delimiter, e.g. "hinum_2" with the default "_", falling back
		// to hinum.
		int hinum = AHparam.getParameter("hinum" + Globals.themeDelim + themeNumber, datenHinum);
		Painter themePainter = AHparam.getPainter(Globals.themeDelim + themeNumber, datenPainter);
		Log.trace(this, "vnm_fn " + vnm_fn);
		// A repeated name replaces the earlier Theme here, though nThemes still counts both.
		themes.put(themeName, new Theme(themeName,dataFn, vnm_fn, hinum, themePainter, themeNumber));
		themeNumbers.put(new Integer(themeNumber),themeName);
		nThemes++;
		if (first)
			first = false;
	}

	void put(Dataset dataset) {
		// currentTheme must name a stored theme; otherwise theme is null and put fails.
		Theme theme = (Theme)themes.remove(currentTheme);
		theme.put(dataset);
		Log.info("Put " + dataset + " --- " + currentTheme);
		themes.put(currentTheme, theme);
		Log.info("Put " + themes);
	}
}
