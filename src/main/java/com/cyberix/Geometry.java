/*
 * Holds one map geometry: an array of areas (Gebiet) that a loader reads from a URL, with the
 * loader chosen by the file ending, or that is built as the centre points of another geometry.
 * Loaded areas arrive through putEingelesenes. doBox then computes bounding boxes per part and
 * overall, and can set the shared transformer's world. For circle and point types, initCircles
 * sizes radii from a dataset, and modifyCircles and resetTransformation rescale them as the zoom
 * changes, tracking previousZoom. Loops run over Globals.nobs, so Globals.nobs, nobsPart and trans
 * must be set first.
 */
package com.cyberix;

import java.net.URL;

public final class Geometry implements Cloneable {

   /**
    * Logs the fields and returns a fixed marker; gebiet must already be set, since its length is
    * read.
    */
   public String toString() {

      Log.info("Geo url " + url);

      Log.info("Geo name " + name);

      Log.info("Geo isLayer " + isLayer);

      Log.info("Geo zahlGebiete " + zahlGebiete);

      Log.info("Geo gebiet.length " + gebiet.length);

      return "----";

   }

   Geometry(URL url, String name, boolean isLayer) {

      this.url = url;

      this.name = name;

      /*
		 * isLayer ist true, wenn das Geo als Layer geladen wird und nicht fuer
		 * figure!
		 */

      this.isLayer = isLayer;

      // Suffixes are matched on the lower-cased URL, so "MAP.PSC.GZ" gives typ 1; "psc.gz" needs
      // its own test because it ends in "gz", not "psc". Any other ending leaves typ 0, for which
      // startLoading reads nothing.
      if (url.toString().toLowerCase().endsWith("psc"))
         typ = 1;

      if (url.toString().toLowerCase().endsWith("psc.gz"))
         typ = 1;

      if (url.toString().toLowerCase().endsWith("cir"))
         typ = 3;

      if (url.toString().toLowerCase().endsWith("cxy"))
         typ = 4;

      transformed = false;
   }

   Geometry(URL url, String name) {
      this(url, name, false);
   }

   /**
    * fuer statische Geometries
    */
   Geometry(String name, int typ) {

      this.name = name;

      this.typ = typ;

      transformed = false;
   }

   /**
    * Geometrie fuer Zentren:
    */
   Geometry(Geometry geo) {

      // Builds a point geometry (typ 4) with one zero-radius area at the centre of each of the
      // first Globals.nobs areas of geo; radii come later from initCircles.
      name = geo.name + " (" + My.getText("centers") + ")";

      typ = 4;

      gebiet = new Gebiet[Globals.nobs];

      double[] flaechen = new double[Globals.nobs];

      for (int i = 0; i < Globals.nobs; i++) {
         flaechen[i] = geo.gebiet[i].getArea();
      }

      for (int i = 0; i < Globals.nobs; i++) {
         gebiet[i] = new Gebiet(geo.gebiet[i].getFCenter(), 0.0);

         gebiet[i].endPart();

         // Keeps the source id so each centre stays tied to its area in output such as
         // writeCircles.
         gebiet[i].id = geo.gebiet[i].id;

      }

      /*
		 * Geo-Werte: Radien aber erst in initCircles usw.
		 */

      doBox();

   }

   private void printNB() {

   }

   /**
    * super.clone copies fields shallowly, so only the gebiet array and its areas are duplicated;
    * box, sorting and url stay shared with the original.
    */
   public Object clone() {
      Geometry theClone = null;
      try {
         theClone = (Geometry) super.clone();
         theClone.gebiet = new Gebiet[gebiet.length];
         Log.info("Clone " + Globals.nobs + " " + gebiet.length);
         for (int i = 0; i < gebiet.length; i++) {
            theClone.gebiet[i] = (Gebiet) gebiet[i].clone();
         }
         return theClone;
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   /**
    * Keeps the caller's array, not a copy; getGebietsnummer searches circles in this order.
    */
   void setSort(int[] sortGebiet) {

      sorting = sortGebiet;

   }

   /**
    * The loader's run is called directly on the current thread; typ 0 and 2 load nothing here, and
    * url must be non-null.
    */
   void startLoading() {

      Log.showStatus("reading geometry: " + url.toString() + " ...");

      switch (typ) {

         case 1:
            PSCLoader gl = new PSCLoader(url, this);
            gl.run();
            break;
         case 3:
            CircleLoader cl = new CircleLoader(url, this);
            cl.run();
            break;
         case 4:
         	XYLoader xyl = new XYLoader(url,this);
         	xyl.run();
         	break;

      }
   }

   /**
    * gebiet is replaced even when the count check fails. For non-layers with fewer than
    * Globals.nobs areas, error 102 is logged and doBox and repaint are skipped. Layers are only
    * stored.
    */
   void putEingelesenes(Gebiet g[]) {

      zahlGebiete = g.length;

      gebiet = g;
      if (!isLayer) {
         if (Globals.nobs > g.length) {
            Log.error(102, "" + Globals.nobs + " > " + g.length);
            return;
         }

         doBox();

         My.theApplet.repaint();

      }

   }

   /**
    * Returns the index of the first area containing (x, y), or -1. For circles with a sorting,
    * areas are tried in sorting order and the area index is returned, so with sorting {2,0,1} and
    * a point inside areas 0 and 2 the result is 2.
    */
   int getGebietsnummer(int x, int y) {

      // Without a sorting, circles fall through to plain index order.
      if (isCircle() && sorting == null)
         Log.trace("Circle and sorting is null!");

      if (isCircle() && sorting != null)

         for (int i = 0; i < Globals.nobs; i++) {

            int j = sorting[i];

            if (gebiet[j].inside(x, y)) {

               return j;
            }

         }

      else

         for (int i = 0; i < Globals.nobs; i++) {
            if (gebiet[i].inside(x, y)) {
               return i;
            }

         }

      return -1;
   }

   /* dient nur zur Anzeige */
   String getTypeAsText() {

      switch (typ) {

         case 1:
            return typ + ": poly";

         case 2:
            return typ + ": poly";

         case 3:
            return typ + ": circle";

         case 4:
            return typ + ": point";
      }

      return typ + ": ???";

   }

   boolean isPoly() {

      if (typ == 1 || typ == 2)
         return true;
      else
         return false;
   }

   /**
    * Points (typ 4) also count as circles, so circle handling applies to points as well.
    */
   boolean isCircle() {

      if (typ == 3 || typ == 4)
         return true;
      else
         return false;

   }

   boolean isPoint() {

      if (typ == 4)
         return true;
      else
         return false;

   }

   void resetLabels() {

      for (int i = 0; i < Globals.nobs; i++)
         gebiet[i].resetLabel();
   }

   /**
    * namen.namen needs at least Globals.nobs entries.
    */
   void setLabels(Namen namen) {

      for (int i = 0; i < Globals.nobs; i++)
         gebiet[i].setLabel(namen.namen[i]);
   }

   /**
    * box[0] is the union of all areas, and box[i+1] covers part i when Globals.nobsPart is
    * non-empty. With nobsPart {3,2}, areas 0–2 go to box[1], areas 3–4 go to box[2], and box[0]
    * joins both. With an empty nobsPart, box has one entry built from the first Globals.nobs
    * areas. Each area's own box is recomputed first.
    */
   public void doBox() {

      box = new FRectangle[Globals.nobsPart.length + 1];

      for (int i = 0; i < box.length; i++) {
         box[i] = new FRectangle();
         box[i].reset();
      }

      if (box.length > 1) { // parts

         int iobs = 0;

         for (int i = 0; i < Globals.nobsPart.length; i++) {

            for (int j = 0; j < Globals.nobsPart[i]; j++) {
               gebiet[iobs].boxReset();
               box[i + 1].checkRectangle(gebiet[iobs].box());

               iobs++;

            }

         }

         /* alle Parts zusammen */
         for (int i = 0; i < Globals.nobsPart.length; i++)
            box[0].checkRectangle(box[i + 1]);

      } else { // no parts

         for (int i = 0; i < Globals.nobs; i++) {

            gebiet[i].boxReset();

            box[0].checkRectangle(gebiet[i].box());

         }

      }

      // ok marks that box is available; initCircles reads box[0].
      ok = true;

      Log.trace(this, "doBox " + box[0].toString());

      // The world is set only if the transformer has none yet, so a later call does not move the
      // current view.
      if (!Globals.trans.worldOK())
         Globals.trans.setWorld(box[0]);

   }

   void writeGeo() {

      if (isPoly()) {
         writeGenPts();
         writeGenLin();
      } else {
         writeCircles();
      }
   }

   /**
    * Prints one block per polygon part: a header with id and centre, one "x,y" line per vertex,
    * and "end,end". A final "end,end" closes the listing. Every part is cast to PolygonUmriss.
    */
   private void writeGenLin() {

      Log.printSeparator();

      PolygonUmriss pg;

      for (int i = 0; i < Globals.nobs; i++)
         for (int l = 0; l < gebiet[i].parts.size(); l++) {

            pg = (PolygonUmriss) gebiet[i].parts.elementAt(l);

            System.out.println(gebiet[i].id + " "
                  + pg.getFCenter().x
                  + " "
                  + pg.getFCenter().y);

            for (int j = 0; j < pg.getN(); j++)
               System.out.println(pg.getX(j) + "," + pg.getY(j));

            System.out.println("end,end");

         }

      System.out.println("end,end");

      Log.printSeparator();

   }

   /**
    * Prints one "id,x,y" line per part centre, closed by "end,end,end".
    */
   private void writeGenPts() {

      Log.printSeparator();

      PolygonUmriss pg;

      for (int i = 0; i < Globals.nobs; i++)
         for (int l = 0; l < gebiet[i].parts.size(); l++) {

            pg = (PolygonUmriss) gebiet[i].parts.elementAt(l);
            System.out.println(gebiet[i].id + "," + pg.getFCenter().x + ","
                  + pg.getFCenter().y);

         }

      System.out.println("end,end,end");

      Log.printSeparator();

   }

   /**
    * Prints the count, then one "id x y radius" line per area.
    */
   private void writeCircles() {

      Log.printSeparator();

      System.out.println(Globals.nobs);

      for (int i = 0; i < Globals.nobs; i++)
         System.out.println(gebiet[i].id + " "
               + gebiet[i].getFCenter().x + " "
               + gebiet[i].getFCenter().y + " " + gebiet[i].getRadius());

      Log.printSeparator();

   }

   /**
    * Radius is factor times (bias + |value × weight|) to the power 1/2, or 1/3 when cubic; NaN
    * values and values below minval get 0. When factor is NaN, it is solved so all circles cover
    * prozent percent of box[0]. With no dataset, 4 areas, weights of 1, a 100×50 box and 20%, sum
    * is 4 and factor is √(0.2·5000/4/π) ≈ 8.92. Each circle then has area ≈ 250, and the four
    * cover 1000, i.e. 20%.
    */
   void initCircles(Dataset d) {

      // Points are sized on the box of their centres, as when loaded, whatever circles were drawn.
      if (isPoint()) {
         for (int i = 0; i < Globals.nobs; i++)
            gebiet[i].setRadius(0);
         doBox();
      }

      // box must exist, so doBox has to have run.
      double flaeche = (box[0].xmax - box[0].xmin) * (box[0].ymax - box[0].ymin);

      double wert[] = new double[Globals.nobs];

      double factor;

      boolean cubic;

      double bias, minval, prozent;

      if (d != null) {
         Log.trace(this, "   initCircles " + d.name);
         factor = d.painter.getAbsFactor();
         cubic = d.painter.isCubic();
         bias = d.painter.getBias();
         minval = d.painter.getMinVal();
         prozent = d.painter.getCoverPercentage();
         // A positive cover percentage overrides the dataset's absolute factor.
         if (prozent > 0)
            factor = Double.NaN;

         for (int i = 0; i < Globals.nobs; i++)
            wert[i] = d.wert[i];

      } else { /* ohne Dataset soll alles gleich gross sein */
         Log.trace(this, "   initCircles ohne d, alle gleich");
         factor = Double.NaN;
         cubic = false;
         bias = 0;
         minval = 0;
         prozent = 20;

         for (int i = 0; i < Globals.nobs; i++)
            wert[i] = 1;
      }

      if (Double.isNaN(factor)) { /* soll berechnet werden */
         double sumcube = 0, sum = 0, abs;
         for (int i = 0; i < Globals.nobs; i++) {
            if (!Double.isNaN(wert[i])) {
               // weightFactors is indexed like gebiet. For the cube-root radius, sumcube adds each
               // r²/factor²; sum does the same for the square-root case once the bias term is
               // added.
               abs = Math.abs(wert[i] * Globals.geometries.weightFactors[i]);
               if (cubic)
                  sumcube += Math.pow(bias + abs, 2.0 / 3.0);

               else
                  sum += abs;
            }
         }
         sum += Globals.nobs * bias;
         if (prozent > 0) {
            prozent /= 100;
            if (cubic)
               factor = Math.sqrt(prozent * flaeche / sumcube / Math.PI);

            else
               factor = Math.sqrt(prozent * flaeche / sum / Math.PI);
         } else { /* sollte hier schon lange nicht mehr hinkommen */
            Log
                  .warning("Geometrie, initcircles: hier sollten wir nicht mehr hinkommen");
            if (cubic)
               factor = Math.sqrt(0.5 * flaeche / sumcube / Math.PI);

            else
               factor = Math.sqrt(0.5 * flaeche / sum / Math.PI);
         }
      } else {
         factor *= Globals.trans.transformback(1); /* um variabel auf zoom zu reagieren */
      }

      double newflae = 0, r;

      for (int i = 0; i < Globals.nobs; i++)
         if (!Double.isNaN(wert[i]) && Math.abs(wert[i]) >= minval) {
            if (cubic)
               gebiet[i].setRadius(factor
                     * Math.pow(bias + Math.abs(wert[i]
                           * Globals.geometries.weightFactors[i]),
                           1.0 / 3.0));
            else
               gebiet[i].setRadius(factor
                     * Math.sqrt(bias + Math.abs(wert[i]
                           * Globals.geometries.weightFactors[i])));
            r = gebiet[i].getRadius();
            newflae += r * r * Math.PI;
         } else
            gebiet[i].setRadius(0);
      // newflae becomes the covered share of box[0] in percent and is used only for logging.
      newflae = 100 * newflae / flaeche;

      Log
            .info("   initCircles coverage (%): "
                  + Math.round(newflae));

      // The circles have their size at the whole map view; modifyCircles brings them to the zoom.
      previousZoom = 1;
   }

   /**
    * Circle labels are reset after each area is transformed; transformed records that this has
    * run.
    */
   public void transform() {

      for (int i = 0; i < Globals.nobs; i++) {

         gebiet[i].transform();
         if (isCircle())
            gebiet[i].resetLabel();

      }

      transformed = true;

   }

   /**
    * Resets only when the transformer's world is not yet set.
    */
   void initTransformation() {

      if (!Globals.trans.worldOK()) {
         resetTransformation();
      }

   }

   /**
    * With a fixed box, only the transformer is reset and radii stay as they are. Otherwise radii
    * are scaled back: modifyCircles has scaled them by 1/√previousZoom in total, so multiplying by
    * √previousZoom restores them. For example, previousZoom 4 halved them and this doubles them.
    */
   void resetTransformation() {

      if (Globals.trans.fixedBox)
         Globals.trans.resetFixed(); // defaults
      else {
         Log.info("resetTransformation");

         // Circles get back the size they have at the whole map view, so the box is the one the
         // map opened with.
         if (previousZoom != 1)
            circleFactor(Math.sqrt(previousZoom));
         previousZoom = 1;

         doBox();

         Globals.trans.setWholeWorld(box[0]);
      }
   }

   /**
    * A negative factor is used as its absolute value, and a factor within 0.0001 of 1 leaves radii
    * unchanged; labels are reset in every case.
    */
   void circleFactor(double factor) {

      Log.info("circleFactor factor " + factor);
      if (factor < 0)
         factor = -factor;
      if (Math.abs(factor - 1.0) > 0.0001) {
         for (int i = 0; i < Globals.nobs; i++)
            gebiet[i].setRadius(factor * gebiet[i].getRadius());
      }
      resetLabels();
   }

   /**
    * A circleZoom of 0 turns this off. The factor is relative to the last applied zoom: from
    * previousZoom 1 to zoom 4 it is 0.5, and from 4 to 2 it is √2 ≈ 1.41.
    */
   void modifyCircles() {
      if (Globals.circleZoom == 0)
         return;
      Log.trace("modifyCircle " + getZoomFactor() + " " + previousZoom);
      double f = 1.0 / Math
            .sqrt(getZoomFactor() / previousZoom);

      circleFactor(f);

      Log.info("modifyCircles ZoomFactor: " + getZoomFactor() + "  Factor: "
            + f);
      previousZoom = getZoomFactor();

   }

   /**
    * Current zoom relative to the initial one, so 1 at the initial view.
    */
   double getZoomFactor() {
      return Globals.trans.getZoomFactor()
            / Globals.trans.getInitialZoomFactor();
   }

   /* Flags */

   boolean ok = false;

   /* Werte */

   String name;

   /*
	 * 1 : pscpolygon in, multiple polygons per area (expected) 2 : pscpolygon
	 * in, single polygon per area 
	 * 3 : cir
	 * 4 : centers, xy
	 */

   int typ;

   /*
	 * Geometrie Fuer Punkte, Kreise: Array Gebiete ist nicht max, sondern genau
	 * zahlGebiete lang muss aber NICHT identisch sein! Punktzahl immer 1 bzw. 3
	 */

   Gebiet[] gebiet;

   /**
    * Length of the last loaded array, which may exceed Globals.nobs.
    */
   int zahlGebiete;

   boolean isLayer;

   /* zuletzt transformiert */

   boolean transformed = false;

   /**
    * Built by doBox: [0] for all areas, [1..] one per part.
    */
   FRectangle[] box;

   private int[] sorting;

   /**
    * Zoom ratio at which radii were last scaled; 1 is the whole-map size set by initCircles.
    */
   double previousZoom = 1;

   /**
    * Stays null for geometries made by the name-and-type or centre constructors.
    */
   private URL url;

}
