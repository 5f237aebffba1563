/*
 * Drives the applet the way a user does, through AppletFixture. Each test opens a cartogram or
 * filter dialog from the command choice, then works the process with its icon buttons or keys.
 * Step numbers are read back from the status line, and the test checks radii, areas, dataset
 * values and screen pixels. Button codes join a process letter ('d' circle, 'k' area, 'f' filter)
 * with an action: '1' one step, 'f' run, 'p' pause, 'r' rewind, 's' stop, '+' and '-' resize
 * circles.
 */
package com.cyberix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Rule;
import org.junit.Test;

/** Dorling, Dougenik and the filter, and the rules they rest on, through the applet. */
public class CartogramJobsTest {
	/**
	 * Each test gets a fresh fixture. It copies the example directory before the test, and
	 * afterwards stops the applet, disposes every window and restores System.out.
	 */
	@Rule
	public AppletFixture f = new AppletFixture();

	/** Releases the mouse on the process control button with this code, as a click does. */
	private void button(String code) throws Exception {
		for (Component k : AppletFixture.all(f.app))
			if (k.getClass().getSimpleName().equals("IconButton")) {
				// The code field is read by reflection, and the button is matched by its class's
				// simple name.
				java.lang.reflect.Field fc = k.getClass().getDeclaredField("code");
				fc.setAccessible(true);
				if (code.equals(fc.get(k))) {
					// Only a release is dispatched, at (5, 5) with no press before it.
					EventQueue.invokeAndWait(() -> k.dispatchEvent(new MouseEvent(k, MouseEvent.MOUSE_RELEASED,
							System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
					f.idle();
					return;
				}
			}
		throw new AssertionError("no button " + code);
	}

	/**
	 * Opens the dialog from the command menu, types text into its first text field or picks it in
	 * the choice that holds it (null: neither), and presses OK.
	 */
	private void dialog(String command, String text) throws Exception {
		f.choose(My.getText(command));
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		TextField t = (TextField) AppletFixture.find(d, TextField.class, false);
		// When text is a choice item, select sets it without sending an ItemEvent, and t is
		// cleared so the text field keeps its value.
		for (java.awt.Choice c : AppletFixture.choices(d))
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.getItem(i).equals(text)) {
					c.select(text);
					t = null;
				}
		if (text != null && t != null)
			t.setText(text);
		f.press(d, "OK");
	}

	/** Runs the process with its run button until the status shows step n or more, then pauses. */
	private void runTo(char p, int n) throws Exception {
		button(p + "f");
		// Polls for at most 200 × 25 ms, that is 5 s.
		for (int i = 0; i < 200 && step() < n; i++)
			Thread.sleep(25);
		button(p + "p");
		int now = step();
		assertTrue(now >= n);
		// If the step number is unchanged 150 ms after the pause, the process really stopped.
		Thread.sleep(150);
		assertEquals("paused", now, step());
	}

	private int step() {
		String s = f.status();
		// "#12: rmse = …" gives "12: rmse …" after the '#', and splitting on colon or space leaves
		// 12. "#1 filter steps" gives 1, and any status without '#' gives 0.
		return s.startsWith("#") ? Integer.parseInt(s.substring(1).split("[: ]")[0]) : 0;
	}

	private double[] areas(Geometry g) {
		double[] a = new double[Globals.nobs];
		for (int i = 0; i < a.length; i++)
			a[i] = g.gebiet[i].getArea();
		return a;
	}

	/** Sum of the overlaps of all pairs of circles (world lengths). */
	private double overlap() {
		// Each pair adds radius sum minus centre distance, clipped at 0. Radii 3 and 2 at distance
		// 4 add 1, and at distance 6 add 0.
		Gebiet[] g = f.map.geometrie.gebiet;
		double sum = 0;
		for (int i = 0; i < g.length; i++)
			for (int j = i + 1; j < g.length; j++) {
				double dx = g[i].getFCenter().x - g[j].getFCenter().x, dy = g[i].getFCenter().y - g[j].getFCenter().y;
				sum += Math.max(0, g[i].getRadius() + g[j].getRadius() - Math.sqrt(dx * dx + dy * dy));
			}
		return sum;
	}

	/** Pixels of the map near the colour c (the lake layer). */
	private int count(Color c) throws Exception {
		Point p = f.map.getLocationOnScreen();
		BufferedImage img = new Robot().createScreenCapture(new Rectangle(p, f.map.getSize()));
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++) {
				Color k = new Color(img.getRGB(x, y));
				// Uses the same tolerance as AppletFixture.near: summed channel differences below
				// 12.
				if (Math.abs(k.getRed() - c.getRed()) + Math.abs(k.getGreen() - c.getGreen()) + Math.abs(k.getBlue() - c.getBlue()) < 12)
					n++;
			}
		return n;
	}

	/**
	 * True if any pixel in the (2dx+1) × (2dy+1) box has a channel sum below the limit. 450
	 * already catches a mid grey line, while 100 needs near-black text.
	 */
	private boolean dark(int x0, int y0, int dx, int dy, int below) throws Exception {
		for (int x = x0 - dx; x <= x0 + dx; x++)
			for (int y = y0 - dy; y <= y0 + dy; y++) {
				Color c = f.pixel(f.map, x, y);
				if (c.getRed() + c.getGreen() + c.getBlue() < below)
					return true;
			}
		return false;
	}

	@Test
	public void circleCartogramStepsRunsDragsRewindsAndStops() throws Exception {
		f.start();
		Point poly0 = f.center(0);
		dialog("Circle cartogram", null);
		Map map = f.map;
		assertTrue(map.doingDorling && map.geometrie.isCircle());
		Gebiet[] g = map.geometrie.gebiet;
		// Circle area follows the weight, so the radius ratio is the square root of the weight
		// ratio.
		assertEquals(Math.sqrt(118700 / 38200.), g[5].getRadius() / g[0].getRadius(), 1e-6);
		Point[] start = new Point[12];
		for (int i = 0; i < 12; i++)
			start[i] = f.center(i);
		// the topology line between areas 0 and 1 runs between their circles
		assertTrue(dark((start[0].x + start[1].x) / 2, (start[0].y + start[1].y) / 2, 1, 1, 450));

		button("d1");
		assertTrue(f.status().startsWith("#1:"));
		assertFalse(start[0].equals(f.center(0)));
		assertTrue("label in circle", dark(f.center(5).x, f.center(5).y, 8, 3, 100));
		double r = map.geometrie.gebiet[5].getRadius();
		button("d+");
		assertEquals(1.1 * r, map.geometrie.gebiet[5].getRadius(), 1e-6 * r);
		button("d-");
		// d- brings the radius back exactly, so it divides by 1.1 rather than subtracting.
		assertEquals(r, map.geometrie.gebiet[5].getRadius(), 1e-6 * r);

		// area 0 is dragged, held in place over a step, and left where it is dropped
		Point c = f.center(0), to = new Point(c.x + 30, c.y + 150);
		f.mouse(MouseEvent.MOUSE_PRESSED, c.x, c.y);
		f.mouse(MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		// The step runs while the mouse is still held on area 0.
		button("d1");
		assertTrue(f.center(0).distance(to) <= 1);
		f.mouse(MouseEvent.MOUSE_RELEASED, to.x, to.y);
		assertTrue(f.center(0).distance(to) <= 1);

		f.mouse(MouseEvent.MOUSE_MOVED, f.center(5).x, f.center(5).y);
		assertTrue(f.status(), f.status().startsWith("LKM: 118") && f.status().contains("persons"));

		runTo('d', 6);
		button("dr");
		// Rewind brings back the layout from just after the dialog, including the dragged area.
		for (int i = 0; i < 12; i++)
			assertEquals(start[i], f.center(i));
		button("ds");
		assertFalse(map.doingDorling);
		assertTrue(map.geometrie.isPoly());
		assertEquals(poly0, f.center(0));
	}

	@Test
	public void areaCartogramStepsRunsRewindsAndStops() throws Exception {
		f.start();
		Map map = f.map;
		double[] a0 = areas(map.geometrie), d0 = map.relValue.density.clone();
		// only the polygon geometry is offered: Dougenik moves polygons
		f.choose(My.getText("Area cartogram"));
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		assertEquals(1, AppletFixture.choices(d).get(0).getItemCount());
		f.press(d, "OK");
		button("k1");
		// The first step is the 100% base that later rmse values are measured against. Either
		// decimal separator is accepted.
		assertTrue(f.status(), f.status().matches("#1: rmse = [0-9,.]+ \\(100[.,]0%\\)"));
		assertTrue(map.geometrie.gebiet[5].getArea() > a0[5]);
		assertTrue(map.geometrie.gebiet[9].getArea() < a0[9]);
		runTo('k', 4);
		button("kr");
		assertArrayEquals(a0, areas(map.geometrie), 1e-6 * a0[0]);
		button("k1");
		// Stop after a step restores areas and densities as rewind does.
		button("ks");
		assertArrayEquals(a0, areas(map.geometrie), 1e-6 * a0[0]);
		assertArrayEquals(d0, map.relValue.density, 1e-9);
	}

	@Test
	public void filterStepsRunsRewindsAndStops() throws Exception {
		f.start();
		Map map = f.map;
		f.choose("Households");
		Dataset pop = map.relValue;
		dialog("Filter", "50");
		f.key(' ');
		assertEquals("#1 " + My.getText("filter steps"), f.status());
		assertNotSame(pop, map.relValue);
		// each area keeps half its value and takes half the weighted mean of its neighbours
		double[] w = map.relValue.wert;
		// 8550 + 0.5 × 25400 = 21250, with its two neighbours weighted alike.
		assertEquals(0.5 * 17100 + 0.5 * (27800 + 23000) / 2, w[0], 1e-9);
		// area 11 is missing: 10 and 12 only take each other (weight 0.5)
		assertEquals(0.5 * 5700 + 0.5 * 4000, w[9], 1e-9);
		assertTrue(Double.isNaN(w[10]));
		runTo('f', 5);
		for (int i : new int[] { 0, 6, 10 }) {
			Color want = map.relValue.getColor(i), got = f.pixel(map, f.center(i).x + 8, f.center(i).y + 12);
			assertTrue(want + " " + got, Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen())
					+ Math.abs(want.getBlue() - got.getBlue()) < 12);
		}
		button("fr");
		// Rewind gives back the exact values, with delta 0.
		assertArrayEquals(pop.wert, map.relValue.wert, 0);
		// Escape leaves the filter and puts back the original dataset object itself.
		f.key('\u001b');
		assertSame(pop, map.relValue);
	}

	@Test
	public void topologyPairsPullBothAreasTogetherInOneDorlingStep() throws Exception {
		// Topo.liesTopo reads "1;2;2" as areas 0 and 1 with weight 2, and "3 4" as areas 2 and 3
		// with the default weight 1. It drops "13;1;1" because index 12 is not below 12, and skips
		// the empty line because it has fewer than two tokens.
		f.write("topo.txt", "1;2;2\n3 4\n13;1;1\n\n");
		f.start();
		dialog("Circle cartogram", null);
		Point[] p = new Point[12];
		for (int i = 0; i < 12; i++)
			p[i] = f.center(i);
		button("d1");
		button("d1");
		Topo t = f.map.dorling.topo;
		assertArrayEquals(new int[] { 1 }, t.gebiet[0].neighbour);
		assertArrayEquals(new int[] { 0 }, t.gebiet[1].neighbour);
		assertArrayEquals(new double[] { 2 }, t.gebiet[1].weight, 0);
		assertArrayEquals(new int[] { 3 }, t.gebiet[2].neighbour);
		assertArrayEquals(new double[] { 1 }, t.gebiet[3].weight, 0);
		for (int i = 0; i < 12; i += 2) {
			Point a = f.center(i), b = f.center(i + 1);
			// Only the pairs (0, 1) and (2, 3) come more than 10 px closer.
			assertEquals(i < 4, a.distance(b) < p[i].distance(p[i + 1]) - 10);
			// Both areas of a pair move the same distance, within 2 px.
			assertEquals(a.distance(p[i]), b.distance(p[i + 1]), 2);
		}
	}

	@Test
	public void dougenikRmseFallsAlsoWithAMissingWeight() throws Exception {
		f.start();
		dialog("Area cartogram", "Households");
		// Starts above 100 so that the first step's 100% passes the check.
		double last = 101;
		for (int i = 1; i <= 6; i++) {
			button("k1");
			String s = f.status();
			// Takes the number between the last '(' and the '%', with a decimal comma turned into
			// a point.
			double pct = Double.parseDouble(s.substring(s.lastIndexOf('(') + 1, s.lastIndexOf('%')).replace(',', '.'));
			assertTrue(s, pct < last);
			last = pct;
		}
		assertTrue(last < 60);
	}

	@Test
	public void dorlingOverlapFallsAndMissingWeightGetsNoCircle() throws Exception {
		f.start();
		Color[] colours = new Color[12];
		for (int i = 0; i < 12; i++)
			colours[i] = f.map.relValue.getColor(i);
		dialog("Circle cartogram", "Households");
		// Area 10 lacks Households, so its radius is 0.
		assertEquals(0, f.map.geometrie.gebiet[10].getRadius(), 0);
		// the circles keep the colours of the map the cartogram started from
		for (int i = 0; i < 12; i++)
			assertEquals(colours[i], f.map.relValue.getColor(i));
		// 20 px below its centre is still inside area 5's circle.
		AppletFixture.near(colours[5], f.pixel(f.map, f.center(5).x, f.center(5).y + 20));
		// Six enlargements give 1.1^6 ≈ 1.77 times the radii, so the circles overlap before the
		// run.
		for (int i = 0; i < 6; i++)
			button("d+");
		double first = overlap();
		runTo('d', 40);
		assertTrue(overlap() + " " + first, overlap() < 0.2 * first);
	}

	@Test
	public void layerFollowsDougenikAndComesBackOnRewindAndStop() throws Exception {
		f.start();
		Color lake = new Color(0x80b0ff);
		int n0 = count(lake);
		assertTrue(n0 > 100);
		dialog("Area cartogram", null);
		for (int i = 0; i < 5; i++)
			button("k1");
		// Five steps must add more than 20% lake pixels.
		assertTrue(count(lake) > n0 * 1.2);
		button("kr");
		assertEquals(n0, count(lake));
		button("k1");
		button("ks");
		assertEquals(n0, count(lake));
	}

	@Test
	public void quickAreaCartogramTakesNegativeWeightsBySizeWithWarning() throws Exception {
		f.write("q.txt", "People\tRate\n38200\t1\n-61500\t2\n45800\t3\n29400\t4\n52300\t5\n118700\t6\n"
				+ "73900\t7\n55100\t8\n64600\t9\n12800\t10\n21400\t11\n8900\t12\n");
		f.write("q.vnm", "People;a;persons;People;\nRate;r;%;Rate;People\n");
		// An empty value removes that parameter from the page.
		f.start("geo2=", "geo3=", "theme2=", "themedat1=q.txt", "themevnm1=q.vnm");
		double a1 = f.map.geometrie.gebiet[1].getArea();
		f.choose(My.getText("Area cartogram"));
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		assertTrue(AppletFixture.choices(d).isEmpty());
		f.press(d, "OK");
		// The warning is found in the console output the fixture captured.
		assertTrue(f.console().contains("[warning 599] 1 negative weights."));
		for (int i = 0; i < 5; i++)
			button("k1");
		// area 2 grows by its weight's size, as it does with 61500
		assertTrue(f.status().startsWith("#5: rmse"));
		assertTrue(f.map.geometrie.gebiet[1].getArea() > a1);
	}
}
