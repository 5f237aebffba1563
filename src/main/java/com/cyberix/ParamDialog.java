/*
 * Builds a non-modal AWT dialog whose rows depend on an integer type code, then hands the entered
 * values back to the CybeRix parent when OK is pressed. Every constructor first chains to the
 * private one for the grid-bag layout and close handling. It then calls initPD to put the message
 * in row 0, adds its own rows while advancing ipos, and ends with finishPD, which adds the
 * buttons, packs and shows the dialog. doOK switches on the same type code and reads only the
 * fields that the matching constructor created, so a type must be built by the constructor that
 * creates its fields.
 */
package com.cyberix;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/** A dialog window for diverse parameter settings
 */
class ParamDialog extends Dialog implements ActionListener {
    
	private static final long serialVersionUID = 8474749173385598185L;
	/**
	 * Receives every action that doOK and the write button trigger; it also supplies the map whose
	 * painter prefills the class-break fields.
	 */
	private CybeRix parent; // Applet Hauptprogramm
    private TextField tdsname;
    private TextField tbot, ttop, tmid, tEmi, tBias;
    private TextField colorSchemeNr;
    /**
     * Multi-line input or display area used by types 5, 7 and 8 and by the data-entry dialog; in
     * the data-entry dialog doOK tokenizes its text.
     */
    TextArea datenwerte;
    private Button ok, cancel, write, resetClasses, linkButton;
    private Choice choiceGeo, choiceAbsDat;
    private CheckboxGroup cbg;
    private Checkbox chboxCubic, bic;
    private Label label;
    private GridBagLayout gridbag;
    private GridBagConstraints c;
    /**
     * Filled on each OK of the data-entry dialog; the same object is filled again and passed to
     * setNewValues on every later OK.
     */
    private Dataset neueDaten;
    /**
     * typ picks both the layout and the doOK branch; ipos is the next free row of the dialog's
     * grid, shared by a constructor, initPD and finishPD during construction.
     */
    private int typ, ipos;
    private final Font varSelectionFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * doOK finds the selected radio box by comparing its label with these texts, so the array
     * index becomes the action code.
     */
    private String[] malerSelections;
    private URL linkURL;
    
    
    /**
     * Common setup for all constructors. Closing the window only hides it, so the same instance
     * can be shown again, as doOK does after a bad number.
     */
    private ParamDialog(Frame f, CybeRix parent, String title) {
        super(f, title, false); // not modal
        this.parent = parent;
        gridbag = new GridBagLayout();
        c = new GridBagConstraints();
        setLayout(gridbag);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }
    
    
    /**
     * Adds rows for types 2, 5, 7, 8 and 99; any other type gets only the message and the buttons.
     * For type 2 the default 5 is preselected, so typing replaces it.
     */
    ParamDialog(Frame f, CybeRix parent, int typ, String title, String msg) {
        this(f, parent, title);
        initPD(typ, msg);
        switch (typ) {
            case 2 : {
                Panel emi = new Panel();
                emi.setLayout(new FlowLayout());
                Label label2 = new Label(My.getText("$emi") + ": ");
                label2.setFont(new Font("SansSerif", Font.PLAIN, 12));
                emi.add(label2);
                tEmi = new TextField(4);
                tEmi.setText("5");
                tEmi.setFont(new Font("Monospaced", Font.PLAIN, 12));
                tEmi.selectAll();
                emi.add(tEmi);
                addComp(emi, gridbag, c, 0, ipos);
                break;
            }
            // The 3x2 grid fills row by row: the heading with a blank cell, then "actual" and
            // "reset", then the two-color box and "nominal". "Reset" starts selected.
            case 5 : {
                datenwerte = new TextArea(10, 23);
                datenwerte.setText("");
                addComp(datenwerte, gridbag, c, 0, ipos);
                Panel malvari = new Panel();
                malvari.setLayout(new GridLayout(3, 2));
                malvari.add(new Label(My.getText("for all Variables") + ":"));
                malvari.add(new Label(" "));
                malerSelections = new String[3];
                malerSelections[0] = My.getText("Reset class breaks");
                malerSelections[1] = My.getText("Use actual class breaks");
                malerSelections[2] = My.getText("Nominal values");
                cbg = new CheckboxGroup();
                Checkbox gp0 = new Checkbox(malerSelections[0], cbg, true);
                Checkbox gp1 = new Checkbox(malerSelections[1], cbg, false);
                Checkbox gp2 = new Checkbox(malerSelections[2], cbg, false);
                malvari.add(gp1);
                malvari.add(gp0);
                bic = new Checkbox(My.getText("2 Color Ranges")); // wahlfrei
                bic.setState(false);
                malvari.add(bic);
                malvari.add(gp2);
                malvari.setFont(varSelectionFont);
                // Moves the options panel to the row below the text area, which already occupies
                // row ipos.
                ipos++;
                addComp(malvari, gridbag, c, 0, ipos);
                break;
            }
            // Types 7 and 8 only show a text area; finishPD gives them an OK button alone, and
            // doOK does nothing for them.
            case 7 : {
                datenwerte = new TextArea(33, 120);
                datenwerte.setFont(new Font("Monospaced", Font.PLAIN, 11));
                addComp(datenwerte, gridbag, c, 0, ipos);
                break;
            }
            case 8 : {
                datenwerte = new TextArea(20, 80);
                datenwerte.setText("");
                datenwerte.setFont(new Font("Monospaced", Font.PLAIN, 8));
                addComp(datenwerte, gridbag, c, 0, ipos);
                break;
            }
            case 99: {
            	
            	// Read in doOK as an integer color scheme number; text that is not a number is
            	// ignored there.
            	colorSchemeNr = new TextField(8);
                colorSchemeNr.setText("");
                colorSchemeNr.setFont(new Font("Monospaced", Font.PLAIN, 12));
                addComp(colorSchemeNr, gridbag, c, 0, ipos);
            	
            	
            	break;
            }
        }
        finishPD();
    }
    
    
    /**
     * The text area is sized to the data: rows are nvar+2 capped at 25 (nvar 3 gives 5, nvar 40
     * gives 25), and columns are maxlen+10.
     */
    ParamDialog(Frame f, CybeRix parent, int typ, String title, String msg,
    int nvar, int maxlen, String link, String linkText, URL linkURL) {
        this(f, parent, title);
        this.linkURL = linkURL;
        initPD(typ, msg);
        datenwerte = new TextArea(Math.min(nvar + 2, 25), maxlen + 10);
        {
            datenwerte.setFont(new Font("Monospaced", Font.PLAIN, 12));
            datenwerte.setText("");
            addComp(datenwerte, gridbag, c, 0, ipos);
        }
        // Data entry (any type but 4, the variable information): the name of the new variable,
        // and the dataset that doOK fills.
        if (typ != 4) {
            tdsname = new TextField(20);
            addComp(tdsname, gridbag, c, 0, ++ipos);
            // Built with the current painter; doOK's default branch fills its values and sets its
            // name from tdsname.
            neueDaten = new Dataset("", parent.map.relValue.painter);
        }
        // A link row is added only when a link is given and it is not the literal "none"; the
        // label shows linkText above the link when linkText is present.
        if ((link != null) && !("none".equals(link))) {
            Panel linkPanel = new Panel();
            GridBagLayout linkLayout = new GridBagLayout();
            linkPanel.setLayout(linkLayout);
            ipos++;
            MultiLineLabel linkLabel;
            if (linkText == null) {
                linkLabel = new MultiLineLabel(link);
            } else {
                linkLabel = new MultiLineLabel(linkText + "\n" + link);
            }
            linkLabel.setFont(varSelectionFont);
            GridBagConstraints linkConstraints = new GridBagConstraints();
            linkConstraints.gridx = 0; linkConstraints.gridy = 0;
            linkLayout.setConstraints(linkLabel, linkConstraints);
            linkPanel.add(linkLabel);
            ipos++;
			// Pressing it opens linkURL through actionPerformed.
			linkButton = new Button(">");
			linkButton.setFont(varSelectionFont);
			linkButton.addActionListener(this);
			linkConstraints.gridx = 1;
			linkLayout.setConstraints(linkButton, linkConstraints);
			linkPanel.add(linkButton);
			addComp(linkPanel, gridbag, c, 0, ipos);
        }
        finishPD();
    }
    
    
    /**
     * Class-break editor, which doOK handles as type 6. The top, middle and bottom fields start
     * from the painter's current values, formatted with the painter's digit count.
     */
    ParamDialog(Frame f, CybeRix parent, int typ, String title, String msg, Map map) {
        this(f, parent, title);
        initPD(typ, msg);
        Panel mitte = new Panel();
        mitte.setLayout(new GridLayout(0, 2));
        Label label = new Label(My.getText("top"));
        label.setFont(varSelectionFont);
        mitte.add(label);
        mitte.add(ttop = new TextField(8));
        ttop.setText(My.compactFormatEnglish(map.relValue.painter.getTop(),
                                             map.relValue.painter.getDigits()));
        label = new Label(My.getText("middle"));
        label.setFont(varSelectionFont);
        mitte.add(label);
        mitte.add(tmid = new TextField(8));
        tmid.setText(My.compactFormatEnglish(map.relValue.painter.getMittel(),
                                             map.relValue.painter.getDigits()));
        mitte.add(new Label(My.getText("bottom")));
        mitte.add(tbot = new TextField(8));
        tbot.setText(My.compactFormatEnglish(map.relValue.painter.getBot(),
                                             map.relValue.painter.getDigits()));
        // Allowed range for the middle on reset: mean plus or minus factorS standard deviations,
        // clipped to the data range. Example: mean 10, factorS 2, stddev 3 gives 4..16; with
        // maximum 14 the top becomes 14.
        double top = map.relValue.mittel + map.relValue.factorS * map.relValue.stddev;
        if (top > map.relValue.maximum) {
            top = map.relValue.maximum;
        }
        // Copied into final locals so the Reset listener can use them; they keep the values of the
        // moment the dialog was built.
        final double xtop = top;
        double bot = map.relValue.mittel - map.relValue.factorS * map.relValue.stddev;
        if (bot < map.relValue.minimum) {
            bot = map.relValue.minimum;
        }
        final double xbot = bot;
        final double xtop0 = map.relValue.top0;
        final double xbot0 = map.relValue.bottom0;
        Log.print("xtop0, xbot0 "+xtop0+" "+xbot0);
        final int digits = map.relValue.painter.getDigits();
        resetClasses = new Button(My.getText("Reset"));	
        // Reset puts top and bottom back to top0 and bottom0. It keeps the middle text only if it
        // parses and lies within xbot..xtop; otherwise it uses the midpoint, for example 9 for
        // 4..14.
        resetClasses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ttop.setText(My.compactFormatEnglish(xtop0, digits)); // initial values
                tbot.setText(My.compactFormatEnglish(xbot0, digits));
                double mid = Double.NaN; // no number: put in the middle too
                try {
                    mid = Double.valueOf(tmid.getText());
                } catch (NumberFormatException ex) {
                }
                if (Double.isNaN(mid) || (mid < xbot) || (mid > xtop)) {
                    mid = (xbot + xtop) / 2; // somewhere in the middle
                    tmid.setText(My.compactFormatEnglish(mid, digits));
                }
            }
        });
        mitte.add(resetClasses);
        ttop.selectAll();
        addComp(mitte, gridbag, c, 0, ipos);
        finishPD();
    }
    
    /**
     * Chooser for a start geometry and a weight variable, used by types 9 and 10. Null entries are
     * skipped, so a choice position may differ from the array index, and doOK passes the selected
     * text rather than an index.
     */
    ParamDialog(Frame f, CybeRix parent, int typ, String title, String msg,
    String[] geoSelection, String[] varSelection, int[] geoTyp) {
        this(f, parent, title);
        initPD(typ, msg);
        Panel mitte = new Panel();
        GridBagLayout choiceLayout = new GridBagLayout();
        mitte.setLayout(choiceLayout);
        GridBagConstraints choiceConstraints = new GridBagConstraints();
        
        choiceConstraints.gridx = 0; choiceConstraints.gridy = 0;
        label = new Label(My.getText("Initial Geometry") + ": ");
        label.setFont(varSelectionFont);
        mitte.add(label, choiceConstraints);
        choiceConstraints.gridx = 1; choiceConstraints.gridy = 0;
        choiceGeo = new Choice();
        choiceGeo.setFont(varSelectionFont);
        mitte.add(choiceGeo, choiceConstraints);
        for (int j = 0; j < geoSelection.length; j++) {
            if (geoSelection[j] != null) {
                // For types other than 10, geoTyp must be at least as long as geoSelection.
                // Entries with geoTyp 1 get a "centers" suffix, and that suffix is part of the
                // text startDorling later receives.
                if (typ == 10) {
                    choiceGeo.addItem(geoSelection[j]);
                } else {
                    if (geoTyp[j] != 1) {
                        choiceGeo.addItem(geoSelection[j]);
                    } else {
                        choiceGeo.addItem(geoSelection[j] + " (" + My.getText("centers") + ")");
                    }
                }
            }
        }
        
        choiceConstraints.gridx = 0; choiceConstraints.gridy++;
        label = new Label(My.getText("Weight") + ": ");
        label.setFont(varSelectionFont);
        mitte.add(label, choiceConstraints);
        choiceConstraints.gridx = 1;
        choiceAbsDat = new Choice();
        choiceAbsDat.setFont(varSelectionFont);
        mitte.add(choiceAbsDat, choiceConstraints);
        for (int j = 0; j < varSelection.length; j++) {
            if (varSelection[j] != null) {
                choiceAbsDat.addItem(varSelection[j]);
            }
        }
        
        // Only type 9 creates tBias and chboxCubic, and doOK's case 9 reads both.
        if (typ == 9) { // Dorling
            choiceConstraints.gridx = 0; choiceConstraints.gridy++;
            label = new Label(My.getText("Symbolization options") + ": ");
            label.setFont(varSelectionFont);
            mitte.add(label, choiceConstraints);
            choiceConstraints.gridx = 0; choiceConstraints.gridy++;
            label = new Label(My.getText("Bias") + ": ");
            label.setFont(varSelectionFont);
            mitte.add(label, choiceConstraints);
            choiceConstraints.gridx = 1;
            tBias = new TextField(8);
            tBias.setText("0.0");
            mitte.add(tBias, choiceConstraints);
            choiceConstraints.gridx = 1; choiceConstraints.gridy++;
            chboxCubic = new Checkbox(My.getText("Cubic growth"), false);
            mitte.add(chboxCubic, choiceConstraints);
        }
        addComp(mitte, gridbag, c, 0, ipos);
        finishPD();
    }
    
    
    /**
     * Must run before the type-specific rows, because it resets ipos to 0, places the message
     * there and leaves ipos at 1 for the next row.
     */
    private void initPD(int typ, String msg) {
        this.typ = typ;
        ipos = 0;
        MultiLineLabel description = new MultiLineLabel(msg);
        
		description.setFont(varSelectionFont);
		addComp(description, gridbag, c, 0, ipos);
        ipos++;
    } // initPD
    
    
    /**
     * Skips a row before the buttons. Types 4, 7 and 8 get only OK; the others get Cancel in
     * column 2 and OK in column 3, and type 5 also gets a write-list button on its own row above
     * them.
     */
    private void finishPD() {
        ipos += 2;
        Panel okCancel = new Panel();
        GridBagLayout buttonLayout = new GridBagLayout();
        okCancel.setLayout(buttonLayout);
        int jpos = 2;
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        if (!((typ == 4) || (typ == 7) || (typ == 8))) { // only OK for these dialog types
            if (typ == 5) {
                write = new Button(My.getText("$wrtlst"));
                write.addActionListener(this);
                addComp(write, gridbag, c, 0, ipos);
                ipos++;
            }
            cancel = new Button(My.getText("Cancel"));
            cancel.addActionListener(this);
            buttonConstraints.gridx = jpos; buttonConstraints.gridy = 0; buttonConstraints.anchor = GridBagConstraints.CENTER;
            buttonLayout.setConstraints(cancel, buttonConstraints);
            okCancel.add(cancel);
            jpos++;
        }
        ok = new Button(My.getText("OK"));
        ok.addActionListener(this);
        buttonConstraints.gridx = jpos;
        buttonLayout.setConstraints(ok, buttonConstraints);
        okCancel.add(ok);
        addComp(okCancel, gridbag, c, 0, ipos);
        // pack must come first so that getSize in the overridden setVisible sees the real size
        // when it centers the window.
        pack();
        show();
        setVisible(true);
    } // finishPD
    
    
    /**
     * The shared constraints object is reused, so only gridx, gridy and anchor are reset here; any
     * other field set earlier stays in effect for later components.
     */
    private void addComp(Component comp, GridBagLayout g,
				GridBagConstraints c, int gridx, int gridy) {
		c.gridx = gridx;
		c.gridy = gridy;
		c.anchor = GridBagConstraints.CENTER;
		g.setConstraints(comp, c);
		add(comp);
	}
    
    
    /**
     * Hides the dialog first. Types 2 and 9 show it again when the number does not parse, while
     * types 6 and 99 ignore bad input and stay hidden.
     */
    private void doOK() {
        setVisible(false);
        switch (typ) {
            case 1 : {
                parent.startDougenik();
                break;
            }
            case 2 : {
                try {
                    parent.startFilter(Double.valueOf(tEmi.getText()));
                } catch (NumberFormatException e) {
                    setVisible(true); // shown again, to correct the number
                }
                break;
            }
            case 4 : break;
            case 5 : {
                // The selected label maps to 1 for reset, 2 for actual breaks and 3 for nominal;
                // the two-color box negates it, so nominal with two colors sends -3.
                String selcb = cbg.getSelectedCheckbox().getLabel();
                int iaction = 0; // non-listed value: reset
                for (int i = 0; i < 3; i++) {
                    if (selcb.equals(malerSelections[i])) {
                        iaction = i;
                        break;
                    }
                }
                iaction++; // +1,+2,+3
                if (bic.getState()) {
                    iaction *= -1; // negative for two color ranges
                }
                parent.setTextData(datenwerte.getText(), iaction);
                break;
            }
            case 6 : { // Symbole
                try {
                    // All three are read before any is set, so no number changes nothing. The
                    // middle is set while the bounds are cleared, so the old middle moves none of
                    // the new bounds.
                    double mid = Double.valueOf(tmid.getText()).doubleValue();
                    double bot = Double.valueOf(tbot.getText()).doubleValue();
                    double top = Double.valueOf(ttop.getText()).doubleValue();
                    parent.map.relValue.painter.setBotTop(Double.NaN, Double.NaN);
                    parent.map.relValue.painter.setMittel(mid);
                    parent.map.relValue.painter.setBotTop(bot, top);
                    parent.map.repaintNow();
                } catch (NumberFormatException e) {
                }
                break;
            }
            case 7 :
            case 8 : break;
            case 9 : {
                try {
                    parent.startDorling(choiceGeo.getSelectedItem(), choiceAbsDat.getSelectedItem(), Double.valueOf(tBias.getText()).doubleValue(), chboxCubic.getState());
                } catch (NumberFormatException e) {
                    setVisible(true); // shown again, to correct the number
                }
                break;
            }
            case 10 : {
                parent.startDougenik(choiceGeo.getSelectedItem(), choiceAbsDat.getSelectedItem());
                break;
            }
            
            case 99:{ // alternative colorset 
            	try{
            	   // The entered number is negated before it is passed on, so "3" sets scheme -3;
            	   // the legend is then reset and the map repainted.
            	   parent.map.relValue.painter.setColorScheme(-Integer.valueOf(colorSchemeNr.getText()).intValue());
            	   parent.map.nomiLeg.reset();
           	       parent.map.repaintNow();
            	} catch (NumberFormatException e) {	
            	}
           	
           	break;
           }
           
            // Data entry: after My.expand, the text is split on tabs and line ends, and one value
            // is read for each of Globals.nobs observations. Runs of delimiters count as one, so
            // blank lines create no empty values and later values move up.
            default : {
                String tt = datenwerte.getText();
                StringTokenizer st = new StringTokenizer(My.expand(tt + "\r\r"), "\t\n\r");
                String token;
                for (int i = 0; i < Globals.nobs; i++) {
                    if (st.hasMoreTokens()) {
                        token = st.nextToken();
                    } else {
                        token = "#";
                    }
                    try {
                        neueDaten.wert[i] = Double.valueOf(My.fixNumber(token));
                        // The tolerance also catches -999 written with decimals, such as
                        // "-999.00".
                        if (Math.abs(neueDaten.wert[i] - -999.0) < .0001) { // -999 marks a missing value
                            neueDaten.wert[i] = Double.NaN;
                        }
                    } catch (NumberFormatException eenf) {
                        neueDaten.wert[i] = Double.NaN;
                    } catch (NoSuchElementException eense) {
                        neueDaten.wert[i] = Double.NaN;
                    }
                }
                neueDaten.name = tdsname.getText();
                // The new dataset is passed on with the code 3 and the flag true.
                parent.setNewValues(neueDaten, 3, true);
            }
        }
    }
    
    
    /**
     * Centers the dialog horizontally and places it a third of the way down the free space.
     * Example: a 1280x1024 screen with a 400x300 dialog gives x=440, y=241.
     */
    public void setVisible(boolean b) {
		if (b) {
			Dimension bounds=Toolkit.getDefaultToolkit().getScreenSize();
			Dimension abounds=getSize();
			setLocation((bounds.width-abounds.width)/2,(bounds.height-abounds.height)/3);
		}
		super.setVisible(b);
	}
    
    
    
    /**
     * Only hides the dialog; no entered value is applied.
     */
    private void doCancel() {
        setVisible(false);
    }
    
    
    
    /**
     * Dispatches by the identity of the source. Buttons that a given type never created stay null,
     * so they never match a real event source.
     */
    public void actionPerformed(ActionEvent e) {
    	
    	if (e.getSource() == ok) {
			doOK();
		} else {
			if (e.getSource() == cancel) {
				doCancel();
			} else{
				if(e.getSource() == write){
					parent.map.doWriteList();
				}else{
					if(e.getSource() == linkButton){
						// Opens the link in a new browser window through the applet context.
						Globals.getApplet().getAppletContext().showDocument(linkURL, "_blank");
					}
				}
			}
		}
    }
    
    
} // ParamDialog
