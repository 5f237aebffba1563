/*
 * Shows twelve custom colour swatches held in static fields, so every instance displays the same
 * panels and shares one write index. addCstColor overwrites the slots in turn, and a click on a
 * swatch posts an id-0 Event carrying its colour to the parent.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

public class CstColors extends Panel {

	private static final long serialVersionUID = 8425794146393366078L;
	/**
	 * These are shared by all instances; the first constructor call fills them.
	 */
	private static Vector colors = new Vector ();
	private static int num = 0;
	private static boolean isInit = false;

	CstColors () {
		super ();
		setLayout (null);
		BorderPanel p;
		Panel cp = new Panel ();
		cp.setLayout (new GridLayout (6, 2, 5, 5));
		if (!isInit) {
			for (int i=0; i < 12; i++) {
				p = new BorderPanel ();
				p.setBackground (Color.white);
				colors.addElement (p);
				cp.add (p);
			}
			isInit = true;
		} else {
			// Later instances re-add the existing panels, and an AWT component that is added to a
			// new container leaves its previous one.
			for (int i=0; i < 12; i++) {
				cp.add ((BorderPanel) colors.elementAt (i));
			}
		}
		Label l = new Label ("Custom colors:");
		l.setBounds (0,0,60,20);
		cp.setBounds (0, 20, 60, 120);
		add (l);
		add (cp);
		setSize (60, 145);
	}

	void addCstColor (Color c) {
		// After slot 11 the index wraps, so the 13th colour overwrites slot 0.
		if (num >= 12)
			num = 0;
		((Panel) colors.elementAt (num)).setBackground (c);
		num ++;
		validate ();
	}

	public boolean mouseUp (Event evt, int x, int y) {
		if (evt.target instanceof Panel && evt.target != this) {
			// id 0 with the swatch's background matches the event the parent treats as a colour
			// pick.
			Event newevt = new Event (this, 0, ((Panel) evt.target).getBackground ());
			getParent ().postEvent (newevt);
			return true;
		} else
			return false;
	}

	public static void main (String[] args) {
		Frame f = new Frame ();
		f.setSize (100, 100);
		CstColors sc = new CstColors ();
		f.add (sc);
		f.show ();
	}
}
