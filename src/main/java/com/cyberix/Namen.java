/*
 * Reads one name and one optional label per area from a tab- or semicolon-separated text resource,
 * with one line per area. Numbered default names fill in when there is no URL, when the file is
 * short or a line is empty, and when reading fails. The second constructor instead holds another
 * Namen, whose entries nimmNamen copies over.
 */
package com.cyberix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

class Namen {
	/**
	 * Set only by the copying constructor, and nimmNamen reads from it, so nimmNamen needs an
	 * instance built that way.
	 */
	private Namen names;			// Daten, die  genommen werden, wenn der neue Datensatz sie nicht liefert
	private URL url;
	private String[] polyLabels;

	String name;
	String[] namen;
	/**
	 * Becomes true once every line was processed without an IOException, even when a short file
	 * forced default names.
	 */
	boolean ok = false;

	/**
	 * Reads at once. A null URL gives all default names, and name then holds the text "null".
	 */
	Namen(URL fn_namen) {
		url = fn_namen;
		name = String.valueOf(url);
		namen = new String[Globals.nobs];		// names of polygons
		polyLabels = new String[Globals.nobs];

		liesNamen();
	}

    /**
     * Leaves both arrays full of nulls until nimmNamen is called.
     */
    Namen(Namen nam) {
    	  names = nam;
    	  name = names.name;
        this.namen = new String[Globals.nobs];		// names of polygons
        this.polyLabels = new String[Globals.nobs];
    }

	/**
	 * Ids are zero-based and must be below Globals.nobs.
	 */
	String gibName(int id) {
		return namen[id];
	}

	/**
	 * lies Namendatei
	 */
	private void liesNamen() {
		if (url == null) {
			for (int i=0; i < Globals.nobs; i++) {
				namen[i] = My.getText("area") + " " + (i+1);
				polyLabels[i] = "";
			}
			return;
		}
		Log.showStatus("reading names: " +url.toString()+" ...");
		try (InputStream is = url.openStream()) {
			InputStreamReader isr;
			if (url.toString().endsWith("una") || url.toString().endsWith("ula") ||		// bei diesen Endungen Unicode als Default
				url.toString().endsWith("nau") || url.toString().endsWith("lau"))
				isr = new InputStreamReader(is, "Unicode");
			else
				isr = new InputStreamReader(is);
			BufferedReader st = new BufferedReader(isr);
			boolean warnmsg = false;
			int nvars, i;
			// Exactly Globals.nobs lines are read, and any further lines are ignored.
			for (i=0; i < Globals.nobs; i++) {
				String record = st.readLine();
				if (record == null) {
					namen[i] = My.getText("area") + " " + (i+1);
					polyLabels[i] = "";
					// A short file is reported only once, not once per missing line.
					if (! warnmsg) {
						Log.warning(501);
						warnmsg = true;
					}
				} else {
					// For example "Bonn\tBN" gives name "Bonn" and label "BN", and "Bonn" alone
					// gives an empty label. Empty tokens are skipped, so "A;;B" also gives A and
					// B, and a third column is ignored.
					StringTokenizer stItem = new StringTokenizer(My.fixName(record), "\t;");
					nvars = stItem.countTokens();		// number of columns
					// An empty line gets the default name, like the lines of a short file.
					namen[i] = nvars > 0 ? stItem.nextToken() : My.getText("area") + " " + (i+1);
          if (nvars > 1)
						polyLabels[i] = stItem.nextToken();
          else
						polyLabels[i] = "";
				}
			}
			ok = true;
			Log.showStatus();
		}
		catch(IOException e) {
			// Any names read before the failure are overwritten by defaults, and ok stays false.
			Log.warning(512, url.toString(), e);
			for (int i=0; i < Globals.nobs; i++) {
				namen[i] = My.getText("area") + " " + (i+1);
				polyLabels[i] = "";
			}
		}
	}

	void nimmNamen() {
		for (int i=0; i < names.namen.length; i++) {
			namen[i] = names.namen[i];
			polyLabels[i] = names.polyLabels[i];
		}
	}
}
