package com.cyberix;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseMotionAdapter;

/**
 * Mouse motion adapter with a tip window: one small window with a label, reused for every tip
 * and shown beside the pointer.
 */
public class TipWindowMouseAdapter extends MouseMotionAdapter {

	private Window tipWindow;
	private Label tipLabel = new Label ();

	TipWindowMouseAdapter (Frame frame) {
		tipWindow = new Window (frame);
		// The tip must not take the keyboard focus from the map.
		tipWindow.setFocusableWindowState (false);
		tipLabel.setBackground (new Color (255, 255, 225));
		tipWindow.add (tipLabel);
	}

	/**
	 * x, y are component coordinates and are not used: the window goes 12 px right of and below
	 * the pointer's screen position. An empty text hides the window.
	 */
	void showTip (int x, int y, String text) {
		if (text.length () == 0) {
			tipWindow.setVisible (false);
			return;
		}
		tipLabel.setText (text);
		tipWindow.pack ();
		Point p = MouseInfo.getPointerInfo ().getLocation ();
		tipWindow.setLocation (p.x + 12, p.y + 12);
		tipWindow.setVisible (true);
	}
}
