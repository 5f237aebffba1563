/*
 * Colours a value p in [0,1] with two gradients: from bright to midbright on the lower half, and
 * from middark to dark on the upper half. Values outside [0,1] take the flat end colours white and
 * black, and NaN takes the missing colour. The four outer colours live in the base class, which
 * also computes its range from bright and dark, and this class adds the two middle colours.
 * Swapping, cloning and toString each handle the middle pair here and defer the rest to the base
 * class.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Frame;

public class ColorSchemeBi extends ColorScheme {
	/**
	 * midbright ends the lower gradient and middark starts the upper one.
	 */
	Color midbright, middark; // two additional colors for middle of scale

	ColorSchemeBi () {
		super ();
	}

		/*****************************************************************
		 * Standardkonstruktor
		 * @c Farbwerte in Array
		 *****************************************************************/
	ColorSchemeBi (int nr, String name, int c[]) {
		// The implicit no-arg super constructor runs first and sets the default missing,
		// background, border and text colours and the eye exponent. The array needs 18 values, in
		// the order white, bright, midbright, middark, dark, black.
		schemeNr = nr;
		schemeName = name;
		setColors (	new Color (c[0],c[1],c[2]),
					new Color (c[3],c[4],c[5]),
					new Color (c[6],c[7],c[8]),
					new Color (c[9],c[10],c[11]),
					new Color (c[12],c[13],c[14]),
					new Color (c[15],c[16],c[17]));
	}

	Color getMidBright () {
		return midbright;
	}

	Color getMidDark () {
		return middark;
	}

	/*****************************************************************
	 * Farben setzen
	 *****************************************************************/
	void setColors (Color cw, Color ch, Color cmh, Color cmd, Color cd, Color cs) {
		// The base class stores the four outer colours and recomputes its bright-to-dark range;
		// the middle pair is kept only in this class.
		super.setColors (cw, ch, cd, cs);
		midbright = cmh;
		middark = cmd;
	}

	/*****************************************************************
	 * Tausch von hell und dunkel
	 *****************************************************************/
	void swapColors () {
		// The middle pair is swapped here, then super swaps the outer pairs and recomputes the
		// range, so the whole scale is reversed.
		Color cTemp = My.colorclone(midbright);
		midbright = My.colorclone(middark);
		middark	= My.colorclone(cTemp);
		super.swapColors ();
	}

	/**
	 * The dialog starts on the current colour, and the colour changes only if the dialog reports
	 * OK; setColorMidBot does the same for midbright.
	 */
	void setColorMidTop () {
		cd = new ColorDialog (new Frame(), getMidDark(), this);
		if (cd.isOK)
			setMidDark (cd.color);
	}

	void setColorMidBot () {
		cd = new ColorDialog (new Frame(), getMidBright(), this);
		if (cd.isOK)
			setMidBright (cd.color);
	}

	private void setMidBright (Color c) {
		midbright =  c;
	}

	private void setMidDark (Color c) {
		middark =  c;
	}

	/*****************************************************************
	 * Aus dem ColorScheme wird ein String erstellt
	 *****************************************************************/
	public String toString () {
		return	My.wrtParam ("mtyp", "2")
		+ My.wrtParam ("colors",
			My.colorAsHex (white) + "," +
			My.colorAsHex (bright) + "," +
			My.colorAsHex (midbright) + "," +
			My.colorAsHex (middark) + "," +
			My.colorAsHex (dark) + "," +
			My.colorAsHex (black))
			+ My.wrtParam ("fehlend", My.colorAsHex (missing))
			+ My.wrtParam ("background", My.colorAsHex (background))
			+ My.wrtParam ("border", My.colorAsHex (border))
			+ My.wrtParam ("text", My.colorAsHex (text));
	}

	/*****************************************************************
	 * cloned die Klasse
	 * Wirft Ausnahme bei nicht erlaubtem cloning
	 *****************************************************************/
	public Object clone () throws CloneNotSupportedException {
		// super.clone copies the fields as they are; the middle colours are then assigned from
		// My.colorclone.
		ColorSchemeBi copy = (ColorSchemeBi) super.clone();
		copy.midbright = My.colorclone(midbright);
		copy.middark = My.colorclone(middark);
		return copy;
	}

	/*****************************************************************
	 * Rueckgabe der Farbe für den Skalenwert zwischen min und max
	 * @param double + p Wert der Skala
	 * @return entsprechende Farbe
	 *****************************************************************/

	Color wert2grau (double p) {
		// NaN must be caught first, because every comparison with NaN is false and it would
		// otherwise fall through to the upper-half interpolation.
		if (Double.isNaN(p))
			return missing;
		if (p<0)
			return white;
		// For example, p=0.25 gives interpolColor(0.5, bright, midbright), and p=0.75 gives
		// (0.75−0.5)/0.5=0.5 between middark and dark. At p=0.5 the result is midbright, while
		// values just above start from middark, so the scale jumps there if the two differ.
		if (p>1)
			return black;
		else if (p <= 0.5)
			return interpolColor (p*2, bright, midbright);
		else return interpolColor ((p-0.5)/0.5, middark, dark);

	}
}
