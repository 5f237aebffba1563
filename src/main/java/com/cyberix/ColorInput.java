/*
 * Abstract AWT panel for typing a color, holding either three labelled text fields or a single
 * label; subclasses decide through setValues how a Color fills them. Each key release in a field
 * is parsed into the matching tNValue, capped at 255, and reported to the parent container as a
 * new Event whose target is this panel.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

abstract class ColorInput extends Panel
{
   TextField t1 = new TextField();
   TextField t2;
   TextField t3;
   Label lhex;
   abstract void setValues(Color c);
   int t1Value;
   int t2Value;
   int t3Value;

   ColorInput(Color c, String l1, String l2, String l3)
   {
      t2 = new TextField();
      t3 = new TextField();
      // setValues runs from inside this constructor, after t1, t2 and t3 exist but before any
      // subclass field initializers have run.
      setValues(c);

      this.setLayout(null);
      Label ll1 = new Label(l1);
      Label ll2 = new Label(l2);
      Label ll3 = new Label(l3);
      ll1.setBounds(0,0,40,20);
      ll2.setBounds(0,25,40,20);
      ll3.setBounds(0,50,40,20);
      t1.setBounds(80,0,40,20);
      t2.setBounds(80,25,40,20);
      t3.setBounds(80,50,40,20);

      this.add(ll1);
      this.add(ll2);
      this.add(ll3);
      this.add(t1);
      this.add(t2);
      this.add(t3);

      this.setSize(120,70);
   }

   ColorInput(Color c, String l1)
   {
      lhex = new Label(l1);
      setValues(c);

      this.setLayout(null);
      lhex.setBounds(0,0,130,20);
      this.add(lhex);

      this.setSize(130,30);
   }

   public boolean handleEvent(Event event)
   {
      if ((event.target == t1) &&
            (event.id == Event.KEY_RELEASE)) {
         try
         {
            // A value above 255 is cut back to 255 in both the field and the stored value, so
            // typing 300 shows 255. Text that does not parse, such as an empty field or 12a, lands
            // in the catch and puts back the last stored value.
            t1Value = Integer.parseInt(t1.getText());
            if (t1Value > 255) {
               t1Value = 255; t1.setText("255");
            }
            colorChanged();
            return true;
         }
         catch (Exception e)
         {
            t1.setText(String.valueOf(t1Value));
            return true;
         }
      }
      else if ((event.target == t2) &&
            (event.id == Event.KEY_RELEASE)) {
         try
         {
            t2Value = Integer.parseInt(t2.getText());
            if (t2Value > 255) {
               t2Value = 255; t2.setText("255");
            }
            colorChanged();
            return true;
         }
         catch (Exception e)
         {
            t2.setText(String.valueOf(t2Value));
            return true;
         }
      }
      else if ((event.target == t3) &&
            (event.id == Event.KEY_RELEASE)) {
         try
         {
            t3Value = Integer.parseInt(t3.getText());
            if (t3Value > 255) {
               t3Value = 255; t3.setText("255");
            }
            colorChanged();
            return true;
         }
         catch (Exception e)
         {
            t3.setText(String.valueOf(t3Value));
            return true;
         }
      }


      // Any other event returns false, so this panel claims only key releases in its three fields.
      return false;
   }

   // Notifies the parent container that the entered color has changed
   private void colorChanged()
   {
      Event e = new Event(this, 0, this);
      this.getParent().postEvent(e);
   }
}
