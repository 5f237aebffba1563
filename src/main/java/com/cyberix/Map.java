/*
 * Draws a thematic map on an AWT canvas and handles all mouse interaction with it. Mouse handlers
 * record press and drag points in shared fields. paint either copies a cached off-screen image and
 * overlays drag feedback, or rebuilds that image when the cache flag gueltig is false. A rebuild
 * recomputes area colours from relValue, absValue and geometrie, then walks the layer positions in
 * layerSerie to draw the map, legend, labels and extra layers. A background thread can repeat
 * relaxation steps that replace the geometry or the data and then force a redraw. initLegend must
 * run before any setRel, and setMainLayers after all addLayer calls.
 */
package com.cyberix;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * Also runs as the Runnable of the relaxation thread; run and paint share state through the lock
 * on this Map.
 */
public class Map extends Canvas implements Runnable{
private static final long serialVersionUID = 1L;
/**
 * The thread that runs run(). run keeps looping only while this field still refers to it, so stop
 * ends the loop by setting the field to null.
 */
private Thread relaxer;
public Filter filter;
public Dorling dorling;
public Dougenik dougenik;

  boolean withLabels;
  private boolean noColoring;

/**
 * Mode read by the mouse handlers: 0 plain, 1 drag a rectangle to set the world, 2 click to call
 * zoomOut with factor √2, 3 drag to pan.
 */
int tool;
/**
 * doingDorling is set by a relaxation step of type 1 and lets a press pick up an area and drag it.
 * movingLegend and zooming are true only while the matching drag is under way.
 */
boolean doingDorling, movingLegend, zooming, trivariate;

private LegendBasis   legBasis;

ChoroLegend choroLeg;
NominalLegend nomiLeg;
QuadrLegend quadrLeg;
TriLegend triLeg;

  private Color   bordercolor, backgroundcolor;
  /**
   * Fill colour per observation. defineMapColors fills it on every full redraw, and the bivariate
   * and trivariate cases overwrite it before drawing.
   */
  private Color[] shapeColor;
  /**
   * Corner colours handed to BiPainter for bivariate maps. setColorBV edits them one at a time or
   * swaps top-left with bottom-right.
   */
  private Color colorTopLeft  = Color.blue,
                colorBottomLeft   = Color.white,
                colorBottomRight  = Color.red,
                colorTopRight = Color.darkGray;
  Dataset   relValue, relValueTv2;
Dataset relValueTv3;
  Dataset   absValue;
  private FontMetrics fm;


private boolean fmset, fmset2;

  Geometry  geometrie = null;

private Topo topo;

  /**
   * Last pointer position seen by mouseMoved, so repeated events at one spot are skipped. The
   * start value -999 makes the first real move count.
   */
  int        xalt     = -999, yalt = -999 ;
  /**
   * id of the area last described by showValue, so moving within one area does not rebuild the
   * message. Leaving all areas resets it to -9.
   */
  private int        idalt    = -999;



private int    relaxType;

 private Namen     namen;
Namen     labels;
 private Namen     polyLabels;
private Namen     links;

  private ParamDialog psdialog;

  /**
   * Screen box of the legend, set by paintlegende after each legend paint and hit-tested by the
   * mouse handlers. It stays empty until the first legend is drawn.
   */
  Rectangle legendRect = new Rectangle();
  /**
   * When true, paint only copies offImage. Setting it false makes the next paint rebuild the whole
   * image.
   */
  boolean       gueltig = false;
  /**
   * Set whenever data or geometry change. While true, the next paint or resetTransformation
   * recomputes circle sizes.
   */
  private boolean redefined = true;

private boolean dsTv2;
boolean dsTv3;

 private Dimension offDimension;
private Dimension prefSize;
  private Graphics  offGraphics;
private Image     offImage;

private int xLeg, yLeg;

 private int xmap, ymap;
  boolean    tipWindows = false;
private String     strMapTyp, strScaling;
  StringBuffer      msg;

private BiPainter bp;
Gebiet            pick;

  boolean        pickfixed;

  /**
   * firstx/firsty hold the press point and nowX/nowY the current drag point. paint derives the
   * rubber band, pan offset and legend offset from their difference.
   */
  int            firstx, nowX;
int            firsty, nowY, welches;

private int          mapTyp;

/**
 * Maps a layer position, as Integer, to its Layer. layerSerie lists the positions added so far,
 * with Integer.MAX_VALUE in unused slots, and layers counts them. A 51st addLayer throws
 * ArrayIndexOutOfBoundsException.
 */
private Hashtable layer = new Hashtable(20);
  private int[]     layerSerie = new int[50];
private int       layers     = 0;

/**
 * Positions that paintGeometry treats specially instead of looking them up in the hashtable.
 * setMainLayers derives polyTextLayer as mapCircleLayer - 1.
 */
private int          mapLayer, mapCircleLayer, legendLayer, polyTextLayer;

private int[]        colorSequence;
private int[]        datasetOfChannel, serie;
private double[]     size;
/**
 * Toggled by setColorTV(9) and passed to meanColor and the trivariate legend to pick how three
 * channel values are mixed.
 */
private boolean isRGB = true;

/**
 * Counts paint calls that get past the prepared check; it is only ever incremented.
 */
private int nPaint = 0;


/**
 * Fixes the font, fills the per-observation arrays sized to Globals.nobs, and installs key, mouse
 * and motion listeners. Globals.nobs must already be set, since these arrays are not resized
 * later.
 */
Map() {
	super();
	setFont(new Font("SansSerif", Font.PLAIN, 9));

	// The sentinel marks empty slots, which every layer loop skips.
	for (int i = 0; i < layerSerie.length; i++)
		layerSerie[i] = Integer.MAX_VALUE;

	// Order of the three trivariate variables across colour channels, as 1-based positions.
	// setColorTV swaps entries, and initChooseVar inverts the array into datasetOfChannel before
	// each trivariate paint.
	colorSequence = new int[3];
	colorSequence[0]  = 2;
	colorSequence[1]  = 1;
	colorSequence[2]  = 3;
	datasetOfChannel = new int[3];
	shapeColor = new Color[Globals.nobs];
	serie      = new int[Globals.nobs];
	size       = new double[Globals.nobs];

	// Key presses are not handled here; they go to the applet's doCmd.
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			((CybeRix)Globals.getApplet()).doCmd(e);
		}
	});

	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			int x = e.getX(), y = e.getY();

			// Both rectangle zoom and pan start from the press point; only zoom turns on the
			// rubber band.
			if (tool == 1 || tool == 3) {
				if (tool == 1) zooming = true;
				firstx = x;
				firsty = y;
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				nowX = x;
				nowY = y;
				repaint();
			} else if (legendRect.contains(x, y)) {
				setCursor(new Cursor(Cursor.MOVE_CURSOR));
				firstx = x;
				firsty = y;
				movingLegend = true;
			} else if (doingDorling) {
				// Finds the area whose screen center is nearest, using squared distance; no square
				// root is needed to compare. The press only counts if it is also inside that area.
				int nearest = Integer.MAX_VALUE;
				welches = 0;
				int ix = 0, iy = 0;
				for (int i = 0; i < Globals.nobs; i++) {
					ix = geometrie.gebiet[i].getCenter().x;
					iy = geometrie.gebiet[i].getCenter().y;
					int dist = ((ix - x) * (ix - x) + (iy - y) * (iy - y));
					if (dist < nearest) {
						welches = i;
						nearest = dist;
					}
				}
				// The nearest centre alone is not enough: a press outside that area picks nothing.
				if (!geometrie.gebiet[welches].inside(x, y)) return;

				pick = geometrie.gebiet[welches];

				// The area's own fixed flag is saved and forced to true while it is held; release
				// restores it.
				pickfixed = pick.fixed;
				pick.fixed = true;

				// The area's world centre jumps to the cursor, converted back through the current
				// transformation.
				FPoint fc = Globals.trans.transformback(new Point(x, y));
				pick.getFCenter().x = fc.x;
				pick.getFCenter().y = fc.y;

				repaintNow();
			}
		}

		public void mouseEntered(MouseEvent e) {

		}

		public void mouseReleased(MouseEvent e) {
			// Releases are ignored until a usable geometry is loaded.
			if (geometrie == null || !geometrie.ok) return;

			int x = e.getX(), y = e.getY();

			if (tool == 1) {
				// Press and release in the same row or column give no rectangle, so zoomOut is called
				// with factor 0.7 around the clicked world point instead.
				if (firstx == x || firsty == y) {
					Globals.trans.zoomOut(0.7, Globals.trans.transformback(x, y));
					if (geometrie.isCircle()) geometrie.modifyCircles();
					zooming = false;
				} else {
					// The new world is the rectangle spanned by the press and release points in
					// world coordinates, so a drag from (10,10) to (50,30) on screen shows just
					// that part.
					Globals.trans.setWorld(new FRectangle(Globals.trans.transformback(new Point(firstx, firsty)),
							Globals.trans.transformback(new Point(x, y))));

					if (geometrie.isCircle()) geometrie.modifyCircles();
					zooming = false;
				}
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				repaintNow();
			} else if (tool == 2 && !movingLegend) {
				// Zoom out by √2 around the release point. A release that ends a legend drag falls
				// to the legend branch instead.
				double wurzel2 = Math.sqrt(2);
				Globals.trans.zoomOut(wurzel2, Globals.trans.transformback(x, y));
				if (geometrie.isCircle()) geometrie.modifyCircles();
				repaintNow();
			} else if (tool == 3) {
				// Shifts the world by the vector from press to release.
				Globals.trans.pan(Globals.trans.transformback(new Point(firstx, firsty)),
						Globals.trans.transformback(new Point(x, y)));
				Log.debug("pan " + firstx + "/" + firsty + " " + x + "/" + y);
				// the drag is done: paint shifts the image no more
				nowX = firstx;
				nowY = firsty;
				gueltig = false;
				repaint();
			} else {
				// a legend press without movement is handled like a click below
				if (movingLegend) {
					movingLegend = false;
					// A legend that moved is relocated and the release ends there; an unmoved
					// press falls through and counts as a legend click.
					if (x != firstx || y != firsty) {
						moveLeg(x - firstx, y - firsty);
						repaintNow();
						return;
					}
				}

				if (doingDorling) {
					// Drops the picked area at the release point and restores its saved fixed
					// flag.
					if (pick != null) {
						FPoint fc = Globals.trans.transformback(new Point(x, y));
						pick.getFCenter().x = fc.x;
						pick.getFCenter().y = fc.y;
						pick.fixed = pickfixed;

						pick = null;
						welches = 0;

						repaintNow();
					}
				} else if (legendRect.contains(x, y)) {
					// Legend clicks are routed by map kind: two trivariate variables use the
					// quadrant legend box for setColorBV, three use the triangle legend box for
					// setColorTV, map type 3 uses the nominal legend, and all else the class
					// legend.
					if (trivariate && !dsTv3)
						setColorBV(quadrLeg.getBoxOfmouseReleasedAt(x, y));
					else if (trivariate && dsTv3)
						setColorTV(triLeg.getBoxOfmouseReleasedAt(x, y));
					else
					if (relValue.painter.getMtyp() == 3)
						nomiLeg.mouseReleasedAt(x, y);
					else
						choroLeg.mouseReleasedAt(x, y);

					repaintNow();
				}
				else {
					// A click on an area hands its index to the applet; -1 means the point lies in
					// no area.
					int inr = geometrie.getGebietsnummer(x, y);
					if (inr != -1)
						((CybeRix)Globals.getApplet()).doCmd(inr);
				}
			}

		}
	});
	// Motion handling inherits tip-window support from TipWindowMouseAdapter, built on the
	// application frame.
	addMouseMotionListener(new TipWindowMouseAdapter(My.getFrame()) {
		public void mouseDragged(MouseEvent e) {
			int x = e.getX(), y = e.getY();

			if (tool == 1) {
				nowX = x;
				nowY = y;
				// The cursor shows the drag direction; if the drag is level with the start in
				// either axis, the cursor is left as it was.
				if (nowX > firstx && nowY > firsty)
					setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
				else if (nowX > firstx && nowY < firsty)
					setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
				else if (nowX < firstx && nowY > firsty)
					setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
				else if (nowX < firstx && nowY < firsty)
					setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
				repaint();
			} else if (tool == 3) {
				nowX = x;
				nowY = y;
				repaint();
			} else if (movingLegend) {
				nowX = x;
				nowY = y;
				repaint();
			} else if (doingDorling) {
				// A drag that did not start inside an area moves nothing.
				if (pick == null) return;

				FPoint fc = Globals.trans.transformback(new Point(x, y));
				pick.getFCenter().x = fc.x;
				pick.getFCenter().y = fc.y;

				repaintNow();
			}
		}

		public void mouseMoved(MouseEvent e) {
			if (geometrie == null || !geometrie.ok) return;

			// Keeps keyboard focus on the map so the key listener receives presses.
			requestFocus();

			int x = e.getX(), y = e.getY();
			if (xalt == x && yalt == y) return;

			// A fresh buffer each move; showValue or the legend appends the text shown.
			msg = new StringBuffer();

			xalt = x;
			yalt = y;

			if (legendRect.contains(x, y)) {
				if (trivariate && !dsTv3)
					msg.append(quadrLeg.getMsgOfMouseMovedAt(x, y));
				else if (trivariate && dsTv3)
					msg.append(triLeg.getMsgOfMouseMovedAt(x, y));
				else if (relValue.painter.getMtyp() == 3)
					msg.append(nomiLeg.getMsgOfMouseMovedAt(x, y));
				else
					msg.append(choroLeg.getMsgOfMouseMovedAt(x, y));
			} else {
				showValue(geometrie.getGebietsnummer(x, y));
				// An empty message means the pointer is over no area or over the area already
				// described, so the tip and status line stay as they are.
				if (msg.length() == 0) return;
			}


			// With tip windows off, an empty tip is shown, but the status line still gets the
			// text.
			showTip(x, y, tipWindows ? msg.toString() : "");
			Log.showMsg(msg.toString());
		}

	});
}

/**
 * All four legends share one LegendBasis built from the start position and factor. This must run
 * before setRel, which hands the dataset to each legend.
 */
void initLegend(final int xLeg, final int yLeg, final double fLeg) {
	legBasis    = new LegendBasis(xLeg, yLeg, fLeg);
	choroLeg    = new ChoroLegend(legBasis, this);
	nomiLeg     = new NominalLegend(legBasis, this);
	quadrLeg    = new QuadrLegend(legBasis, this);
	triLeg      = new TriLegend(legBasis, this);
}

/**
 * Sets the margins around the drawing area and at once passes the new screen rectangle to the
 * transformation.
 */
void setMapPostion(int mapX, int mapY) {
	xmap = mapX;
	ymap = mapY;
	setRect();
}

/**
 * Appends a line for area index inr to msg, which the caller must have created. For trivariate
 * maps whose units all match, say "%", the result reads "Name: 1.2 | 3.4 %", with the unit given
 * once at the end; with mixed units, each value carries its own unit.
 */
final void showValue(int inr) {
	if (inr == -1) {
		Log.clearAll();
		idalt = -9;
		return;
	} else {
		int id = geometrie.gebiet[inr].id;
		if (id == idalt) return;
		idalt = id;
	}


	if (trivariate) {
		msg.append(labels.gibName(inr)).append(": ");

		// Both units must match the first; the third is checked only when a third dataset is used.
		boolean alleGleich = relValue.dataUnit.equals(relValueTv2.dataUnit);
		if (alleGleich & dsTv3) alleGleich = relValue.dataUnit.equals(relValueTv3.dataUnit);

		// Trivariate values get one digit fewer than the dataset's painter asks for.
		msg.append(My.compactFormat(relValue.wert[inr], relValue.painter.getDigits() - 1));
		if (!alleGleich) msg.append(" ").append(relValue.dataUnit);
		msg.append(" | ").append(My.compactFormat(relValueTv2.wert[inr], relValueTv2.painter.getDigits() - 1));
		if (!alleGleich) msg.append(" ").append(relValueTv2.dataUnit);
		if (dsTv3) {
			msg.append(" | ").append(My.compactFormat(relValueTv3.wert[inr], relValueTv3.painter.getDigits() - 1));
			if (!alleGleich) msg.append(" ").append(relValueTv3.dataUnit);
		}
		if (alleGleich) msg.append(" ").append(relValue.dataUnit);
	} else {
		double wert = relValue.wert[inr];
		if (Double.isNaN(wert)) {
			msg.append(labels.gibName(inr)).append(": ").append(My.getText("missing"));
		} else {
			if (relValue.painter.getMtyp() != 3) {
				msg.append(labels.gibName(inr)).append(": ").append(
						My.compactFormat(wert, relValue.painter.getDigits())).append(" ").append(relValue.dataUnit);
				// Circle maps with separate absolute data also show the absolute value, unless it
				// is missing or the two datasets share a name.
				if (geometrie.isCircle() && absValue != null) {
					double abswert = absValue.wert[inr];

					if (!Double.isNaN(abswert)
					        && !relValue.name.equals(absValue.name))
						msg.append(" | ").append(
								My.compactFormat(abswert, absValue.painter
										.getDigits())).append(" ")
								.append(absValue.dataUnit);
				}
			} else
				// the category is that of the value coloured, the density of absolute data
				msg.append(labels.gibName(inr)).append(": ").append(
						relValue.painter.colors.getName(relValue.densitySet ? relValue.density[inr] : wert));

		}
	}
}

/**
 * A null layer still records its position; the map, circle and legend positions are drawn by this
 * class and need no Layer object.
 */
void addLayer(final int position, final Layer layer0) {
	if (layer0 != null) layer.put(new Integer(position), layer0);
	layerSerie[layers] = position;
	layers++;
}

/**
 * Sets the mouse mode, the cursor and a hint in the status line; values above 3 only change tool.
 */
void setTool(int which) {
	tool = which;
	switch (tool) {
		case 0:
			Log.showMsg(" ");
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			break;
		case 1:
			Log.showMsg(My.getText("Drag a rectangle"));
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			break;
		case 2:
			Log.showMsg(My.getText("Point to a new center"));
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			break;
		case 3:
			// Press and drag points are zeroed so a fresh pan starts with no offset.
			nowX = firstx = nowY = firsty = 0;
			Log.showMsg(My.getText("Drag mouse to pan"));
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			break;
		default:
	}
}

/**
 * The legend basis is shifted by the offset, and the nominal legend is told the new position
 * explicitly. xLeg/yLeg keep a running total that is only logged.
 */
final void moveLeg(int dx, int dy) {
	legBasis.relMove(dx, dy);
	nomiLeg.move(legBasis.x, legBasis.y);
	xLeg += dx;
	yLeg += dy;

	Log.info("xleg=" + xLeg + "/yleg=" + yLeg);
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
}


void setTrivariate(boolean how) {
    trivariate = how;
}

/**
 * Records whether a second or third trivariate dataset is in use; other values of which are
 * ignored.
 */
void setdsTV(final int which, final boolean how) {
    switch (which) {
    case 2:
        dsTv2 = how;
        break;
    case 3:
        dsTv3 = how;
        break;
    default:
    }
}

/**
 * Picks the coloured and the absolute dataset by data type. For relative data with a weight
 * variable, setAbs first makes the weight dataset current and setRel(d) then puts d back as the
 * coloured one. Nominal data sets no absolute dataset.
 */
void setVar(Dataset d, Daten daten) {
    Log.trace0(this, "setVar: " + d.name + " " + d.dataType + " ");

    if (d.isRelative()) {
        Log.trace("isRelative " + d.weightVar);
        if (d.weightVar != null)
        	setAbs(daten.getCurrentTheme().getDataset(d.weightVar));
        setRel(d);
    } else if (d.isAbsolute()) {
           Log.trace("isAbsolute");
           setAbs(d);
           setRel(d);
    } else if (d.isHybrid()) {
        Log.trace("isHybrid ");
        setAbs(d);
        setRel(d);
    } else if (d.isNominal()) {
        Log.trace("isNominal ");
        setRel(d);
    } else {
        Log.trace("sonst ");
        // as for relative data: setAbs also calls setRel, so setRel(d) comes afterwards
        if (d.weightVar != null)
        	setAbs(daten.getCurrentTheme().getDataset(d.weightVar));
        setRel(d);
    }
}

/**
 * Re-enables colouring even when d is already current. A new dataset has its densitySet flag
 * cleared, so defineMapColors recomputes densities, and is handed to all four legends.
 */
void setRel(final Dataset relValue) {
    Log.trace(" setRel: " + relValue.name);
    noColoring = false;
    if (this.relValue == relValue) return;

    redefined = true;
    this.relValue = relValue;
    this.relValue.densitySet = false;
    choroLeg.setDataset(relValue);
    nomiLeg.setDataset(relValue);
    nomiLeg.reset();
    quadrLeg.setDataset(relValue);
    triLeg.setDataset(relValue);

    repaint();
}

/**
 * A null argument only clears the absolute dataset and leaves the coloured one unchanged.
 * geometrie must be set before a non-null call, since its type is read. The absolute dataset also
 * becomes the coloured one, so the final setClasses acts on it.
 */
void setAbs(final Dataset absValue) {
    redefined = true;

    if (absValue == null) {
        this.absValue = null;
        return;
    }

    Log.trace(this, " setAbs (typ): " + absValue.name + " / "
            + geometrie.getTypeAsText());

    if (geometrie.isPoint()) {
        this.absValue = absValue;
        absValue.setClasses();
    }

    this.absValue = absValue;

    setRel(absValue);

    relValue.setClasses();
    repaint();
}

/**
 * Sets the second or third trivariate dataset and redraws only when it actually changes; other
 * values of which do nothing.
 */
void setRelTv(final Dataset d, final int which) {

    if (which == 2) {
        if (relValueTv2 != d) {
            relValueTv2 = d;
            repaintNow();
        }
    } else if (which == 3)
        if (relValueTv3 != d) {
            relValueTv3 = d;
            repaintNow();
        }

}

/**
 * Keeps a clone, so later changes to the caller's Geometry do not reach this map.
 */
void setGeo(final Geometry geometrie) {
    if (this.geometrie != geometrie) {
        this.geometrie = (Geometry)geometrie.clone();
        redefined = true;
    }
}

void resetTransformation() {
    if (geometrie == null || !geometrie.ok) return;
    // Circles of a point map are sized first, so the frame takes them in.
    if (redefined) defineMapCircles();
    geometrie.resetTransformation();
}

/**
 * names read from the URL; getName and doWriteList index into them by observation.
 */
void setNamen(URL urlnam) {
    namen = new Namen(urlnam);
}

void setLinks(URL urllink) {
    links = new Namen(urllink);
}

/**
 * Returns null while no link list is loaded.
 */
String getLink(int iobs) {
    if (links == null) return null;
    else
        return links.namen[iobs];
}

String getName(int iobs) {
    if (namen == null) return null;
    else
        return namen.namen[iobs];
}

/**
 * Labels come from the URL when given and loadable (labels.ok); otherwise they copy the names, so
 * setNamen must run first.
 */
void setLabels(URL urllab) {
    if (urllab == null) {
        Log.info("labels: using names");
        labels = new Namen(namen);
        labels.nimmNamen();
    } else {
        Log.info("labels: " + urllab.toString());
        labels = new Namen(urllab);
        if (!labels.ok) {
            labels = new Namen(namen);
            labels.nimmNamen();
        }
    }
}

/**
 * Called after all addLayer calls, because paintGeometry draws positions in layerSerie array
 * order, as left by My.sort here. Poly labels use the position just below the circle map.
 */
void setMainLayers(int mapLayer, int mapCircleLayer, int legendLayer) {
    My.sort(layerSerie);

    this.mapLayer = mapLayer;
    this.mapCircleLayer = mapCircleLayer;
    this.legendLayer = legendLayer;
    this.polyTextLayer = mapCircleLayer - 1;

}

/**
 * Draws at once through getGraphics and also queues a normal repaint. If the canvas has no
 * Graphics yet, nothing is drawn, but the cleared flag still makes the next paint rebuild.
 */
void repaintNow() {
    gueltig = false;
    Graphics g = getGraphics();
    if (g == null) return;

    paint(g);
    g.dispose();

    repaint();
}

/**
 * Goes straight to paint without AWT's default clearing, since paint covers the whole area with
 * the buffer.
 */
public synchronized void update(Graphics g) {

	paint(g);
}

public synchronized void paint(Graphics g) {
	Dimension d;

	// Nothing is drawn until the global setup is marked prepared.
	if (!Globals.prepared) {
		Log.trace(this, "ERROR: wir kommen bei paint vorbei, obwohl !prepared");
		return;
	}
	nPaint++;

	d = getSize();
	if (d.width <= 0 || d.height <= 0) {
		Log.trace(this, d.toString());
		return;
	}


	// The 100-point font is set once on the screen Graphics, and set again after the buffer is
	// recreated.
	if (!fmset2) {
		g.setFont(new Font("SansSerif", Font.PLAIN, 100));
		fmset2 = true;
	}
	// The off-screen buffer is made on first use and again on every resize. A new buffer needs a
	// new screen rectangle, new font metrics and a full redraw.
	if ((offGraphics == null)
	        || (d.width != offDimension.width)
	        || (d.height != offDimension.height)) {
		offDimension = d;
		offImage = createImage(d.width, d.height);


		Log.trace(this, d.toString());
		if (offImage == null)
			return;

		setRect();

		offGraphics = offImage.getGraphics();
		fmset   = false;
		fmset2  = false;
		gueltig = false;
	}

	// Without a usable geometry, only the current buffer is shown.
	if (geometrie == null || !geometrie.ok) {
		Log.trace(this, "paint geometrie " + String.valueOf(geometrie == null));
		g.drawImage(offImage, 0, 0, this);
		return;
	}

	// An unusable world gets one retry after the screen rectangle is set again; if it is still
	// unusable, nothing is drawn.
	if (!Globals.trans.worldOK()) {
		setRect();
		if (!Globals.trans.worldOK())
			return;
	}
	// Extra layers are re-projected only when the transformation reports a change, then it is
	// marked as handled.
	if (Globals.trans.getRedefined()) {
		transformLayers();
		Globals.trans.setDefined();
	}


	// Cached path: copy the buffer, then draw drag feedback on top. For a zoom drag from (10,10)
	// to (50,30): sx=10, sy=10, dx=40, dy=20, giving rectangles at (10,10,40,20) and
	// (11,11,38,18).
	if (gueltig) {
		g.drawImage(offImage, 0, 0, this);
		if (zooming) {
			g.setColor(Color.black);
			int dx = Math.abs(nowX - firstx),
			    dy = Math.abs(nowY - firsty),
			    sx = Math.min(firstx, nowX),
			    sy = Math.min(firsty, nowY);
			g.drawRect(sx, sy, dx, dy);
			g.drawRect(sx + 1, sy + 1, dx - 2, dy - 2);
		} else if (tool == 3) {
			int xnow = nowX - firstx,  ynow = nowY - firsty;
			g.drawImage(offImage, xnow, ynow, this);
			g.drawImage(offImage, legendRect.x, legendRect.y,
			        legendRect.x + legendRect.width,
			        legendRect.y + legendRect.height,
			        legendRect.x, legendRect.y,
			        legendRect.x + legendRect.width,
			        legendRect.y + legendRect.height, this);
		}
		// Copies the legend area to where the grab point now is. With the legend at x=100, a press
		// at 120 and the pointer at 150, xnow = 150 - 20 = 130, a shift of 30.
		if (movingLegend) {
			int xnow = nowX - (firstx - legendRect.x),
			    ynow = nowY - (firsty - legendRect.y);
			g.drawImage(offImage, xnow, ynow,
			        xnow + legendRect.width,
			        ynow + legendRect.height,
			        legendRect.x, legendRect.y,
			        legendRect.x + legendRect.width,
			        legendRect.y + legendRect.height, this);
			g.setColor(Color.black);
			g.drawRect(xnow, ynow, legendRect.width, legendRect.height);
		}
		return;
	}

	// On each full rebuild, a short red line is drawn in the top-left corner of the screen before
	// the buffer replaces it.
	g.setColor(Color.red);
	g.drawLine(0, 3, 3, 0);


	if (!geometrie.transformed) geometrie.initTransformation();
	// defineMapCircles and defineMapColors both clear redefined, so it is saved first for the
	// circle check below.
	boolean fresh = redefined;
	if (redefined) {
		defineMapCircles();
	}

	defineMapColors();
	// Fresh circles follow the zoom once their densities are taken at the whole map view.
	if (fresh && geometrie.isCircle()) geometrie.modifyCircles();
	offGraphics.setColor(backgroundcolor);
	offGraphics.fillRect(0, 0, d.width, d.height);

	// Font metrics are taken once per buffer and passed to every area paint.
	if (!fmset) {
		offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
		fm = offGraphics.getFontMetrics();
		fmset = true;
	}

	paintGeometry();

	g.drawImage(offImage, 0, 0, this);
	// From now on, paints copy this image until something clears the flag.
	gueltig = true;
	return;
}

/**
 * Draws everything into offGraphics, walking layerSerie in array order. The map position is drawn
 * only for non-circle geometry and the circle position only for circle geometry; the other one of
 * the two matches no branch and draws nothing. Any other position except the legend and poly-label
 * positions must have a Layer in the hashtable.
 */
private void paintGeometry() {
	for (int lay = 0; lay < layerSerie.length; lay++) {
		if (layerSerie[lay] != Integer.MAX_VALUE)
			if ((layerSerie[lay] == mapLayer && !geometrie.isCircle())
			        || (layerSerie[lay] == mapCircleLayer && geometrie.isCircle())) {

				// With a fixed box, drawing is clipped to its screen rectangle and its outline is
				// drawn afterwards.
				if (Globals.trans.fixedBox) offGraphics.setClip(Globals.trans.transform(Globals.trans.worldFixed));

				// Also read later by the legend and by writePS, which use the type set by the last
				// map pass.
				mapTyp = defineMapType();

				// every map type draws the areas where the current view puts them
				geometrie.transform();
				switch (mapTyp) {
					case 1:
					case 9:
					case 11:
						if ( withLabels && doingDorling ) paintTopo();
						// Circles: radii are collected, My.sort2 orders serie by them, setSort
						// passes that order to the geometry, and areas are painted walking serie
						// from its end to its start.
						if (geometrie.isCircle()) {
							for (int i = 0; i < Globals.nobs; i++)
								size[i] = geometrie.gebiet[i].getRadius();

							My.sort2(size, serie);
							geometrie.setSort(serie);

							for (int i = 0; i < Globals.nobs; i++) {
								int j = serie[Globals.nobs - i - 1];
								geometrie.gebiet[j].paint(offGraphics,
								        shapeColor[j], bordercolor, Color.black, fm);
							}
						} else {
							// Polygons: drawBackground returns the index of the first area in the
							// next geometry part. With nobsPart {3,4}, it returns 3 first; at i=3
							// it fills box[2] and returns 7, which i never reaches.
							int iGeoPart   = 1;
							int nextBackground = drawBackground(iGeoPart, offGraphics);
							for (int i = 0; i < Globals.nobs; i++) {
								if (i == nextBackground) {
									iGeoPart++;
									nextBackground = drawBackground(iGeoPart, offGraphics);
								}
								geometrie.gebiet[i].paint(offGraphics,
								        shapeColor[i], bordercolor, fm);
							}
						}
						break;
					// Bivariate: a BiPainter is built from the four corner colours and mixes each
					// area's two values into one colour.
					case 2:
						bp  = new BiPainter(colorBottomLeft, colorBottomRight,
						        colorTopLeft, colorTopRight);

						for (int i = 0; i < Globals.nobs; i++)
							shapeColor[i] = bp.getColor(relValue.getTvColor(i),
							        relValueTv2.getTvColor(i));
						paintAreas();
						break;

					// Trivariate: each area's three channel values, assigned through
					// colorSequence, are mixed by meanColor.
					case 3:
						initChooseVar(colorSequence);
						for (int i = 0; i < Globals.nobs; i++)
							shapeColor[i] = My.meanColor(getTVColor(0, i),
							        getTVColor(1, i),
							        getTVColor(2, i), isRGB);
						paintAreas();
						break;
					default:
				}
				if (Globals.trans.fixedBox) {
					offGraphics.setColor(Color.lightGray);
					Rectangle clip = Globals.trans.transform(Globals.trans.worldFixed);
					offGraphics.drawRect(clip.x, clip.y, clip.width - 1, clip.height - 1);
					offGraphics.setClip(null);
				}
			} else if (layerSerie[lay] == legendLayer) {
				paintlegende(offGraphics, mapTyp);
			} else
				if (Globals.polyLabelsActive && layerSerie[lay] == polyTextLayer && ! geometrie.isCircle() )
					paintPolyLabels();
				else if ( layerSerie[lay] != mapLayer
				           && layerSerie[lay] != mapCircleLayer
				           && layerSerie[lay] != polyTextLayer)
				((Layer)layer.get(new Integer(layerSerie[lay]))).paint(offGraphics);
	}
}

/**
 * Re-projects every registered Layer; positions without a Layer object are skipped.
 */
private void transformLayers() {
	for (int lay = 0; lay < layerSerie.length; lay++) {
		if (layerSerie[lay] != Integer.MAX_VALUE) {
			Layer l = (Layer)layer.get(new Integer(layerSerie[lay]));
			if (l != null) l.transform();
		}
	}
}
/**
 * Writes each label at its area's centre, black on light fills and white on dark. Light means
 * R+G+B above 382 out of 765: yellow (255+255+0=510) gets black, and dark blue (0+0+139) gets
 * white. Areas without a centre get no label.
 */
private void paintPolyLabels() {
	for (int i = 0; i < Globals.nobs; i++) {
		if (geometrie.gebiet[i].getCenter() != null) {
			if (shapeColor[i].getRed () +
					shapeColor[i].getBlue () +
					shapeColor[i].getGreen() > 382 )
				offGraphics.setColor(Color.black);
			else
				offGraphics.setColor(Color.white);

			My.drawStringCentered(labels.gibName(i),
					geometrie.gebiet[i].getCenter().x, geometrie.gebiet[i].getCenter().y,
					offGraphics,this);

		}
	}


}
/**
 * Fills every area with its shape colour and passes the same colour again as the fourth colour
 * argument.
 */
private void paintAreas() {
	for (int i = 0; i < Globals.nobs; i++)
		geometrie.gebiet[i].paint(offGraphics,
		        shapeColor[i], bordercolor,
		        shapeColor[i], fm);
}

/**
 * Draws a gray line from each area's centre to each neighbour's centre, as listed by the Dorling
 * topology, which is re-read on every call. Areas or neighbours without a centre are skipped.
 */
private void paintTopo() {
	offGraphics.setColor(Color.gray);
	topo = dorling.topo;
	topo.liesTopo();

	for ( int i = 0; i < Globals.nobs; i++){
		Point center = geometrie.gebiet[i].getCenter();
		if(center == null) continue;

		for (int j = 0; j < topo.gebiet[i].neighbours; j++){
			int iNeighbour     = topo.gebiet[i].neighbour[j];
			Point neighbourCenter   ;

			if ( geometrie.gebiet[iNeighbour] == null ){
				neighbourCenter = null;
				Log.trace("Neighbour "+iNeighbour+" is null");
			}
			else
				neighbourCenter = geometrie.gebiet[iNeighbour].getCenter();

			if (neighbourCenter != null)
				offGraphics.drawLine(center.x, center.y, neighbourCenter.x, neighbourCenter.y);
		}
	}
}

/**
 * Only records the size reported by getPreferredSize and getMinimumSize; the component itself is
 * not resized. Both return null until this is called.
 */
public void setSize(Dimension d) {
    prefSize = d;
}

/**
 * The screen rectangle is the canvas inset by the margins, plus 2 pixels. A 400x300 canvas with
 * xmap=10 and ymap=20 gives Rectangle(10,20,378,258). A zero-size canvas leaves the old rectangle.
 */
void setRect() {
    Log.trace("getBounds: " + getBounds());
    Log.trace("getSize : " + getSize());

    if (getSize().width > 0 && getSize().height > 0) {
        Rectangle screenRect = new Rectangle(xmap, ymap, getSize().width
                - (2 * xmap + 2), getSize().height - (2 * ymap + 2));

        Log.trace(this, "setRect, screenRect: " + screenRect);
        Globals.trans.setScreenRect(screenRect);
    }
}

public Dimension getPreferredSize() {
    return prefSize;
}

public Dimension getMinimumSize() {
    return prefSize;
}

/**
 * Codes used throughout: 11 empty map (all values missing or colouring off), 1 univariate, 9
 * nominal (painter type 3), 2 bivariate, 3 trivariate.
 */
private int defineMapType() {
	if (!trivariate) {
		if ( relValue.allAreMissing() || noColoring )
			return 11;
		else if (relValue.painter.getMtyp() != 3)
			return 1;
		else
			return 9;
	}
	return dsTv3 ? 3 : 2;
}

/**
 * Sizes circles only for point geometry. It uses the absolute dataset if there is one, else the
 * coloured data when it could be absolute, else equal sizes. The choice is recorded for
 * printSituation.
 */
private void defineMapCircles() {
    strScaling = "Scaling of circles: ";

    if (!geometrie.isPoint()) {
        strScaling += "-";
        return;
    }

    Log.trace("defineMapCircles");
    if (Log.debug) printSituation();

    if (absValue == null)
        if (relValue.couldBeAbsolute()) {
            strScaling += "rel. data";
            geometrie.initCircles(relValue);
        } else {
            strScaling += "all equal";
            geometrie.initCircles(null);
        }
    else {
        strScaling += "abs. data";
        geometrie.initCircles(absValue);
    }
    redefined = false;
}

/**
 * Fills shapeColor and the border and background colours. Absolute data is turned into densities
 * once per dataset, since setRel clears densitySet. Point data that is itself absolute, with no
 * separate absolute dataset, gets two grays; all other cases take the dataset's own colours, and
 * only the logged label differs.
 */
private void defineMapColors() {
    strMapTyp = "";
    if (Log.debug) printSituation();

    if (!relValue.densitySet && relValue.isAbsolute()) {
        relValue.doDensity(geometrie);
        relValue.setClasses();
    }
    // An unset map type is settled (and with it the scheme) before the colours are taken.
    relValue.painter.getMtyp();

    if (geometrie.isPoint()) {
        if (absValue == null) {
            if (relValue.couldBeAbsolute())
                if (relValue.isAbsolute()) {
                    strMapTyp = "gray";
                    doShapeColors(relValue, 0, Color.lightGray, Color.gray,
                            shapeColor);
                } else {
                    strMapTyp = "rel. data";
                    doShapeColors(relValue, shapeColor);
                }
            else {
                strMapTyp = "rel. data";
                doShapeColors(relValue, shapeColor);
            }
        } else if (relValue.isAbsolute()) {
            strMapTyp = "densities";
            doShapeColors(relValue, shapeColor);
        } else {
            strMapTyp = "rel. data";
            doShapeColors(relValue, shapeColor);
        }
    }
    else
        if (relValue.isAbsolute()) {
            strMapTyp = "densities";
            doShapeColors(relValue, shapeColor);
        } else {
            strMapTyp = "rel. data";
            doShapeColors(relValue, shapeColor);
        }

    if (relValue == null) {
        bordercolor = Default.border;
        backgroundcolor = Default.background;
    } else {
        bordercolor = relValue.painter.colors.getBorderColor();
        backgroundcolor = relValue.painter.colors.getBackgroundColor();
    }
    redefined = false;
}

private void doShapeColors(final Dataset d, final Color[] sc) {
    for (int i = 0; i < Globals.nobs; i++)
        sc[i] = d.getColor(i);
}

/**
 * Two-colour split at the threshold. A NaN value fails the comparison and gets c1, so with
 * threshold 0, missing and negative values are light gray.
 */
private void doShapeColors(final Dataset d, final double threshold,
        final Color c1, final Color c2, final Color[] sc) {
    for (int i = 0; i < Globals.nobs; i++)
        if (d.wert[i] >= threshold)
            sc[i] = c2;
        else
            sc[i] = c1;
}

private void initChooseVar(final int[] sequence) {
    // Inverts the sequence into datasetOfChannel, so datasetOfChannel[k] tells which dataset feeds
    // colour channel k. For the default {2,1,3}: datasetOfChannel[1]=0, datasetOfChannel[0]=1,
    // datasetOfChannel[2]=2. Channel 0 then reads relValueTv2, channel 1 reads relValue, and
    // channel 2 reads relValueTv3.
    for (int i = 0; i < 3; i++)
        datasetOfChannel[sequence[i] - 1] = i;
}

/**
 * Returns the value feeding colour channel nr. A channel whose dataset is not in use gives 0.
 */
private double getTVColor(final int nr, final int obs) {
    switch (datasetOfChannel[nr]) {
    case 0:
        return relValue.getTvColor(obs);
    case 1:
        return dsTv2 ? relValueTv2.getTvColor(obs) : 0;
    case 2:
        return dsTv3 ? relValueTv3.getTvColor(obs) : 0;
    default:
    }
    return 0;
}

/**
 * Returns the sum of the first whichbg part sizes, the index where the next part starts. It
 * returns 999999, which no index reaches, when there are no parts, only one, or whichbg is past
 * the last. Every part after the first gets its box filled with the background colour before its
 * areas are drawn.
 */
private int drawBackground(final int whichbg, final Graphics g) {

    if (Globals.nobsPart == null) return 999999;
    if (Globals.nobsPart.length < 2) return 999999;
    if (whichbg > Globals.nobsPart.length) return 999999;

    int grz = 0;
    for (int i = 0; i < whichbg; i++)
        grz += Globals.nobsPart[i];

    if (whichbg > 1) {
        Rectangle r = Globals.trans.transform(geometrie.box[whichbg]);


        g.setColor(backgroundcolor);
        g.fillRect(r.x, r.y, r.width, r.height);
    }
    return grz;
}

/**
 * Builds a PostScript text of the map into the shared buffer and shows it selected in the dialog.
 * It reuses mapTyp and offGraphics from an earlier paint, so the map must have been painted at
 * least once.
 */
void writePS(final ParamDialog dialog) {
    psdialog = dialog;

    if ((geometrie == null) || !geometrie.ok) return;


    Dimension d = getSize();
    if (d.width <= 0 || d.height <= 0) return;

    // PS mode only once there is a map to write, so an early return leaves the screen drawing
    Globals.setPS(true);
    My.psInit();

    My.psAppend(PS.startPS(Globals.version, relValue.name, 0, 0,
            d.width, d.height));
    PS.setDim(d.height);

    if (relValue == null) {
        bordercolor = Default.border;
        backgroundcolor = Default.background;
        return;
    }
    bordercolor     = relValue.painter.colors.getBorderColor();
    backgroundcolor = relValue.painter.colors.getBackgroundColor();

    My.psAppend(PS.setColor(backgroundcolor));
    My.psAppend(PS.fillRect(0, 0, d.width, d.height));

    My.psAppend(PS.setFont("SansSerif", 12));

    My.psAppend(PS.setFont("SansSerif", 9));
    fm = offGraphics.getFontMetrics();

    bp = new BiPainter(colorBottomLeft, colorBottomRight, colorTopLeft,
            colorTopRight);

    // Only the first layers entries are checked, and only those at negative positions are written.
    for (int i = 0; i < layers; i++)
        if (layerSerie[i] < 0)
            ((Layer)layer.get(new Integer(layerSerie[i]))).paintPS();

    if (relValue == null) {
        for (int i = 0; i < Globals.nobs; i++)
            My.psAppend(geometrie.gebiet[i].paintPS(Default.fill0,
                    bordercolor, d.height));
        My.psAppend(PS.endPS());
        return;
    }

    Color farbe;

    for (int i = 0; i < Globals.nobs; i++) {
        // Same colour rules per map type as paintGeometry; an unknown type gives light gray.
        switch (mapTyp) {
        case 2:
            farbe = bp.getColor(relValue.getTvColor(i),
                    relValueTv2.getTvColor(i));
            break;
        case 3:
            initChooseVar(colorSequence);
            farbe = My.meanColor(getTVColor(0, i), getTVColor(1, i),
                    getTVColor(2, i), isRGB);
            break;
        case 1:
        case 9:
        case 11:
            farbe = relValue.getColor(i);
            break;
        default:
            farbe = Color.lightGray;
        }
        My.psAppend(geometrie.gebiet[i].paintPS(farbe, bordercolor, d.height));
    }

    if (relValue.nMissing > 0)
        Log.info(relValue.nMissing + " " + My.getText("missing values"));

    // The legend is omitted when the dataset's name matches the translated text for random
    // numbers.
    if (!relValue.name.equals(My.getText("Random numbers")))
        paintlegende(null, mapTyp);

    My.psAppend(PS.endPS());

    psdialog.datenwerte.setText(My.psGet());
    Globals.setPS(false);
    psdialog.datenwerte.selectAll();
}

void setNominalBoxSize(final int boxw, final int boxh, final int dybox) {
    nomiLeg.setBoxSize(boxw, boxh, dybox);
}

/**
 * Draws the legend for the map type and takes its screen box into legendRect. g is null when
 * writing PostScript. Type 11 draws no legend and keeps the old box.
 */
private void paintlegende(final Graphics g, final int typ) {

    switch (typ) {
    case 2:
        quadrLeg.initPaint(bp);
        quadrLeg.paint(g);
        legendRect = quadrLeg.getLegRect();
        break;
    case 3:
        triLeg.initPaint(isRGB, colorSequence);
        triLeg.paint(g);
        legendRect = triLeg.getLegRect();
        break;
    case 9:
        nomiLeg.paint(g);
        legendRect = nomiLeg.getLegRect();
        break;

    case 1:
        choroLeg.paint(g);
        legendRect = choroLeg.getLegRect();
        break;
    default:
    }
}

void setFilter(final Filter filter) {
    this.filter = filter;
}

void setDorling(final Dorling dorling) {
    this.dorling = dorling;
}

void setDougenik(final Dougenik dougenik) {
    this.dougenik = dougenik;
}

void initDougenik4Layers() {
    for (int lay = 0; lay < layerSerie.length; lay++) {
        if (layerSerie[lay] != Integer.MAX_VALUE) {
            Layer layerObj = (Layer)layer.get(new Integer(layerSerie[lay]));
            if (layerObj != null)
                layerObj.initDougenik();
        }
    }
}

void resetDougenik4Layers() {
    for (int lay = 0; lay < layerSerie.length; lay++) {
        if (layerSerie[lay] != Integer.MAX_VALUE) {
            Layer layerObj = (Layer)layer.get(new Integer(layerSerie[lay]));
            if (layerObj != null)
                layerObj.resetDougenik();
        }
    }
}

/**
 * Stores the step type and starts the loop.
 */
void start(final int relaxType0) {
    relaxType = relaxType0;
    start();
}

void start() {
    // A new thread is made only after stop has cleared the field. Starting a thread that was
    // already started throws IllegalThreadStateException.
    if (relaxer == null) relaxer = new Thread(this);
    relaxer.start();
}

void stop() {
    // run() checks relaxer identity each round, so it ends after the current step, which is
    // waited for.
    Thread t = relaxer;
    relaxer = null;
    // An interrupt while waiting is ignored.
    if (t != null) try { t.join(); } catch (InterruptedException e) { }
}

/**
 * One relaxation step every 50 ms until stop clears relaxer or the thread is interrupted.
 */
public void run() {
    Thread thisThread = Thread.currentThread();

    while (relaxer == thisThread) {
        relaxOnce(relaxType);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {break;}
    }
}

/**
 * One step of the process relaxType0, as run() does them; also the applet's single step.
 */
void relaxOnce(final int relaxType0) {
        relaxType = relaxType0;
        // Locks on the Map, as paint does, so a paint never sees a step half done.
        synchronized (this) {
            // 1 takes a Dorling step and enables area dragging, 2 a Dougenik step, and 3 replaces
            // the coloured dataset with a filter step and reclasses it. Other types only redraw.
            if (relaxType == 1) {
                geometrie = dorling.relax();
                doingDorling = true;
            } else if (relaxType == 2) {
                doDougenikAll();
            } else if (relaxType == 3) {
                relValue = filter.relax();
                relValue.setClasses();
            }
        }
        // The step changed geometry or data, so the cache must be rebuilt.
        gueltig = false;
        repaintNow();
        repaint();
}

/**
 * Deforms the geometry one step, recomputes densities on the new area shapes, and applies the same
 * step to every registered Layer.
 */
void doDougenikAll() {
	synchronized (this) {
		geometrie = dougenik.relax();
		relValue.doDensity(geometrie);
		for (int lay = 0; lay < layerSerie.length; lay++)
			if (layerSerie[lay] != Integer.MAX_VALUE) {
				Layer layerObj = (Layer)layer.get(new Integer(layerSerie[lay]));
				if (layerObj != null)
					layerObj.doDougenik(dougenik);
			}
	}
}

/**
 * 9 toggles the colour mixing, and 12, 13 and 23 swap two entries of colorSequence. For example,
 * 12 turns {2,1,3} into {1,2,3}, and initChooseVar then maps channel 0 to relValue. Other codes
 * change nothing.
 */
final void setColorTV(final int wo) {
	switch (wo) {
	case 9:
		isRGB = !isRGB;
		break;
	case 12:
		swapTV(0, 1);
		break;
	case 13:
		swapTV(0, 2);
		break;
	case 23:
		swapTV(1, 2);
		break;
	default:
		return;
	}
}

private void swapTV(final int i1, final int i2) {
	int tmp = colorSequence[i1];
	colorSequence[i1] = colorSequence[i2];
	colorSequence[i2] = tmp;
}

void setMtyp(int i) {
    relValue.painter.setMtyp(i);
}

/**
 * Codes 1 to 4 open a colour dialog for one bivariate corner and keep the choice only on OK; 9
 * swaps top-left and bottom-right.
 */
void setColorBV(final int wo) {
    ColorDialog cd;

    switch (wo) {
    case 1:
        cd = new ColorDialog(new Frame(), colorBottomLeft, relValue.painter.colors);
        if (cd.isOK) colorBottomLeft = cd.color;
        break;
    case 2:
        cd = new ColorDialog(new Frame(), colorBottomRight, relValue.painter.colors);
        if (cd.isOK) colorBottomRight = cd.color;
        break;
    case 3:
        cd = new ColorDialog(new Frame(), colorTopLeft, relValue.painter.colors);
        if (cd.isOK) colorTopLeft = cd.color;
        break;
    case 4:
        cd = new ColorDialog(new Frame(), colorTopRight, relValue.painter.colors);
        if (cd.isOK) colorTopRight = cd.color;
        break;
    case 9:
    	Color tempColor = colorTopLeft;
        colorTopLeft = colorBottomRight;
        colorBottomRight = tempColor;
        break;
    default:
    }
}

/**
 * Logs the datasets, layers, name lists, map type and circle scaling for debugging. The type codes
 * are named as in defineMapType.
 */
void printSituation() {
    Log.printSeparator();

    if (relValue == null) Log.info("Data, rel: ---");
    else {
        Log.info("Data, rel: " + relValue.name + ", type: "
                + relValue.dataType);
        Log.info("   " + relValue.painter.toString());
    }

    if (absValue == null) Log.info("Data, abs: ---");
    else {
        Log.info("Data, abs: " + absValue.name + ", type: "
                + absValue.dataType);
        Log.info("   " + absValue.painter.toString());
    }

    printLayers();

    if (namen == null) Log.info("no Names");
    else
        Log.info("Names: " + namen.name);

    if (labels == null) Log.info("no Labels");
    else
        Log.info("Labels: " + labels.name);

    if (polyLabels == null) Log.info("no PolyLabels");
    else
        Log.info("PolyLabels: " + polyLabels.name);

    if (links == null) Log.info("no Links");
    else
        Log.info("Links: " + links.name);

    Log.info(strMapTyp);
    String mapTypName;
    switch (mapTyp) {
    case 2:
        mapTypName = "bivariate";
        break;
    case 3:
        mapTypName = "trivariate";
        break;
    case 1:
        mapTypName = "univariate";
        break;
    case 9:
        mapTypName = "nominal";
        break;
    case 11:
        mapTypName = "empty map";
        break;
    default:
        mapTypName = "?";
    }
    Log.info("Color type " + mapTyp + ": " + mapTypName);

    Log.info(strScaling);
    Log.printSeparator();
}

private void printLayers() {
    Log.info("Layers");
    for (int lay = 0; lay < layerSerie.length; lay++) {
        if (layerSerie[lay] != Integer.MAX_VALUE) {
            Layer layerObj = (Layer)layer.get(new Integer(layerSerie[lay]));
            if (layerObj != null)
                Log.trace("Layer " + lay + ": " + layerSerie[lay] + ": "
                        + layerObj.toString());
        }
    }
}

/**
 * Prints one "id;name" line per area to standard output; the name list must be loaded.
 */
void doWriteList() {
    Log.printSeparator();
    System.out.println("");
    System.out.println("ID;Name");

    for (int i = 0; i < Globals.nobs; i++)
        System.out.println(geometrie.gebiet[i].id + ";" + namen.namen[i]);
    Log.printSeparator();
}

/**
 * Prints the coloured dataset's name and its painter.
 */
void printMaler() {
    System.out.println(relValue.name + ":\n" + relValue.painter);
}

}
