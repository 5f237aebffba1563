/*
 * Static helpers for an applet-based program. They keep the applet and its enclosing Frame,
 * translate interface text through a ResourceBundle, and load images from the applet's class
 * resources. They also build colors and URLs, parse and format numbers, sort arrays together with
 * index arrays, and reorder variable lists. Other helpers measure and draw text and collect
 * Postscript output. All state is in static fields, so setApplet must run before setFrame and
 * before the image loaders, and psInit must run before psAppend and psGet. The number parsers
 * first pass their input through fixNumber, and the formatters use zahlStellen to choose how many
 * digits to show.
 */
package com.cyberix;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Every member is static; the constructor creates nothing that any method uses.
 */
public class My {
    public My() {
    }

    /**
     * Applet set by setApplet: the image loaders use it as the MediaTracker owner and as the
     * source of class resources, and setFrame starts its search from it.
     */
    public static Applet theApplet;
    private static Frame theAppletFrame;
    static void setApplet(Applet theApplet) {
        My.theApplet = theApplet;
    }
    /**
     * Walks up the container hierarchy of the applet to find the enclosing Frame.
     */
    static void setFrame() {
        Container f;
        // The loop has an empty body and only climbs getParent() until it reaches a Frame or runs
        // out of parents.
        for (f = theApplet.getParent(); (f != null) && !(f instanceof Frame);  f = f.getParent()) ;
        // When no ancestor is a Frame, theAppletFrame keeps its previous value (null at first),
        // and getFrame returns that value.
        if (f== null) { Log.error("Couldn't get applet's frame."); return; }
        theAppletFrame = (Frame)f;
    }
    static Frame getFrame() {
        return theAppletFrame;
    }
    /**
     * Running character count of the current Postscript output line; psAppend uses it to decide
     * when to start a new line, and psInit does not reset it, so it carries over from earlier
     * output.
     */
    static private int lenps = 0;
    /**
     * Natural logarithm of 10, used as the divisor in log10 and the factor in exp10.
     */
    private static final double LN10 = Math.log(10.0);

    static private ResourceBundle translator = null;

    static void setTranslator(ResourceBundle t) {
        translator = t;
    }

    static String getText(String s) {
        try {
            // Bundle keys use underscores where the text has spaces: "Save file" looks up
            // "Save_file", and any underscores in the value found become spaces. A missing key
            // returns the input unchanged, spaces included.
            return translator.getString(s.replace(' ', '_')).replace('_',' ');
        } catch (MissingResourceException mrex) {
            return s;
        }
    }

    /**
     * Produces one line of the form "Java: <version> by <vendor> (<class version>)" from the
     * standard system properties.
     */
    static String getJava() {
        return
            new StringBuffer("Java: ").append(System.getProperty("java.version")).append(" by ").
                append(System.getProperty("java.vendor")).
                    append(" (").append(System.getProperty("java.class.version")).append(")").
			                            toString();
    }

    static String getOS() {
        return
            new StringBuffer("OS: ").append(System.getProperty("os.name")).append(" on ").
                append(System.getProperty("os.arch")).
                    append(" (").append(System.getProperty("os.version")).append(")").
                                        toString();
    }
    /**
     * Builds one HTML param tag with a tab between the name and value attributes and a trailing
     * newline; name and value are inserted exactly as given.
     */
    static String wrtParam (String name, String value) {
        return new StringBuffer("<param name=\"").append(name).
        append("\"\tvalue=\"").append(value).append("\">\n").
        toString();
    }

    static void waitMillis(long milliSeconds) {
        // An interruption is logged, and the sleep then ends early.
        try { Thread.sleep(milliSeconds); } catch (InterruptedException e) { Log.error(e); }
    }

    /**
     * Reads the resource with a single read call into a fixed 75000-byte buffer, passes the whole
     * buffer to createImage, and waits until decoding finishes.
     */
    private static Image loadImageJAR0( String strImageName ) {
        MediaTracker m = new MediaTracker( theApplet );
        BufferedInputStream imgStream =
            new BufferedInputStream( theApplet.getClass().getResourceAsStream( strImageName ));
        if (imgStream != null) {
            int MAX_IMAGE_SIZE = 75000; //This is the maximum array size
            int count = 0;
            Image img = null;
            //	Create a buffer
            byte buf[] = new byte[ MAX_IMAGE_SIZE ];
            //	Read the image data
            try {
                count = imgStream.read( buf, 0, MAX_IMAGE_SIZE );
            } catch( IOException ieo ) {
                Log.error("Couldn't read stream from file: " + strImageName, ieo );
            }
            try {
                imgStream.close();
            } catch( IOException ieo ) {
                Log.error("Can't close file " + strImageName, ieo );
            }
            // count stays 0 when the read threw and is -1 at end of stream, so both cases end here
            // with null.
            if( count <= 0 ) {
                Log.error("Empty file: " + strImageName);
                return null;
            }
            //	Create the image
            img = Toolkit.getDefaultToolkit().createImage( buf );
            try {
                m.addImage( img, 0 );
                // waitForAll blocks until the image has loaded or failed, so the caller does not
                // get a half-decoded image.
                m.waitForAll();
            } catch (Exception e) {
                Log.error("MediaTracker problem at "+ strImageName, e);
            }
            return img;
        } else {
            Log.error( "Couldn't find file: " + strImageName );
            return null;
        }
    }

    /**
     * Reads the whole resource, decodes it through the default Toolkit and waits on a
     * MediaTracker. Any exception is logged with the image name. img stays null if the failure
     * came before createImage; otherwise the created image is returned.
     */
    static Image loadImageJAR( String strImageName ) {
        Image img = null;
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (BufferedInputStream bis =
                new BufferedInputStream(theApplet.getClass().getResourceAsStream(strImageName))) {
            MediaTracker m = new MediaTracker( theApplet );
            byte[] byBuf = bis.readAllBytes();
            img = Toolkit.getDefaultToolkit().createImage(byBuf);
            m.addImage( img, 0);
            m.waitForAll();
        } catch(Exception e) {
           Log.error(strImageName,e);
        }
        return img;
    }

    static Color colorclone(Color c) {
        // Color(int) ignores the alpha byte that getRGB packs in, so the copy is always opaque.
        return new Color(c.getRGB());
    }

    /**
     * creates a Color with given parameters from red,green,blue, or cyan,magenta,yellow.
     * using full range 0..1; a negative value gives dark gray.
     */
    static Color meanColor(double p1, double p2, double p3, boolean RGB) {
        // RGB selects the red/green/blue reading of the three values; otherwise they are read as
        // cyan/magenta/yellow.
        if (RGB) return meanColorRGB(p1,p2,p3);
            else return meanColorCMY(p1,p2,p3);
    }

    private static Color meanColorRGB(double red, double green, double blue) {
        if ((red<0) || (green<0) || (blue <0) ) {
            return Color.darkGray;
        }
        // The float Color constructor accepts only 0..1 for each component; values above 1 make it
        // throw IllegalArgumentException.
        return new Color((float)red, (float)green, (float)blue);
    }

    private static Color meanColorCMY(double cyan, double magenta, double yellow) {
        if ((cyan<0) || (magenta<0) || (yellow <0) ) {
            return Color.darkGray;
        }
        // CMY becomes RGB by subtracting each value from 1: cyan 1, magenta 0, yellow 0 gives red
        // 0, green 1, blue 1.
        return new Color((float)(1.0-cyan), (float)(1.0-magenta), (float)(1.0-yellow));
    }

    private static Color meanColorRGB(Color a, Color b) {
        // Each channel is the geometric mean of the two inputs, e.g. red 200 and 50 give
        // sqrt(10000) = 100.
        return new Color(
                geometricMean(a.getRed(),b.getRed()),
                geometricMean(a.getGreen(),b.getGreen()),
                geometricMean(a.getBlue(),b.getBlue()));
    }
    static Color randomColor() {
        // Each channel is drawn independently and uniformly from [0,1); the result is opaque.
        return new Color((float)Math.random(), (float)Math.random(), (float)Math.random());
    }

    private static int geometricMean(int is1, int is2) {
        // Both arguments are channel values 0..255, so the product fits an int: sqrt(100*64) = 80.
        return (int)Math.round(Math.sqrt(is1*is2));
    }

    /**
       Color as "#rrggbb", or "#??????" for no color.
    */
    static String colorAsHex(Color color) {
        if (color == null) return "#??????";
        String rstr = Integer.toHexString(color.getRed());
        String gstr = Integer.toHexString(color.getGreen());
        String bstr = Integer.toHexString(color.getBlue());
        // toHexString gives a single digit below 16, so each part is padded: red 10, green 255,
        // blue 0 gives "#0aff00".
        if (rstr.length() < 2) rstr = "0" + rstr;
        if (gstr.length() < 2) gstr = "0" + gstr;
        if (bstr.length() < 2) bstr = "0" + bstr;
        return "#" + rstr + gstr + bstr;
    }

    /**
     * Resolves teil2 relative to teil1; a malformed result is logged under code 104 and returned
     * as null, so callers must check for null.
     */
    static URL makeURL(URL teil1, String teil2) {
        URL url = null;
        try {
            url = new URL(teil1,teil2);
        } catch (MalformedURLException e) {
            Log.error(104, teil1+teil2, e);
            return null;
        }
        return url;
    }

    /**
     * Same as the two-argument form, but for an absolute spec.
     */
    static URL makeURL(String spec) {
        URL url = null;
        try {
            url = new URL(spec);
        } catch (MalformedURLException e) {
            Log.error(104, spec, e);
            return null;
        }
        return url;
    }

    static String expand(String in) {
        int i,len = in.length();
        // The buffer holds exactly one leading space plus each character followed by a space, e.g.
        // "ab" becomes " a b ".
        StringBuffer s=new StringBuffer(2*len+1);

        s.append(' ');
        for (i = 0; i <len ; i++) {
          s.append(in.charAt(i));
          s.append(' ');
        }
        return s.toString();
    }
    static double valueOf(String in) {
        double d;
        try {
            // fixNumber first strips all characters except digits, signs, points and exponent
            // letters, and turns commas into points, so "1,5 kg" parses as 1.5.
            d = Double.valueOf(fixNumber(in)).doubleValue();
            // -999 is treated as a missing-value code and becomes NaN, with a tolerance of 0.0001.
            if (Math.abs(d+999) < .0001) d=Double.NaN;
        } catch (NumberFormatException eenf)
            { d = Double.NaN; } catch (NoSuchElementException eense)
            { d = Double.NaN; }
        return d;
        }

    static int intValueOf(String in) {
        int d;
        try {
            // Uses the same filtering as valueOf; a decimal such as "3.7" cannot be parsed as an
            // Integer, so it yields 0, as does any other unparsable text.
            d = Integer.valueOf(fixNumber(in)).intValue();
        } catch (NumberFormatException eenf)
            { d = 0; } catch (NoSuchElementException eense)
            { d = 0; }
        return d;
    }


    /**
     * Pad or cut a String to exactly the given length.
     */
    static String stringN(String in, int len) {
        StringBuffer sb = new StringBuffer(len);
        // The buffer starts as len spaces and the input is copied over its start: ("abc",5) gives
        // "abc  " and ("abcdef",3) gives "abc".
        for (int i=0; i<len; i++) sb.append(' ');
        int l = in.length();
        if (l> len) l=len;
        for (int i=0; i<l; i++) sb.setCharAt(i,in.charAt(i));
        return sb.toString().substring(0,len);
    }

    /**
     * Filters in place. t starts as a copy of in, and each kept character is written at index j.
     * Since j never passes i, the writes stay inside the copy, and setLength(j) drops the leftover
     * tail.
     */
    static String fixNumber(String in) {
        int j = 0;
        StringBuffer s = new StringBuffer(in);
        StringBuffer t = new StringBuffer(in);
        char c;

        for (int i=0; i< in.length() ; i++) {
            c = s.charAt(i);
            switch (c) {
            // A comma is taken as a decimal point, so "3,25" becomes "3.25".
            case ',': t.setCharAt(j,'.'); j++; break;
            case '+':
            case '-':
            case '.':
            case 'E':
            case 'D':
            case 'd':
            case 'e':
            case '#':
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9': t.setCharAt(j,c); j++;
            default : break;
            } // switch
        }
        // When the input has characters but none is kept, e.g. "abc", the result is "#", which
        // both parsers reject and map to NaN or 0.
        if (j==0) { t.setCharAt(j,'#'); j++; }
        t.setLength(j);
        return t.toString();
    } // fixNumber


    /** fix a string: Change "$:" to a double quote, "$a" to special alphabetic characters, "\n" to a newline, etc..  */

    static String fixName(String s) {
        // Compacts in place: i reads and j writes, and each escape pair collapses into one
        // character, so j never runs ahead of i.
        int i, j = 0;
        StringBuffer sb     = new StringBuffer(s);
        char c = '?';

        for (i=0; i< s.length() ; i++) {
            switch (sb.charAt(i)) {
                // '$' takes the following character as its code: "$:" becomes a double quote and
                // "$$" a single '$'. An unknown code gives '?', and a '$' at the very end is kept
                // as itself.
                case '$' :  i++;
                            if (i==s.length()) {
                                c = sb.charAt(i-1);
                            } else {
				switch(sb.charAt(i)) {
                                case '<' : c = (char) 8363; break;
                                case '>' : c = (char) 8379; break;
                                case '%' : c = (char) 8240; break; // ‰
                                case '3' : c = (char) 179;  break; // x hoch drei
                                case '2' : c = (char) 178;  break; // x hoch zwei
                                case 'A' : c = (char) 196;  break; // alphabetic character
                                case 'O' : c = (char) 214;  break; // alphabetic character
                                case 'U' : c = (char) 220;  break; // alphabetic character
                                case 'W' : c = (char) 209;  break; // alphabetic character
                                case 'a' : c = (char) 228;  break; // alphabetic character
                                case 'o' : c = (char) 246;  break; // alphabetic character
                                case 'u' : c = (char) 252;  break; // alphabetic character
                                case 'w' : c = (char) 241;  break; // alphabetic character
                                case 's' : c = (char) 237;  break; // aiguë (einseitig)
                                case 'b' : c = (char) 224;  break; // ` (einseitig)
                                case 'f' : c = (char) 225;  break; // aiguë (einseitig)
                                case 'q' : c = (char) 243;  break; // aiygë einseitig
                                case 'm' : c = (char) 235;  break; // ¨ (einseitig)
                                case 'j' : c = (char) 239;  break; // ¨ (einseitig)
                                case 'i' : c = (char) 238;  break; // hat (einseitig)
                                case 'v' : c = (char) 251;  break; // hat (einseitig)
                                case 'n' : c = (char) 226;  break; // hat (einseitig)
                                case 't' : c = (char) 244;  break; // hat (einseitig)
                                case 'e' : c = (char) 233;  break; // aiygë einseitig
                                case 'g' : c = (char) 232;  break; // ` (einseitig)
                                case '.' : c = (char) 39;  break; // '
                                case ':' : c = (char) 34;  break; // "
                                case 'p' : c = (char) 249;  break;  // ` (einseitig)
                                case 'd' : c = (char) 231;  break;  // _C
                                case 'r' : c = (char) 250;  break;  // aiygë einseitig
                                case 'c' : c = (char) 234;  break;  // hat (einseitig)
                                case '$' : c = '$';  break;
                                default  : c = '?';  break;
                                } // switch after $
                            } // else
                            break;
                // Backslash escapes work the same way: "\n" becomes a newline and "\\" one
                // backslash. Any other character after the backslash gives '?', and a backslash at
                // the very end is kept.
                case '\\': i++;
                            if (i==s.length()) {
                                c = sb.charAt(i-1);
                            } else {
                                switch(sb.charAt(i)) {
                                    case 'n' : c = '\n';  break;
                                    case '\\' : c = '\\';  break; // \
                                    default  : c = '?';  break;
                                } // switch after \\
                            } // else
                            break;
                default : c     = sb.charAt(i);
                            break;
            } // switch
            // Each pass of the loop writes exactly one output character, whether it copied a plain
            // character or decoded an escape, e.g. "a$:b" comes out as a, quote, b.
            sb.setCharAt(j,c); j++;
        } // for
        sb.setLength(j);
        return sb.toString();
    } // fixName


    /* Split strings longer than wo  */

    static String splitString(String s, int wo) {
        // Inserts the two characters backslash and n, the escape fixName turns into a newline. It
        // searches backwards from index next for a space, and the space where the split happens is
        // dropped. Example: "aaa bbb ccc" with wo 5 splits at index 3 and then again, giving
        // aaa\nbbb\nccc.
        String ss=s;
        StringBuffer res = new StringBuffer("");
        int i,next = wo;
        while (next<ss.length()) {
            for (i=next;i>0;i--)
                if (ss.substring(i,i+1).equals(" ")) {
                    res.append(ss.substring(0,i)).append("\\n");
                    ss=ss.substring(1+i,ss.length());
                    next=0; // the remainder starts again at 0
                    break;
                }
            // When no space was found, next moves a further wo characters ahead, so the backward
            // search covers more text on the next pass.
            next+=wo;
        }
        res.append(ss);
        return res.toString();
    }

    /**
       Expand all ";;" strings to be AB;;B into AB;#;B to allow recognizing
       empty cells.
    */
    static String expandCells(String s) {
        StringBuffer sb = new StringBuffer(s);

        // A delimiter in the first position means the first cell is empty, so '#' is put in front:
        // ";a" becomes "#;a".
        if ((sb.charAt(0)==';') || (sb.charAt(0)=='\t')) sb.insert(0,'#');

        for (int i=0; i< sb.length()-1;i++) {
            // Semicolons and tabs both count as delimiters, in any mix. i++ moves onto the second
            // delimiter, and the '#' is inserted there. The loop's own increment then lands on
            // that second delimiter again, so runs of any length are filled: ";;;" becomes
            // "#;#;#;". A trailing delimiter gets no '#'.
            if (((sb.charAt(i)==';') || (sb.charAt(i)=='\t'))
                 &&
                ((sb.charAt(i+1)==';')||(sb.charAt(i+1)=='\t'))
               )   { i++; sb.insert(i,'#'); }
        }
        return sb.toString();
    }


    /** runden, replacing, formatting etc.    */

    private static double runden(double value, int decimalPlace) {
        // Scales by 10^decimalPlace, rounds half up with Math.round and scales back: (3.14159,2)
        // gives 314.159, then 314, then 3.14. A zero or negative decimalPlace rounds to a whole
        // number.
        double power_of_ten = 1;
        while (decimalPlace-- > 0)    power_of_ten *= 10.0;
        return Math.round(value * power_of_ten) / power_of_ten;
    } // runden
    private static String replace(String source,String oldStr,String newStr,boolean all) {
        // Searches left to right without overlaps. all=false stops after the first match, and the
        // source object itself is returned when nothing matches. One pass turns four spaces into
        // two when replacing "  " with " ".
        if (source == null || oldStr == null || oldStr.length() == 0 || newStr == null)
             throw new IllegalArgumentException("null or empty String");
        StringBuffer result = null;
        int oldpos = 0;
        for (int pos; (pos = source.indexOf(oldStr, oldpos)) >= 0; ) {
            if (result == null) result = new StringBuffer();
            result.append(source.substring(oldpos, pos));
            result.append(newStr);
            pos += oldStr.length();
            oldpos = pos;
            if (!all) break;
        }
        // oldStr is never empty, so any match moves oldpos past 0; therefore oldpos is 0 only when
        // nothing matched, and result is non-null whenever this line is passed.
        if (oldpos == 0) return source;
        result.append(source.substring(oldpos));
        return new String(result);
    }

    private static int zahlStellen(double x) {
        if (Double.isNaN(x))  return 3;
        // Counts integer digits: 123.4 gives floor(2.09)+1 = 3. Values below 1, and zero (whose
        // log is negative infinity), give at least 1. The +.0001 keeps 1000 at 4 digits when log10
        // comes out just under 3.
        return (int)Math.max(1,1+Math.floor(log10(Math.abs(x))+.0001));
    }

    static int zahlStellen(double x1,double x2,double x3,double x4) {
	int z = zahlStellen(x1);
        int zz= zahlStellen(x2);
        if (zz>z)z=zz;
        zz= zahlStellen(x3);
        if (zz>z)z=zz;
        zz= zahlStellen(x4);
        if (zz>z)z=zz;

        // Decimals shown are 4 minus the widest integer part, never negative: a widest value of
        // 123 gives 1 decimal, 12345 gives 0.
        z=4-z;
        if (z<0) z=0;
	return z;
    }

    /**
       Logarithmus zur Basis 10.
    */
    public static double log10(double x) {
      return Math.log(x)/LN10;
    }

    public static double exp10(double x) {
        // Inverse of log10: exp10(2) is 100 up to rounding.
        return Math.exp(x*LN10);
    }

    static String format(double x , int zahlStellen) {
        // Uses the default locale, so the decimal separator and grouping follow it; NaN is
        // returned as "NaN" before any formatting.
        NumberFormat defForm = NumberFormat.getInstance();
        if (Double.isNaN(x)) return "NaN";
        defForm.setMaximumFractionDigits(zahlStellen);
        defForm.setMinimumFractionDigits(zahlStellen);
        return defForm.format(x);
    }

    /**
        Rounded value in standard "double.toString" form.
     */
    static String format1(double x, int zahlStellen) {
        // Double.toString keeps at least one fraction digit and may switch to exponent form:
        // (3.14159,2) gives "3.14", (2.0,3) gives "2.0".
        double nx = runden(x,zahlStellen);
        return new Double(nx).toString();
    }

    /**
       Right-align the compact form of x in a field of zahlStellen characters.
     */
    static String format0(double x , int zahlStellen) {
        // Asks compactFormat for one more decimal than the field width, then fits the text into
        // exactly zahlStellen characters. Shorter text is padded on the left; longer text is cut
        // on the right. In an English locale (2.5,4) gives " 2.5" and (1/3,4) gives "0.33".
        String s = compactFormat(x,zahlStellen+1);
        int i,j;
        char c;

        StringBuffer sb = new StringBuffer(zahlStellen);
        if (s.length() >= zahlStellen ) {
            for (i=0;i<zahlStellen;i++) {
                if (i < s.length()) c = s.charAt(i); else c = ' ';
                sb.insert(i,c);
            }
        } else {
            j = zahlStellen-s.length();
            for (i=0;i<j;i++)  sb.insert(i,' ');
            for (i=0;i<s.length();i++) sb.insert(j+i,s.charAt(i));
        }
        return sb.toString();
    }
    /**
       Remove trailing zeros following a decimal point (assuming this is the last point in string passed)
     */
    private static String noTrailingZeros(String s) {
        int pos = s.indexOf('.');
        // Without a '.' there is no fraction, so integers such as "100" keep their zeros.
        if (pos==-1) return s;
        int i,j = s.length();
        StringBuffer sb = new StringBuffer(s);
        // Scans from the end, dropping zeros and then at most one point: "12.500" gives "12.5" and
        // "12.000" gives "12".
        for (i = s.length()-1; i>=0; i--) {
            if     (sb.charAt(i)=='0') j--;
            else if(sb.charAt(i)=='.') { j--; break; }
            else break;
        }
        sb.setLength(j);
        return sb.toString();
    }
    /**
       Format a number to get a compact representation in print. So there is no trailing zero digits.
       Yet, always to compareable precision.
    */
    static String compactFormat(double x, int zahlStellen) {
        if (Double.isNaN(x))  return ".";
        if (Math.abs(x-0.0) < .0001) return "0";
        // Uses the default locale with exactly zahlStellen decimals before trimming: (3.25,4)
        // formats as "3.2500" and returns "3.25". NaN gives "." and anything within 0.0001 of zero
        // gives "0".
        NumberFormat defForm = NumberFormat.getInstance();
        defForm.setMaximumFractionDigits(zahlStellen);
        defForm.setMinimumFractionDigits(zahlStellen);
        // At least the value's own integer digits, more where rounding carries (9.6 with no decimals
        // is 10); grouping is off, so only the trailing fraction zeros need removing.
        defForm.setMinimumIntegerDigits(zahlStellen(x));
        defForm.setGroupingUsed(false);
        return noTrailingZeros(defForm.format(x));
    }

    /**
       Same in English
    */
    static String compactFormatEnglish(double x , int zahlStellen) {
        if (Double.isNaN(x)) return "NaN";
        if (Math.abs(x-0.0) < .0001) return "0";
        // Locale.ENGLISH makes '.' the decimal separator, which is the character noTrailingZeros
        // looks for; unlike compactFormat, NaN gives "NaN" here.
        NumberFormat defForm = NumberFormat.getInstance(Locale.ENGLISH);
        defForm.setMaximumFractionDigits(zahlStellen);
        defForm.setMinimumFractionDigits(zahlStellen);
        defForm.setMinimumIntegerDigits(zahlStellen(x));
        defForm.setGroupingUsed(false);
        return noTrailingZeros(defForm.format(x));
    }

    static void sort2(int[] a, int[] b) {
        int j;
        boolean swapped;
        int i,temp;
        // b must be at least as long as a. It is set to 0..n-1 and swapped in step with a, so
        // afterwards b[k] is the original index of the k-th smallest value: a {30,10,20} gives b
        // {1,2,0}.
        for(i=0;i<a.length;i++) b[i] = i;
        for(i = a.length; --i >= 0; ) {
            swapped = false;
            for(j = 0; j < i; j++) {
                // Bubble sort, ascending. Only strictly greater neighbours are swapped, so equal
                // values keep their order, and a pass with no swap ends the sort early.
                if( a[j] > a[j+1] ) {
                    temp = a[j]; a[j] = a[j+1]; a[j+1] = temp;
                    temp = b[j]; b[j] = b[j+1]; b[j+1] = temp;
                    swapped = true;
                }
            }
            if( ! swapped ) return;
        }
    }

    static void sort2(double[] a, int[] b) {
        int j;
        boolean swapped;
        int i,temp;
        double tempD;
        // Same bubble sort and index tracking as the int version, applied to doubles.
        for(i=0;i<a.length;i++) b[i] = i;
        for(i = a.length; --i >= 0; ) {
            swapped = false;
            for(j = 0; j < i; j++) {
                if( a[j] > a[j+1] ) {
                    tempD = a[j]; a[j] = a[j+1]; a[j+1] = tempD;
                    temp = b[j]; b[j] = b[j+1]; b[j+1] = temp;
                    swapped = true;
                }
            }
            if( ! swapped ) return;
        }
    }

    static void sort(double[] a) {
        int j;
        boolean swapped;
        int i;
        double temp;
        // In-place ascending bubble sort of doubles with an early exit, and no index array.
        for(i = a.length; --i >= 0; ) {
            swapped = false;
            for(j = 0; j < i; j++) {
                if( a[j] > a[j+1] ) {
                    temp = a[j]; a[j] = a[j+1]; a[j+1] = temp;
                    swapped = true;
                }
            }
            if( ! swapped ) return;
        }
    }

    static void sort(int[] a) {
        int j;
        boolean swapped;
        int i,temp;
        // In-place ascending bubble sort of ints with an early exit.
        for(i = a.length; --i >= 0; ) {
            swapped = false;
            for(j = 0; j < i; j++) {
                if( a[j] > a[j+1] ) {
                    temp = a[j]; a[j] = a[j+1]; a[j+1] = temp;
                    swapped = true;
                }
            }
            if( ! swapped ) return;
        }
    }


    /**
     * Reallocate an array with a new size, and copy the contents
     * of the old array to the new array.
     *
     * @param oldArray  the old array, to be reallocated.
     * @param newSize   the new array size.
     * @return          A new array with the same contents.
     */
    static Object resizeArray (Object oldArray, int newSize) {
        int oldSize = Array.getLength(oldArray);
        // The component type comes from the runtime class, so primitive arrays work: an int[]
        // gives a new int[newSize], with added slots 0 (or null for object arrays).
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(elementType,newSize);
        int preserveLength = Math.min(oldSize,newSize);
        if (preserveLength > 0)
            System.arraycopy (oldArray,0,newArray,0,preserveLength);
        return newArray;
    }

    /*
     * parse list of integers, i.e. STRING to INT[]
     */
    static int[] getNumbers(String data, int hiNum) {
        // Tokens are split on commas, semicolons and spaces: "3, 1;2" with hiNum 4 gives
        // {3,1,2,0}. Unfilled slots stay 0, and a token that is not an integer makes parseInt's
        // NumberFormatException propagate to the caller.
        int[] result = new int[hiNum];
        StringTokenizer st = new StringTokenizer(data, ",; ");
        int i = 0;
        while (st.hasMoreTokens()) {
            // i is incremented first, so it counts tokens from 1, the position that appears in the
            // log.
            i++;
            try {
                result[i-1] = Integer.parseInt(st.nextToken());
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.error(108, "hinum "+hiNum+", now:"+i+" ("+data+")", e);
            }
        }
        return result;
    }

    /**
       Draw the string centered around (xc, yc).
     */
    static void drawStringCentered(String str, int xc, int yc, Graphics g, Component component) {
        FontMetrics fm = component.getFontMetrics(g.getFont());
        // Shifts left by half the text width and puts the baseline half the ascent below yc, less
        // the descent: with ascent 12, descent 3 and yc 100 the baseline is 103.
        g.drawString(str, xc - fm.stringWidth(str)/2, yc + fm.getAscent()/2 - fm.getDescent());
    }


    static void drawStringCenteredUnderlined(String str, int xc, int yc, Graphics g, Component component) {
        FontMetrics fm = component.getFontMetrics(g.getFont());
        int x = xc - fm.stringWidth(str)/2;
        int y = yc + fm.getAscent()/2 - fm.getDescent();
        g.drawString(str, x ,y );
        // The underline lies one pixel above the bottom of the descent and spans the full text
        // width.
        y += fm.getDescent()-1;
        g.drawLine( x,y,x+fm.stringWidth(str),y);
    }

    /**
       Get the Rectangle of a String (that is possibly over several lines)
     */
    static Rectangle getStringSize(String str, Graphics g, Component component) {
        FontMetrics fm = component.getFontMetrics(g.getFont());
        // StringTokenizer skips empty lines, so "a\n\nb" counts as 2 lines.
        StringTokenizer t = new StringTokenizer(str, "\n");
        int numlines = t.countTokens();
        int ascent = fm.getAscent();
        int dy = numlines*fm.getHeight()+ascent;
        int maxWidth=0;
        int sw;
        for (int i=0; i<numlines;i++) {
            sw = fm.stringWidth(t.nextToken());
            if (sw>maxWidth) maxWidth=sw; }
        // The rectangle is relative to the first baseline: it starts ascent pixels above it, is as
        // wide as the widest line, and is lines*height+ascent tall, e.g. 3*15+12 = 57.
        return new Rectangle(0,-ascent,
                             maxWidth, dy );
    }

    static private StringBuffer psBuffer;
    /**
     * True until the first time psAppend passes 100 characters; that first overflow adds no
     * newline.
     */
    static private boolean firstPS;
    /**
       Open a fresh StringBuffer for Postscript
    */
    static void psInit() {
        psBuffer = new StringBuffer();
        firstPS=true;
    }
    /**
       Append a String to Postscript buffer
     */
    static void psAppend(String psString) {
        // When the line would exceed 100 characters, a newline goes before this string and the
        // count restarts at its length; strings themselves are never split.
        lenps=lenps+psString.length();
        if (lenps>100) {
            if (firstPS) firstPS=false;
            else { psBuffer.append('\n'); lenps=psString.length(); }
        }
        psBuffer.append(psString);
    }
    /**
       Get String from the buffer
       Optimize for size: replace BIG constructs into smaller
     */
    static String psGet() {
        // Spaces are collapsed before " \n" is removed, and ".0 " shortens numbers such as "12.0 "
        // to "12 ". The first line, "%!PS-Adobe-3.0 EPSF-3.0", is kept as it is.
        String x = psBuffer.append('\n').toString();
        // The newline appended above guarantees that eol is at least 1, so the first line always
        // ends with its newline.
        int eol = x.indexOf('\n') + 1;
        // Replace: space blank
        String eps = x.substring(0, eol) + replace(replace(replace(x.substring(eol),"  "," ",true),
                                     " \n","\n",true),
                             ".0 "," ",true);
        // Logs the size after shortening, in characters.
        Log.info("EPS size: "+eps.length()+" bytes");
        return eps;
    }
    /**
       Handle an Order-Array x with starting Value 1 onwards
    */
    static void doOrder(int[] xOrder) {
        int i, j;
        int xLength = xOrder.length;
        // 0 means "the next one not listed": it becomes the smallest number not yet in xOrder
        // before the shift to 0-based, so {8,4,2,1,0,..} goes on with 3, 5, 6, 7, 9.
        int next = 1;
        for (i=0; i<xLength; i++)
            if (xOrder[i]==0) {
                // Resetting j to -1 restarts the scan after each increase, so next skips every
                // value already listed, in any order, including values filled in for earlier
                // zeros.
                for (j=0; j<xLength; j++)
                    if (xOrder[j]==next) { next++; j=-1; }
                xOrder[i] = next++;
            }
        // Converts the 1-based order into 0-based indices.
        for (i=0; i<xLength; i++) xOrder[i] = xOrder[i] -1;
        // Only the first occurrence of a value is kept; later copies become -1, e.g. {2,2,1}
        // becomes {1,1,0} and then {1,-1,0}.
        for (i=0; i<xLength; i++)
            for (j=i+1; j<xLength; j++)
                if (xOrder[j] == xOrder[i]) xOrder[j] = -1;
    }

    private static void prt(String s, int[] r) {
        // Prints only the positive entries, as "s: index value", then a newline.
        for (int i=0;i<r.length; i++) if (r[i]>0) Log.print(s+": "+i+" "+r[i]);
        Log.print("\n");
    }

    /**
       Handle an Order-Array x with starting Value 1 onwards.
       To respect and honour variables excluded in input ("#" in respective column),
       Handle "-1" as last for output.
    **/
    static int[] doOrderExclude(int nVars, int[] xOrder, int[] yExclude) {
        int j,i;
        int xLength = xOrder.length;
        int yLength = yExclude.length;

        // res0 starts as the identity 0..nVars; slot 0 holds 0 and so is never appended.
        int[] res0= new int[nVars+1];
        for (i=0;i<=nVars;i++) res0[i]=i;
        int[] res = new int[nVars+1];

        for (i=0; i<yLength; i++) {
            if ((yExclude[i]>0) && (yExclude[i]<=nVars)) res0[yExclude[i]] = 0;
            // A negative entry counts from the end: -1 excludes variable nVars, -2 excludes
            // nVars-1.
            if ((yExclude[i]<0) && (nVars+yExclude[i]<nVars)) res0[1+nVars+yExclude[i]] = 0;
        }
        j=0;
        // Each in-range entry keeps its own position i in res and is then cleared in res0. An
        // excluded variable, or one listed twice, therefore places 0. j records the last position
        // that was filled.
        for (i=0; i<xLength; i++)
            if ((xOrder[i]>0) && (xOrder[i]<=nVars)) {
                res[i] = res0[xOrder[i]];
                res0[xOrder[i]]=0;
                j=i; // last output index for this one...
                }
        // The remaining variables, neither excluded nor listed, follow j in ascending order.
        // Example: nVars 4, xOrder {3,1}, yExclude {-1} gives {3,1,2,0,0}. If no xOrder entry is
        // in range, j stays 0 and appending starts at index 1.
        for (i=0;i<=nVars; i++){
            if (res0[i]>0) {j++; res[j]=res0[i]; }
            }
        return res;
    }


    /**
       Calculate linearly intermediate value.
    **/
    static double interpol(int anow, int afrom, int ato, double bfrom, double bto) {
       // Casting the difference to double before dividing avoids integer truncation: anow 5
       // between 0 and 10 maps bfrom 2, bto 4 to 3. Equal afrom and ato give an infinite or NaN
       // result.
       return (bfrom+(double)(anow-afrom)/(ato-afrom)*(bto-bfrom));
    }


}
