/*
 * Reads polygon areas from a URL as big-endian binary, gunzipping when the URL ends in ".gz", and
 * hands the resulting array to the geometry. After a header with the area count, each area has a
 * point count, a number, an id and x/y float pairs, where an x of -999 starts a new part. Each
 * area's points are scanned twice: once to count points per part, then to build the Gebiet with
 * those sizes. Progress is reported in 5% steps, and after any I/O error whatever array exists,
 * possibly null or partly filled, is still passed on.
 */
package com.cyberix;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

class PSCLoader {
    private URL url;

    /**
     * Filled by run in file order; index i holds the i-th area read.
     */
    private Gebiet[] gebiete;
    private Geometry geometrie;

    PSCLoader(URL url, Geometry geometrie) {
        this.url = url;
        this.geometrie = geometrie;
    }

    void run() {
        Log.showStatus("reading polygons: " + url + " ...");
        Log.info("reading polygons: " + url + " ...");

        Timer.start();

        try (InputStream is = url.openStream()) {
            DataInputStream in = null;

            BufferedInputStream bis = new BufferedInputStream(is, 4000);
            if (url.toString().endsWith(".gz")) {
                in = new DataInputStream(new GZIPInputStream(bis));
            }
            else
                in = new DataInputStream(bis);

            int zahlGebiete = in.readInt();
            if (zahlGebiete < 0)
                throw new IOException("invalid number of areas: " + zahlGebiete);
            // Start with at most 1000 slots so a wrong header count does not allocate a huge array
            // up front; the loop below doubles it up to zahlGebiete as areas arrive.
            gebiete = new Gebiet[Math.min(zahlGebiete, 1000)];
            // The int after the area count is read only to skip it.
            in.readInt();
            // header floats, not used
            in.readFloat();
            in.readFloat();
            in.readFloat();
            in.readFloat();

            // prozinfo is the next percentage at which progress is reported.
            int zahlPunkte = 0, prozinfo = 5;
            // ptspart[k] counts the points of part k; xx, yy and ptspart are reused across areas
            // and only grow.
            int[] ptspart = new int[100];
            float[] xx = new float[40], yy = new float[40];
            int nr_parts_max = 0, parts_max = 0, nr_pts_max = 0, pts_max = 0;
            for (int i = 0; i < zahlGebiete; i++) {
                int nFpoints = in.readInt();
                int nr = in.readInt();
                int id = in.readInt();

                zahlPunkte += nFpoints;
                if (nFpoints > pts_max) {
                    pts_max = nFpoints;
                    nr_pts_max = nr;
                }
                int parts = 0;
                ptspart[parts] = 0;
                for (int j = 0; j < nFpoints; j++) {
                    if (j >= xx.length) {
                        // Doubling capped at nFpoints: with 100 points the buffers go 40, 80, 100;
                        // the long product avoids int overflow.
                        int len = (int)Math.min(2L * xx.length, nFpoints);
                        xx = (float[])My.resizeArray(xx, len);
                        yy = (float[])My.resizeArray(yy, len);
                    }
                    xx[j] = in.readFloat();
                    yy[j] = in.readFloat();
                    // An x within 0.0001 of -999 marks a part break; the marker itself is not
                    // counted as a point.
                    if (Math.abs(xx[j] - -999f) < 0.0001) {
                        // parts + 2 leaves room for the ++parts write below.
                        if (parts + 2 >= ptspart.length) {
                            ptspart = (int[])My.resizeArray(ptspart, (2 * ptspart.length));
                            Log.info("resize of geo-parts: " + ptspart.length);
                        }
                        ptspart[++parts] = 0;
                    }
                    else {
                        ptspart[parts]++;
                    }
                }
                // The first part's size comes from the counting pass.
                Gebiet g = new Gebiet(ptspart[0]);
                g.id = id;
                g.typ = 1;

                // parts now indexes the next part size and ends as the area's part count.
                parts = 1;
                for (int j = 0; j < nFpoints; j++) {
                    if (Math.abs(xx[j] - -999f) < 0.0001) {
                        g.closePart();
                        g.newPart(ptspart[parts++]);
                    }
                    else {
                        g.addFPoint(xx[j], yy[j]);
                    }
                }
                g.closePart();
                g.endPart();
                if (parts > 1)
                    g.doOnePoly();
                if (parts > parts_max) {
                    parts_max = parts;
                    nr_parts_max = nr;
                }
                if (i >= gebiete.length)
                    gebiete = (Gebiet[])My.resizeArray(gebiete, (int)Math.min(2L * gebiete.length, zahlGebiete));
                gebiete[i] = g;

                // With 200 areas, i = 9 gives 5%, reported, and prozinfo moves to 10; with 3
                // areas, i = 0 gives 33% and prozinfo jumps to 35.
                int proz = 100 * (i + 1) / zahlGebiete;
                if (proz >= prozinfo) {
                    ((CybeRix)Globals.getApplet()).progress("geometry (" + proz + "% read)", -0.002);
                    while (prozinfo <= proz)
                        prozinfo += 5;
                }
            }
            Log.info("  " + zahlGebiete + " " + My.getText("areas") + ", " + zahlPunkte + " "
                    + My.getText("points"));
            Log.info("    areal unit #" + nr_parts_max + ": " + parts_max + " parts");
            Log.info("    areal unit #" + nr_pts_max + ": " + pts_max + " points");

        }
        catch (IOException e) {
            Log.error("psc", e);
        }
        // Runs after a caught IOException as well.
        geometrie.putEingelesenes(gebiete);

        Log.showStatus(); // status löschen
        Log.showTime(Timer.stop(), "to read polygons");
    }

}
