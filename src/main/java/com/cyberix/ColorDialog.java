/*
 * Shows a modal AWT dialog in which the user picks a color from a ColorPanel and confirms with OK,
 * Cancel or an optional None button. The constructor builds the layout, seeds the panel with the
 * starting color and opens the dialog. Because the dialog is modal, the constructor returns only
 * after a button or the window close has disposed it, and the caller then reads isOK, transparent
 * and color.
 */
package com.cyberix;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;

/**
 * Dialog for entering new color definitions
 *
 */

public class ColorDialog extends Dialog {

	private static final long serialVersionUID = 1759047868511280263L;
	private ColorPanel color_panel ;
   private Button OK_button = new Button(My.getText("OK"));
   private Button Cancel_button = new Button(My.getText("Cancel"));
   private Button None_button = new Button(My.getText("None"));
   private Panel OK_Cancel = new Panel();
   private ColorScheme scheme;
   /**
    * isOK, transparent and color are the results the caller reads after the constructor returns.
    * Closing the window or pressing Cancel leaves isOK false, while None sets both isOK and
    * transparent and leaves color unassigned.
    */
   boolean isOK;
   boolean transparent;
   Color color;
   private boolean withNone;

   ColorDialog(Frame parent, Color initialColor, ColorScheme scheme)
   {
      this(parent, initialColor, scheme, false);
   }

   ColorDialog(Frame parent, Color initialColor, ColorScheme scheme, boolean withNone)
   {
	   super(parent,My.getText("Color Dialog"), true);
	   this.scheme = scheme;
	   this.withNone = withNone;
	   init();
	   color_panel.setCurColor(initialColor);
	   setVisible(true);
   }

   private void init()
   {
      setResizable(false); // you should not be allowed to resize the dialog
      setLayout(null); // by default has border layout

      color_panel = new ColorPanel(scheme);
      color_panel.setLocation(0,0);
      add(color_panel);

      Dimension d = color_panel.getSize();
      int cp_x = d.width ;
      int cp_y = d.height ;

      // Start out transparent
      transparent = true; 

      // Set OK/Cancel buttons
      OK_Cancel.setLayout(new GridLayout(1, 2, 5, 5));
      OK_Cancel.add(OK_button);
      OK_Cancel.add(Cancel_button);
      if (withNone)
          OK_Cancel.add(None_button);
      // The button row sits 20 pixels below the bottom of the color panel, so it follows whatever
      // height the panel reports.
      OK_Cancel.setBounds(20,cp_y+20,170,20);
      add(OK_Cancel);

      // reset size based on stuff added

      setSize(cp_x, cp_y+100);
   }

   /**
    * Places the dialog before showing it, centred across the screen and one third of the way down.
    * On a 1920 by 1080 screen, a 300 by 400 dialog lands at (810, 226).
    */
   public void setVisible(boolean visible)
   {
      if (visible)
      {
         Dimension bounds = Toolkit.getDefaultToolkit().getScreenSize();
         Dimension abounds = this.getSize();

         setLocation((bounds.width-abounds.width)/2,
                     (bounds.height-abounds.height)/3);
      }

      super.setVisible(visible);

   }

   public boolean handleEvent(Event event)
   {
      if (event.target == OK_button &&
	    event.id == Event.ACTION_EVENT) {
         okButtonClicked(event);
         return true;
      }
      if (event.target == Cancel_button &&
	    event.id == Event.ACTION_EVENT) {
         CancelButton_Clicked(event);
         return true;
      }
      if (event.target == None_button &&
	    event.id == Event.ACTION_EVENT) {
         noneButtonClicked(event);
         return true;
      }
      if (event.target == this &&
	    event.id == Event.WINDOW_DESTROY)
      {
         dispose();
         return true;
      }

      return super.handleEvent(event);
   }
   private void CancelButton_Clicked(Event event)
   {
      isOK = false ;
      dispose();
   }

   private void okButtonClicked(Event event)
   {
	  color = color_panel.curcolor;
      isOK = true ;
      transparent = false;
      dispose();
   }

   private void noneButtonClicked(Event event)
   {
      isOK = true ;
      transparent = true;
      dispose();
   }

}
