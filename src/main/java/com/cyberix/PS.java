/*
 * Builds PostScript fragments as strings. startPS writes the header and a prolog of short
 * procedures (m, F, K, L, k, P, TF and more), and the drawing methods emit operands followed by
 * these names. endPS then closes the saved graphics states and the dictionary. The drawing methods
 * flip screen coordinates, where y grows downward, using the height given to setDim, so setDim
 * must come before any of them.
 */
package com.cyberix;

import java.awt.Color;
import java.util.Date;

/**
 * Erstellung von PostScript-Text
 */
public class PS
{
	/**
	 * Page height used to flip y. It stays 0 until setDim is called.
	 */
	private static int oben = 0;
	
	// if the three values are == : setgray
	static String setColor(Color color) {
		// Null gives black. Equal channels such as (128,128,128) give one grey value, 128/255 ≈
		// 0.502, with G. Any other colour gives three values with C.
		if (color == null)
			return "0 G ";
		if (color.getRed() == color.getGreen() && color.getRed() == color.getBlue())
			return colVal(color.getRed()) + " G ";
		else
			return getRGB(color) + " C ";
	}
	
	private static String getRGB(Color color) {
		return colVal(color.getRed()) + " " + colVal(color.getGreen()) + " " + colVal(color.getBlue());
	}
	
	/**
	 * Scales a channel from 0..255 to a fraction. Formatted text reading exactly "0.000" or
	 * "1.000" is shortened to "0" or "1".
	 */
	private static String colVal(int v) {
		double s = v / 255.0;
		String str = My.format1(s, 3);
		if ("0.000".equals(str))
			str = "0";
		if ("1.000".equals(str))
			str = "1";
		return str;
	}
	
	/**
	 * the height of the window has to be supplied
	 */
	static void setDim(int dy) {
		oben = dy;
	}
	
	private static int y(int y0) {
		return oben - y0;
	}
	
	static String fillRect(int xl, int yl, int dx, int dy) {
		// rectfill takes the lower-left corner, which after the flip is oben - (yl + dy). With
		// oben 500, yl 100 and dy 20, that is 380.
		return xl + " " + (oben-(yl+dy)) + " " + dx + " " + dy + " F ";
	}
	
	// fuellt mit Farbe bis Position y
	// funktioniert nur mit constantem xmin, xmax und dx; setfillcolor nicht noetig
	static String fillRectLeg(int yl) {
		// The prolog's f reads the PostScript names xx and dx, so these must be defined
		// beforehand. It fills a strip 1 unit high at the flipped y.
		return (oben - (yl+1)) + " f ";
	}
	
	static String fillCircle(int x, int y, int radius, Color fillColor, Color borderColor) {
		// k fills the circle in this colour, then strokes its outline in the same colour scaled by
		// 0.2.
		return x + " " + (oben-y) + " " + radius + " " + getRGB(fillColor) + " k ";
	}
	
	static String pixelWithColor(int xl, int yl, Color color) {
		// P sets the colour and fills a 1 by 1 square.
		return xl + " " + (oben-(yl+1)) + " " + colVal(color.getRed()) + " " + colVal(color.getGreen()) + " " +
				colVal(color.getBlue()) + " P ";
	}
	
	static String fillMountain(int xl, int yo, int dx2, int dx1) {
		return " " + -dx2 + " " + (dx2-dx1) + " " + dx1 + " " + y(yo) + " M ";
	}
	
	
	static String drawRect(int xl, int yl, int dx, int dy) {
		return xl + " " + (oben-(yl+dy)) + " " + dx + " " + dy + " K ";
	}
	
	// L takes the offset first, then the start that moveto reads. y grows upward, so the offset in
	// y is y1 - y2.
	static String drawLine(int x1, int y1, int x2, int y2) {
		// From (10,20) to (30,50) with oben 500, this emits "20 -30 10 480 L".
		return (x2-x1) + " " + (y1-y2) + " " + x1 + " " + (oben-y1) + " L ";
	}
	
	static String setFont(String font, int size) {
		// TF re-encodes the named font with the swiss vector under the name /Temp, and SF scales
		// it and makes it current.
		return "/" + font + " TF " + size + " SF ";
	}
	
	static String drawString(String str, int x, int y) {
		// Escapes the text through umlaute so brackets and accented letters survive inside the
		// PostScript string.
		return x + " " + (oben-y) + " m (" + umlaute(str) + ") show ";
	}
	// right-aligned
	private static String drawStringR(String str, int x, int y) {
		// rmshow moves left by the full string width, and down by half its y advance, before
		// showing the text, so the text ends at x.
		return x + " " + (oben-y) + " m (" + str + ") rmshow ";
	}
	
	static String startPS(String version, String title, int xs, int ys, int dx, int dy)
	{
		StringBuffer res = new StringBuffer();
		res.append("%!PS-Adobe-3.0 EPSF-3.0\n");
		// Lower-left corner followed by the upper-right corner.
		res.append("%%BoundingBox: " + " " + xs + " " + ys + " " + (xs+dx) + " " + (ys + dy) + "\n");
		res.append("%%Creator: CybeRix, " + version + "\n");
		res.append("%%Title: " + title + "\n");
		res.append("%%CreationDate: " + (new Date()).toString() + "\n");
		res.append("%%EndComments\n");
		// Opens the procedure dictionary that the "end" written by endPS closes.
		res.append("/PSCdict 100 dict def PSCdict begin\n");
		res.append("/bdef {bind def} bind def\n");
		res.append("/ldef {load def} bdef\n");

		res.append("/m /moveto ldef\n");
		res.append("/l /lineto ldef\n");
		res.append("/k {C newpath 0 360 arc closepath gsave fill grestore currentrgbcolor 0.2 mul 3 1 roll 0.2 mul 3 1 roll 0.2 mul 3 1 roll C stroke} bdef\n");
		res.append("/B {/gsave fill grestore stroke} bdef\n");
		res.append("/N /newpath ldef\n");
		res.append("/F /rectfill ldef\n");
		res.append("/f {/yy exch def xx yy dx 1 F} bdef\n");
		res.append("/K /rectstroke ldef\n");
		res.append("/L {moveto rlineto} bdef\n");
		res.append("/v {newpath moveto {rlineto} repeat closepath gsave fill grestore 0 setgray stroke} bdef\n");
		res.append("/M {newpath xh exch moveto 0 rlineto 1 rlineto 0 rlineto 0 -1 rlineto closepath fill} bdef\n");
		res.append("/G /setgray ldef\n");
		res.append("/C /setrgbcolor ldef\n");
		res.append("/xganz {exch neg} bdef\n");
		res.append("/yhalb {exch -2 div} bdef\n");
		res.append("/rmshow {dup stringwidth xganz yhalb rmoveto show} bdef\n"); 

		// wegen Umlauten und anderen Buchstaben mit hoeheren ASCII-Buchstaben:
		res.append("/reencsmalldict 12 dict def\n");
		// Copies every entry of the base font except FID, with a private copy of Encoding. It then
		// writes each code/name pair from the given array into that encoding and defines the
		// result as a new font.
		res.append("/ReEncod  {reencsmalldict begin\n");
		res.append(" /newcodesandnames exch def  /newfontname exch def  /basefontname exch def\n");
		res.append(" /basefontdict basefontname findfont def  /newfont basefontdict maxlength dict def\n");
		res.append(" basefontdict {exch dup /FID ne {dup /Encoding eq\n");
		res.append(" {exch dup length array copy newfont 3 1 roll put} {exch newfont 3 1 roll put} ifelse}\n");
		res.append(" {pop pop} ifelse} forall\n");
		res.append(" newfont /FontName newfontname put newcodesandnames aload pop newcodesandnames length 2 idiv\n");
		res.append(" {newfont /Encoding get 3 1 roll put}\n");
		res.append(" repeat newfontname newfont definefont pop end} def\n");
		// Codes and glyph names in pairs. The octal escapes in umlaute must use these same codes.
		res.append("/swiss [ 171 /guillemotleft 178 /twosuperior 179 /threesuperior 187 /guillemotright\n");
		res.append(" 189 /perthousand 196 /Adieresis 214 /Odieresis 220 /Udieresis 224 /agrave 226 /acircumflex\n");
		res.append(" 228 /adieresis 231 /ccedilla 232 /egrave 233 /eacute 234 /ecircumflex 235 /edieresis\n");
		res.append(" 238 /icircumflex 239 /idieresis 244 /ocircumflex 246 /odieresis 249 /ugrave 251 /ucircumflex\n");
		res.append(" 252 /udieresis] def\n");
		res.append("/TF {/Temp swiss ReEncod /Temp findfont} bdef\n");
		res.append("/SF {scalefont setfont} bdef\n");

		res.append("/P {C 1 1 F} bdef\n"); // dx, dy immer 1 ...

		res.append("\n");
		
		res.append("%%EndProlog\n");

		// using very thin lines
		res.append("gsave 0 setlinecap 0 setlinejoin 1 setmiterlimit 0.15 setlinewidth gsave\n");
		return res.toString();
	}
	
	/**
	 * Abschluss neuer PostScript-Datei
	 */
	static String endPS() {
		StringBuffer res = new StringBuffer("\n");
		res.append("grestore grestore showpage\n");
		res.append("%%Trailer\n");
		res.append("end\n");
		res.append("%%EOF\n");
		return res.toString();
	}
	
	/**
	 * Sonderzeichen entsprechend dem PostScript-Code umsetzen
	 */
	private static String umlaute(String s) {
		StringBuffer sb = new StringBuffer(s);
		StringBuffer res = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			switch(sb.charAt(i)) {
				case 40: // '(', ')' and '\' would end or escape the string
				case 41:
				case 92:
					res.append('\\').append(sb.charAt(i));
					break;
				case 34: // '"'
					res.append("\\042");
					break;
				case 39: // '''
					res.append("\\047");
					break;
				case 178: // '²'
					res.append("\\262");
					break;
				case 179: // '³'
					res.append("\\263");
					break;
				case 196: // 'Ä'
					res.append("\\304");
					break;
				case 214: // 'Ö'
					res.append("\\326");
					break;
				case 220: // 'Ü'
					res.append("\\334");
					break;
				case 224: // 'à'
					res.append("\\340");
					break;
				case 226: // 'â'
					res.append("\\342");
					break;
				case 228: // 'ä'
					res.append("\\344");
					break;
				case 231: // 'ç'
					res.append("\\347");
					break;
				case 232: // 'è'
					res.append("\\350");
					break;
				case 233: // 'é'
					res.append("\\351");
					break;
				case 234: // 'ê'
					res.append("\\352");
					break;
				case 235: // 'ë'
					res.append("\\353");
					break;
				case 238: // 'î'
					res.append("\\356");
					break;
				case 239: // 'ï'
					res.append("\\357");
					break;
				case 244: // 'ô'
					res.append("\\364");
					break;
				case 246: // 'ö'
					res.append("\\366");
					break;
				case 249: // 'ù'
					res.append("\\371");
					break;
				case 251: // 'û'
					res.append("\\373");
					break;
				case 252: // 'ü'
					res.append("\\374");
					break;
				case 8240: // '‰'
					res.append("\\275");
					break;
				case 8363:
					res.append("\\253");
					break;
				case 8379:
					res.append("\\273");
					break;
					
				default:
					res.append(sb.charAt(i));
					break;
			}
		}
		return res.toString();
	}
}
