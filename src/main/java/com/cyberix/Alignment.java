package com.cyberix;

/**
	Defines the type of alignment to be done on various objects.
**/
public class Alignment {
	/**
	 * Private constructor, so the constants below are the only instances and can be compared with
	 * ==.
	 */
	private Alignment() {}
	static final Alignment LEFT = new Alignment();			// data is aligned on the left side
	static final Alignment CENTER = new Alignment();		// data is centered
	private static final Alignment RIGHT = new Alignment();	// data is aligned on the right side	
}
