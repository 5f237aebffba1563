package com.cyberix;

import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * Swatches of the scheme's colours followed by a few fixed ones. A click posts Event id 0 with
 * the swatch's colour to the parent, like CstColors.
 */
public class StdColors extends Panel {

	private static final long serialVersionUID = -6413286931427466716L;

	private static final Color[] fixed = { Color.white, Color.lightGray, Color.gray, Color.black,
		Color.red, Color.yellow, Color.green, Color.blue };

	private Panel cp = new Panel ();

	StdColors (ColorScheme scheme) {
		super ();
		setLayout (null);
		cp.setLayout (new GridLayout (0, 4, 5, 5));
		addColor (scheme.white);
		addColor (scheme.bright);
		if (scheme instanceof ColorSchemeBi) {
			addColor (((ColorSchemeBi) scheme).midbright);
			addColor (((ColorSchemeBi) scheme).middark);
		}
		addColor (scheme.dark);
		addColor (scheme.black);
		addColor (scheme.missing);
		addColor (scheme.background);
		addColor (scheme.border);
		addColor (scheme.text);
		for (int i = 0; i < fixed.length; i++)
			addColor (fixed[i]);
		Label l = new Label (My.getText("Colors") + ":");
		l.setBounds (0, 0, 95, 20);
		// 4 columns of 20 px; 14 to 18 swatches give 4 or 5 rows of 15 px.
		int rows = (cp.getComponentCount () + 3) / 4;
		cp.setBounds (0, 20, 95, rows*20 - 5);
		add (l);
		add (cp);
		setSize (95, 20 + rows*20);
	}

	/**
	 * A scheme colour that is not set (e.g. in a nominal scheme) gets no swatch.
	 */
	private void addColor (Color c) {
		if (c == null)
			return;
		BorderPanel p = new BorderPanel ();
		p.setBackground (c);
		cp.add (p);
	}

	public boolean mouseUp (Event evt, int x, int y) {
		if (evt.target instanceof BorderPanel) {
			getParent ().postEvent (new Event (this, 0, ((Panel) evt.target).getBackground ()));
			return true;
		} else
			return false;
	}
}
