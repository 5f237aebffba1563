/*
 * Gathers the program's console logging, level filtering and status-field output in static state.
 * init records the applet and the start time. setLogLevel sets the threshold that info, debug,
 * trace and the info range of msg check. error and warning both pass through msg, which formats
 * coded messages, adds a known problem text and frames them with star separators. showTime
 * measures time since init, and showMsg and showStatus write to a text field and to the applet
 * status bar.
 */
package com.cyberix;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Label;
import java.awt.TextField;
import java.util.Date;

public class Log {

  /**
   * Set by setLogLevel to true only for the trace and debug levels; it is package-visible, so
   * other classes can test it directly.
   */
  static boolean debug = false;

  /**
   * Keeps the message-codes line to at most one attempt, made on the first msg call.
   */
  private static boolean urlWritten = false;

  /**
   * Stays 0 until setLogLevel runs, which lets every message through, because each check returns
   * only when logLevel exceeds its own level.
   */
  private static int logLevel = 0;
  private static Label meldungsfeld;
  private static TextField meldungsfeld2;
  private static Date datum;
  private static Date jetzt;
  private static long startzeit;
  private static long letzt;
  private static Applet theApplet;

  private static final int LEVEL_TRACE   = 1;
  private static final int LEVEL_DEBUG   = 2;
  private static final int LEVEL_INFO    = 3;
  private static final int LEVEL_WARNING = 4;
  private static final int LEVEL_ERROR   = 5;
  private static final int LEVEL_FATAL   = 6;

  static void init(Applet appletParent) {
    theApplet = appletParent;
    datum = new java.util.Date();
    startzeit = datum.getTime();
    letzt = startzeit;
  } //init

  static void setLogLevel(String levelName) {
    // Text starting with none of the letters keeps info; levelName must not be null. E.g.
    // "Warning" becomes "warning" and sets 4.
    logLevel = LEVEL_INFO; // (default 3)
    levelName = levelName.toLowerCase();
    if (levelName.startsWith("t")) logLevel = LEVEL_TRACE;
    if (levelName.startsWith("d")) logLevel = LEVEL_DEBUG;
    if (levelName.startsWith("i")) logLevel = LEVEL_INFO;
    if (levelName.startsWith("w")) logLevel = LEVEL_WARNING;
    if (levelName.startsWith("e")) logLevel = LEVEL_ERROR;
    if (levelName.startsWith("f")) logLevel = LEVEL_FATAL;
    debug = logLevel <= LEVEL_DEBUG;

    // Indexed by logLevel, which is 1 to 6 after the assignments above, so slot 0 is not read
    // here.
    char[] levels = { '?', 't', 'd', 'i', 'w', 'e', 'f' };
    Log.info("Log level: "+levels[logLevel]);
  } //setLogLevel

  static void setField( TextField m) {
    meldungsfeld2 = m;
  }

  /** Set the status field.
   */
  private static void setField( Label m) {
    meldungsfeld = m;
  }

  static void error(String s) {
    error( 100, s);
  }

  static void error(int code) {
    error( code, "");
  }

  /**
   * Output order is msg's separator and message line, then "error " with the applet's string form,
   * which is "null" before init.
   */
  static void error(int code, String s) {
    Globals.fatalError = s;
    msg( code, s);
    My.waitMillis( 1000);
    System.out.println( "error "+theApplet);
    My.waitMillis( 1000);
  }

  static void error(Exception e) {
    error( 100, "", e);
  }

  static void error(String s, Exception e) {
    error( 100, s, e);
  }

  /**
   * Prefixes "exception ", then prints the stack trace and a closing separator, so the report sits
   * between two star lines.
   */
  static void error(int code, String s, Exception e) {
    error( code, "exception "+s);
    e.printStackTrace();
    printSeparator();
  }

  static void warning(String s) {
    warning( 500, s);
  }

  private static void warning(String s, Exception e) {
    warning( 500, s, e);
  }

  static void warning(int code, String s, Exception e) {
    warning( code, s);
    e.printStackTrace();
    printSeparator();
  }

  static void warning(int code) {
    warning( code, "");
  }

  static void warning(int code, String s) {
    msg( code, s);
  }

  static void notyet(String s) {
    warning( 599, "not yet: "+s);
  }

  /**
   * The console gets a "[i] " prefix and the field gets the bare text.
   */
  static void info(String msg) {
    if (logLevel > LEVEL_INFO) return;

    // Auf der Konsole ausgeben
    System.out.println( "[i] "+msg);
    // Meldungsfeld
    if (meldungsfeld != null)
      meldungsfeld.setText( msg);
  }

  static void debug(String s) {
    if (logLevel > LEVEL_DEBUG) return;

    System.out.println( "<d> "+s+" <<");
  }

  private static void debug( Object o, String s) {
    debug( o.getClass().getName()+":: "+s);
  }

  static void trace(String s) {
    if (logLevel > LEVEL_TRACE) return;

    System.out.println( "... "+s+" <<");
  }

  /**
   * Unlike info, this prints whatever the level.
   */
  static void print( String msg) {
    // Auf der Konsole ausgeben
    System.out.println( msg);
    // Meldungsfeld
    if (meldungsfeld != null)
      meldungsfeld.setText( msg);
  }

  /**
   * Prints without a newline, so one trace line can be built from pieces.
   */
  private static void trace0(String s) {
    if (logLevel > LEVEL_TRACE) return;

    System.out.print( s);
  }

  static void trace(Object o, String s) {
    trace( o.getClass().getName()+":: "+s);
  }

  static void trace0(Object o, String s) {
    trace0( o.getClass().getName()+":: "+s);
  }

  private static void msg(int code) {
    msg( code, "");
  }

  private static void msg(String s) {
    msg( 999, s);
  }

  private static void msg(int code, String s) {
    String problem = "";
    // E.g. 500 gives "[warning] s; " and 501 gives "[warning 501] s; less names than nobs".
    String codenr = (code % 100 == 0) ? "" : " "+code; // round codes are shown without number
    // Runs before the level check below, so even a suppressed info code triggers it; info may then
    // hide the line while urlWritten still becomes true.
    if( ! urlWritten)
      writeErrorCodesURL();

    String msg;
    // Codes 800 and up are info and are dropped above the info level. 500–799 are warnings,
    // 100–499 are errors, and anything below 100 is marked with stars. Warnings and errors always
    // reach the console; only the field update depends on the level.
    if( code >= 800) {
      if (logLevel > LEVEL_INFO) return;
      msg = "[i"+codenr+"] "+s;
    } else if (code >= 500) {
      msg = "[warning"+codenr+"] "+s;
      switch (code) {
        case 501: problem = "less names than nobs"; break;
        case 502: problem = "wrong color argument"; break;
        case 503: problem = "getIcon: type not supported"; break;
        case 504: problem = "number of variables in text file > hiNum"; break;
        case 505: problem = "hiNum < number of variables in text file"; break;
        case 506: problem = "not enough data lines (missing lines at the end)"; break;
        case 507: problem = "less cols in data file than in its header"; break;
        case 508: problem = "problem reading parameter"; break;
        case 509: problem = "parameter deprecated"; break;
        default:  problem = "";
      }
    } else if (code >= 100) {
      msg = "[error"+codenr+"] "+s;
      switch (code) {
        case 101: problem = "Parameter 'geo' missing"; break;
        case 102: problem = "'nobs' > number of areal units"; break;
        case 103: problem = "command not yet implemented"; break;
        case 104: problem = "bad URL"; break;
        case 105: problem = "Error loading image"; break;
        default: problem = "";
      }
    } else {
      msg = "[***"+codenr+"] "+s;
    }
    // Code und evtl. Problembeschreibung anhängen
    msg += "; "+problem;
    if( code < 800)
      printSeparator();
    System.out.println( msg);
    if (logLevel > LEVEL_INFO) return;
    if (meldungsfeld != null)
      meldungsfeld.setText( msg);
  }

  private static void writeErrorCodesURL() {
    Log.info( "Message codes at http://www.atlasview.example/msgcodes.html");
    urlWritten = true;
  }

  /**
   * init must have run first, else startzeit is 0 and times count from the epoch. E.g. init at t
   * and a call at t+1500 ms prints "1.5 sec.: s"; a second call at t+2000 ms prints "2.0 / 0.5
   * sec.: s".
   */
  static void showTime(String s) {
    jetzt = new java.util.Date();
    long seit = jetzt.getTime() - startzeit;
    long seitletzt = jetzt.getTime() - letzt;

    double dseit = seit/1000.0;
    double dseitletzt = seitletzt/1000.0;

    // letzt equals startzeit only until the first call after init, or when that call lands in the
    // same millisecond as init.
    if (startzeit != letzt)
      Log.info( dseit+" / "+dseitletzt+" sec.: "+s);
    else
      Log.info( dseit+" sec.: "+s);
    letzt = jetzt.getTime();
  } //showTime

  /**
   * Works like the method above, but the caller supplies the interval since the last step in
   * milliseconds; letzt is still reset to now.
   */
  static void showTime( long seitletzt, String s) {
    jetzt = new java.util.Date();
    long seit = jetzt.getTime() - startzeit;

    double dseit = seit/1000.0;
    double dseitletzt = seitletzt/1000.0;

    if (startzeit != letzt)
      Log.info( dseit+" / "+dseitletzt+" sec.: "+s);
    else
      Log.info( dseit+" sec.: "+s);
    letzt = jetzt.getTime();
  } //showTime

  static void showStatus(String s) {
    if (theApplet != null)
      theApplet.showStatus( s);
  }

  private static void clearMsg() {
      showMsg( " ");
  }

  static void showStatus() {
    showStatus( " ");
  }

  /**
   * The empty string gives showMsg's white background.
   */
  static void clearAll() {
      showStatus( "");
      showMsg( "");
  }

  /**
   * Label counterpart of showMsg: it writes s without a leading space and picks the background the
   * same way.
   */
  private static void showMsgX(String s) {
    if (meldungsfeld == null) return;
    meldungsfeld.setText( s);
    if (" ".equals(s) || "".equals(s))
      meldungsfeld.setBackground( Color.white);
    else
      meldungsfeld.setBackground( new Color(255, 255, 220)) ;
  }

  /**
   * The test uses s before the space is added, so "" and " " both give white and any other text
   * gets pale yellow. Returns quietly until setField(TextField) has supplied the field.
   */
  static void showMsg(String s) {
    if (meldungsfeld2 == null) return;

    meldungsfeld2.setText( " "+s);
    if (" ".equals(s) || "".equals(s))
      meldungsfeld2.setBackground( Color.white);
    else
      meldungsfeld2.setBackground( new Color(255, 255, 220)) ;
  }

  static void printSeparator() {
    int n = 72;
    for( int i=0; i < n; i++)
      System.out.print( "*");
    System.out.println();
  }

}//Log
