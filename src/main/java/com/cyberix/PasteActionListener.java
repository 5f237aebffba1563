/*
 * Handles the paste button: it passes the pasted text to setTextData, empties the field, restores
 * its orange colour, hides the button and relays out the area.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteActionListener implements ActionListener {
  final CybeRix.PasteArea area;
  PasteActionListener( CybeRix.PasteArea area) {
    this.area = area;
  }

  public void actionPerformed( ActionEvent e) {
    area.app.setTextData( area.pasteField.getText());
    area.pasteField.setText( "");
    area.pasteField.setBackground( new Color( 255, 180, 70));
    area.pasteButton.setVisible( false);
    area.validate();
  }

} //PasteActionListener
