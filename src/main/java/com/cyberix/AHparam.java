/*
 * Turns the applet's string parameters into typed values (strings, ints, doubles, colours), each
 * falling back to a given default when the parameter is absent and logging a warning when it
 * cannot be read. getPainter builds a Painter either from fixed defaults or as a copy of a
 * template. It then overrides each setting whose suffixed parameter is present. The same colour
 * settings go to both colour schemes, and the map type and an optional scheme number are set last.
 */
package com.cyberix;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * Reads the applet's parameters. A Painter's settings are read as name + suffix, falling back to
 * the template's value or to Default; the names are those ColorScheme.toString writes.
 */
class AHparam {

	static String getParameter(String name) {
		return Globals.getApplet().getParameter(name);
	}

	static String getParameter(String name, String def) {
		String s = getParameter(name);
		return s == null ? def : s;
	}

	static int getParameter(String name, int def) {
		String s = getParameter(name);
		if (s == null)
			return def;
		try {
			// Surrounding blanks are trimmed first; a malformed value such as "12a" logs warning
			// 508 and yields def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			Log.warning(508, name + "=" + s);
			return def;
		}
	}

	private static double getDouble(String name, double def) {
		String s = getParameter(name);
		if (s == null)
			return def;
		// A value My.valueOf cannot read logs warning 508, and whatever My.valueOf returned for it
		// is passed on to the caller.
		double d = My.valueOf(s);
		if (Double.isNaN(d))
			Log.warning(508, name + "=" + s);
		return d;
	}

	private static Color getColor(String name, Color def) {
		String s = getParameter(name);
		return s == null ? def : getColor0(s, def);
	}

	static Painter getPainter() {
		return getPainter("", null);
	}

	/**
	 * s is appended to every parameter name, so with s = "2" the bottom comes from zbot2; the
	 * empty suffix reads the plain names.
	 */
	static Painter getPainter(String s, Painter template) {
		Painter p;
		try {
			if (template == null) {
				p = new Painter();
				// Cloning gives this painter its own copies of schemes -100 and -200, so later
				// edits act on those copies.
				p.colors1 = (ColorScheme) ColorBrewer.getColorScheme(-100).clone();
				p.colors2 = (ColorSchemeBi) ColorBrewer.getColorScheme(-200).clone();
				p.setMittel(Default.zmed);
				p.setDigits(Default.digits);
				p.setFactorS(Default.factor_s);
				p.setGeo(1);
				p.setCoverPercentage(20);
			} else {
				// Both schemes are cloned explicitly, so the new painter holds scheme objects
				// distinct from the template's.
				p = (Painter) template.clone();
				p.colors1 = (ColorScheme) template.colors1.clone();
				p.colors2 = (ColorSchemeBi) template.colors2.clone();
			}
		} catch (CloneNotSupportedException e) {
			Log.error("painter", e);
			return new Painter();
		}
		// Each read passes the current value as its default, so an absent parameter keeps the
		// template's or Default's setting.
		p.setBotTop(getDouble("zbot" + s, p.getBot()), getDouble("ztop" + s, p.getTop()));
		p.setMittel(getDouble("zmed" + s, p.getMittel()));
		p.setDigits(getParameter("digits" + s, p.getDigits()));
		p.setFactorS(getDouble("factor_s" + s, p.getFactorS()));
		p.setGeo(getParameter("nrgeo" + s, p.getGeo()));

		// Both the sequential and the two-range scheme receive the same settings, so either is
		// ready when the map type changes.
		ColorScheme[] cs = { p.colors1, p.colors2 };
		for (int i = 0; i < cs.length; i++) {
			cs[i].setEyeExp(getDouble("eyeexp" + s, cs[i].getEyeExp()));
			cs[i].setMissingColor(getColor("fehlend" + s, cs[i].missing));
			cs[i].setBackgroundColor(getColor("background" + s, cs[i].getBackgroundColor()));
			cs[i].setBorderColor(getColor("border" + s, cs[i].border));
			cs[i].setTextColor(getColor("text" + s, cs[i].getTextColor()));
			// Read as a number: 1 turns borders on, any other value turns them off.
			cs[i].setWithBorders(getParameter("withborders" + s, cs[i].getWithBorders() ? 1 : 0) == 1);
		}
		String colors = getParameter("colors" + s);
		if (colors != null) {
			// Colours may be separated by commas, semicolons or blanks; a token Color.decode
			// rejects becomes gray.
			StringTokenizer st = new StringTokenizer(colors, ",; ");
			Color[] c = new Color[st.countTokens()];
			for (int i = 0; i < c.length; i++)
				c[i] = getColor0(st.nextToken(), Color.gray);
			// Four colours go to the sequential scheme and six to the two-range one; any other
			// count logs warning 502 and changes nothing.
			if (c.length == 4)
				p.colors1.setColors(c[0], c[1], c[2], c[3]);
			else if (c.length == 6)
				p.colors2.setColors(c[0], c[1], c[2], c[3], c[4], c[5]);
			else
				Log.warning(502, "colors" + s + "=" + colors);
		}
		// setMtyp(1) first, so the painter draws with its own copy of the sequential scheme.
		p.setMtyp(1);
		p.setMtyp(getParameter("mtyp" + s, template == null ? 12 : template.getMtyp()));
		// A colorscheme of 0, or none given, keeps the colours read above.
		int scheme = getParameter("colorscheme" + s, 0);
		if (scheme != 0)
			p.setColorScheme(scheme);
		return p;
	}

	private static Color getColor0(String s, Color def) {
		try {
			// Color.decode reads forms such as "#FF8000" or "0xFF8000"; anything else logs warning
			// 502 and returns def.
			return Color.decode(s.trim());
		} catch (NumberFormatException e) {
			Log.warning(502, s);
			return def;
		}
	}
}
