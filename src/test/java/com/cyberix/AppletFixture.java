package com.cyberix;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import host.AppletHost;

/**
 * Starts the applet as a user does: the example page (or a copy with other parameters) in the host
 * stand-in, with the console captured.
 */
class AppletFixture extends org.junit.rules.ExternalResource {
	File dir;
	CybeRix app;
	Map map;
	private PrintStream oldOut;
	private ByteArrayOutputStream out;

	protected void before() throws Exception {
		dir = Files.createTempDirectory("cyberix").toFile();
		for (File f : new File("example").listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The example page with parameters replaced, added ("name=value") or removed ("name=").
	 */
	CybeRix start(String... params) throws Exception {
		String page = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8);
		for (String p : params) {
			String name = p.substring(0, p.indexOf('=')), value = p.substring(p.indexOf('=') + 1);
			String line = "<param name=\"" + name + "\" value=\"" + value + "\">\n";
			page = page.replaceAll("<param name=\"" + name + "\" value=\"[^\"]*\">\n", "");
			if (value.length() > 0)
				page = page.replace("</applet>", line + "</applet>");
		}
		write("page.html", page);
		oldOut = System.out;
		out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		app = (CybeRix) AppletHost.start(new File(dir, "page.html").toURI().toURL());
		map = app.map;
		idle();
		return app;
	}

	String console() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Waits until the event queue has handled everything so far and the map is painted. */
	void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			new Robot().waitForIdle();
			EventQueue.invokeAndWait(() -> { });
		}
	}

	void mouse(int id, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> map.dispatchEvent(new MouseEvent(map, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
		idle();
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	void drag(int x0, int y0, int x1, int y1) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	void key(char c) throws Exception {
		EventQueue.invokeAndWait(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c)));
		idle();
	}

	/** Screen centre of area i. */
	Point center(int i) {
		return map.geometrie.gebiet[i].getCenter();
	}

	/** Colour on screen at (x, y) of component c. */
	java.awt.Color pixel(Component c, int x, int y) throws Exception {
		Point p = c.getLocationOnScreen();
		return new Robot().getPixelColor(p.x + x, p.y + y);
	}

	String status() {
		return ((java.awt.TextField) findStatus()).getText().trim();
	}

	private Component findStatus() {
		return find(app, java.awt.TextField.class, true);
	}

	/** Selects item in the nth choice (from 0) that holds it, as a user's pick does. */
	void choose(String item, int nth) throws Exception {
		for (java.awt.Choice c : choices(app))
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.getItem(i).equals(item) && nth-- == 0) {
					EventQueue.invokeAndWait(() -> {
						c.select(item);
						c.dispatchEvent(new java.awt.event.ItemEvent(c, java.awt.event.ItemEvent.ITEM_STATE_CHANGED,
								item, java.awt.event.ItemEvent.SELECTED));
					});
					idle();
					return;
				}
		throw new AssertionError("no choice holds " + item);
	}

	void choose(String item) throws Exception {
		choose(item, 0);
	}

	static java.util.List<java.awt.Choice> choices(java.awt.Container c) {
		java.util.List<java.awt.Choice> l = new java.util.ArrayList<>();
		for (Component k : c.getComponents())
			if (k instanceof java.awt.Choice)
				l.add((java.awt.Choice) k);
			else if (k instanceof java.awt.Container)
				l.addAll(choices((java.awt.Container) k));
		return l;
	}

	/** The visible window of the given class that opened last. */
	static <T extends Window> T window(Class<T> type) {
		T found = null;
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isVisible())
				found = type.cast(w);
		return found;
	}

	/** Presses the button with this label inside c, as a click does. */
	void press(java.awt.Container c, String label) throws Exception {
		for (Component k : all(c))
			if (k instanceof java.awt.Button && label.equals(((java.awt.Button) k).getLabel())) {
				java.awt.Button b = (java.awt.Button) k;
				EventQueue.invokeAndWait(() -> b.dispatchEvent(new java.awt.event.ActionEvent(b,
						java.awt.event.ActionEvent.ACTION_PERFORMED, label)));
				idle();
				return;
			}
		throw new AssertionError("no button " + label);
	}

	static java.util.List<Component> all(java.awt.Container c) {
		java.util.List<Component> l = new java.util.ArrayList<>();
		for (Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof java.awt.Container)
				l.addAll(all((java.awt.Container) k));
		}
		return l;
	}

	/** The first component of the given class inside c (or the last one). */
	static Component find(java.awt.Container c, Class<?> type, boolean last) {
		Component found = null;
		for (Component k : c.getComponents()) {
			Component f = type.isInstance(k) ? k : k instanceof java.awt.Container ? find((java.awt.Container) k, type, last) : null;
			if (f != null && !(found != null && !last))
				found = f;
		}
		return found;
	}

	protected void after() {
		close();
	}

	static void near(java.awt.Color want, java.awt.Color got) {
		org.junit.Assert.assertTrue(want + " != " + got, Math.abs(want.getRed() - got.getRed())
				+ Math.abs(want.getGreen() - got.getGreen()) + Math.abs(want.getBlue() - got.getBlue()) < 12);
	}

	/** The colour a user sees a little beside the centre of area i (clear of its label). */
	java.awt.Color seen(int i) throws Exception {
		Point c = center(i);
		return pixel(map, c.x + 8, c.y + 14);
	}

	void close() {
		if (app != null) {
			app.stop();
			for (Window w : Window.getWindows())
				w.dispose();
		}
		if (oldOut != null)
			System.setOut(oldOut);
	}
}
