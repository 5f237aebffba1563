package com.cyberix;

import static com.cyberix.AppletFixture.near;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;

import org.junit.Rule;
import org.junit.Test;

/**
 * Legend colours, the colour dialog, class breaks, schemes and map types, through the applet as
 * the host stand-in starts it, and their rules.
 */
public class ColourJobsTest {
	@Rule
	public AppletFixture f = new AppletFixture();

	private interface Act {
		void in(ColorDialog d) throws Exception;
	}

	private interface Open {
		void run() throws Exception;
	}

	/**
	 * The modal colour dialog that open() brings up is answered from another thread, as a user
	 * does: act on its controls, then press the button (old AWT events, as the dialog expects).
	 */
	private ColorDialog answer(Open open, Act act, String label) throws Exception {
		ColorDialog[] seen = new ColorDialog[1];
		Throwable[] err = new Throwable[1];
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		Thread t = new Thread(() -> {
			ColorDialog d = null;
			try {
				// until it opens; open() returning first means it never did
				for (int i = 0; i < 1200 && d == null && !done.get(); i++) {
					Thread.sleep(50);
					d = AppletFixture.window(ColorDialog.class);
				}
				seen[0] = d;
				if (d == null)
					return;
				act.in(d);
				Button b = button(d, label);
				EventQueue.invokeAndWait(() -> b.postEvent(new Event(b, Event.ACTION_EVENT, label)));
			} catch (Throwable e) {
				err[0] = e;
			} finally {
				if (d != null && d.isVisible())
					EventQueue.invokeLater(d::dispose);
			}
		});
		t.start();
		open.run();
		done.set(true);
		t.join(60000);
		if (err[0] != null)
			throw new AssertionError(err[0]);
		assertNotNull("no colour dialog", seen[0]);
		assertFalse(seen[0].isVisible());
		return seen[0];
	}

	private static Button button(java.awt.Container c, String label) {
		for (Component k : AppletFixture.all(c))
			if (k instanceof Button && label.equals(((Button) k).getLabel()))
				return (Button) k;
		throw new AssertionError("no button " + label);
	}

	private static void type(TextField t, String s) throws Exception {
		EventQueue.invokeAndWait(() -> {
			t.setText(s);
			t.postEvent(new Event(t, Event.KEY_RELEASE, null));
		});
	}

	private static void rgb(ColorDialog d, Color c) throws Exception {
		RGBInput r = (RGBInput) AppletFixture.find(d, RGBInput.class, false);
		type(r.t1, "" + c.getRed());
		type(r.t2, "" + c.getGreen());
		type(r.t3, "" + c.getBlue());
	}

	/** A mouse click at (x, y) on component c, in the old event model the dialog's parts use. */
	private static void up(Component c, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> c.postEvent(new Event(c, 0, Event.MOUSE_UP, x, y, 0, 0)));
	}

	/** Points at (x, y) of the map; the status line is set when the event is handled. */
	private void point(int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> f.map.dispatchEvent(new MouseEvent(f.map, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, x, y, 0, false)));
	}

	/**
	 * What the status line names down the legend at x + dx: the middle of the first run of each
	 * name, up to the end of the run of name last.
	 */
	private LinkedHashMap<String, Integer> pointAtLegend(int dx, String last) throws Exception {
		LinkedHashMap<String, Integer> parts = new LinkedHashMap<>();
		Rectangle r = f.map.legendRect;
		String run = null;
		int start = 0;
		for (int y = r.y; y < r.y + r.height; y += 3) {
			point(r.x + dx, y);
			String s = f.status();
			if (!s.equals(run)) {
				if (parts.containsKey(last))
					break;
				run = parts.containsKey(s) ? null : s;
				start = y;
			}
			if (s.equals(run))
				parts.put(s, (start + y) / 2);
		}
		return parts;
	}

	private Color areaPixel(int i) throws Exception {
		Point c = f.center(i);
		return f.pixel(f.map, c.x + 8, c.y + 12);
	}

	@Test
	public void choroLegendPartsOpenTheirColourDialog() throws Exception {
		f.start();
		ColorSchemeBi cs = (ColorSchemeBi) f.map.relValue.painter.colors;
		LinkedHashMap<String, Integer> at = pointAtLegend(10, null);
		String[] names = { "values below bottom", "bright end", "middle, lower half", "middle, upper half", "dark end",
				"values above top", "missing values", "background", "text" };
		for (int i = 0; i < names.length; i++) {
			assertTrue(names[i] + " in " + at, at.containsKey(names[i]));
			Color want = new Color(20 * i + 5, 90, 250 - 20 * i);
			Color[] before = { cs.white, cs.bright, cs.midbright, cs.middark, cs.dark, cs.black, cs.missing, cs.background, cs.text };
			int y = at.get(names[i]);
			ColorDialog d = answer(() -> f.click(10, y), dlg -> rgb(dlg, want), "OK");
			Color[] now = { cs.white, cs.bright, cs.midbright, cs.middark, cs.dark, cs.black, cs.missing, cs.background, cs.text };
			assertTrue(d.isOK);
			for (int j = 0; j < now.length; j++)
				assertEquals(names[i] + " set " + names[j], j == i ? want : before[j], now[j]);
		}
		// the map redraws with the new colours: areas, background
		near(f.map.relValue.getColor(6), areaPixel(6));
		near(cs.background, f.pixel(f.map, f.map.getWidth() - 5, f.map.getHeight() - 5));
		// Cancel keeps the colour
		Color dark = cs.dark;
		answer(() -> f.click(10, at.get("dark end")), dlg -> rgb(dlg, Color.pink), "Cancel");
		assertEquals(dark, cs.dark);
		// the border: None turns borders off and keeps the colour; OK turns them on again
		point(f.map.legendRect.x, f.map.legendRect.y + 30);
		assertEquals("border", f.status());
		answer(() -> f.click(f.map.legendRect.x, f.map.legendRect.y + 30), dlg -> rgb(dlg, Color.red), "None");
		assertFalse(cs.getWithBorders());
		assertNull(cs.getBorderColor());
		assertEquals(Color.black, cs.border);
		answer(() -> f.click(f.map.legendRect.x, f.map.legendRect.y + 30), dlg -> rgb(dlg, Color.blue), "OK");
		assertEquals(Color.blue, cs.getBorderColor());
	}

	@Test
	public void nominalLegendBoxesAndUnlabelledCategories() throws Exception {
		f.start();
		f.choose("Language");
		ColorSchemeNominal cs = (ColorSchemeNominal) f.map.relValue.painter.colors;
		LinkedHashMap<String, Integer> at = pointAtLegend(5, null);
		int box = at.get("change color"), beside = at.get("randomly change the not specified colors");
		// the first box is language 1, that of area 0
		answer(() -> f.click(5, box), dlg -> rgb(dlg, Color.orange), "OK");
		assertEquals(Color.orange, cs.getIndexColor(1));
		near(Color.orange, areaPixel(0));
		Color[] before = { cs.getIndexColor(1), cs.getIndexColor(2), cs.getIndexColor(3) };
		f.click(5, beside);
		for (int k = 1; k <= 3; k++)
			assertNotEquals(before[k - 1], cs.getIndexColor(k));
		near(f.map.relValue.getColor(0), areaPixel(0));
		// a nominal scheme lists all its categories in the legend
		int h = f.map.legendRect.height;
		scheme("301");
		assertEquals(h + 5 * (Default.boxh + Default.dybox), f.map.legendRect.height);
		// a colour edited on a chosen scheme leaves the built-in one as it is
		Color built = ((ColorSchemeNominal) f.map.relValue.painter.colors).getIndexColor(1);
		answer(() -> f.click(5, box), dlg -> rgb(dlg, Color.orange), "OK");
		near(Color.orange, areaPixel(0));
		scheme("302");
		scheme("301");
		assertEquals(built, ((ColorSchemeNominal) f.map.relValue.painter.colors).getIndexColor(1));
	}

	@Test
	public void colourDialogControlsKeepEachOtherInStep() throws Exception {
		f.start();
		ColorScheme cs = f.map.relValue.painter.colors;
		int y = pointAtLegend(10, "dark end").get("dark end");
		ColorDialog d = answer(() -> f.click(10, y), dlg -> {
			ColorPanel p = (ColorPanel) AppletFixture.find(dlg, ColorPanel.class, false);
			RGBInput rgb = (RGBInput) AppletFixture.find(p, RGBInput.class, false);
			HSLInput hsl = (HSLInput) AppletFixture.find(p, HSLInput.class, false);
			HexInput hex = (HexInput) AppletFixture.find(p, HexInput.class, false);
			SpectrPanel sp = (SpectrPanel) AppletFixture.find(p, SpectrPanel.class, false);
			BrightPanel bp = (BrightPanel) AppletFixture.find(p, BrightPanel.class, false);
			// RGB: above 255 is 255, no number goes back to the last value
			rgb(dlg, new Color(10, 20, 30));
			type(rgb.t1, "300");
			type(rgb.t2, "x");
			assertEquals("255", rgb.t1.getText());
			assertEquals("20", rgb.t2.getText());
			assertEquals(new Color(255, 20, 30), p.curcolor);
			assertEquals("Hex: #ff141e", hex.lhex.getText());
			float[] hsb = Color.RGBtoHSB(255, 20, 30, null);
			assertEquals((int) (hsb[0] * 255), hsl.getHue());
			assertEquals(hsb[2], bp.getLum(), 0.001);
			// spectrum: hue and saturation, brightness kept
			up(sp, 75, 0);
			near(Color.getHSBColor(0.5f, 1f, 1f), p.curcolor);
			assertEquals(Color.getHSBColor(0.5f, 1f, 1f), sp.getCurrentColor());
			assertEquals(p.curcolor.getRed(), rgb.getRed());
			// brightness slider: a release below it is its bottom, the middle halves the brightness
			up(bp, 5, 400);
			assertEquals(1, bp.getLum(), 1e-6);
			up(bp, 5, 75);
			near(Color.getHSBColor(0.5f, 1f, 0.5f), p.curcolor);
			assertEquals(127, hsl.getLum());
			assertEquals(p.curcolor.getGreen(), rgb.getGreen());
			// HSL
			type(hsl.t1, "0");
			type(hsl.t2, "255");
			type(hsl.t3, "255");
			assertEquals(Color.red, p.curcolor);
			assertEquals("Hex: #ff0000", hex.lhex.getText());
			assertEquals(Color.red, sp.getCurrentColor());
			// the standard colours begin with those of the scheme
			StdColors std = (StdColors) AppletFixture.find(p, StdColors.class, false);
			Component swatch = AppletFixture.find(std, BorderPanel.class, false);
			up(swatch, 3, 3);
			assertEquals(cs.white, p.curcolor);
			assertEquals("" + cs.white.getBlue(), rgb.t3.getText());
			// custom colours
			EventQueue.invokeAndWait(() -> {
				Button add = button(p, "Add to custom colors");
				add.postEvent(new Event(add, Event.ACTION_EVENT, add.getLabel()));
			});
			Component slot = null;
			for (Component k : AppletFixture.all((CstColors) AppletFixture.find(p, CstColors.class, false)))
				if (k instanceof BorderPanel && cs.white.equals(k.getBackground()))
					slot = k;
			assertNotNull("custom colour added", slot);
			rgb(dlg, Color.magenta);
			up(slot, 3, 3);
			assertEquals(cs.white, p.curcolor);
			rgb(dlg, new Color(1, 2, 3));
		}, "OK");
		assertEquals(new Color(1, 2, 3), d.color);
		assertEquals(new Color(1, 2, 3), cs.dark);
	}

	/** The text fields of a dialog, in order: for the class breaks top, middle, bottom. */
	private static java.util.List<TextField> fields(java.awt.Container d) {
		java.util.List<TextField> t = new java.util.ArrayList<>();
		for (Component k : AppletFixture.all(d))
			if (k instanceof TextField)
				t.add((TextField) k);
		return t;
	}

	@Test
	public void classBreaksOkResetAndNoNumber() throws Exception {
		f.start();
		f.choose("Unemployment");
		Painter p = f.map.relValue.painter;
		double bot = p.getBot(), top = p.getTop();
		Color c6 = f.map.relValue.getColor(6);
		f.choose("Class breaks");
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		java.util.List<TextField> t = fields(d);
		String topText = My.compactFormatEnglish(top, p.getDigits());
		assertEquals(topText, t.get(0).getText());
		t.get(0).setText("9");
		t.get(1).setText("6");
		t.get(2).setText("4.5");
		f.press(d, "OK");
		assertEquals(4.5, p.getBot(), 0);
		assertEquals(9, p.getTop(), 0);
		assertNotEquals(c6, f.map.relValue.getColor(6));
		near(f.map.relValue.getColor(6), areaPixel(6));
		// Reset puts back the first breaks, also after another variable was shown
		f.choose("Population");
		f.choose("Unemployment");
		f.choose("Class breaks");
		d = AppletFixture.window(ParamDialog.class);
		f.press(d, "Reset");
		f.press(d, "OK");
		assertEquals(bot, p.getBot(), 0.1);
		assertEquals(top, p.getTop(), 0.1);
		assertTrue(p.getMittel() > bot && p.getMittel() < top);
		near(f.map.relValue.getColor(6), areaPixel(6));
		// no number changes nothing
		f.choose("Class breaks");
		d = AppletFixture.window(ParamDialog.class);
		for (Component k : AppletFixture.all(d))
			if (k instanceof TextField && ((TextField) k).getText().equals(topText))
				((TextField) k).setText("many");
		f.press(d, "OK");
		assertEquals(top, p.getTop(), 0.1);
		// on a diverging map, breaks wholly above the old middle are taken as typed
		f.choose("Population");
		p = f.map.relValue.painter;
		assertTrue(p.getMittel() < 100);
		f.choose("Class breaks");
		d = AppletFixture.window(ParamDialog.class);
		t = fields(d);
		t.get(0).setText("150");
		t.get(1).setText("120");
		t.get(2).setText("100");
		f.press(d, "OK");
		assertEquals(100, p.getBot(), 0);
		assertEquals(120, p.getMittel(), 0);
		// a chosen scheme stays when the variable is shown again
		scheme("203");
		f.choose("Unemployment");
		f.choose("Population");
		assertEquals(-203, p.colors.schemeNr);
		// as a nominal map, the hover names the category the area is coloured with, of its density
		f.choose("Map type: nominal");
		point(f.center(6).x, f.center(6).y);
		assertTrue(f.status(), f.status().endsWith(": " + Math.round(f.map.relValue.density[6])));
	}

	private void scheme(String nr) throws Exception {
		f.choose("Color scheme");
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		((TextField) AppletFixture.find(d, TextField.class, false)).setText(nr);
		f.press(d, "OK");
	}

	@Test
	public void schemesSwapAndMapType() throws Exception {
		f.start("themevnm1=");
		Painter p = f.map.relValue.painter;
		scheme("105");
		assertEquals("Greens", p.colors.schemeName);
		assertEquals(1, p.getMtyp());
		near(f.map.relValue.getColor(6), areaPixel(6));
		scheme("205");
		assertTrue(p.colors instanceof ColorSchemeBi);
		assertEquals(2, p.getMtyp());
		near(f.map.relValue.getColor(6), areaPixel(6));
		// a scheme number gives the scheme as built in, whatever was swapped before
		Color bright205 = p.colors.bright;
		f.choose("Swap colors");
		scheme("205");
		assertEquals(bright205, p.colors.bright);
		scheme("301");
		assertEquals(-301, p.colors.schemeNr);
		assertEquals(3, p.getMtyp());
		// a nominal scheme has no scale to swap
		Color c6 = f.map.relValue.getColor(6);
		f.choose("Swap colors");
		assertEquals(c6, f.map.relValue.getColor(6));
		point(5, f.map.legendRect.y + 25);
		assertEquals("change color", f.status());
		for (String bad : new String[] { "150", "x" }) {
			scheme(bad);
			assertEquals(-301, p.colors.schemeNr);
		}
		f.choose("Map type: sequential");
		ColorScheme seq = p.colors;
		assertEquals(1, p.getMtyp());
		Color bright = seq.bright, dark = seq.dark, low = p.wert2grau(p.getBot());
		near(low, areaPixel(11));
		f.choose("Swap colors");
		assertEquals(dark, seq.bright);
		assertEquals(bright, seq.dark);
		near(p.wert2grau(p.getBot()), areaPixel(11));
		assertNotEquals(low, p.wert2grau(p.getBot()));
		f.choose("Map type: diverging");
		assertTrue(p.colors instanceof ColorSchemeBi);
		near(f.map.relValue.getColor(6), areaPixel(6));
		f.choose("Map type: nominal");
		assertTrue(p.colors instanceof ColorSchemeNominal);
		near(f.map.relValue.getColor(6), areaPixel(6));
	}

	private static ColorScheme seq() {
		return new ColorScheme(-1, "t", new int[] { 255, 255, 255, 200, 200, 200, 100, 100, 100, 0, 0, 0 });
	}

	@Test
	public void painterColoursBelowInsideAboveMissingAndBiHalves() {
		Painter p = new Painter();
		p.colors1 = seq();
		p.setMtyp(1);
		p.setMinMax(0, 100);
		p.setBotTop(10, 90);
		ColorScheme c = p.colors;
		assertEquals(c.white, p.wert2grau(5));
		assertEquals(c.bright, p.wert2grau(10));
		assertEquals(new Color(150, 150, 150), p.wert2grau(50));
		assertEquals(c.dark, p.wert2grau(90));
		assertEquals(c.black, p.wert2grau(95));
		assertEquals(c.missing, p.wert2grau(Double.NaN));
		// diverging: each side of the mean fills half the scale
		p.colors2 = new ColorSchemeBi(-2, "b", new int[] { 255, 0, 0, 200, 0, 0, 100, 0, 0, 0, 0, 100, 0, 0, 200, 0, 0, 255 });
		p.setMtyp(2);
		p.setMittel(30);
		ColorSchemeBi b = p.colors2;
		assertEquals(b.bright, p.wert2grau(10));
		assertEquals(new Color(150, 0, 0), p.wert2grau(20));
		assertEquals(b.midbright, p.wert2grau(30));
		assertEquals(new Color(0, 0, 150), p.wert2grau(60));
		assertEquals(b.dark, p.wert2grau(90));
		assertEquals(b.white, p.wert2grau(9));
		assertEquals(b.black, p.wert2grau(91));
		// a middle on the bottom: the bottom value has the middle colour
		p.setMittel(10);
		assertEquals(b.midbright, p.wert2grau(10));
		// a negative eyeexp gives the logistic curve: halfway from 200 to 100 is 151, not 194
		ColorScheme s = seq();
		s.setEyeExp(-2);
		assertEquals(new Color(151, 151, 151), s.wert2grau(0.5));
	}

	/** Data 0..100, breaks 10..90, then the mean; typ 2 diverging, 1 sequential. */
	private static Painter breaks(int typ, double mean) {
		Painter p = new Painter();
		p.colors1 = seq();
		p.setMtyp(typ);
		p.setMinMax(0, 100);
		p.setMittel(50);
		p.setBotTop(10, 90);
		p.setMittel(mean);
		return p;
	}

	@Test
	public void checkMittelKeepsTheMeanInsideTheBreaks() {
		Painter p = breaks(2, 4);
		assertEquals(2, p.getBot(), 0);
		assertEquals(4, p.getMittel(), 0);
		// the range follows the moved bottom: the top is still the dark end
		p.setMtyp(1);
		assertEquals(p.colors.dark, p.wert2grau(90));
		assertEquals(97.5, breaks(2, 95).getTop(), 0);
		assertEquals(10, breaks(2, -5).getMittel(), 0);
		p = breaks(2, 120);
		assertEquals(90, p.getMittel(), 0);
		assertEquals(90, p.getTop(), 0);
		// sequential maps leave mean and breaks alone
		p = breaks(1, 4);
		assertEquals(10, p.getBot(), 0);
		assertEquals(4, p.getMittel(), 0);
	}

	@Test
	public void nominalSchemeGivesUnknownValuesAFixedRandomColour() {
		ColorSchemeNominal n = new ColorSchemeNominal(-3, "n", new int[] { 255, 0, 0, 0, 0, 255 });
		assertEquals(Color.red, n.wert2grau(1));
		assertEquals(Color.blue, n.wert2grau(1.7));
		Color c = n.wert2grau(7.2);
		assertEquals(c, n.wert2grau(6.6));
		assertFalse(n.isSet(7));
		assertTrue(n.isSet(2));
		assertEquals(n.missing, n.wert2grau(Double.NaN));
	}
}
