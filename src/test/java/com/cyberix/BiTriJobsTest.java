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
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.ToIntBiFunction;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

/** Bivariate and trivariate maps with their legends and EPS; the rules they rest on. */
public class BiTriJobsTest {
	private static final String NONE = "- none -";
	private static final Color FAULT = new Color(190, 222, 190);
	@Rule
	public AppletFixture f = new AppletFixture();

	/** Middle of the legend region whose box code is code. */
	private Point spot(ToIntBiFunction<Integer, Integer> box, int code) {
		Rectangle r = f.map.legendRect, hit = null;
		for (int y = r.y; y < r.y + r.height; y++)
			for (int x = r.x; x < r.x + r.width; x++)
				if (box.applyAsInt(x, y) == code)
					hit = hit == null ? new Rectangle(x, y, 1, 1) : hit.union(new Rectangle(x, y, 1, 1));
		assertNotNull("no legend box " + code, hit);
		return new Point(hit.x + hit.width / 2, hit.y + hit.height / 2);
	}

	/** Clicks the legend at p, which opens the modal colour dialog; picks the swatch c and presses OK. */
	private void pickColour(Point p, Color c) throws Exception {
		Thread click = new Thread(() -> {
			try {
				f.click(p.x, p.y);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		click.start();
		ColorDialog d = null;
		for (int i = 0; i < 100 && d == null; i++) {
			Thread.sleep(100);
			d = AppletFixture.window(ColorDialog.class);
		}
		assertNotNull(d);
		Component swatch = null, ok = null;
		for (Component k : AppletFixture.all(d))
			if (k instanceof BorderPanel && k.getParent().getParent() instanceof StdColors && k.getBackground().equals(c))
				swatch = k;
			else if (k instanceof Button && ((Button) k).getLabel().equals(My.getText("OK")))
				ok = k;
		Component s = swatch, b = ok;
		EventQueue.invokeAndWait(() -> s.postEvent(new Event(s, 0L, Event.MOUSE_UP, 2, 2, 0, 0)));
		EventQueue.invokeAndWait(() -> b.postEvent(new Event(b, Event.ACTION_EVENT, null)));
		click.join(10000);
		assertFalse(click.isAlive());
		f.idle();
	}

	/** Three relative variables, all in %; Old is missing in area 3. */
	private void startShares() throws Exception {
		StringBuilder t = new StringBuilder("Young\tOld\tForeign\n");
		for (int i = 0; i < 12; i++)
			t.append(String.format(java.util.Locale.ROOT, "%.1f\t%s\t%.1f\n", 12 + 1.5 * i,
					i == 3 ? "" : String.format(java.util.Locale.ROOT, "%.1f", 30 - 2.1 * i), 5 + 3.3 * ((i * 5) % 12)));
		f.write("shares.txt", t.toString());
		f.write("shares.vnm", "Young;r;%;Young (%);\nOld;r;%;Old (%);\nForeign;r;%;Foreign (%);\n");
		f.start("themedat1=shares.txt", "themevnm1=shares.vnm");
		f.choose("Old", 1);
		f.choose("Foreign", 2);
	}

	/** The trivariate colour of area i with the variables (0 Young, 1 Old, 2 Foreign) on red, green, blue. */
	private Color mixed(int i, boolean rgb, int r, int g, int b) {
		Dataset[] d = { f.map.relValue, f.map.relValueTv2, f.map.relValueTv3 };
		return My.meanColor(d[r].getTvColor(i), d[g].getTvColor(i), d[b].getTvColor(i), rgb);
	}

	@Test
	public void bivariateMapCornerColoursSwapHoverAndBack() throws Exception {
		f.start();
		Map map = f.map;
		f.choose("Unemployment");
		f.choose("Households", 1);
		Dataset u = map.relValue, h = map.relValueTv2;
		assertEquals("Households", h.name);
		// Households is absolute: its tones are densities per area, as on its own map
		assertTrue(h.densitySet);
		assertEquals(map.quadrLeg.getLegRect(), map.legendRect);
		BiPainter bp = new BiPainter(Color.white, Color.red, Color.blue, Color.darkGray);
		for (int i : new int[] { 0, 7, 9, 11 })
			near(bp.getColor(u.getTvColor(i), h.getTvColor(i)), f.seen(i));
		// Unemployment missing in area 3, Households in area 10
		near(FAULT, f.seen(3));
		near(FAULT, f.seen(10));
		f.mouse(MouseEvent.MOUSE_MOVED, f.center(5).x, f.center(5).y);
		assertEquals("LKM: 3 % | 56200 households", f.status());
		f.mouse(MouseEvent.MOUSE_MOVED, f.center(10).x, f.center(10).y);
		assertEquals("PVL: 10 % | . households", f.status());

		// the corner clicked is the one drawn there: mostly white before, mostly yellow after
		Point bl = spot(map.quadrLeg::getBoxOfmouseReleasedAt, 1);
		assertTrue(f.pixel(map, bl.x, bl.y).getBlue() > 200);
		pickColour(bl, Color.yellow);
		assertTrue(f.pixel(map, bl.x, bl.y).getBlue() < 50);
		bp = new BiPainter(Color.yellow, Color.red, Color.blue, Color.darkGray);
		for (int i : new int[] { 0, 9 })
			near(bp.getColor(u.getTvColor(i), h.getTvColor(i)), f.seen(i));
		Point swap = spot(map.quadrLeg::getBoxOfmouseReleasedAt, 9);
		f.click(swap.x, swap.y);
		bp = new BiPainter(Color.yellow, Color.blue, Color.red, Color.darkGray);
		for (int i : new int[] { 0, 11 })
			near(bp.getColor(u.getTvColor(i), h.getTvColor(i)), f.seen(i));
		// a zoom moves the areas of the bivariate map
		Point c0 = f.center(0);
		f.key('i');
		f.click(f.center(5).x, f.center(5).y);
		assertNotEquals(c0, f.center(0));
		near(bp.getColor(u.getTvColor(0), h.getTvColor(0)), f.seen(0));
		f.key('r');

		f.choose(NONE, 0);
		assertEquals(map.choroLeg.getLegRect(), map.legendRect);
		near(u.getColor(9), f.seen(9));
	}

	@Test
	public void trivariateMapMixesChannelsSwapsTogglesHoversAndBack() throws Exception {
		startShares();
		Map map = f.map;
		assertEquals(map.triLeg.getLegRect(), map.legendRect);
		// Old on red, Young on green, Foreign on blue; NHV has Old above the top, the others below the bottom
		near(new Color(250, 5, 5), f.seen(0));
		for (int i : new int[] { 6, 11 })
			near(mixed(i, true, 1, 0, 2), f.seen(i));
		near(Color.darkGray, f.seen(3));
		f.mouse(MouseEvent.MOUSE_MOVED, f.center(1).x, f.center(1).y);
		assertEquals("KBG: 14 | 28 | 22 %", f.status());

		// the 13 box shows Young's channel on its left half; after it Old is on red, Foreign on green,
		// Young on blue (a three-cycle, which its inverse would get wrong)
		Point s13 = spot(map.triLeg::getBoxOfmouseReleasedAt, 13);
		near(Color.green, f.pixel(map, s13.x - 3, s13.y));
		f.click(s13.x, s13.y);
		near(Color.blue, f.pixel(map, s13.x - 3, s13.y));
		for (int i : new int[] { 6, 11 })
			near(mixed(i, true, 1, 2, 0), f.seen(i));
		Point p = spot(map.triLeg::getBoxOfmouseReleasedAt, 9);
		f.click(p.x, p.y);
		near(Color.yellow, f.pixel(map, s13.x - 3, s13.y));
		near(new Color(5, 250, 250), f.seen(0));
		near(mixed(6, false, 1, 2, 0), f.seen(6));

		f.choose(NONE, 1);
		assertEquals(map.quadrLeg.getLegRect(), map.legendRect);
		BiPainter bp = new BiPainter(Color.white, Color.red, Color.blue, Color.darkGray);
		near(bp.getColor(map.relValue.getTvColor(6), map.relValueTv2.getTvColor(6)), f.seen(6));
	}

	/** The EPS of the map, rendered by Ghostscript at screen size. */
	private BufferedImage eps(String name) throws Exception {
		f.key('e');
		ParamDialog d = AppletFixture.window(ParamDialog.class);
		File ps = new File(f.dir, name + ".eps"), png = new File(f.dir, name + ".png");
		Files.write(ps.toPath(), d.datenwerte.getText().getBytes("ISO-8859-1"));
		EventQueue.invokeAndWait(d::dispose);
		Process gs = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dEPSCrop", "-r72",
				"-sDEVICE=png16m", "-sOutputFile=" + png, ps.toString()).inheritIO().start();
		assertEquals(0, gs.waitFor());
		return ImageIO.read(png);
	}

	private void sameAsScreen(BufferedImage img, Point p, int dx) throws Exception {
		near(f.pixel(f.map, p.x + dx, p.y), new Color(img.getRGB(p.x + dx, p.y)));
	}

	@Test
	public void epsOfBivariateAndTrivariateMapsWithLegends() throws Exception {
		startShares();
		Map map = f.map;
		BufferedImage img = eps("tri");
		assertEquals(map.getWidth(), img.getWidth());
		for (int i : new int[] { 0, 3, 6 })
			sameAsScreen(img, new Point(f.center(i).x + 8, f.center(i).y + 14), 0);
		for (int box : new int[] { 12, 13, 23 })
			sameAsScreen(img, spot(map.triLeg::getBoxOfmouseReleasedAt, box), -3); // clear of the halves' border

		f.choose(NONE, 1);
		img = eps("bi");
		for (int i : new int[] { 0, 3, 6 })
			sameAsScreen(img, new Point(f.center(i).x + 8, f.center(i).y + 14), 0);
		for (int box : new int[] { 1, 2, 3, 4 })
			sameAsScreen(img, spot(map.quadrLeg::getBoxOfmouseReleasedAt, box), 0);
	}

	@Test
	public void biPainterCornersCentreAndMissing() {
		Color bl = Color.white, br = Color.red, tl = Color.blue, tr = Color.black;
		BiPainter bp = new BiPainter(bl, br, tl, tr);
		// 0.02 and 0.98: where Painter.wert2Tv puts values below the bottom and above the top
		near(bl, bp.getColor(0.02, 0.02));
		near(bl, bp.getColor(0, 0));
		near(br, bp.getColor(0.98, 0.02));
		near(tl, bp.getColor(0.02, 0.98));
		near(tr, bp.getColor(0.98, 0.98));
		near(new Color(128, 64, 128), bp.getColor(0.5, 0.5));
		// halfway up the left edge: weights 1 / squared distance, the left corners 4.8 times the right
		near(new Color(128, 106, 212), bp.getColor(0.02, 0.5));
		assertEquals(FAULT, bp.getColor(-1, 0.5));
		assertEquals(FAULT, bp.getColor(0.5, -1));
	}
}
