/*
 * Reads a point file line by line and turns each new id into a Gebiet built on its point, with 0
 * as the second constructor argument. The array of those areas is handed to the Geometry through
 * putEingelesenes, and the status line and the time taken are logged around the read.
 */
package com.cyberix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Liest Punkte (.cxy) so, wie Geometry.writeGenPts sie schreibt: Zeilen "id,x,y" bis "end,end,end".
 * Folgen mehrere Zeilen mit derselben id (ein Punkt je Teil), zaehlt nur die erste.
 */
class XYLoader {
    private URL url;

    private Geometry geometrie;

    XYLoader(URL url, Geometry geometrie) {
        this.url = url;
        this.geometrie = geometrie;
    }

    void run() {
        Log.showStatus("reading points: " + url + " ...");
        Log.info("reading points: " + url + " ...");

        Timer.start();

        Vector punkte = new Vector();
        try (InputStream is = url.openStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));

            // The isEmpty check keeps the first line even when its id is 0, the starting value of
            // idalt. Only directly repeated ids are skipped, so ids 4, 4, 5, 4 give three points.
            int idalt = 0;
            String line;
            while ((line = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(line, ",");
                String first = st.nextToken().trim();
                // The end marker is checked before parseInt, because "end" is not a number.
                if (first.equals("end"))
                    break;
                int id = Integer.parseInt(first);
                if (!punkte.isEmpty() && id == idalt)
                    continue;
                idalt = id;
                float x = Float.parseFloat(st.nextToken());
                float y = Float.parseFloat(st.nextToken());

                Gebiet g = new Gebiet(new FPoint(x, y), 0);
                g.id = id;
                punkte.addElement(g);

                // Reports progress after every hundredth point, that is at 100, 200 and so on.
                if (punkte.size() % 100 == 0)
                    ((CybeRix)Globals.getApplet()).progress("geometry (" + punkte.size() + " points read)", -0.002);
            }
            Log.info("  " + punkte.size() + " " + My.getText("points"));
        }
        catch (IOException e) {
            Log.error("cxy", e);
        }
        // This also runs after an IOException, so the geometry gets every point read before the
        // failure, and none if the stream never opened.
        Gebiet[] gebiete = new Gebiet[punkte.size()];
        punkte.copyInto(gebiete);
        geometrie.putEingelesenes(gebiete);

        Log.showStatus();
        Log.showTime(Timer.stop(), "to read points");
    }

}
