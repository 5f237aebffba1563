/*
 * Lays out a colour chooser on absolute coordinates and keeps all of its views on one colour. The
 * children report a change by posting an Event with id 0, and handleEvent routes it by target
 * type. Each branch rebuilds curcolor from the event argument and pushes it to every view except
 * the one that sent it, so the views never echo a change back. cp shows the live colour, while cp0
 * changes only through setCurColor, so it keeps the colour passed in from outside for comparison.
 */
package com.cyberix;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

public class ColorPanel extends Panel {

	private static final long serialVersionUID = 1034111178618707776L;

	private BrightPanel bp;
	private SpectrPanel sp;
	private HSLInput hsl;
	private RGBInput rgb;
	private HexInput hex;
	private CstColors cstc;
	private Button addToCst;
	private BorderPanel cp, cp0;
	
	/**
	 * Colour currently chosen; every handled event rewrites it before updating the views, and the
	 * add button stores it as a custom colour.
	 */
	Color curcolor;

	/**
	 * The margins and elDst are pixel offsets used only by the constructor's layout arithmetic.
	 */
	private int leftMargin = 10;
	private int topMargin = 40;
	private int elDst = 10;

	ColorPanel (ColorScheme scheme) {
		super();
		sp = new SpectrPanel();
		hsl = new HSLInput(Color.red);
		rgb = new RGBInput(Color.red);
		hex = new HexInput(Color.red);
		cstc = new CstColors();
		addToCst = new Button("Add to custom colors");
		cp = new BorderPanel();
		cp0 = new BorderPanel();

		StdColors stdc = new StdColors(scheme);
		// bp is seeded from sp's colour, so sp must be built first; curcolor is then read back
		// from bp, not from sp.
		bp = new BrightPanel(sp.getCurrentColor());
		curcolor = bp.getCurrentColor();
		cp0.setBackground(curcolor);
		cp.setBackground(curcolor);
		// With a null layout each child keeps the size it reports from getSize, so every position
		// below is derived from those sizes.
		setLayout(null);
		Dimension d = stdc.getSize();
		int stdc_x = d.width;
		d = sp.getSize();
		int sp_x = d.width;
		int sp_y = d.height;
		stdc.setLocation(leftMargin, topMargin);
		sp.setLocation(leftMargin+stdc_x+(elDst*4), topMargin);
		bp.setLocation(leftMargin+stdc_x+sp_x+(elDst*5), topMargin);
		int cp_dim = 50;
		// cp0 sits directly above cp: its top is sp_y+16 and its bottom sp_y+66, while cp's top is
		// sp_y+70, leaving a 4 pixel gap.
		cp0.setBounds(leftMargin, topMargin+26+sp_y+elDst-(10+cp_dim), cp_dim, cp_dim);
		cp.setBounds(leftMargin, topMargin+20+sp_y+elDst, cp_dim, cp_dim);
		hsl.setLocation(leftMargin+cp_dim+elDst, topMargin+sp_y+elDst);
		rgb.setLocation(leftMargin+cp_dim+(2*elDst)+hsl.getSize().width, topMargin+sp_y+elDst);
		hex.setLocation(leftMargin+cp_dim+(2*elDst)+hsl.getSize().width, topMargin+sp_y+elDst+hsl.getSize().height+15);
		cstc.setLocation(leftMargin+stdc_x+sp_x+(elDst*5)+bp.getSize().width+elDst, topMargin);
		addToCst.setBounds(leftMargin, topMargin+sp_y+elDst+hsl.getSize().height+elDst, 180, 20);
		add(stdc);
		add(sp);
		add(bp);
		add(cp0);
		add(cp);
		add(hsl);
		add(rgb);
		add(hex);		
		add(cstc);
		add(addToCst);
		// The height works out to sp_y + hsl height + 80, which is exactly the bottom edge of
		// addToCst (its y plus 20).
		setSize(leftMargin+stdc_x+sp_x+(elDst*5)+bp.getSize().width+elDst+ rgb.getSize().width/2, topMargin+sp_y+elDst+hsl.getSize().height+30);
		repaint();
		cp.repaint();
		validate();
	}

	public boolean handleEvent (Event e) {
		if (e.target instanceof SpectrPanel) {
			switch (e.id) {
				case 0:
					// The spectrum's colour goes into bp first, and curcolor is read back from bp
					// so the brightness bp holds is kept.
					bp.setCurrentColor((Color)e.arg, true);
					curcolor = bp.getCurrentColor();
					cp.setBackground(curcolor);
					hsl.setValues(curcolor);
					rgb.setValues(curcolor);
					hex.setValues(curcolor);
					cp.repaint();
					return true;
			}
		}
		if (e.target instanceof BrightPanel) {
			switch (e.id) {
				case 0:
					curcolor = (Color) e.arg;
					cp.setBackground(curcolor);
					// Only luminance is handed to hsl; its hue and saturation stay as they were.
					hsl.setLum(bp.getLum());
					rgb.setValues(curcolor);
					hex.setValues(curcolor);
					repaint();
					cp.repaint();
					return true;
			}
		}
		if (e.target instanceof HSLInput) {
			switch (e.id) {
				case 0:
					sp.setCurrentColor(((HSLInput) e.arg).getHue(), ((HSLInput) e.arg).getSat());
					// HSLInput values are on a 0–255 scale and are divided by 255f for HSB; for
					// example, hue 128 becomes about 0.502. The event argument is the HSLInput
					// itself.
					curcolor = Color.getHSBColor (((HSLInput) e.arg).getHue() / 255f,
									 ((HSLInput) e.arg).getSat() / 255f,
									 ((HSLInput) e.arg).getLum() / 255f);
					bp.setCurrentColor(curcolor, false);
					cp.setBackground(curcolor);
					rgb.setValues(curcolor);
					hex.setValues(curcolor);
					repaint();
					cp.repaint();
					return true;
			}
		}
		// The target is matched by identity with the rgb field rather than by type.
		if (e.target == rgb) {
			switch (e.id) {
				case 0:
					curcolor = new Color (((RGBInput) e.arg).getRed (), ((RGBInput) e.arg).getGreen (), ((RGBInput) e.arg).getBlue ());
					sp.setCurrentColor(curcolor);
					bp.setCurrentColor(curcolor, false);
					cp.setBackground(curcolor);
					hsl.setValues(curcolor);
					hex.setValues(curcolor);
					repaint();
					cp.repaint();
					return true;
			}
		}
		// A click on a standard or custom swatch carries that swatch's colour, so every view is
		// updated, including sp.
		if (e.target instanceof StdColors || e.target instanceof CstColors) {
			switch (e.id) {
				case 0:
					curcolor = (Color) e.arg;
					sp.setCurrentColor(curcolor);
					bp.setCurrentColor(curcolor, false);
					cp.setBackground(curcolor);
					hsl.setValues(curcolor);
					rgb.setValues(curcolor);
					hex.setValues(curcolor);
					repaint();
					cp.repaint();
					return true;
			}
		}
		// Event.ACTION_EVENT from the button stores curcolor in the next custom slot; the event
		// still goes on to super.handleEvent.
		if (e.target == addToCst && e.id == Event.ACTION_EVENT)
			cstc.addCstColor(curcolor);

		// Events left unhandled, including the button's action event, still reach the default
		// handling.
		return super.handleEvent(e);
	}

	/**
	 * This is the only path that also changes cp0, so cp0 keeps the colour set from outside while
	 * cp follows the user's edits.
	 */
	void setCurColor (Color c) {
		curcolor = c;
		sp.setCurrentColor(curcolor);
		bp.setCurrentColor(curcolor, false);
		cp0.setBackground(curcolor);
		cp.setBackground(curcolor);
		hsl.setValues(curcolor);
		rgb.setValues(curcolor);
		hex.setValues(curcolor);
		repaint();
		validate();
	}
}
