package com.cyberix;

import java.awt.Color;

public class Painter implements Cloneable {
    ColorScheme colors;
    private int   zahlStellen;
    private double zmin, zmax, zbot = Double.NaN, zmittel, ztop = Double.NaN, zrange;
    /**
     * typ 12 means not yet decided. getMtyp resolves it from the data range.
     */
    private int typ, nrGeo;         // 1=sequential, 2=diverging,
    // 3=quali
    private double bias, factor = Double.NaN, minval, coverPercentage, factorS;
    private boolean cubic;

    // 3 basic color schemes; basic for sub-classes
    ColorScheme colors1 = new ColorScheme();
    ColorSchemeBi colors2 = new ColorSchemeBi();
    ColorSchemeNominal colors3 = new ColorSchemeNominal();

    Painter() {
        colors = colors1;
        factorS = Default.factor_s;
        typ = 12;
    }

    void resetColorSchemeNominal() { colors3 = new ColorSchemeNominal(); }
    void setColorScheme(int nr) {
        // Schemes are always looked up by a negative number, whatever sign is passed.
        int schemeNr = - Math.abs(nr); // negative Nummer
        ColorScheme scheme = ColorBrewer.getColorScheme(schemeNr);
        if (scheme == null) return;

        // The hundreds digit gives the map type; setMtyp picks a base scheme, so the new one follows.
        setMtyp(-schemeNr / 100);
        try {
            colors = (ColorScheme) scheme.clone(); // a copy: the built-in scheme stays as it is
        } catch (CloneNotSupportedException e) { }
        // kept as the scheme of its map type, which setMtyp (as in doDensity) puts back
        if (typ == 1) colors1 = colors;
        else if (typ == 2) colors2 = (ColorSchemeBi) colors;
        else if (typ == 3) colors3 = (ColorSchemeNominal) colors;
    }
    void setMinMax(double zmin, double zmax) {
        this.zmin = zmin;
        this.zmax = zmax;
    }
    void setFactorS(double f) { factorS = f; }
    double getFactorS() { return factorS; }
    void setBotTop(double bot, double top) {
        zbot = bot;
        ztop   = top;
        zrange = ztop - zbot;
        checkMittel();
    }
    void resetBotTop() {
        zbot = Double.NaN;
        ztop = Double.NaN;
        factor = Double.NaN;
    }
    void setMittel(double d) { zmittel = d; checkMittel(); }
    private void checkMittel() {
        if (typ == 1) return;
        if (zmin == 0 && zmax == 0) return;

        // Keeps the mean inside [zbot, ztop]. For example, with zmin 0, zbot 10 and mean 4, zbot
        // moves to 2. If the mean lies below zmin, it is pulled up to zbot instead.
        if (zmittel < zbot)  {
            if (zmittel < zmin) zmittel = zbot;
            else zbot = (zmin + zmittel) / 2;
        } else if (zmittel > ztop) {
            if (zmittel > zmax) zmittel = ztop;
            else ztop = (zmax + zmittel) / 2;
        }
        zrange = ztop - zbot;
    }
    double getMittel() { return zmittel; }
    void setGeo(int nr) { nrGeo = nr; }
    int getGeo() { return nrGeo; }
    void setBias(double d) { bias = d; }
    double getBias() { return bias; }
    void setCubic(boolean b) { cubic= b; }
    boolean isCubic() { return cubic; }
    void setAbsFactor(double d) { factor = d; }
    double getAbsFactor() { return factor; }
    void setMinVal(double d) { minval = d; }
    double getMinVal() { return minval; }
    void setCoverPercentage(double d) { coverPercentage = d; }
    double getCoverPercentage() { return coverPercentage; }
    /**
     * Map-Typ: 1=sequential, 2=diverging, 3=quali;
     * waehlt das passende Farbschema
     */
    void setMtyp(int m) {
        typ= m;
        if (typ == 1) {
            colors= colors1;
        }
        else if (typ == 2)
            colors= colors2;
        else if (typ == 3) {
            colors3.checkInit();
            colors= colors3;
        }
    }
    void setBVtyp(boolean how) {
        if (how) setMtyp(1);
    }
    int getMtyp() {
        // When zmin equals zmax, the type is left unchanged.
        if (Math.abs(zmin - zmax) < 0.0001) return typ;
        if (typ == 12) { // naiv
            // A range that crosses zero gets the diverging scheme; otherwise sequential.
            typ= (zmin * zmax < 0) ? 2 : 1;
            setMtyp(typ);
        }
        return typ;
    }
    void setDigits(int m) { zahlStellen= m; }
    int getDigits() {
        // Unset digits ask for the digit count to be derived from the value range on first use.
        if (zahlStellen == Default.digits)
            zahlStellen = My.zahlStellen(zmin, zbot, ztop, zmax);
        return zahlStellen;
    }
    double getBot() {
        return zbot;
    }
    double getTop() { return ztop; }
    /**
     * Namen aus Schema, sonst formatierter Wert
     */
    private String getName(double wert) {
        String name = colors.getName(wert);
        // An empty scheme name also falls back to the formatted value.
        if (name != null && !"".equals(name))
            return name;
        return My.compactFormat(wert, this.getDigits());
    }

    /**
     * Tonwert fuer 'wert' zwischen zbot und ztop; -1 falls fehlend
     */
    double wert2Tv(double wert) {
        double TV_HELL   = 0.04,
               TV_DUNKEL = 0.96,
               TV_WEISS  = 0.02,
               TV_SCHWARZ= 0.98,
               TV_RANGE  = TV_DUNKEL - TV_HELL,
               TV_MISSING= -1.0;
        if (Double.isNaN(wert)) return TV_MISSING;
        if (wert < zbot) return TV_WEISS;
        if (wert > ztop) return TV_SCHWARZ;
        zrange= ztop - zbot;
        // Maps zbot..ztop onto 0.04..0.96, leaving 0.02 and 0.98 for values outside the range.
        // With zbot 0, ztop 10 and wert 5, the result is 0.5.
        return TV_HELL + (wert - zbot) / zrange * TV_RANGE;
    }

    public Object clone() {
        try {
            // This is a shallow copy, so the clone shares the colour scheme objects.
            return super.clone();
        }
        catch (CloneNotSupportedException e) { // das nie
            e.printStackTrace(); return null;
        }
    }

    /**
     * Farbe für 'wert' nach Kolorierungs-Schema von 'painter'
     */
    Color wert2grau(double wert) {
        // ?! Sollte normal nicht nötig sein
        if (zrange <= 0) zrange= ztop - zbot;
        if (colors instanceof ColorSchemeNominal) {
            return colors.wert2grau(wert);
        }
        if (Double.isNaN(wert)) {
            return colors.wert2grau(wert);
        }
        else if (wert < zbot) return colors.wert2grau(-1.0);
        else if (wert > ztop) return colors.wert2grau(2.0);
        if (Math.abs(zrange - 0) < 0.0001) return colors.wert2grau(0.5);

        if (colors instanceof ColorSchemeBi) {
            // Each side of the mean fills half the scale. With zbot 0, mean 2, ztop 10 and wert 6,
            // the result is 0.5 + 0.5*4/8 = 0.75.
            // a middle on the bottom leaves no lower half: the bottom value is the middle
            if (wert <= zmittel)
                 return colors.wert2grau(zmittel > zbot ? 0.5 * (wert-zbot) / (zmittel-zbot) : 0.5);
            else return colors.wert2grau(0.5 + 0.5 * (wert-zmittel) / (ztop-zmittel));
        }
        else
            return colors.wert2grau((wert - zbot) / zrange);
    }

    public String toString() {
        return "zbot, zmean, ztop: " + zbot + "; " + zmittel + "; " + ztop;
    }
}
