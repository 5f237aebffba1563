/*
 * Reads circles from a URL into an array of areas, one circle per line after a leading count, and
 * hands the array to the Geometry given at construction. run does all the work in one call,
 * reports progress in 5% steps and logs the time taken.
 */
package com.cyberix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Liest Kreise (.cir) so, wie Geometry.writeCircles sie schreibt: erste Zeile die Zahl der Gebiete,
 * dann je Gebiet eine Zeile "id x y radius".
 */
class CircleLoader {
    private URL url;

    private Gebiet[] gebiete;
    private Geometry geometrie;

    CircleLoader(URL url, Geometry geometrie) {
        this.url = url;
        this.geometrie = geometrie;
    }

    void run() {
        Log.showStatus("reading circles: " + url + " ...");
        Log.info("reading circles: " + url + " ...");

        Timer.start();

        try (InputStream is = url.openStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            // The count sizes the array; each later line must hold the four tokens id, x, y and
            // radius.
            int zahlGebiete = Integer.parseInt(in.readLine().trim());
            gebiete = new Gebiet[zahlGebiete];

            int prozinfo = 5;
            for (int i = 0; i < zahlGebiete; i++) {
                String line = in.readLine();
                // A file shorter than its count stops here with an IOException saying how many
                // circles arrived.
                if (line == null)
                    throw new IOException("only " + i + " of " + zahlGebiete + " circles");
                StringTokenizer st = new StringTokenizer(line);
                int id = Integer.parseInt(st.nextToken());
                float x = Float.parseFloat(st.nextToken());
                float y = Float.parseFloat(st.nextToken());
                double r = Double.parseDouble(st.nextToken());

                Gebiet g = new Gebiet(new FPoint(x, y), r);
                g.id = id;
                gebiete[i] = g;

                // With 40 areas, i = 1 gives 100 * 2 / 40 = 5, which reaches prozinfo 5; prozinfo
                // then rises to 10, so each 5% step is reported once.
                int proz = 100 * (i + 1) / zahlGebiete;
                if (proz >= prozinfo) {
                    ((CybeRix)Globals.getApplet()).progress("geometry (" + proz + "% read)", -0.002);
                    // With few areas one line can jump several steps, and this loop moves prozinfo
                    // past all of them.
                    while (prozinfo <= proz)
                        prozinfo += 5;
                }
            }
            Log.info("  " + zahlGebiete + " " + My.getText("areas"));
        }
        catch (IOException e) {
            Log.error("cir", e);
        }
        // Also runs after an error, so the geometry receives a partly filled array, or null if the
        // stream could not be opened.
        geometrie.putEingelesenes(gebiete);

        Log.showStatus();
        Log.showTime(Timer.stop(), "to read circles");
    }

}
