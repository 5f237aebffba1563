/*
 * Builds and serves a fixed, static catalogue of named palettes keyed by negative integers. init
 * fills a shared Hashtable with 37 entries, and getColorScheme then looks one up by its key. init
 * must run before any lookup, because until then the table reference is null. Keys -100 to -118
 * hold ColorScheme objects built from four groups of three numbers, keys -200 to -209 hold
 * ColorSchemeBi objects built from six groups, and keys -301 to -308 hold ColorSchemeNominal
 * objects built from eight, nine or twelve groups.
 */
package com.cyberix;

import java.util.Hashtable;

/**
 * Holds no instance state; all its data lives in the static table, so the class is used only
 * through its static methods.
 */
public final class ColorBrewer
{

	/**
	 * Shared table from Integer key to palette object, null until init runs and replaced wholesale
	 * by each later init call. Each key matches the number its entry's constructor also receives,
	 * so a palette that is looked up carries the same number it was found under.
	 */
	private static Hashtable brewed;

    /**
     * Looks up a palette by boxing the number into a new Integer; Integer compares by value, so
     * the fresh object finds the entry stored under an equal key. A number outside the 37 stored
     * keys, such as 0 or -119, gives null, which the cast passes through unchanged. Calling this
     * before init throws a NullPointerException, because the table field is still null.
     */
    static ColorScheme getColorScheme(int number)
    {
        // The raw Hashtable returns Object, so the cast is what gives callers the ColorScheme
        // type; entries stored as ColorSchemeBi or ColorSchemeNominal also come back through this
        // cast.
        return (ColorScheme)brewed.get(new Integer(number));
    }

	/**
	 * Fills the table with every palette in a fixed order. Each put pairs a key with a new scheme
	 * object whose first argument repeats that key and whose second is its display name. The int
	 * arrays are flat lists read three numbers at a time, and every number lies between 0 and 255.
	 * A four-group array has 12 entries, a six-group array 18, and the largest nominal arrays,
	 * Paired and Set3, have 36. Adding a palette means choosing an unused key in the matching
	 * range and passing the same number to the constructor.
	 */
	static void init()
	{

		// A new table replaces any earlier one, so repeated calls discard the previous contents
		// rather than adding to them. The starting capacity of 30 is below the 37 entries stored,
		// so the Hashtable grows and rehashes during the fills; this affects only speed, not
		// lookups.
		brewed = new Hashtable(30);

		// Default

		brewed.put(new Integer(-100), 
							new ColorScheme(-100, "Default", 
							new int[] {
							255, 255, 100,
							255, 255,   0,
							255,   0,   0,
							200,   0,   0
							}));

		// Blues

		brewed.put(new Integer(-101), 
							new ColorScheme(-101, "Blues", 
							new int[] {
							247, 251, 255, 
							222, 235, 247, 
							  8,  81, 156, 
							  8,  48, 107
							}));

		// BuGn

		brewed.put(new Integer(-102), 
							new ColorScheme(-102, "BuGn", 
							new int[] {
							247, 252, 253, 
							229, 245, 249, 
							  0, 109,  44, 
							  0,  68,  27
							}));

		// BuPu

		brewed.put(new Integer(-103), 
							new ColorScheme(-103, "BuPu", 
							new int[] {
							247, 252, 253, 
							224, 236, 244, 
							129,  15, 124, 
							 77,   0,  75
							}));

		// GnBu

		brewed.put(new Integer(-104), 
							new ColorScheme(-104, "GnBu", 
							new int[] {
							247, 252, 240, 
							224, 243, 219, 
							  8, 104, 172, 
							  8,  64, 129
							}));

		// Greens

		brewed.put(new Integer(-105), 
							new ColorScheme(-105, "Greens", 
							new int[] {
							247, 252, 245, 
							229, 245, 224, 
							  0, 109,  44, 
							  0,  68,  27
							}));

		// Greys

		brewed.put(new Integer(-106), 
							new ColorScheme(-106, "Greys", 
							new int[] {
							255, 255, 255, 
							240, 240, 240, 
							 37,  37,  37, 
							  0,   0,   0
							}));

		// Oranges

		brewed.put(new Integer(-107), 
							new ColorScheme(-107, "Oranges", 
							new int[] {
							255, 245, 235, 
							254, 230, 206, 
							166,  54,   3, 
							127,  39,   4
							}));

		// OrRd

		brewed.put(new Integer(-108), 
							new ColorScheme(-108, "OrRd", 
							new int[] {
							255, 247, 236, 
							254, 232, 200, 
							179,   0,   0, 
							127,   0,   0
							}));

		// PuBu

		brewed.put(new Integer(-109), 
							new ColorScheme(-109, "PuBu", 
							new int[] {
							255, 247, 251, 
							236, 231, 242, 
							  4,  90, 141, 
							  2,  56,  88
							}));

		// PuBuGn

		brewed.put(new Integer(-110), 
							new ColorScheme(-110, "PuBuGn", 
							new int[] {
							255, 247, 251, 
							236, 226, 240, 
							  1, 108,  89, 
							  1,  70,  54
							}));

		// PuRd

		brewed.put(new Integer(-111), 
							new ColorScheme(-111, "PuRd", 
							new int[] {
							247, 244, 249, 
							231, 225, 239, 
							152,   0,  67, 
							103,   0,  31
							}));

		// Purples

		brewed.put(new Integer(-112), 
							new ColorScheme(-112, "Purples", 
							new int[] {
							252, 251, 253,
							239, 237, 245, 
							 84,  39, 143, 
							 63,   0, 125
							}));

		// RdPu

		brewed.put(new Integer(-113), 
							new ColorScheme(-113, "RdPu", 
							new int[] {
							255, 247, 243, 
							253, 224, 221, 
							122,   1, 119, 
							 73,   0, 106
							}));

		// Reds

		brewed.put(new Integer(-114), 
							new ColorScheme(-114, "Reds", 
							new int[] {
							255, 245, 240, 
							254, 224, 210, 
							165,  15,  21,
							103,   0,  13
							}));

		// YlGn

		brewed.put(new Integer(-115), 
							new ColorScheme(-115, "YlGn", 
							new int[] {
							255, 255, 229, 
							247, 252, 185, 
							  0, 104,  55, 
							  0,  69,  41
							}));

		// YlGnBu

		brewed.put(new Integer(-116), 
							new ColorScheme(-116, "YlGnBu", 
							new int[] {
							255, 255, 217, 
							237, 248, 177, 
							 37,  52, 148, 
							 8,  29,  88
							}));

		// YlOrBr

		brewed.put(new Integer(-117), 
							new ColorScheme(-117, "YlOrBr", 
							new int[] {
							255, 255, 229, 
							255, 247, 188, 
							153,  52,   4, 
							102,  37,   6
							}));

		// YlOrRd

		brewed.put(new Integer(-118), 
							new ColorScheme(-118, "YlOrRd", 
							new int[] {
							255, 255, 204, 
							255, 237, 160, 
							189,   0,  38, 
							128,   0,  38
							}));

		// Default2

		brewed.put(new Integer(-200), 
							new ColorSchemeBi(-200, "Default2", 
							new int[] {
							160,   0,   0, 
							199,   0,   0,
							222, 190, 190,
							190, 222, 190,
							  0, 170,   0,
							  0, 150,   0
							}));

		// BrBG

		brewed.put(new Integer(-201), 
							new ColorSchemeBi(-201, "BrBG", 
							new int[] {
							 84,  48,   5, 
							140,  81,  10, 
							246, 232, 195, 
							199, 234, 229, 
							  1, 102,  94, 
							  0,  60,  48
							}));

		// PiYG

		brewed.put(new Integer(-202), 
							new ColorSchemeBi(-202, "PiYG", 
							new int[] {
							142,   1,  82, 
							197,  27, 125, 
							253, 224, 239, 
							230, 245, 208, 
							 77, 146,  33, 
							 39, 100,  25
						 	}));

		// PRGn

		brewed.put(new Integer(-203), 
							new ColorSchemeBi(-203, "PRGn", 
							new int[] {
							 64,   0,  75, 
							118,  42, 131, 
							231, 212, 232,
							217, 240, 211,
							 27, 120,  55,
							  0,  68,  27
							}));

		// PuOr

		brewed.put(new Integer(-204), 
							new ColorSchemeBi(-204, "PuOr", 
							new int[] {
							127,  59,   8, 
							179,  88,   6, 
							254, 224, 182, 
							216, 218, 235,
							 84,  39, 136,
							 45,   0,  75
							}));

		// RdBu

		brewed.put(new Integer(-205), 
							new ColorSchemeBi(-205, "RdBu", 
							new int[] {
						   103,   0,  31, 
						   178,  24,  43, 
						   253, 219, 199, 
						   209, 229, 240,
						    33, 102, 172,
						     5,  48,  97
							}));

		// RdGy

		brewed.put(new Integer(-206), 
							new ColorSchemeBi(-206, "RdGy", 
							new int[] {
							103,   0,  31, 
							178,  24,  43, 
							253, 219, 199,
							224, 224, 224,
							 77,  77,  77,
							 26,  26,  26
							}));

		// RdYlBu

		brewed.put(new Integer(-207), 
							new ColorSchemeBi(-207, "RdYlBu", 
							new int[] {
							165,   0,  38, 
							215,  48,  39, 
							254, 224, 144, 
							224, 243, 248,
							 69, 117, 180,
							 49,  54, 149
							}));

		// RdYlGn

		brewed.put(new Integer(-208), 
							new ColorSchemeBi(-208, "RdYlGn", 
							new int[] {
							165,   0,  38, 
							215,  48,  39, 
							254, 224, 139, 
							217, 239, 139,
							 26, 152,  80,
							  0, 104,  55
							}));

		// Spectral

		brewed.put(new Integer(-209), 
							new ColorSchemeBi(-209, "Spectral", 
							new int[] {
							158,   1,  66, 
							213,  62,  79, 
							254, 224, 139, 
							230, 245, 152,
							 50, 136, 189,
							 94,  79, 162
							}));

		// Accent

		brewed.put(new Integer(-301), 
							new ColorSchemeNominal(-301, "Accent", 
							new int[] {
							127, 201, 127,
							190, 174, 212,
							253, 192, 134,
							255, 255, 153,
							 56, 108, 176,
							240,   2, 127,
							191,  91,  23,
							102, 102, 102
							}));

		// Dark2

		brewed.put(new Integer(-302), 
							new ColorSchemeNominal(-302, "Dark2", 
							new int[] {
							 27, 158, 119,
							217,  95,   2,
							117, 112, 179,
							231,  41, 138,
							102, 166,  30,
							230, 171,   2,
							166, 118,  29,
							102, 102, 102
							}));

		// Paired

		brewed.put(new Integer(-303), 
							new ColorSchemeNominal(-303, "Paired", 
							new int[] {
							166, 206, 227,
							 31, 120, 180,
							178, 223, 138,
							 51, 160,  44,
							251, 154, 153,
							227,  26,  28,
							253, 191, 111,
							255, 127,   0,
							202, 178, 214,
							106,  61, 154,
							255, 255, 153,
							177,  89,  40
							}));

		// Pastel1

		brewed.put(new Integer(-304), 
							new ColorSchemeNominal(-304, "Pastel1", 
							new int[] {
							251, 180, 174,
							179, 205, 227,
							204, 235, 197,
							222, 203, 228,
							254, 217, 166,
							255, 255, 204,
							229, 216, 189,
							253, 218, 236,
							242, 242, 242
							}));

		// Pastel2

		brewed.put(new Integer(-305), 
							new ColorSchemeNominal(-305, "Pastel2", 
							new int[] {
							179, 226, 205,
							253, 205, 172,
							203, 213, 232,
							244, 202, 228,
							230, 245, 201,
							255, 242, 174,
							241, 226, 204,
							204, 204, 204
							}));

		// Set1

		brewed.put(new Integer(-306), 
							new ColorSchemeNominal(-306, "Set1", 
							new int[] {
							228,  26,  28,
							 55, 126, 184,
							 77, 175,  74,
							152,  78, 163,
							255, 127,   0,
							255, 255,  51,
							166,  86,  40,
							247, 129, 191,
							153, 153, 153
							}));

		// Set2

		brewed.put(new Integer(-307), 
							new ColorSchemeNominal(-307, "Set2", 
							new int[] {
							102, 194, 165,
							252, 141,  98,
							141, 160, 203,
							231, 138, 195,
							166, 216,  84,
							255, 217,  47,
							229, 196, 148,
							179, 179, 179
							}));

		// Set3

		brewed.put(new Integer(-308), 
							new ColorSchemeNominal(-308, "Set3", 
							new int[] {
							141, 211, 199,
							255, 255, 179,
							190, 186, 218,
							251, 128, 114,
							128, 177, 211,
							253, 180,  98,
							179, 222, 105,
							252, 205, 229,
							217, 217, 217,
							188, 128, 189,
							204, 235, 197,
							255, 237, 111
							}));

	}

}
