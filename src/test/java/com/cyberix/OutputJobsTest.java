/*
 * Drives the applet's output jobs through AppletFixture and checks what they print, show or draw.
 * These jobs are EPS export (also rendered by Ghostscript and compared pixel by pixel), parameter,
 * geometry, table and variable listings, the About link, the paste field, the text data dialog,
 * keyboard commands and setTextData. Each test starts the applet, picks menu entries or presses
 * buttons, and then reads the console, the dialog text or the map's Dataset and Painter. Helpers
 * that touch AWT components run on the event thread through EventQueue.invokeAndWait, then call
 * f.idle so later checks see the finished result.
 */
package com.cyberix;

import static com.cyberix.AppletFixture.near;
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

/** EPS, information, paste, text data and keys, and the rules they rest on. */
public class OutputJobsTest {
	@Rule
	public AppletFixture f = new AppletFixture();

	/** The EPS rendered by Ghostscript at 72 dpi, one pixel per screen pixel. */
	private BufferedImage gs(String eps) throws Exception {
		// The EPS is written as ISO-8859-1 and rendered with -dEPSCrop, so the image is the
		// bounding box in size. Errors are merged into the output so that a non-zero exit shows
		// Ghostscript's message. The gs program must be on the PATH.
		File in = new File(f.dir, "t.eps"), out = new File(f.dir, "t.png");
		Files.write(in.toPath(), eps.getBytes("ISO-8859-1"));
		Process p = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-dEPSCrop", "-r72",
				"-sDEVICE=png16m", "-sOutputFile=" + out, in.toString()).redirectErrorStream(true).start();
		String msg = new String(p.getInputStream().readAllBytes());
		assertEquals(msg, 0, p.waitFor());
		return ImageIO.read(out);
	}

	/** A header and one line per area, cells from line(i). */
	private static String table(String header, java.util.function.IntFunction<String> line) {
		StringBuilder sb = new StringBuilder(header).append('\n');
		for (int i = 0; i < Globals.nobs; i++)
			sb.append(line.apply(i)).append('\n');
		return sb.toString();
	}

	private static ParamDialog dialog() {
		return AppletFixture.window(ParamDialog.class);
	}

	private Choice varChoice() {
		// The variable selector is taken to be the applet's second Choice.
		return AppletFixture.choices(f.app).get(1);
	}

	private static void check(Window w, String label) throws Exception {
		// Every checkbox with that label is set. setState sends no ItemEvent, so the dialog sees
		// the new state only when it reads it, here on OK.
		for (Component k : AppletFixture.all(w))
			if (k instanceof Checkbox && label.equals(((Checkbox) k).getLabel()))
				EventQueue.invokeAndWait(() -> ((Checkbox) k).setState(true));
	}

	private void clickOn(Component c, int x, int y) throws Exception {
		// The click goes straight to the component on the event thread, at coordinates in that
		// component's own space.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		f.idle();
	}

	private void hide(Window w) throws Exception {
		EventQueue.invokeAndWait(() -> w.setVisible(false));
		f.idle();
	}

	/** The colour operator as the EPS holds it: My.psGet writes 1.0 as 1. */
	private static String colour(Color c) {
		return PS.setColor(c).replace(".0 ", " ");
	}

	@Test
	public void epsHoldsTheMapAsDrawnAndRenders() throws Exception {
		// The layer at -2 is filled in lake blue. Its fill must come before the first area's fill,
		// so the layer lies under the areas.
		f.start("layerpos1=-2");
		f.choose("EPS");
		ParamDialog d = dialog();
		String eps = d.datenwerte.getText();
		Dimension s = f.map.getSize();
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 " + s.width + " " + s.height + "\n"));
		assertTrue(eps.contains("%%EndProlog\n"));
		int lake = eps.indexOf(colour(new Color(0x80b0ff)) + "gsave fill");
		assertTrue(lake > 0 && lake < eps.indexOf(colour(f.map.relValue.getColor(0)) + "gsave fill"));
		for (int i = 0; i < Globals.nobs; i++)
			assertTrue(eps.contains(colour(f.map.relValue.getColor(i)) + "gsave fill grestore 0 G stroke"));
		assertTrue(eps.contains("(Population) show") && eps.contains("(missing) show"));
		assertTrue(eps.trim().endsWith("grestore showpage\n%%Trailer\nend\n%%EOF"));
		// The whole EPS text is selected, ready to copy.
		assertEquals(0, d.datenwerte.getSelectionStart());
		assertEquals(eps.length(), d.datenwerte.getSelectionEnd());
		BufferedImage img = gs(eps);
		assertEquals(s.width, img.getWidth());
		for (int i : new int[] { 0, 10 }) {
			Point c = f.center(i);
			// The offset (8, 12) from the centre must land inside the area. The rendered colour is
			// compared only roughly by near.
			near(f.map.relValue.getColor(i), new Color(img.getRGB(c.x + 8, c.y + 12)));
		}
	}

	@Test
	public void informationPrintsShowsAndLinks() throws Exception {
		f.start("url=data.html");
		Painter p = f.map.relValue.painter;
		f.choose("Write parameters");
		assertTrue(f.console().contains("<param name=\"colors\"\tvalue=\"#"));
		assertTrue(f.console().contains("zbot, zmean, ztop: " + p.getBot() + "; " + p.getMittel() + "; " + p.getTop()));
		f.choose("Geometry as text");
		// The geometry text for the first area: its id 112 with two numbers, then a coordinate
		// pair.
		assertTrue(f.console().contains("\n112 113485.72 22882.701\n108000.0,15000.0\n"));
		f.choose("Data table");
		String[] rows = dialog().datenwerte.getText().split("\n");
		// One header row plus one row per area, so 13 rows for 12 areas.
		assertEquals(Globals.nobs + 1, rows.length);
		assertEquals("ID\tName\tPopulation", rows[0]);
		assertEquals("101\tNordhavn\t38200", rows[1]);
		f.choose("Variable information");
		ParamDialog info = dialog();
		assertTrue(info.datenwerte.getText().contains("Unemployment; %; Unemployment rate (%)\n"));
		f.press(info, ">");
		// The url parameter is resolved against the page's folder, so data.html opens from f.dir
		// in a new window.
		assertTrue(f.console().contains("showDocument: " + f.dir.toURI().toURL() + "data.html _blank"));
		for (int k = 0; k < 2; k++) {
			f.choose("About");
			AboutDialog about = AppletFixture.window(AboutDialog.class);
			// urlSpot stays null until the dialog has drawn its link, so the test waits up to 100
			// idle rounds for it.
			for (int i = 0; i < 100 && about.urlSpot == null; i++)
				f.idle();
			// The first round clicks inside the link and the second clicks near the corner. Both
			// must close the dialog, but only the first opens the link, so the address appears
			// exactly once.
			if (k == 0)
				clickOn(about, about.urlSpot.x + about.urlSpot.width / 2, about.urlSpot.y + about.urlSpot.height / 2);
			else
				clickOn(about, 2, 2);
			assertFalse(about.isVisible());
		}
		assertEquals(1, f.console().split("showDocument: http://www.cartoview.example _blank").length - 1);
		// an image is read whole, also past 10000 bytes
		BufferedImage big = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
		java.util.Random r = new java.util.Random(1);
		for (int x = 0; x < 150; x++)
			for (int y = 0; y < 150; y++)
				big.setRGB(x, y, r.nextInt());
		// The GIF is written beside the test class so that loadImageJAR finds it as a resource.
		// Random pixels keep the file above 10000 bytes.
		File gif = new File(new File(getClass().getResource("").toURI()), "big.gif");
		ImageIO.write(big, "gif", gif);
		assertTrue(gif.length() > 10000);
		BufferedImage seen = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
		seen.getGraphics().drawImage(My.loadImageJAR("big.gif"), 0, 0, null);
		// The bottom-right pixel comes from the end of the file, so it matches only if the image
		// was read in full.
		assertEquals(ImageIO.read(gif).getRGB(149, 149), seen.getRGB(149, 149));
		// a nominal map has no colour scale
		f.choose("Language");
		int mark = f.console().length();
		f.choose("Write parameters");
		assertTrue(f.console().substring(mark).contains("<param name=\"mtyp\"\tvalue=\"3\">"));
		// After the switch to a nominal map, the parameters report mtyp 3 and no longer list any
		// colors.
		assertFalse(f.console().substring(mark).contains("colors"));
	}

	@Test
	public void pasteFieldMapsThePastedTable() throws Exception {
		f.start();
		CybeRix.PasteArea pa = (CybeRix.PasteArea) AppletFixture.find(f.app, CybeRix.PasteArea.class, false);
		// The paste button stays hidden while the field is empty.
		assertFalse(pa.pasteButton.isVisible());
		// The first column holds i-5, so it runs from -5 to 6 and area 11 gets 6.
		String text = table("Pasted\tSecond", i -> (i - 5) + "\t" + (20 - i));
		EventQueue.invokeAndWait(() -> pa.pasteField.setText(text));
		f.idle();
		assertEquals(text, pa.pasteField.getText());
		// A filled field turns green. After pasting it is cleared, turns orange again and hides
		// the button.
		assertEquals(new Color(50, 200, 50), pa.pasteField.getBackground());
		assertTrue(pa.pasteButton.isVisible());
		f.press(pa, pa.pasteButton.getLabel());
		assertEquals("Pasted", f.map.relValue.name);
		assertEquals(6, f.map.relValue.wert[11], 0);
		// values across 0: diverging, from the first paint on
		assertEquals(2, f.map.relValue.painter.getMtyp());
		// Every pasted column becomes a variable: Second is added last, and the first column is
		// the one shown.
		assertEquals("Second", varChoice().getItem(varChoice().getItemCount() - 1));
		assertEquals("Pasted", varChoice().getSelectedItem());
		Point c = f.center(0);
		near(f.map.relValue.getColor(0), f.pixel(f.map, c.x + 8, c.y + 12));
		assertEquals("", pa.pasteField.getText());
		assertEquals(new Color(255, 180, 70), pa.pasteField.getBackground());
		assertFalse(pa.pasteButton.isVisible());
	}

	@Test
	public void textDataDialogOptionsListAndEmptyOk() throws Exception {
		f.start();
		Dataset before = f.map.relValue;
		int n = varChoice().getItemCount();
		f.choose("Text data");
		// OK with no text changes nothing: the same Dataset and the same number of variables.
		f.press(dialog(), "OK");
		assertSame(before, f.map.relValue);
		assertEquals(n, varChoice().getItemCount());
		f.choose("Text data");
		ParamDialog d = dialog();
		f.press(d, My.getText("$wrtlst"));
		assertTrue(f.console().contains("ID;Name\n101;Nordhavn\n102;Kellberg\n"));
		// an absolute column (vnm) keeps the breaks shown, also once its densities are worked out
		EventQueue.invokeAndWait(() -> d.datenwerte.setText(table("Households", i -> "" + before.wert[i] / 2)));
		check(d, "Use actual class breaks");
		check(d, "2 Color Ranges");
		f.press(d, "OK");
		Painter p = f.map.relValue.painter;
		assertEquals("Households", f.map.relValue.name);
		assertTrue(f.map.relValue.densitySet);
		assertEquals(before.painter.getBot(), p.getBot(), 1e-9);
		assertEquals(before.painter.getTop(), p.getTop(), 1e-9);
		assertEquals(before.painter.getMittel(), p.getMittel(), 1e-9);
		assertEquals(2, p.getMtyp());
	}

	@Test
	public void keysRunTheirCommands() throws Exception {
		f.start();
		// Each key opens a dialog with the given title. The dialog is hidden before the next key
		// is pressed.
		String[][] dialogs = { { "c", "Class breaks" }, { "k", "Color scheme" }, { "d", "Circle cartogram" },
			{ "a", "Area cartogram" }, { "f", "Filter" }, { "x", "Text data" }, { "t", "Data table" },
			{ "v", "Variable information" }, { "e", "EPS" } };
		for (String[] k : dialogs) {
			f.key(k[0].charAt(0));
			assertEquals(k[1], dialog().getTitle());
			hide(dialog());
		}
		String tools = "silo";
		for (int i = 0; i < 4; i++) {
			f.key(tools.charAt(i));
			// Keys s, i, l and o select tools 0, 1, 3 and 2, in that order.
			assertEquals(i == 2 ? 3 : i == 3 ? 2 : i, f.map.tool);
		}
		double zoom = Globals.trans.getZoomFactor();
		f.key('i');
		// The i key followed by a click zooms in around area 5, and the r key restores the zoom
		// that was in place before.
		f.click(f.center(5).x, f.center(5).y);
		assertNotEquals(zoom, Globals.trans.getZoomFactor(), 1e-9);
		f.key('r');
		assertEquals(zoom, Globals.trans.getZoomFactor(), 1e-9);
		for (int m = 1; m <= 3; m++) {
			f.key((char) ('0' + m));
			assertEquals(m, f.map.relValue.painter.getMtyp());
		}
		// With two colour ranges set, the w key must change area 0's colour.
		f.key('2');
		Color c0 = f.map.relValue.getColor(0);
		f.key('w');
		assertNotEquals(c0, f.map.relValue.getColor(0));
		f.key('m');
		assertTrue(f.console().contains("<param name=\"mtyp\""));
		f.key('g');
		assertTrue(f.console().contains("end,end,end"));
		f.key('h');
		assertTrue(f.map.tipWindows);
		f.key('?');
		hide(AppletFixture.window(AboutDialog.class));
		f.key('d');
		f.press(dialog(), "OK");
		assertTrue(f.map.doingDorling);
		// Escape ends the circle cartogram, and the map is back on the Exampleland geometry.
		EventQueue.invokeAndWait(() -> f.map.dispatchEvent(new KeyEvent(f.map, KeyEvent.KEY_PRESSED, 0, 0,
				KeyEvent.VK_ESCAPE, (char) 27)));
		f.idle();
		assertFalse(f.map.doingDorling);
		assertEquals("Exampleland", f.map.geometrie.name);
	}

	@Test
	public void tableParserEmptyCellsAndShortLines() throws Exception {
		f.start();
		// Rows like "0;" leave E empty but are not short, so no 507 warning is given.
		f.app.setTextData(table("D;E", i -> i + ";"));
		assertFalse(f.console().contains("[warning 507]"));
		assertEquals(0, f.map.relValue.wert[0], 0);
		f.app.setTextData(table("A\tB\tC", i -> i == 0 ? "1\t\t3" : i == 1 ? "-999\t5\t6" : i + "\t" + i));
		f.idle();
		assertTrue(f.console().contains("[warning 507] line 4"));
		Dataset a = f.map.relValue;
		assertEquals("A", a.name);
		assertEquals(1, a.wert[0], 0);
		// -999 and empty cells both give NaN, as do cells missing from short lines.
		assertTrue(Double.isNaN(a.wert[1]));
		f.choose("B");
		assertTrue(Double.isNaN(f.map.relValue.wert[0]));
		assertEquals(5, f.map.relValue.wert[1], 0);
		f.choose("C");
		assertEquals(3, f.map.relValue.wert[0], 0);
		assertTrue(Double.isNaN(f.map.relValue.wert[2]));
		f.choose("E");
		assertTrue(Double.isNaN(f.map.relValue.wert[0]));
	}

	@Test
	public void setTextDataActionsShapeTheNewVariables() throws Exception {
		f.start();
		// Values run from 0 to 110, and with action 1 the breaks span exactly that range.
		f.app.setTextData(table("R", i -> "" + (10 * i)), 1);
		Painter p = f.map.relValue.painter;
		assertEquals(0, p.getBot(), 1e-9);
		assertEquals(110, p.getTop(), 1e-9);
		// With action -1, values from -5 to 6 give a diverging scale.
		f.app.setTextData(table("D", i -> "" + (i - 5)), -1);
		assertEquals(2, f.map.relValue.painter.getMtyp());
		// With action -3, the column is made nominal and drawn with map type 3.
		f.app.setTextData(table("N", i -> "" + (i % 3)), -3);
		assertEquals("n", f.map.relValue.dataType);
		assertEquals(3, f.map.relValue.painter.getMtyp());
	}
}
