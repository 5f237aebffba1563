package com.cyberix;

import java.awt.Color;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Nominal scale: each rounded value maps to a NominalValue in lookup, and values not seen before
 * get a random color on first use.
 */
public class ColorSchemeNominal extends ColorScheme {
	Hashtable lookup;	// enthaelt die auspraegungen
	private int isequence; // Hilfsindex
	private boolean initialized = false;

	ColorSchemeNominal () {
		super ();
	}

	/*****************************************************************
	 * Nominaler Konstruktor mit festem Farbschema
	 *****************************************************************/
	ColorSchemeNominal (int nr, String name, int c[]) {
		this ();
		init ();
		schemeNr = nr;
		schemeName = name;
		// Each class takes three components, keys start at 1, and names run "n1", "n2" and so on;
		// 7 components give 2 classes and the last component is ignored.
		int nClasses = c.length / 3;
		for (int i = 0; i < nClasses; i ++) {
			int i1 = i + 1;
			addIndex (i1, "n" + i1, new Color (c[3 * i], c[1 + 3 * i], c[2 + 3 * i]));
		}
	}

	/*****************************************************************
	 * Initialisierung
	 *****************************************************************/
	void init () {
		lookup = new Hashtable (40);
		// Starting at -1 makes the first added value order 0.
		isequence = -1;
		initialized = true;
	}

	public Object clone () throws CloneNotSupportedException {
		ColorSchemeNominal copy = (ColorSchemeNominal) super.clone();
		if (lookup != null) {
			// Hashtable.clone copies the table but not its entries; each entry is copied too, so
			// setIndexColor on one copy leaves the other as it is.
			copy.lookup = (Hashtable) lookup.clone ();
			for (Enumeration e = lookup.keys (); e.hasMoreElements (); ) {
				Object key = e.nextElement ();
				NominalValue n = (NominalValue) lookup.get (key);
				copy.lookup.put (key, new NominalValue (n.order, n.name, n.color, n.set));
			}
		}
		return copy;
	}

	void checkInit () {
	  if (! initialized) init ();
	}

	/*****************************************************************
	 * Wenn dynamisch, wird nur die Ordnung der Reihenfolge des Einlesens entnommen
	 *****************************************************************/
	void addIndex (int intKey, String name, Color color) {
	  addIndex (intKey, name, color, true);
	}

	/*****************************************************************
	 * Hinzufügen eines neuen Elements in die Nominale Skala
	 *****************************************************************/
	private void addIndex (int intKey, String name, Color color, boolean set) {
		checkInit ();
		// Adding an existing key replaces its entry but still advances the order counter.
		isequence ++;
		lookup.put (new Integer (intKey), new NominalValue (isequence, name, color, set));
	}

	/*****************************************************************
	 * Auspraegungsfarbe setzen
	 *****************************************************************/
	void setIndexColor (Integer intKey) {
	  // This method and the getters below require intKey to be present in lookup.
	  NominalValue n = (NominalValue) lookup.get (intKey);
		cd = new ColorDialog (new Frame (), n.color, this);
		if (cd.isOK) {
		  n.color = cd.color;
		  lookup.put (intKey, n);
		}
	}

	void setIndexColor (Integer intKey, Color c) {
	  NominalValue n = (NominalValue) lookup.get (intKey);
		n.color = c;
		lookup.put (intKey, n);
	}

	/*****************************************************************
	 * Holt den Auspraegungsnamen
	 *****************************************************************/
	String getIndexName (Integer intKey) {
		return ((NominalValue) lookup.get (intKey)).name;
	}

	/*****************************************************************
	 * Holt die Auspraegungsfarbe der nominalen Skala
	 *****************************************************************/
	Color getIndexColor (Integer intKey) {
	  NominalValue n = (NominalValue) lookup.get (intKey);
	  return n.color;
	}

	/*****************************************************************
	 * Holt die Reihenfolge
	 *****************************************************************/
	int getIndexOrder (Integer intKey) {
		NominalValue n = (NominalValue) lookup.get (intKey);
	  return n.order;
	}

	/*****************************************************************
	 * Ueberpruefen ob Wert in eigener Liste vorhanden
	 *****************************************************************/
	boolean isSet (Integer intKey) {
	  NominalValue n = (NominalValue) lookup.get (intKey);
		return n.set;
	}

	/*****************************************************************
	 * Speichert Reihenfolge, Name, Farbe und Set-Flag einer Auspraegung
	 *****************************************************************/
	private static class NominalValue {
	  int order;
	  String name;
	  Color color;
	  boolean set;

	  public NominalValue (int order, String name, Color color, boolean set) {
	    this.order = order;
	    this.name = name;
	    this.color = color;
	    this.set = set;
	  }
	}

	/*****************************************************************
	 * Aus dem ColorScheme wird ein String erstellt: ohne Skala
	 *****************************************************************/
	public String toString () {
		return My.wrtParam ("mtyp", "3")
			+ My.wrtParam ("fehlend", My.colorAsHex (missing))
			+ My.wrtParam ("background", My.colorAsHex (background))
			+ My.wrtParam ("border", My.colorAsHex (border))
			+ My.wrtParam ("text", My.colorAsHex (text));
	}

		/*****************************************************************
		 * Rueckgabe des Namens der Auspraegung (nominale Skalentheorie)
		 * @param double + p Wert der Skala
		 * @return Name der Auspraegung als String
		 *****************************************************************/
	String getName(double p) {
		// p is rounded first, so 2.6 looks up key 3; a name of "$" means the key itself is shown.
		String s = ((NominalValue) lookup.get (new Integer ((int) Math.round(p)))).name;
		if("$".equals(s)) {
			return new Integer((int) Math.round(p)).toString();
		} else {
			return s;
		}
	}

	/*****************************************************************
	 * Rueckgabe der auspraegungsabhaengigen Farbe
	 * @double + p Wert der Skala
	 * @return entsprechende Farbe
	 *****************************************************************/
	Color wert2grau(double p) {
		// The no-argument constructor leaves lookup null until first use.
		if (lookup == null) init ();
		// NaN marks a missing value, which Math.round would turn into key 0.
		if (Double.isNaN(p)) return missing;
	  NominalValue n = (NominalValue) lookup.get (new Integer ((int) Math.round(p)));
	  if (n == null) {
		// unbekannte Auspraegung bekommt eine Zufallsfarbe
		int w=(int) Math.round(p);
		Color c = My.randomColor();
		String str = String.valueOf(w);
		// The new entry is stored with set false, so later calls return the same random color and
		// isSet tells it apart from fixed classes.
		addIndex (w, str, c, false);
		return c;
	  }
	  return n.color;
	}
}
