package com.cyberix;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs J1-J6 of the map, through the applet as the host stand-in starts it. */
public class MapJobsTest {
	private AppletFixture f;

	@Before
	public void setUp() throws Exception {
		f = new AppletFixture();
	}

	@After
	public void tearDown() {
		f.close();
	}

	private static void near(Color want, Color got) {
		assertTrue(want + " != " + got, Math.abs(want.getRed() - got.getRed()) + Math.abs(want.getGreen() - got.getGreen())
				+ Math.abs(want.getBlue() - got.getBlue()) < 12);
	}

	@Test
	public void startShowsMapLegendControlsAndProgress() throws Exception {
		f.start();
		Map map = f.map;
		assertEquals("Population", map.relValue.name);
		assertTrue(map.relValue.densitySet);
		for (int i : new int[] { 0, 6, 10 }) {
			Point c = f.center(i);
			near(map.relValue.getColor(i), f.pixel(map, c.x + 8, c.y + 12));
		}
		Rectangle leg = map.legendRect;
		assertTrue(leg.width > 20 && leg.height > 40);
		assertEquals(5, AppletFixture.choices(f.app).size());
		assertTrue(f.console().contains("reading polygons"));
		assertTrue(f.console().contains("geometry (100% read)"));
		assertTrue(f.status().length() > 0);
	}
}
