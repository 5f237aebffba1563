/*
 * Fallback constants for parameters, layout, menus and colours, read by other classes when a
 * setting is not given.
 */
package com.cyberix;

import java.awt.Color;

public class Default {
	final static String loglevel = "i";
	final static int INFOLEVEL = -999;

	final static int XMAP = 0;
	final static int YMAP = 0;
	final static int XLEG = 2;      
	final static int YLEG = 7;
	final static double FLEG = 1.;
	final static double DATTRACT = 1.;

/* fileBox in positiven Zahlen ! ! ! */
	final static int boxw = 29;
	final static int boxh = 18;
	final static int dybox = 5;

	/* Default for filling if Exception */
	final static int nobs = 182;
	final static String urlString = "none";
	final static String urlSplash = "images/about.gif";
	final static String urlAbout = "images/about.gif";
	final static String language = "??";
	final static String country = "CH";
	final static String translator = "Nemo";
	final static int hiNumGeo = 5;

	/**
	 * A Dataset derives bottom and top from its statistics whenever its painter reports NaN for
	 * them.
	 */
	final static double zbot = Double.NaN;
	final static double zmed = Double.NaN;
	final static double ztop = Double.NaN;
	final static double eyeexp = 1.0;
	final static int mtyp = 1;
	/**
	 * Dataset compares painter digits with this value to detect unset digits, then sets 0 for
	 * integer-only data.
	 */
	final static int digits = -999;
	/**
	 * Positive factors mean standard deviations around the mean; Dataset widens them for
	 * non-relative data.
	 */
	final static double factor_s = 1.5;

	final static int withBorders = 1;

	final static int withLabels = 1;
	final static int bitri = 1;
	final static int pasteField = 0;

	final static int psctMenu = 0;
	final static int EPSMenu = 1;
	final static int reloadMenu = 0;
	final static int writeParamMenu = 1;
	final static int tipWindowMenu = 0;

	final static int zoomTool = -1;
	final static int circleZoom = 1;

	final static Color weiss = new Color(255, 255, 100);
	final static Color fehlend = new Color(222, 255, 222);
	final static Color fehlend2 = new Color(255, 255, 255);
	final static Color fehlend3 = new Color(255, 255, 255);

	final static Color background = new Color(222, 222, 255);
	final static Color border = Color.black;
	final static Color schrift = Color.black;
	final static Color background2 = new Color(246,246,246);
	final static Color border2 = Color.black;
	final static Color schrift2 = Color.black;
	final static Color background3 = new Color(246,246,246);
	final static Color border3 = Color.black;
	final static Color schrift3 = Color.black;

	final static int firstTheme = 1;
	/**
	 * Daten uses maxThemes when hinumtheme is absent and maxDatasets when hinum is absent.
	 */
	final static int maxThemes = 20;
	/**
	 * Per-theme hinum_N parameters fall back to this value through Daten.
	 */
	final static int maxDatasets = 15;

	final static Color fill0 = Color.gray;
	final static int hiNum = 50;
	final static int polylabels = -1; // 0(=false), 1(=true) or -1(=true if hiNum <=Globals.hiNum)

}
