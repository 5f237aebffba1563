package com.cyberix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Neighbourhood of the areas, read from a text file with one line per neighbour pair:
 * area;neighbour;weight (areas numbered from 1 in geometry order).
 */
class Topo {
	private URL url;
	private boolean gelesen = false;
	Nachbarn[] gebiet;

	static class Nachbarn {
		int neighbours;
		int[] neighbour = new int[0];
		double[] weight = new double[0];

		void add(int n, double w) {
			neighbour = (int[]) My.resizeArray(neighbour, neighbours + 1);
			weight = (double[]) My.resizeArray(weight, neighbours + 1);
			neighbour[neighbours] = n;
			weight[neighbours] = w;
			neighbours++;
		}
	}

	Topo(URL url) {
		this.url = url;
		gebiet = new Nachbarn[Globals.nobs];
		for (int i = 0; i < Globals.nobs; i++)
			gebiet[i] = new Nachbarn();
	}

	/**
	 * Reads the file on the first call only; each pair is entered for both areas.
	 */
	void liesTopo() {
		if (gelesen || url == null)
			return;
		gelesen = true;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String record;
			int n = 0;
			while ((record = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(record, ";\t ");
				if (st.countTokens() < 2)
					continue;
				int i = My.intValueOf(st.nextToken()) - 1;
				int j = My.intValueOf(st.nextToken()) - 1;
				double w = st.hasMoreTokens() ? My.valueOf(st.nextToken()) : 1;
				if (i < 0 || j < 0 || i >= Globals.nobs || j >= Globals.nobs)
					continue;
				gebiet[i].add(j, w);
				gebiet[j].add(i, w);
				n++;
			}
			in.close();
			Log.info("topology: " + n + " " + My.getText("neighbour pairs"));
		} catch (IOException e) {
			Log.warning(512, url.toString(), e);
		}
	}
}
