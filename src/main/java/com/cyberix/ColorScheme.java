package com.cyberix;

import java.awt.Color;
import java.awt.Frame;

/**
 * Four scale colors: values below 0 get white, above 1 black, and values in between run from
 * bright to dark.
 */
public class ColorScheme implements Cloneable {
	Color white, bright, dark, black; // Farben der Skala
	Color missing, background, border, text;	// fehlende Werte, Hintergrund, Rand, Text
	private boolean ownColor;	// Flag, ob Kartogramm in eigener Farbe gezeichnet werden soll
	private double eyeExp;		// der Skalenexponent fuer exakte Farbskala
	private double eyeK, eyeL, eyeD, eyeF;	// Parameter der Funktion der exakten Skala
	ColorDialog cd;		// Dialog fuer Farbwahl
	private int hellR, hellG, hellB; // Farbwerte fuer innerer Skalenrand
	private int rangeR, rangeG, rangeB;	// Farbbereich
	private boolean withBorders;
	private double dhellR, drangeR, dhellG, drangeG, dhellB, drangeB; // Farbwerte (double) mit denen die Skala aufgebaut ist
	int schemeNr; // Farbskalentypnummer (Farbskalenschablone), die zum Laden/Copieren aktuell ist (!)
	String schemeName; // Farbskalenname (Farbskalenschablone)

	/*****************************************************************
	 * leerer Konstruktor Standard Background = white, border=black,
	 * text =black, missing = gray Jeweilige Farben können mit
	 * entsprechenden Funktionen geändert werden
	 *****************************************************************/

	ColorScheme() {
		setMissingColor(Color.gray);
		setBackgroundColor(Color.white);
		setBorderColor(Color.black);
		setTextColor(Color.black);
		setEyeExp(Default.eyeexp);
		setWithBorders(true);
	}

	/**
	 * c holds twelve RGB components, three each for white, bright, dark and black in that order.
	 */
	ColorScheme(int nr, String name, int c[]) {
		this();
		schemeNr = nr;
		schemeName = name;
		setColors(new Color(c[0], c[1], c[2]),
			new Color(c[3], c[4], c[5]),
			new Color(c[6], c[7], c[8]),
			new Color(c[9], c[10], c[11])
		);
		doRange();
	}

	Color getWhite() {
		return white;
	}

	Color getBright() {
		return bright;
	}

	Color getDark() {
		return dark;
	}

	Color getBlack() {
		return black;
	}

	/**
	 * White and black feed no cached range, so unlike setBright and setDark no doRange is needed.
	 */
	private void setWhite(Color c) {
		white = c;
	}

	private void setBright(Color c) {
		bright = c;
		doRange();
	}

	private void setDark(Color c) {
		dark = c;
		doRange();
	}

	private void setBlack(Color c) {
		black = c;
	}

	void setOwnColor(boolean owncolor) {
		ownColor = owncolor;
	}

	/*****************************************************************
	 * Farben setzten
	 *****************************************************************/
	void setColors(Color cw, Color ch, Color cd, Color cs) {
		white = cw;
		bright = ch;
		dark = cd;
		black = cs;
		doRange();
	}

	/*****************************************************************
	 * Holt die Farbe für fehlende Werte
	 *****************************************************************/
	private Color getMissingColor() {
		return missing;
	}

	/*****************************************************************
	 * Holt die Hintergrundfarbe
	 *****************************************************************/
	Color getBackgroundColor() {
		return background;
	}

	void setWithBorders(boolean bordered) {
		this.withBorders = bordered;
	}

	/*****************************************************************
	 * Holt die Randfarbe
	 *****************************************************************/
	Color getBorderColor() {
		// Returns null while borders are off, so callers must handle null.
		if (!withBorders)
			return null;
		else
			return border;
	}

	boolean getWithBorders() {
		return withBorders;
	}

	/*****************************************************************
	 *
	 * holt die Textfarbe
	 *****************************************************************/
	Color getTextColor() {
		return text;
	}

	void setMissingColor(Color c) {
		missing = c;
	}

	void setBackgroundColor(Color c) {
		background = c;
	}

	void setBorderColor(Color c) {
		border = c;
	}

	void setTextColor(Color c) {
		text = c;
	}

	/*****************************************************************
	 * Tausch von hell und dunkel
	 *****************************************************************/
	void swapColors() {
		// doRange must follow the swap, since the cached base and range come from bright and dark.
		Color cTemp = My.colorclone(white);
		white = My.colorclone(black);
		black = My.colorclone(cTemp);
		cTemp = My.colorclone(bright);
		bright = My.colorclone(dark);
		dark = My.colorclone(cTemp);
		doRange();
	}

	/*****************************************************************
	 * Holt den Exponent für die exakte Farbverteilung
	 *****************************************************************/
	double getEyeExp() {
		return eyeExp;
	}

	/*****************************************************************
	 * Berechnet Basis und Bereich der Skala aus Hell- und Dunkelfarbe
	 *****************************************************************/
	private void doRange() {
		// bright is null until setColors or setBright runs; the cached values then keep their
		// previous contents.
		if (bright == null) {
			return;
		}
		hellR = bright.getRed(); hellG = bright.getGreen(); hellB = bright.getBlue();
		dhellR = hellR / 255.0; dhellG = hellG / 255.0; dhellB = hellB / 255.0;
		// The range is dark minus bright and can be negative, e.g. bright red 200 and dark red 40
		// give rangeR -160 and drangeR about -0.63.
		rangeR = dark.getRed() - hellR;	rangeG = dark.getGreen() - hellG; rangeB = dark.getBlue() - hellB;
		drangeR = rangeR / 255.0; drangeG = rangeG / 255.0; drangeB = rangeB / 255.0;
	}

	/*****************************************************************
	 * Setzen des Exponenten für exakte Farbverteilung
	 *****************************************************************/
	void setEyeExp(double e) {
		eyeExp = e;
		// Berechnung der benoetigten Hilfsvariablen nur einmal pro Exp-Wert
		if (eyeExp < 0) {
			eyeK = Math.abs(eyeExp);
			eyeL = -2.0 * Math.log(eyeK);
			eyeD = 1.0 / (1.0 + eyeK);
			// eyeK of 1 gives eyeD 0.5 and a zero denominator below, hence the fixed eyeF.
			if (Math.abs(eyeK - 1.0) < 0.0001)
				eyeF = 1.0;
			else
				eyeF = 1.0 / (1.0 - (2.0 * eyeD));
		}
	}

	/*****************************************************************
	 * Rueckgabe der Farbe fuer einen Wert aus der Skala innerhalb des Farbrasters.
	 * @p Wert in der Skala (x-Position)
	 * @return entsprechende Farbe im Farbspektrum (y-Position)
	 *****************************************************************/
	Color wert2grau(double p) {
		// NaN marks a missing value and is tested first, because NaN fails both range tests below.
		if (Double.isNaN(p)) {
			return missing;
		}

		if (p < 0) {
			return white;
		}
		if (p > 1) {
			return black;
		}
		if (eyeExp > 0) {
			// Anpassung von Farbskalenwert
			if (Math.abs(eyeExp - 1.0) >= 0.0001)
				p = Math.pow(p, eyeExp);

			// Range von hellR->darkR

			return new Color(
				(int) (hellR + Math.round(rangeR * p)),
				(int) (hellG + Math.round(rangeG * p)),
				(int) (hellB + Math.round(rangeB * p))
			);
		} else if (eyeExp <= 0) {
			// Logistic curve per channel using eyeK to eyeF, which setEyeExp works out for a
			// negative exponent.
			return new Color(
				(float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (dhellR + p * drangeR)))) - eyeD)),
				(float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (dhellG + p * drangeG)))) - eyeD)),
				(float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (dhellB + p * drangeB)))) - eyeD))
			);
		} else
			return missing;
	}

	/*****************************************************************
	 * "normale" interpolation zwischen zwei Farben innerhalb des Farbrasters.
	 *  @param fraction zwischen 0 und 1. 0 ==> erste Farbe, 1 ==> zweite Farbe
	 * @c1 erste Farbe
	 * @c2 zweite Farbe
	 * @return interpolierte Farbe
	 *****************************************************************/
	Color interpolColor (double fraction, Color c1, Color c2) {
		// fraction must stay within 0 to 1; the result is not clamped, and Color rejects channels
		// outside 0 to 255.
		double p = fraction;
		if (eyeExp < 0) {
			return new Color ((float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (c1.getRed () / 255.0 + p * (c2.getRed () - c1.getRed ()) / 255.0)))) - eyeD)),
								(float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (c1.getGreen () / 255.0 + p * (c2.getGreen () - c1.getGreen ()) / 255.0)))) - eyeD)),
								(float) (eyeF * ((1 / (1 + eyeK * Math.exp(eyeL * (c1.getBlue () / 255.0 + p * (c2.getBlue () - c1.getBlue ()) / 255.0)))) - eyeD))
			);
		} else {
			// Anpassung von Farbskalenwert
			if (Math.abs(eyeExp - 1.0) >= 0.0001)
				p = Math.pow(p, eyeExp);

			// Linear mix per channel, e.g. red 0 to 255 at fraction 0.5 gives round(127.5) = 128.
			return new Color(
				(int) (c1.getRed () + Math.round((c2.getRed () - c1.getRed ()) * p)),
				(int) (c1.getGreen () + Math.round((c2.getGreen () - c1.getGreen ()) * p)),
				(int) (c1.getBlue () + Math.round((c2.getBlue () - c1.getBlue ()) * p))
			);
		}
	}

 /**
  * Methode, die einen Namen bestimmt, um den Wert in der Karte anzuzeigen; die
  * Methode wird nur bei Farbschemata mit nominaler Merkmalsskala ueberschrieben
  */
	String getName(double p) {
		return "";
	}

	/*****************************************************************
	 * Neue Farbe für den unteren Rand der Skala setzen
	 *****************************************************************/
	void setColorBot() {
		// The dialog result is applied only when cd.isOK is set; setBright then refreshes the
		// cached range.
		cd = new ColorDialog(new Frame(), getBright(), this);
		if (cd.isOK)
			setBright(cd.color);
	}

	/*****************************************************************
	 * Neue Farbe fuer den oberen Rand der Skala setzen
	 *****************************************************************/
	void setColorTop() {
		cd = new ColorDialog(new Frame(), getDark(), this);
		if (cd.isOK)
			setDark(cd.color);
	}

	/*****************************************************************
	 * Neue Farbe für den oberen Rand der mittleren Skala setzen
	 *****************************************************************/
	void setColorMidTop() {
	}

	/*****************************************************************
	 * Neue Farbe für den unteren Rand der mittleren Skala setzen
	 *****************************************************************/
	void setColorMidBot() {
	}

	/*****************************************************************
	 * Neue Farbe für den schwarzen Bereich der Skala setzen
	 *****************************************************************/
	void setColorMax() {
		cd = new ColorDialog(new Frame(), getBlack(), this);
		if (cd.isOK)
			setBlack(cd.color);
	}

	/*****************************************************************
	 * Neue Farbe fuer den weissen Bereich der Skala setzen
	 *****************************************************************/
	void setColorMin() {
		cd = new ColorDialog(new Frame(), getWhite(), this);
		if (cd.isOK)
			setWhite(cd.color);
	}

	/*****************************************************************
	 * Neue Farbe für fehlende Werte setzen
	 *****************************************************************/
	void setColorMiss() {
		cd = new ColorDialog(new Frame(), getMissingColor(), this);
		if (cd.isOK)
			setMissingColor(cd.color);
	}

	/*****************************************************************
	 * Neue Farbe für den Hintergrund setzen
	 *****************************************************************/
	void setColorBg() {
		cd = new ColorDialog(new Frame(), getBackgroundColor(), this);
		if (cd.isOK)
			setBackgroundColor(cd.color);
	}

	/*****************************************************************
	 * Neue Randfarbe setzen und festlegen, ob Raender gezeichnet werden
	 *****************************************************************/
	void setColorBorder() {
		// The dialog needs a start color, so black stands in while borders are off; its
		// transparent flag then decides whether borders are drawn.
		Color cnow = getBorderColor();
		if (cnow == null)
			cnow = Color.black;
		cd = new ColorDialog(new Frame(), cnow, this, true);
		if (cd.isOK) {
			if (!cd.transparent) // None keeps the colour and only turns borders off
				setBorderColor(cd.color);
			setWithBorders(!cd.transparent);
		}
	}

	/*****************************************************************
	 * Neue Farbe fuer den Text setzen
	 *****************************************************************/
	void setColorText() {
		cd = new ColorDialog(new Frame(), getTextColor(), this);
		if (cd.isOK)
			setTextColor(cd.color);
	}

	/*****************************************************************
	 * Aus dem ColorScheme wird ein String erstellt
	 *****************************************************************/
	public String toString() {
		// border is written directly, so it is kept even while borders are off.
		return My.wrtParam("mtyp", "1") +
			My.wrtParam("eyeexp", Double.toString(eyeExp)) +
			My.wrtParam("colors", My.colorAsHex(white) + "," + My.colorAsHex(bright) + "," + My.colorAsHex(dark) + "," + My.colorAsHex(black)) +
			My.wrtParam("fehlend", My.colorAsHex(missing)) +
			My.wrtParam("background", My.colorAsHex(background)) +
			My.wrtParam("border", My.colorAsHex(border)) +
			My.wrtParam("text", My.colorAsHex(text));
	}

	/*****************************************************************
	 * Methode cloned das Colorscheme
	 * wirft Ausnahme sofern das Clonen nicht erlaubt ist
	 *****************************************************************/
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares its Color objects and the cd
		// dialog with this scheme.
		return super.clone();
	}
}
