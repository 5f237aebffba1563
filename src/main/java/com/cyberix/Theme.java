/*
 * Builds the datasets of one theme. liesVnm first reads per-variable metadata keyed by name;
 * liesTabelle then reads the header and one row per area, turning each column into a Dataset whose
 * type, unit, long unit and weight variable come from that metadata. Without a data file a single
 * dataset of random numbers is made instead. Read errors are logged, not thrown; put adds or
 * replaces datasets by name.
 */
package com.cyberix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One theme: its variables (datasets) in file order, read from a data file whose first line holds
 * the variable names and then one line per area; cells separated by tab or ';'.
 */
class Theme {
	String name;
	private Painter painter;
	private int hinum;
	/** name;type;unit;long unit;weight variable per variable name */
	private Hashtable vnm = new Hashtable();
	Vector datasets = new Vector();

	Theme(String name, String dataFile, String vnmFile, int hinum, Painter painter, int number) {
		this.name = name;
		this.hinum = hinum;
		this.painter = painter;
		liesVnm(vnmFile);
		if (dataFile == null) {
			double[] zahlen = new double[Globals.nobs];
			for (int i = 0; i < Globals.nobs; i++)
				zahlen[i] = Math.round(1000 * Math.random()) / 10.0;
			String rn = My.getText("Random numbers");
			datasets.addElement(new Dataset(rn, painter, zahlen, "", rn, "b", null, false));
			return;
		}
		try {
			URL url = My.makeURL(Globals.documentBase, dataFile);
			Log.showStatus("reading data: " + url + " ...");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			Dataset[] ds = liesTabelle(in, painter);
			in.close();
			for (int i = 0; i < ds.length; i++)
				datasets.addElement(ds[i]);
			Log.info("  " + name + ": " + ds.length + " " + My.getText("variables"));
		} catch (IOException e) {
			// The datasets are added only after a full read, so on failure nothing from this file
			// is added.
			Log.warning(512, dataFile, e);
		}
	}

	private void liesVnm(String vnmFile) {
		try {
			URL url = My.makeURL(Globals.documentBase, vnmFile);
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String record;
			while ((record = in.readLine()) != null) {
				String[] f = cells(record, 5);
				// Cells are name, type, unit, long unit, weight variable; a line with no name is
				// skipped.
				if (f[0] != null)
					vnm.put(f[0], f);
			}
			in.close();
		} catch (Exception e) {
			Log.info("no vnm file " + vnmFile);
		}
	}

	/**
	 * Splits a line at tabs and ';', an empty cell giving null; at most n cells.
	 */
	private static String[] cells(String record, int n) {
		String[] f = new String[n];
		if (record.length() == 0)
			return f;
		StringTokenizer st = new StringTokenizer(My.expandCells(record), "\t;");
		for (int i = 0; i < n && st.hasMoreTokens(); i++) {
			String s = st.nextToken().trim();
			// A cell of "#" or only blanks counts as missing.
			f[i] = "#".equals(s) || s.length() == 0 ? null : My.fixName(s);
		}
		return f;
	}

	/**
	 * Reads a table in the data file format, as the data file or as pasted text.
	 */
	Dataset[] liesTabelle(String text, Painter template) {
		try {
			return liesTabelle(new BufferedReader(new StringReader(text)), template);
		} catch (IOException e) {
			Log.error("text data", e);
			return new Dataset[0];
		}
	}

	private Dataset[] liesTabelle(BufferedReader in, Painter template) throws IOException {
		String header = in.readLine();
		if (header == null)
			return new Dataset[0];
		// The header decides the number of variables, capped at hinum with a warning.
		int nvar = new StringTokenizer(My.expandCells(header), "\t;").countTokens();
		if (nvar > hinum) {
			Log.warning(504, nvar + " > " + hinum);
			nvar = hinum;
		}
		String[] names = cells(header, nvar);
		double[][] zahlen = new double[nvar][Globals.nobs];
		boolean warn506 = false, warn507 = false;
		for (int i = 0; i < Globals.nobs; i++) {
			String record = in.readLine();
			// Only the first missing row is warned about; it and all later rows are read as empty
			// lines, so their values become NaN.
			if (record == null && !warn506) {
				Log.warning(506, i + " < " + Globals.nobs);
				warn506 = true;
			}
			String[] f = cells(record == null ? "" : record, nvar);
			if (record != null && !warn507
					&& new StringTokenizer(My.expandCells(record + " "), "\t;").countTokens() < nvar) {
				Log.warning(507, My.getText("line") + " " + (i + 2));
				warn507 = true;
			}
			for (int j = 0; j < nvar; j++)
				zahlen[j][i] = f[j] == null ? Double.NaN : My.valueOf(f[j]);
		}
		Dataset[] ds = new Dataset[nvar];
		for (int j = 0; j < nvar; j++) {
			// An unnamed column takes V plus its 1-based position: the third column becomes V3.
			String n = names[j] == null ? "V" + (j + 1) : names[j];
			String[] v = (String[]) vnm.get(n);
			// Without metadata the unit is empty, the long unit is the name, the type is "b" and
			// there is no weight variable.
			if (v == null)
				v = new String[5];
			ds[j] = new Dataset(n, template, zahlen[j], v[2] == null ? "" : v[2], v[3] == null ? n : v[3],
					v[1] == null ? "b" : v[1], v[4], false);
			// Nominal variables switch their painter to map type 3.
			if (ds[j].isNominal())
				ds[j].painter.setMtyp(3);
		}
		return ds;
	}

	Dataset getDataset(String name) {
		// First dataset with an equal name; null when none matches.
		for (int i = 0; i < datasets.size(); i++)
			if (((Dataset) datasets.elementAt(i)).name.equals(name))
				return (Dataset) datasets.elementAt(i);
		return null;
	}

	/**
	 * A dataset with the name of one already held replaces it.
	 */
	void put(Dataset d) {
		// Replacing in place keeps the dataset's position in file order.
		Dataset old = getDataset(d.name);
		if (old == null)
			datasets.addElement(d);
		else
			datasets.setElementAt(d, datasets.indexOf(old));
	}

	int getFirstGeo() {
		// The theme's first geometry number comes from its painter.
		return painter.getGeo();
	}

	Painter getPainter() {
		return painter;
	}
}
