package com.cyberix;

import static com.cyberix.AppletFixture.near;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

/**
 * Start, themes and variables, hover and links, zoom and pan, legend and geometries, through the
 * applet as the host stand-in starts it.
 */
public class MapJobsTest {
	@Rule
	public AppletFixture f = new AppletFixture();

	@Test
	public void startShowsMapLegendControlsAndProgress() throws Exception {
		f.start();
		Map map = f.map;
		assertEquals("Population", map.relValue.name);
		for (int i : new int[] { 0, 6, 10 })
			near(map.relValue.getColor(i), f.seen(i));
		assertTrue(map.legendRect.width > 20 && map.legendRect.height > 40);
		near(map.relValue.painter.colors.getBackgroundColor(), f.pixel(map, map.legendRect.x + 2, map.legendRect.y + 2));
		assertEquals(5, AppletFixture.choices(f.app).size());
		assertTrue(f.console().contains("reading polygons"));
		assertTrue(f.console().contains("geometry (100% read)"));
		assertTrue(f.status().length() > 0);
	}

	@Test
	public void themeAndVariableChoiceRecolourTheMap() throws Exception {
		f.start();
		Map map = f.map;
		// absolute: densities per area
		Dataset pop = map.relValue;
		assertTrue(pop.densitySet);
		assertEquals(38200 / (map.geometrie.gebiet[0].getArea() / 1e6), pop.density[0], 1e-6);
		f.choose("Unemployment");
		assertEquals("Unemployment", map.relValue.name);
		assertFalse(map.relValue.densitySet);
		near(map.relValue.painter.wert2grau(7.3), f.seen(7));
		// an empty cell is missing
		near(map.relValue.painter.colors.missing, f.seen(3));
		Point c = f.center(3);
		f.mouse(MouseEvent.MOUSE_MOVED, c.x, c.y);
		assertEquals("BCL: missing", f.status());
		f.choose("Language");
		assertEquals(3, map.relValue.painter.getMtyp());
		assertEquals(map.nomiLeg.getLegRect(), map.legendRect);
		assertEquals(f.seen(0), f.seen(1));
		assertFalse(f.seen(0).equals(f.seen(9)));
		f.choose("Economy");
		assertTrue(map.geometrie.isPoint());
		assertEquals("Jobs", map.relValue.name);
		// the circles at the rim are inside the frame, as the whole map view frames them
		Transformer t = Globals.trans;
		for (int i = 0; i < 12; i++) {
			int r = t.transform(map.geometrie.gebiet[i].getRadius());
			assertTrue(new Rectangle(map.getSize()).contains(new Rectangle(f.center(i).x - r, f.center(i).y - r, 2 * r, 2 * r)));
		}
		// after a zoom and a variable change, the whole map view is the one the theme opened with;
		// the densities do not depend on the zoom
		String opened = circles();
		double jobs = map.relValue.density[0];
		f.key('i');
		f.drag(200, 150, 400, 300);
		f.choose("Income");
		f.choose("Jobs");
		assertEquals(jobs, map.relValue.density[0], 0);
		f.key('r');
		assertEquals(opened, circles());
		f.close();
		// the theme list follows themeorder, the themes it leaves out after those it lists
		f.start("theme3=Work", "themedat3=theme2.txt", "themevnm3=theme2.vnm", "themeorder=3,1");
		java.awt.Choice themes = AppletFixture.choices(f.app).get(0);
		assertEquals("Work", themes.getItem(0));
		assertEquals("Population", themes.getItem(1));
		assertEquals("Economy", themes.getItem(2));
		assertEquals("Population", themes.getSelectedItem());
	}

	/** Screen centre and radius of each circle. */
	private String circles() {
		String s = "";
		for (int i = 0; i < 12; i++)
			s += f.center(i) + " " + Globals.trans.transform(f.map.geometrie.gebiet[i].getRadius()) + "\n";
		return s;
	}

	@Test
	public void hoverNamesValueAndClickOpensTheLink() throws Exception {
		f.start();
		Point c = f.center(5);
		f.mouse(MouseEvent.MOUSE_MOVED, c.x, c.y);
		assertEquals("LKM: 118700 persons", f.status());
		f.key('h');
		f.mouse(MouseEvent.MOUSE_MOVED, f.center(1).x, f.center(1).y);
		Window tip = null;
		for (Window w : Window.getWindows())
			if (w.isVisible() && w.getOwner() != null && w.getClass() == Window.class)
				tip = w;
		assertNotNull(tip);
		assertEquals("KBG: 61500 persons", ((java.awt.Label) tip.getComponent(0)).getText().trim());
		f.key('h');
		f.mouse(MouseEvent.MOUSE_MOVED, f.center(2).x, f.center(2).y);
		assertFalse(tip.isVisible());
		f.click(c.x, c.y);
		assertTrue(f.console(), f.console().contains("showDocument: " + f.dir.toURI().toURL() + "areas/a106.html _blank"));
	}

	@Test
	public void zoomInOutPanAndReset() throws Exception {
		f.start();
		Transformer t = Globals.trans;
		double z0 = t.getZoomFactor();
		Color[] seen = new Color[12];
		for (int i = 0; i < 12; i++)
			seen[i] = f.seen(i);
		Point c = f.center(6);
		f.key('i');
		f.drag(c.x - 50, c.y - 40, c.x + 50, c.y + 40);
		assertTrue(t.getZoomFactor() > 3 * z0);
		near(f.map.relValue.getColor(6), f.pixel(f.map, f.map.getWidth() / 2, f.map.getHeight() / 2 + 40));
		double z1 = t.getZoomFactor();
		// a click that slips along one axis is a click, not a rectangle without height
		f.drag(100, 100, 101, 100);
		assertEquals(z1 / 0.7, t.getZoomFactor(), z1 * 0.01);
		f.key('o');
		double z2 = t.getZoomFactor();
		f.click(100, 100);
		assertEquals(z2 / Math.sqrt(2), t.getZoomFactor(), z2 * 0.01);
		f.key('l');
		FPoint before = t.transformback(200, 200);
		f.drag(200, 200, 260, 170);
		FPoint after = t.transformback(260, 170);
		assertEquals(before.x, after.x, 1 / t.getZoomFactor() * 2);
		assertEquals(before.y, after.y, 1 / t.getZoomFactor() * 2);
		f.key('r');
		assertEquals(z0, t.getZoomFactor(), z0 * 0.001);
		// a repaint with the pan tool still on shows the map once, unshifted
		for (int i = 0; i < 12; i++)
			near(seen[i], f.seen(i));
		// circles follow the zoom
		f.choose("Economy");
		double r = f.map.geometrie.gebiet[5].getRadius();
		f.key('i');
		f.click(f.center(5).x, f.center(5).y);
		assertEquals(r * Math.sqrt(0.7), f.map.geometrie.gebiet[5].getRadius(), r * 0.01);
	}

	@Test
	public void draggingTheLegendMovesIt() throws Exception {
		f.start();
		Rectangle r = new Rectangle(f.map.legendRect);
		f.drag(r.x + 10, r.y + 10, r.x + 210, r.y + 60);
		assertEquals(new Point(r.x + 200, r.y + 50), f.map.legendRect.getLocation());
		// the nominal legend: frame, background and clicks follow its boxes
		f.choose("Language");
		r = new Rectangle(f.map.legendRect);
		f.drag(r.x + 5, r.y + 5, r.x + 105, r.y + 35);
		assertEquals(new Point(r.x + 100, r.y + 30), f.map.legendRect.getLocation());
		near(f.map.relValue.painter.colors.getBackgroundColor(), f.pixel(f.map, r.x + 102, r.y + 32));
		// with the zoom-out tool a drag moves the legend and zooms nothing
		f.key('o');
		double z = Globals.trans.getZoomFactor();
		r = new Rectangle(f.map.legendRect);
		f.drag(r.x + 5, r.y + 5, r.x + 5, r.y + 65);
		assertEquals(new Point(r.x, r.y + 60), f.map.legendRect.getLocation());
		assertEquals(z, Globals.trans.getZoomFactor(), 0);
		assertFalse(f.map.movingLegend);
	}

	/** Pixels in a box around the centre of area i that differ from its fill: its label. */
	private int labelPixels(int i) throws Exception {
		Point c = f.center(i);
		Point o = f.map.getLocationOnScreen();
		BufferedImage img = new java.awt.Robot().createScreenCapture(new Rectangle(o.x + c.x - 12, o.y + c.y - 6, 24, 12));
		int n = 0;
		Color fill = f.map.relValue.getColor(i);
		for (int x = 0; x < 24; x++)
			for (int y = 0; y < 12; y++)
				if (!new Color(img.getRGB(x, y)).equals(fill))
					n++;
		return n;
	}

	@Test
	public void geometriesLabelsPartsAndLayers() throws Exception {
		f.start("geo=map.psc.gz", "layerpos1=-1", "layer2=lake.psc", "layerpos2=15", "layercolor2=#ff00ff");
		Map map = f.map;
		assertEquals(12, map.geometrie.gebiet.length);
		assertEquals(2, map.geometrie.gebiet[4].parts.size());
		assertTrue(labelPixels(0) > 10);
		// the lake lies in area 6: the layer above the map shows, the one below is covered
		FPoint lake = new FPoint(45500, 48500);
		Point p = Globals.trans.transform(lake);
		near(Color.magenta, f.pixel(map, p.x, p.y));
		f.close();

		f.start("geo=map.cir", "polylabels=0");
		assertTrue(f.map.geometrie.isCircle());
		assertEquals(9684.36, f.map.geometrie.gebiet[0].getRadius(), 0.01);
		// the whole map view gives back the first view of the circles
		String opened = circles();
		f.key('r');
		assertEquals(opened, circles());
		f.key('o');
		f.click(f.center(5).x, f.center(5).y);
		f.key('r');
		assertEquals(opened, circles());
		f.close();

		f.start("geo=map.psc", "polylabels=0", "layer1=");
		assertEquals(0, labelPixels(0));
	}

	@Test
	public void shortNamesFileAndTooLargeNobsAreReported() throws Exception {
		f.write("short.txt", "Alpha\n\nGamma\n");
		f.start("names=short.txt", "labels=");
		assertTrue(f.console().contains("[warning 501]"));
		assertEquals("area 2", f.map.getName(1));
		assertEquals("Gamma", f.map.getName(2));
		assertEquals("area 4", f.map.getName(3));
		f.close();
		f.start("nobs=14");
		assertTrue(f.console().contains("[error 102] 14 > 12"));
		assertFalse(f.map.geometrie.ok);
		f.close();
		// no geometry at all: an empty map that a hover and a click leave alone
		f.start("geo=");
		assertTrue(f.console().contains("[error 101]"));
		assertFalse(f.map.geometrie.ok);
		f.mouse(MouseEvent.MOUSE_MOVED, 100, 100);
		f.click(100, 100);
		f.key('r');
	}
}
