/*
 * Checks the rules the map jobs rest on, with AppletFixture starting the applet and catching its
 * console output. What writeGeo prints reads back through the xy and cir loaders with the same
 * ids, centres and radii. A data file with fewer lines than areas warns, and its empty or -999
 * cells are not taken as values. Densities are value per km², and the painter's mean is the total
 * value over the total area.
 */
package com.cyberix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/** The rules the map jobs rest on: loaders, data files, densities. */
public class MapRulesTest {
	@Rule
	public AppletFixture f = new AppletFixture();

	/** Lines that writeGeo printed, without the separator lines. */
	private List<String> written(String console) {
		// Keeps only data lines: separator lines, bracketed warnings, the host's status lines and
		// empty lines are dropped, so the file rebuilt from the console holds only what the loader
		// reads.
		List<String> l = new ArrayList<>();
		for (String s : console.split("\n"))
			if (!s.startsWith("***") && !s.startsWith("[") && !s.startsWith("status") && s.length() > 0)
				l.add(s);
		return l;
	}

	@Test
	public void loadersReadWhatWriteGeoWrites() throws Exception {
		f.start();
		Geometry poly = Globals.geometries.get(1);
		// The console length before writing, so that substring(mark) takes only what this writeGeo
		// printed.
		int mark = f.console().length();
		poly.writeGeo();
		List<String> lines = written(f.console().substring(mark));
		int end = lines.indexOf("end,end,end");
		// Only lines up to and including the first end,end,end line go into the file.
		f.write("w.cxy", String.join("\n", lines.subList(0, end + 1)) + "\n");
		Geometry xy = new Geometry(new File(f.dir, "w.cxy").toURI().toURL(), "xy");
		xy.startLoading();
		assertEquals(12, xy.gebiet.length);
		for (int i = 0; i < 12; i++) {
			assertEquals(poly.gebiet[i].id, xy.gebiet[i].id);
			// The polygon's centre is taken from its first outline part and must match the xy
			// area's centre within 0.01.
			assertEquals(((GebietsUmriss) poly.gebiet[i].parts.elementAt(0)).getFCenter().x, xy.gebiet[i].getFCenter().x, 0.01);
		}
		Geometry cir = Globals.geometries.get(3);
		mark = f.console().length();
		cir.writeGeo();
		f.write("w.cir", String.join("\n", written(f.console().substring(mark))) + "\n");
		Geometry back = new Geometry(new File(f.dir, "w.cir").toURI().toURL(), "cir");
		back.startLoading();
		for (int i = 0; i < 12; i++) {
			assertEquals(cir.gebiet[i].id, back.gebiet[i].id);
			assertEquals(cir.gebiet[i].getRadius(), back.gebiet[i].getRadius(), 1e-6);
			assertEquals(cir.gebiet[i].getFCenter().y, back.gebiet[i].getFCenter().y, 1e-3);
		}
	}

	@Test
	public void dataFileMissingCellsAndShortFile() throws Exception {
		StringBuilder sb = new StringBuilder("A;B;C\n");
		for (int i = 0; i < 10; i++)
			sb.append(i == 0 ? "1;0;7\n" : i == 2 ? ";5\n" : i == 3 ? "-999;6\n" : (i + 1) + ";" + (i * 2) + "\n");
		f.write("short.txt", sb.toString());
		// B, of a type the map does not know, is weighted by A; B is the one coloured
		f.write("x.vnm", "B;x;;;A\n");
		f.start("themedat1=short.txt", "themevnm1=x.vnm", "factor_s=-10");
		assertTrue(f.console().contains("[warning 506] 10 < 12"));
		assertEquals("A", f.map.relValue.name);
		f.choose("B");
		assertEquals(5.0, f.map.relValue.wert[2], 0);
		// trimmed breaks (factor_s -10) of a single value are that value
		f.choose("C");
		assertEquals(7, f.map.relValue.bottom0, 0);
		f.close();
		f.start("themedat1=");
		assertEquals(My.getText("Random numbers"), f.map.relValue.name);
	}

	@Test
	public void densityIsValuePerKm2AndMeanIsOverallRatio() throws Exception {
		f.start();
		Dataset pop = f.map.relValue;
		Geometry g = f.map.geometrie;
		double sumw = 0, suma = 0, max = 0;
		for (int i = 0; i < 12; i++) {
			sumw += pop.wert[i];
			suma += g.gebiet[i].getArea() / 1e6;
			max = Math.max(max, pop.density[i]);
		}
		// The mean is not an average of densities but the sum of values over the sum of areas,
		// with getArea divided by 1e6 to give km².
		assertEquals(sumw / suma, pop.painter.getMittel(), 1e-6);
		assertTrue(pop.painter.getTop() <= max + 1e-6);
		// bivariate and trivariate tones follow the densities too
		assertEquals(pop.painter.wert2Tv(pop.density[5]), pop.getTvColor(5), 1e-9);
		assertEquals(2, pop.painter.getMtyp());
		assertTrue(pop.painter.getBot() >= 0);
	}
}
