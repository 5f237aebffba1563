package com.cyberix;

import java.applet.Applet;
import java.net.URL;
import java.util.Locale;

/**
 * Shared static state for the whole applet. All classes read it directly, so setters must run
 * before any use.
 */
public class Globals {

    static String version;

    /*
     * wird vor verwendung von documentbase (bspw. geometries) auf eine sinnvole
     * URL gesetzt
     */
    static URL documentBase;

    static Applet theApplet;

    static String themeDelim; // delimiter for multiple values

    // nobs sollte garantiert NIE falsch gesetzt sein. Globals muss als erstes
    // instanziiert werden.
    static int nobs;
    static Locale locale;

    static int nobsStat;

    static boolean ps;
    // alle geos
    static int ngeos;

    /* werden gesetzt, sobald Daten eingelesen sind. */

    /** array mit Gebietszahl fuer jeden Part */
    static int[] nobsPart;

    /**
     * array mit Gesamtgewicht fuer jeden geo-Eintrag, sprich, von statitischem
     * layer, und von jeder figure
     */
    static double[] weightPart;

    /**
     * nur layer, keine figures. muss durch binNamen reduziert werden!, aber
     * nicht eindeutig loesbar
     */
    static Geometries geometries;

    /* Transformator */
    public static Transformer trans;

    /* nur noch polygon-namen */

    static boolean polyLabelsActive;

    /* prepared fuer neue Figure */

    /* true, wenn ohne zu loeschen neu argumentiert wurde */

    static boolean prepared;

    /* Circle zoom */

    static int circleZoom;

    /* figure fatal error merken */

    static String fatalError;

    /** stationaere prozesse: statistische Legende noetig? */
    static boolean statLeg = false;

    static int lac;
    static int lcc;

    static void setVersion(String v) {
        version = v;
    }

    static void setApplet(Applet ap) {

        theApplet = ap;
    }

    static Applet getApplet() {
        return theApplet;
    }

    static void setNobs(int n) {

        nobs = n;
    }

    static void setNgeos(int n) {

        ngeos = n;
    }

    static void setTransformer(Transformer t) {

        trans = t;
    }

    static void setGeometries(Geometries g) {

        geometries = g;
    }

    static void setNobsStat(int n) {

        nobsStat = n;

    }

    static void setPolyLabels(boolean b) {

        polyLabelsActive = b;
    }

    static void setPS(boolean b) {

        ps = b;
    }

    /**
     * The arrays are kept as given. Geometry.doBox reads nobsPart, so this must be called before
     * doBox.
     */
    static void setParts(int[] nP, double[] wP) {

        nobsPart = nP;

        weightPart = wP;
    }

    static void setCircleZoom(int i) {
        circleZoom = i;
    }

    static void setThemeDelim(String s) {
        themeDelim = s;
    }

    static void setLocale(Locale l) {
        locale = l;
    }

    /** Icons */
    static String getIcon(String type) {

        // Maps a two-letter code to "images/<name>.gif". Example: "zi" gives "images/zoomin.gif".
        StringBuffer res = new StringBuffer("images/");

        // equals is called on the literals, so a null type reaches the warning branch.
        if ("sl".equals(type))
            res.append("select");
        else if ("zi".equals(type))
            res.append("zoomin");
        else if ("zo".equals(type))
            res.append("zoomout");
        else if ("zr".equals(type))
            res.append("zoom");
        else if ("zd".equals(type))
            res.append("hand");
        else if ("d+".equals(type))
            res.append("plus");
        else if ("d-".equals(type))
            res.append("minus");
        else if ("d1".equals(type) || "k1".equals(type) || "f1".equals(type))
            res.append("stepforward");
        else if ("df".equals(type) || "kf".equals(type) || "ff".equals(type))
            res.append("fastforward");
        else if ("dp".equals(type) || "kp".equals(type) || "fp".equals(type))
            res.append("pause");
        else if ("dr".equals(type) || "kr".equals(type) || "fr".equals(type))
            res.append("rewind");
        else if ("ds".equals(type) || "ks".equals(type) || "fs".equals(type))
            res.append("stop");
        else
            Log.warning(503, type);

        // An unknown code logs warning 503 and still returns "images/.gif".
        res.append(".gif");

        return res.toString();
    }

    static void setDocumentBase(URL documentBase0) {
        documentBase = documentBase0;
    }

}
