/*
 * Draws an about box by hand on a white background: an image, a version line, credit lines and one
 * clickable link. The constructor sizes the dialog from the image and adds listeners. Each paint
 * lays the content out around the center and stores the link's hit box in urlSpot, which the click
 * and mouse-move handlers test. Any click closes the dialog, and a click on the link first opens
 * it in a new browser window through the applet context.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class AboutDialog extends Dialog {

	private static final long serialVersionUID = -4275423717236067078L;
	
	private Image aboutImage;
	private String version;
	private static final String CYBERIX = "http://www.cartoview.example";
	Rectangle urlSpot;

	AboutDialog (Frame parent, boolean modal, Image aboutImage, String version) {
		super(parent, modal);	
		this.aboutImage = aboutImage;
		this.version = version;		
		// The image size plus 140 by 100 pixels leaves room for the text lines drawn below it.
		setSize  (aboutImage.getWidth(this)+140, aboutImage.getHeight(this)+100);		
				
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);			
			}
		});

		
		addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if (urlSpot.contains(e.getX(), e.getY()))
					Globals.getApplet().getAppletContext().showDocument (
								My.makeURL (CYBERIX), "_blank");	
				// Runs for every click, whether or not it hit the link.
				setVisible(false);				
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseMoved(MouseEvent e) {
				if (urlSpot.contains(e.getX(), e.getY()))
					setCursor(new Cursor(Cursor.HAND_CURSOR));
				else				
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}); 				
			
	}

	public void setVisible (boolean visible) {		
		if (visible){
			Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension abounds = getSize();			
			// Centered horizontally and placed a third of the free space from the top: a 340x300
			// dialog on a 1024x768 screen lands at (342, 156).
			setLocation ((bounds.width - abounds.width)/2, (bounds.height - abounds.height)/3);
		}	
		super.setVisible(visible);
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		g.setColor (Color.white);
		g.fillRect (0, 0, d.width, d.height);
		int xm = d.width/2;
		int ym = d.height/2;
		int imgh = aboutImage.getHeight(this);	
		// The image's bottom edge sits 12 pixels above the vertical center, and the text starts at
		// the center.
		int oben = ym - imgh - 12;
		g.drawImage(aboutImage, xm - aboutImage.getWidth(this)/2, oben, this);
		oben = ym;
		
		g.setColor (Color.black);
		g.setFont(new Font("SansSerif", Font.BOLD, 16));
		g.setFont(new Font("SansSerif", Font.BOLD, 12));	
		My.drawStringCentered (My.getText("Version") + " " + version, xm, oben+16, g, this);
		My.drawStringCentered ("\u00a9 Paul Muster", xm, oben+32, g, this);
		urlSpot = new Rectangle (My.getStringSize(CYBERIX, g, this));
		// The box's top is 11 pixels above the link's baseline at oben+48, so it covers the drawn
		// text.
		urlSpot.setLocation (xm - urlSpot.width/2, oben+37);
		g.setColor (Color.blue);
		My.drawStringCenteredUnderlined (CYBERIX, xm, oben+48, g, this);
		g.setColor (Color.black);
		g.setFont(new Font("SansSerif", Font.PLAIN, 11));	
		My.drawStringCentered ("(" + My.getText("click to continue") + ")", xm, oben+108, g, this);
		My.drawStringCentered (My.getText("Cooperation")+ ": Karl Beispiel,", xm, oben + 74, g, this);
		My.drawStringCentered (My.getText("BFS"), xm, oben + 87, g, this);		
	}		
	
}
