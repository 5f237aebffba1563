/*
 * Builds and drives an interactive choropleth map. init reads the parameters, starts loading every
 * numbered geometry and extra layer, builds the Map with its layers and legend, lays out the
 * control bar and selects the first theme. Choices, key presses and icon buttons all lead into
 * selectTheme, setVar, selectTv or command. command opens a ParamDialog, changes the map directly,
 * or passes process codes on to processCommand. startProcess records a running cartogram or filter
 * in process and processStart, and the stop code puts back the theme's first geometry and the
 * starting variable.
 */
package com.cyberix;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The applet: loads geometries, names, themes, topology and layers from its parameters, builds the
 * controls around the Map and runs the commands, dialogs and cartogram processes.
 */
public class CybeRix extends Applet implements ItemListener {

	private static final long serialVersionUID = 1L;

	/** Layer positions of the map, the circle map and the legend; poly labels lie at 19. */
	private static final int MAPLAYER = 10, CIRCLELAYER = 20, LEGENDLAYER = 100;

	/** Command menu entries: label, code, the parameter that shows it (null: always), its default. */
	private static final String[][] COMMANDS = {
		{ "Class breaks", "breaks", null }, { "Color scheme", "scheme", null },
		{ "Swap colors", "swap", null }, { "Map type: sequential", "seq", null },
		{ "Map type: diverging", "div", null }, { "Map type: nominal", "nom", null },
		{ "Circle cartogram", "dorling", null }, { "Area cartogram", "dougenik", null },
		{ "Filter", "filter", null }, { "Text data", "text", null },
		{ "Data table", "table", null }, { "Variable information", "info", null },
		{ "EPS", "eps", "epsmenu", "" + Default.EPSMenu },
		{ "Write parameters", "param", "writeparammenu", "" + Default.writeParamMenu },
		{ "Geometry as text", "geo", "psctmenu", "" + Default.psctMenu },
		{ "Tip windows on/off", "tips", "tipwindowmenu", "" + Default.tipWindowMenu },
		{ "About", "about", null } };

	/** Keys of doCmd(KeyEvent) and the commands they run. */
	private static final String KEYS = "silorckw123dafxtvemgh? +-";
	/**
	 * Aligned by position with KEYS: the key at index i runs KEYCMDS[i], so 's' gives sl, '?'
	 * gives about and the blank gives step; both must keep the same length, 25.
	 */
	private static final String[] KEYCMDS = { "sl", "zi", "zd", "zo", "zr", "breaks", "scheme",
		"swap", "seq", "div", "nom", "dorling", "dougenik", "filter", "text", "table", "info",
		"eps", "param", "geo", "tips", "about", "step", "d+", "d-" };

	Map map;
	private Daten daten;
	private Topo topo;
	private Dorling dorling;
	private Dougenik dougenik;
	private Filter filter;
	/** 0 none, 1 Dorling, 2 Dougenik, 3 filter, as Map.start counts them */
	private int process;
	/**
	 * True while map.start is driving a process; processCommand clears it before any code other
	 * than f.
	 */
	private boolean running;
	/**
	 * The variable shown when the process began; the stop code shows it again.
	 */
	private Dataset processStart;

	private Choice themeChoice, varChoice, varChoice2, varChoice3, cmdChoice;
	/**
	 * Codes parallel to cmdChoice's items; index 0 is the empty code of the heading item.
	 */
	private Vector cmdCodes = new Vector();
	/**
	 * Indexed by process number 1 to 3; index 0 stays null.
	 */
	private Panel[] processPanels = new Panel[4];
	/**
	 * Tool buttons by code, which lets command tell tool codes apart from menu codes.
	 */
	private Hashtable tools = new Hashtable();
	private TextField status;
	private String none;

	public void init() {
		Log.init(this);
		// Must precede the first parameter read, since AHparam.getParameter goes through
		// Globals.getApplet.
		Globals.setApplet(this);
		Log.setLogLevel(AHparam.getParameter("loglevel", Default.loglevel));
		My.setApplet(this);
		My.setFrame();
		Globals.setVersion("1.0");
		Globals.setDocumentBase(getDocumentBase());
		Locale locale = new Locale(AHparam.getParameter("language", Default.language),
				AHparam.getParameter("country", Default.country));
		Globals.setLocale(locale);
		try {
			My.setTranslator(ResourceBundle.getBundle("com.cyberix.Translator", locale));
		} catch (MissingResourceException e) {
			// Without a translator, init carries on with a warning.
			Log.warning(500, "no translator", e);
		}
		// Built after the translator is set, so the none item is translated.
		none = "- " + My.getText("none") + " -";
		ColorBrewer.init();
		int nobs = AHparam.getParameter("nobs", Default.nobs);
		Globals.setNobs(nobs);
		// nobsstat defaults to nobs when not given.
		Globals.setNobsStat(AHparam.getParameter("nobsstat", nobs));
		String np = AHparam.getParameter("nobspart", "");
		String wp = AHparam.getParameter("weightpart", "");
		// nobspart and weightpart are parallel lists: "10,20" with "2" gives weights 2 and 1, and
		// weights beyond the parts are never read.
		StringTokenizer st = new StringTokenizer(np, ",; "), sw = new StringTokenizer(wp, ",; ");
		int[] nobsPart = new int[st.countTokens()];
		double[] weightPart = new double[nobsPart.length];
		for (int i = 0; i < nobsPart.length; i++) {
			nobsPart[i] = My.intValueOf(st.nextToken());
			weightPart[i] = sw.hasMoreTokens() ? My.valueOf(sw.nextToken()) : 1;
		}
		Globals.setParts(nobsPart, weightPart);
		Globals.setCircleZoom(AHparam.getParameter("circlezoom", Default.circleZoom));
		int pl = AHparam.getParameter("polylabels", Default.polylabels);
		// polylabels 1 forces labels on, -1 turns them on only when nobs is at most Default.hiNum,
		// and any other value turns them off.
		Globals.setPolyLabels(pl == 1 || (pl == -1 && nobs <= Default.hiNum));
		Globals.setTransformer(new Transformer());

		setLayout(new BorderLayout());
		status = new TextField();
		status.setEditable(false);
		Log.setField(status);
		add(status, BorderLayout.SOUTH);

		int hinumgeo = AHparam.getParameter("hinumgeo", Default.hiNumGeo);
		Geometries geos = new Geometries(hinumgeo);
		Globals.setGeometries(geos);
		// A missing first geometry is logged as error 101, but the loop still loads any geo2 to
		// geoN.
		if (AHparam.getParameter("geo") == null)
			Log.error(101);
		// Reads geo, geo2, ... up to hinumgeo and skips gaps, so geo and geo3 alone load two
		// geometries under keys 1 and 3.
		for (int i = 1; i <= hinumgeo; i++) {
			String s = i == 1 ? "" : String.valueOf(i);
			String fn = AHparam.getParameter("geo" + s);
			if (fn == null)
				continue;
			Geometry g = new Geometry(My.makeURL(Globals.documentBase, fn),
					My.fixName(AHparam.getParameter("geoname" + s, fn)));
			g.startLoading();
			geos.put(i, g);
		}
		Globals.setNgeos(geos.size());

		map = new Map();
		map.setNamen(getURL("names"));
		map.setLabels(getURL("labels"));
		if (getURL("links") != null)
			map.setLinks(getURL("links"));
		map.withLabels = AHparam.getParameter("withlabels", Default.withLabels) == 1;
		map.setMapPostion(AHparam.getParameter("xmap", Default.XMAP), AHparam.getParameter("ymap", Default.YMAP));
		map.initLegend(AHparam.getParameter("xleg", Default.XLEG), AHparam.getParameter("yleg", Default.YLEG),
				My.valueOf(AHparam.getParameter("fleg", String.valueOf(Default.FLEG))));
		map.setNominalBoxSize(AHparam.getParameter("boxw", Default.boxw), AHparam.getParameter("boxh", Default.boxh),
				AHparam.getParameter("dybox", Default.dybox));
		// The main layers sit at 10, 19, 20 and 100; extra layers go to layerposN, by default -N,
		// so layer1 lands at -1 and layer2 at -2.
		map.addLayer(MAPLAYER, null);
		map.addLayer(CIRCLELAYER - 1, null);
		map.addLayer(CIRCLELAYER, null);
		map.addLayer(LEGENDLAYER, null);
		// Extra layers are read as layer1, layer2, ... up to the first missing number.
		for (int i = 1; AHparam.getParameter("layer" + i) != null; i++) {
			Geometry lg = new Geometry(getURL("layer" + i), "layer" + i, true);
			lg.startLoading();
			map.addLayer(AHparam.getParameter("layerpos" + i, -i), new Layer(lg,
					Color.decode(AHparam.getParameter("layercolor" + i, "#808080")), map));
		}
		map.setMainLayers(MAPLAYER, CIRCLELAYER, LEGENDLAYER);
		daten = new Daten();
		topo = new Topo(getURL("topo"));

		Dimension d = getSize();
		// The map gets the applet size less 90 pixels for the control rows, at least 300 by 200:
		// an 800 by 600 applet gives an 800 by 510 map.
		map.setSize(new Dimension(Math.max(d.width, 300), Math.max(d.height - 90, 200)));
		add(map, BorderLayout.CENTER);
		add(buildControls(), BorderLayout.NORTH);
		// With the paste field, status moves into a south panel below the paste area.
		if (AHparam.getParameter("pastefield", Default.pasteField) == 1) {
			Panel south = new Panel(new BorderLayout());
			remove(status);
			south.add(new PasteArea(this), BorderLayout.NORTH);
			south.add(status, BorderLayout.SOUTH);
			add(south, BorderLayout.SOUTH);
		}
		int zoomTool = AHparam.getParameter("zoomtool", Default.zoomTool);
		// A negative zoomtool keeps the map's own tool.
		if (zoomTool >= 0)
			map.setTool(zoomTool);
		// Must follow buildControls, because selectTheme fills varChoice, which is created there.
		selectTheme(daten.getNameOf1stTheme());
		Globals.prepared = true;
		validate();
		Log.showTime("init");
	}

	private URL getURL(String param) {
		String fn = AHparam.getParameter(param);
		// Null when the parameter is absent, so callers can test for optional files.
		return fn == null ? null : My.makeURL(Globals.documentBase, fn);
	}

	private Panel buildControls() {
		// Two rows: variable choices above, tools, commands and process buttons below.
		Panel top = new Panel(new GridLayout(2, 1));
		Panel vars = new Panel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		Panel cmds = new Panel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		// With one theme there is no theme choice; themeChoice stays null, and selectTheme checks
		// for that.
		if (daten.getNumberOfThemes() > 1) {
			themeChoice = new Choice();
			// themeOrder holds zero-based numbers while getNameOfTheme takes one-based ones, hence
			// the + 1; themes without a name are left out.
			for (int j = 0; j < daten.themeOrder.length; j++)
				if (daten.getNameOfTheme(daten.themeOrder[j] + 1) != null)
					themeChoice.addItem(daten.getNameOfTheme(daten.themeOrder[j] + 1));
			themeChoice.addItemListener(this);
			vars.add(themeChoice);
		}
		varChoice = new Choice();
		varChoice.addItemListener(this);
		vars.add(varChoice);
		if (AHparam.getParameter("bitri", Default.bitri) == 1) {
			varChoice2 = new Choice();
			varChoice3 = new Choice();
			varChoice2.addItemListener(this);
			varChoice3.addItemListener(this);
			vars.add(varChoice2);
			vars.add(varChoice3);
		}
		String[][] t = { { "sl", "Select an area" }, { "zi", "Zoom in" }, { "zo", "Zoom out" },
			{ "zd", "Pan" }, { "zr", "Show the whole map" } };
		for (int i = 0; i < t.length; i++) {
			IconButton b = new IconButton(t[i][0], My.getText(t[i][1]));
			tools.put(t[i][0], b);
			cmds.add(b);
		}
		cmdChoice = new Choice();
		// The heading item is paired with an empty code so that cmdCodes indices match the
		// choice's.
		cmdChoice.addItem(My.getText("Commands") + " ...");
		cmdCodes.addElement("");
		for (int i = 0; i < COMMANDS.length; i++)
			if (COMMANDS[i][2] == null || AHparam.getParameter(COMMANDS[i][2], My.intValueOf(COMMANDS[i][3])) == 1) {
				cmdChoice.addItem(My.getText(COMMANDS[i][0]));
				cmdCodes.addElement(COMMANDS[i][1]);
			}
		cmdChoice.addItemListener(this);
		cmds.add(cmdChoice);
		String[] prefix = { "", "d", "k", "f" };
		String[] what = { "One step", "Run", "Pause", "Back to the start", "Stop and return to the map" };
		String[] codes = { "1", "f", "p", "r", "s" };
		// Panels 1 to 3 use the prefixes d, k and f, giving codes such as d1 or fs; processCommand
		// drops the first character of a two-character code.
		for (int p = 1; p < 4; p++) {
			processPanels[p] = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 0));
			for (int i = 0; i < codes.length; i++)
				processPanels[p].add(new IconButton(prefix[p] + codes[i], My.getText(what[i])));
			// Only the circle cartogram gets the size buttons d+ and d-.
			if (p == 1) {
				processPanels[p].add(new IconButton("d+", My.getText("Bigger circles")));
				processPanels[p].add(new IconButton("d-", My.getText("Smaller circles")));
			}
			processPanels[p].setVisible(false);
			cmds.add(processPanels[p]);
		}
		top.add(vars);
		top.add(cmds);
		return top;
	}

	private void selectTheme(String name) {
		// A running process is stopped first, and the second and third variable slots are cleared.
		stopProcess();
		map.setTrivariate(false);
		map.setdsTV(2, false);
		map.setdsTV(3, false);
		if (themeChoice != null)
			themeChoice.select(name);
		daten.setCurrentTheme(name);
		Theme theme = daten.getCurrentTheme();
		// An empty map is shown when the theme's first geometry is missing.
		showGeo(Globals.geometries.get(theme.getFirstGeo()));
		varChoice.removeAll();
		if (varChoice2 != null) {
			varChoice2.removeAll();
			varChoice3.removeAll();
			// The extra choices start with the none item, so a slot can be switched off again.
			varChoice2.addItem(none);
			varChoice3.addItem(none);
		}
		for (int i = 0; i < theme.datasets.size(); i++)
			addVar((Dataset) theme.datasets.elementAt(i));
		// A theme without datasets sets no variable.
		if (theme.datasets.size() > 0)
			setVar(((Dataset) theme.datasets.elementAt(0)).name);
		// The new theme is shown whole, as the zr tool does.
		map.resetTransformation();
		map.repaintNow();
	}

	private void addVar(Dataset d) {
		// Hidden datasets stay in the theme but on no choice.
		if (d.hidden)
			return;
		varChoice.addItem(d.name);
		if (varChoice2 != null) {
			varChoice2.addItem(d.name);
			varChoice3.addItem(d.name);
		}
	}

	private void showGeo(Geometry g) {
		if (g == null) { // no geometry (error 101): an empty map
			map.geometrie = new Geometry("", 0);
			return;
		}
		map.setGeo(g);
		// Labels are attached only when wanted and the geometry loaded.
		if (map.withLabels && g.ok)
			map.geometrie.setLabels(map.labels);
	}

	private void selectVar(String name) {
		setVar(name);
		map.repaintNow();
	}

	/** The variable on the map, painted by the caller. */
	private void setVar(String name) {
		// Selecting here keeps the choice in step when the variable is set from code, as
		// setNewValues does.
		varChoice.select(name);
		Dataset d = daten.getCurrentTheme().getDataset(name);
		// once only: later statistics would take the breaks set since as the first ones
		if (!d.statisticsDone)
			d.setClasses();
		// map.setVar receives the dataset with its classes already set.
		map.setVar(d, daten);
	}

	/** Second or third variable: bivariate and trivariate maps; none returns to fewer. */
	private void selectTv(int which, String name) {
		Dataset d = daten.getCurrentTheme().getDataset(name);
		if (d != null) {
			// An absolute variable is first turned into densities over the current geometry.
			if (d.isAbsolute()) // densities per area, as on the one-variable map
				d.doDensity(map.geometrie);
			if (!d.statisticsDone)
				d.setClasses();
			map.setRelTv(d, which);
		}
		// When no dataset carries the name, setdsTV turns that slot off.
		map.setdsTV(which, d != null);
		// The trivariate flag follows the second slot only.
		if (which == 2)
			map.setTrivariate(d != null);
		map.repaintNow();
	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		if (src == themeChoice)
			selectTheme(themeChoice.getSelectedItem());
		else if (src == varChoice)
			selectVar(varChoice.getSelectedItem());
		else if (src == varChoice2)
			selectTv(2, varChoice2.getSelectedItem());
		else if (src == varChoice3)
			selectTv(3, varChoice3.getSelectedItem());
		else if (src == cmdChoice) {
			int i = cmdChoice.getSelectedIndex();
			// The heading is selected again after reading the index, so the same command can be
			// picked twice in a row.
			cmdChoice.select(0);
			command((String) cmdCodes.elementAt(i));
		}
	}

	/** Keyboard commands on the map; the README lists the keys. */
	void doCmd(KeyEvent e) {
		// Keys not in KEYS are ignored, except Escape, which stops a process.
		int i = KEYS.indexOf(e.getKeyChar());
		if (i >= 0)
			command(KEYCMDS[i]);
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			command("stop");
	}

	/** A click on area inr with the select tool opens its link. */
	void doCmd(int inr) {
		String link = map.getLink(inr);
		if (link == null)
			return;
		// The link, taken relative to the document base, opens in a new browser window.
		getAppletContext().showDocument(My.makeURL(Globals.documentBase, link), "_blank");
	}

	void progress(String what, double fraction) {
		Log.info(what);
		Log.showMsg(what);
	}

	void setTextData(String text) {
		setTextData(text, 1);
	}

	/**
	 * New variables from a table: action 1 resets the class breaks, 2 keeps the current ones, 3 makes
	 * them nominal; negative gives two colour ranges.
	 */
	void setTextData(String text, int action) {
		// Blank text changes nothing.
		if (text.trim().length() == 0)
			return;
		Theme theme = daten.getCurrentTheme();
		// New datasets take the theme's painter as their template.
		Dataset[] ds = theme.liesTabelle(text.trim(), theme.getPainter());
		// Read before the loop, since showing the first new dataset replaces map.relValue.
		Painter now = map.relValue.painter;
		for (int i = 0; i < ds.length; i++) {
			Painter p = ds[i].painter;
			// Action 3 or -3 makes every new column nominal; -1 or -2 gives map type 2, and -2
			// also keeps the shown breaks.
			if (Math.abs(action) == 3) {
				ds[i].dataType = "n";
				p.setMtyp(3);
			}
			if (action < 0 && Math.abs(action) != 3)
				p.setMtyp(2);
			// Only the first new column is shown; the others are just added.
			setNewValues(ds[i], action, i == 0);
			// after showing: the densities of an absolute column come with breaks of their own,
			// which go first, so the shown breaks are not checked against them
			if (Math.abs(action) == 2) {
				p.setBotTop(Double.NaN, Double.NaN);
				p.setMittel(now.getMittel());
				p.setBotTop(now.getBot(), now.getTop());
			}
		}
		map.repaintNow();
	}

	void setNewValues(Dataset d, int action, boolean show) {
		// Checked before put, which adds the dataset under its name.
		boolean neu = daten.getCurrentTheme().getDataset(d.name) == null;
		daten.put(d);
		if (neu)
			addVar(d);
		if (show)
			selectVar(d.name);
	}

	private void command(String c) {
		// Tool codes select a tool; zr instead shows the whole map and leaves the tool as it is.
		if (tools.get(c) != null) {
			if ("zr".equals(c)) {
				map.resetTransformation();
				map.repaintNow();
				return;
			}
			String[] t = { "sl", "zi", "zo", "zd" };
			for (int i = 0; i < t.length; i++)
				((IconButton) tools.get(t[i])).setSelected(t[i].equals(c));
			// sl is tool 0, zi 1, zo 2 and zd, the pan tool, 3.
			map.setTool("sl".equals(c) ? 0 : "zi".equals(c) ? 1 : "zo".equals(c) ? 2 : 3);
			return;
		}
		// The title is the translated code, replaced by the menu label when the code is in
		// COMMANDS.
		String title = My.getText(c);
		for (int i = 0; i < COMMANDS.length; i++)
			if (COMMANDS[i][1].equals(c))
				title = My.getText(COMMANDS[i][0]);
		if ("breaks".equals(c))
			new ParamDialog(My.getFrame(), this, 6, title, map.relValue.name, map);
		else if ("scheme".equals(c))
			new ParamDialog(My.getFrame(), this, 99, title, My.getText("Number of the color scheme"));
		else if ("swap".equals(c)) {
			if (!(map.relValue.painter.colors instanceof ColorSchemeNominal)) // no scale to swap
				map.relValue.painter.colors.swapColors();
			map.repaintNow();
		} else if ("seq".equals(c) || "div".equals(c) || "nom".equals(c)) {
			// Sequential is type 1, diverging 2, nominal 3.
			map.setMtyp("seq".equals(c) ? 1 : "div".equals(c) ? 2 : 3);
			map.repaintNow();
		} else if ("dorling".equals(c) || "dougenik".equals(c))
			cartogramDialog("dorling".equals(c) ? 9 : 10, title);
		else if ("filter".equals(c))
			new ParamDialog(My.getFrame(), this, 2, title, My.getText("Smooth the values over the neighbours"));
		else if ("text".equals(c))
			new ParamDialog(My.getFrame(), this, 5, title, My.getText("Paste a header line and one line per area"));
		else if ("table".equals(c))
			dataTable(title);
		else if ("info".equals(c))
			variableInfo(title);
		else if ("eps".equals(c))
			map.writePS(new ParamDialog(My.getFrame(), this, 8, title, "EPS"));
		else if ("param".equals(c)) {
			// Prints the colour scheme and the painter settings to standard output, in the
			// parameter form AHparam reads.
			System.out.println(map.relValue.painter.colors.toString());
			map.printMaler();
		} else if ("geo".equals(c))
			map.geometrie.writeGeo();
		else if ("tips".equals(c))
			map.tipWindows = !map.tipWindows;
		else if ("about".equals(c)) {
			Image img = My.loadImageJAR(Default.urlAbout);
			new AboutDialog(My.getFrame(), false, img, Globals.version).setVisible(true);
		} else
			processCommand(c);
	}

	private void cartogramDialog(int typ, String title) {
		Geometries geos = Globals.geometries;
		String[] geoSel = new String[geos.size()];
		int[] geoTyp = new int[geos.size()];
		// geoSel is indexed by geometry number minus one; entries that are unloaded, or not
		// polygons for the area cartogram, stay null.
		for (int i = 0; i < geoSel.length; i++)
			// the area cartogram moves polygons only
			if (geos.get(i + 1) != null && geos.get(i + 1).ok && (typ == 9 || geos.get(i + 1).isPoly())) {
				geoSel[i] = geos.get(i + 1).name;
				// geoTyp is 1 for polygons and 0 otherwise.
				geoTyp[i] = geos.get(i + 1).isPoly() ? 1 : 0;
			}
		Vector theme = daten.getCurrentTheme().datasets;
		String[] varSel = new String[theme.size()];
		int n = 0;
		// Usable weights are packed from index 0, n counting them; the rest of varSel stays null.
		for (int i = 0; i < varSel.length; i++)
			if (((Dataset) theme.elementAt(i)).couldBeAbsolute())
				varSel[n++] = ((Dataset) theme.elementAt(i)).name;
		int ngeo = 0;
		for (int i = 0; i < geoSel.length; i++)
			if (geoSel[i] != null)
				ngeo++;
		// An area cartogram with exactly one weight and one geometry skips the choice and offers
		// that weight directly.
		if (typ == 10 && n == 1 && ngeo == 1)
			new ParamDialog(My.getFrame(), this, 1, title, varSel[0]);
		else
			new ParamDialog(My.getFrame(), this, typ, title, My.getText("Geometry and weight"),
					geoSel, varSel, geoTyp);
	}

	private void dataTable(String title) {
		ParamDialog pd = new ParamDialog(My.getFrame(), this, 7, title, map.relValue.name);
		// Tab-separated: a header, then one line per area with id, name and value rounded to the
		// painter's digits.
		StringBuffer sb = new StringBuffer("ID\t" + My.getText("Name") + "\t" + map.relValue.name + "\n");
		for (int i = 0; i < Globals.nobs; i++)
			sb.append(map.geometrie.gebiet[i].id).append('\t').append(map.getName(i)).append('\t')
					.append(My.compactFormat(map.relValue.wert[i], map.relValue.painter.getDigits())).append('\n');
		pd.datenwerte.setText(sb.toString());
	}

	private void variableInfo(String title) {
		Vector v = daten.getCurrentTheme().datasets;
		StringBuffer sb = new StringBuffer();
		int maxlen = 0;
		for (int i = 0; i < v.size(); i++) {
			Dataset d = (Dataset) v.elementAt(i);
			// One line per dataset: name, unit and long unit, separated by semicolons.
			String line = d.name + "; " + d.dataUnit + "; " + d.dataLongUnit;
			maxlen = Math.max(maxlen, line.length());
			sb.append(line).append('\n');
		}
		String link = AHparam.getParameter("url", Default.urlString);
		ParamDialog pd = new ParamDialog(My.getFrame(), this, 4, title, daten.getCurrentTheme().name, v.size(),
				maxlen, link, AHparam.getParameter("linktext"), "none".equals(link) ? null : My.makeURL(Globals.documentBase, link));
		pd.datenwerte.setText(sb.toString());
	}

	void startDorling(String geoName, String weightName, double bias, boolean cubic) {
		stopProcess();
		String centers = " (" + My.getText("centers") + ")";
		Geometry geo = Globals.geometries.get(geoName);
		// A name such as "Districts (centers)" that is not itself a geometry builds a new one from
		// "Districts"; otherwise a clone of the named geometry is moved.
		if (geo == null && geoName.endsWith(centers))
			geo = new Geometry(Globals.geometries.get(geoName.substring(0, geoName.length() - centers.length())));
		else
			geo = (Geometry) geo.clone();
		Dataset weight = daten.getCurrentTheme().getDataset(weightName);
		weight.painter.setBias(bias);
		weight.painter.setCubic(cubic);
		// The classes are set again after bias and cubic change.
		weight.setClasses();
		geo.initCircles(weight);
		dorling = new Dorling(topo);
		dorling.init(geo, weight, My.valueOf(AHparam.getParameter("dattract", String.valueOf(Default.DATTRACT))));
		map.setDorling(dorling);
		Dataset rel = map.relValue;
		// Saved before the map switches geometry and variables, then restored below.
		boolean densities = rel.densitySet;
		showGeo(geo);
		// The cartogram works on the geometry object the map shows.
		dorling.geometrie = map.geometrie;
		map.setAbs(weight);
		map.setRel(rel);
		rel.densitySet = densities; // the colours stay those of the map the cartogram starts from
		map.doingDorling = true;
		startProcess(1, rel);
	}

	void startDougenik(String geoName, String weightName) {
		startDougenik(Globals.geometries.get(geoName), daten.getCurrentTheme().getDataset(weightName));
	}

	/** Quick start: the current geometry with the current absolute variable as weight. */
	void startDougenik() {
		// Uses the absolute variable when one is shown, else the shown one.
		startDougenik(Globals.geometries.get(daten.getFirstGeoOfcurrentTheme()),
				map.absValue != null ? map.absValue : map.relValue);
	}

	private void startDougenik(Geometry g, Dataset weight) {
		stopProcess();
		// The cartogram moves a clone, not the loaded geometry.
		Geometry geo = (Geometry) g.clone();
		dougenik = new Dougenik();
		dougenik.init(geo, weight);
		map.setDougenik(dougenik);
		map.initDougenik4Layers();
		showGeo(geo);
		startProcess(2, map.relValue);
	}

	void startFilter(double emi) {
		stopProcess();
		// Kept as the process start, so stopping shows the unfiltered variable again.
		Dataset start = map.relValue;
		filter = new Filter(topo, start, emi);
		map.setFilter(filter);
		map.setRel(filter.getDataset());
		startProcess(3, start);
	}

	private void startProcess(int p, Dataset start) {
		process = p;
		processStart = start;
		// Shows the buttons of this process; validate lays out the bar again.
		processPanels[p].setVisible(true);
		validate();
		map.repaintNow();
	}

	private void stopProcess() {
		// Stopping through processCommand restores the map before a new process or theme starts.
		if (process != 0)
			processCommand("stop");
	}

	private void processCommand(String c) {
		// Without a process, every code is ignored.
		if (process == 0)
			return;
		// Two-character codes lose their prefix: "df" becomes "f" and "d+" becomes "+"; "step" and
		// "stop" pass whole.
		String code = c.length() == 2 ? c.substring(1) : c;
		// Any code but f halts a running process first, so step and reset act on a still map; f
		// while running does nothing.
		if (running && !"f".equals(code)) {
			map.stop();
			running = false;
		}
		if ("1".equals(code) || "step".equals(code)) {
			map.relaxOnce(process);
		} else if ("f".equals(code) && !running) {
			running = true;
			map.start(process);
		} else if ("r".equals(code)) {
			// Reset puts back the starting state of the process: the circles' start, the original
			// polygons, or the unfiltered values with fresh classes.
			if (process == 1) {
				dorling.reset0();
				map.geometrie = dorling.geometrie;
			} else if (process == 2) {
				map.geometrie = dougenik.reset();
				map.resetDougenik4Layers();
				map.relValue.densitySet = false;
			} else {
				map.relValue = filter.reset();
				map.relValue.setClasses();
			}
			map.repaintNow();
		} else if ("+".equals(code) || "-".equals(code)) {
			if (process == 1) {
				// Circles grow or shrink by a tenth each time: a radius of 10 becomes 11, and one
				// d- takes it back to 10.
				map.geometrie.circleFactor("+".equals(code) ? 1.1 : 1 / 1.1);
				map.repaintNow();
			}
		} else if ("s".equals(code) || "stop".equals(code)) {
			// Stop hides the process buttons and shows the theme's first geometry with the
			// starting variable again.
			if (process == 2)
				map.resetDougenik4Layers();
			map.doingDorling = false;
			processPanels[process].setVisible(false);
			process = 0;
			validate();
			showGeo(Globals.geometries.get(daten.getFirstGeoOfcurrentTheme()));
			// The flag is cleared before map.setVar shows the start variable again.
			processStart.densitySet = false;
			map.setVar(processStart, daten);
			map.repaintNow();
		}
	}

	/** Tool and process buttons: the icon of Globals.getIcon; hovering tells the purpose. */
	private class IconButton extends Canvas {
		private static final long serialVersionUID = 1L;
		private String code, text;
		private Image image;
		private boolean selected;

		IconButton(String code, String text) {
			this.code = code;
			this.text = text;
			// The icon comes from the code, and paint draws the code over it.
			image = My.loadImageJAR(Globals.getIcon(code));
			setSize(24, 24);
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) {
					// Hovering shows the purpose in the status line; releasing runs the code
					// through command.
					Log.showMsg(IconButton.this.text);
				}

				public void mouseReleased(MouseEvent e) {
					command(IconButton.this.code);
				}
			});
		}

		void setSelected(boolean b) {
			selected = b;
			repaint();
		}

		public Dimension getPreferredSize() {
			return new Dimension(24, 24);
		}

		public void paint(Graphics g) {
			g.drawImage(image, 4, 4, this);
			g.setColor(Color.darkGray);
			g.setFont(new Font("SansSerif", Font.PLAIN, 9));
			g.drawString(code, 5, 15);
			// The frame is drawn raised while unselected and sunk while selected.
			g.setColor(selected ? Color.black : Color.lightGray);
			g.draw3DRect(0, 0, 23, 23, !selected);
		}
	}

	/** The paste field: text pasted here becomes new variables (parameter pastefield 1). */
	static class PasteArea extends Panel {
		private static final long serialVersionUID = 1L;
		CybeRix app;
		TextArea pasteField;
		Button pasteButton;
		Label pasteLabel;

		PasteArea(CybeRix app) {
			this.app = app;
			setLayout(new BorderLayout());
			pasteLabel = new Label(My.getText("Paste values here") + ":");
			// A one-row, 20-column field without scroll bars; the button beside it starts hidden.
			pasteField = new TextArea("", 1, 20, TextArea.SCROLLBARS_NONE);
			pasteField.setBackground(new Color(255, 180, 70));
			pasteButton = new Button(My.getText("Map the pasted values"));
			pasteButton.setVisible(false);
			pasteField.addTextListener(new PasteTextListener(this));
			pasteButton.addActionListener(new PasteActionListener(this));
			add(pasteLabel, BorderLayout.WEST);
			add(pasteField, BorderLayout.CENTER);
			add(pasteButton, BorderLayout.EAST);
		}
	}
}
