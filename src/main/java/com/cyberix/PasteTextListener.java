/*
 * On each text change, syncs the paste area with the field. An empty field turns orange, hides the
 * button and shows the prompt; any text turns it green, shows the button and blanks the label.
 */
package com.cyberix;

import java.awt.Color;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class PasteTextListener implements TextListener {
  final CybeRix.PasteArea area;
  PasteTextListener( CybeRix.PasteArea area) {
    this.area = area;
  }

  public void textValueChanged( TextEvent e) {
    if( area.pasteField.getText().length()== 0) {
      area.pasteField.setBackground( new Color( 255, 180, 70));
      area.pasteButton.setVisible( false);
      area.pasteLabel.setText( My.getText( "Paste values here")+":");
    } else {
      area.pasteField.setBackground( new Color( 50, 200, 50));
      // toggle visibility to force the field to be redrawn
      area.pasteField.setVisible( false);
      area.pasteField.setVisible( true);
      area.pasteButton.setVisible( true);
      area.pasteLabel.setText( " ");
    }
    // The label is invalidated so that its changed text is measured again when validate lays out
    // the area.
    area.pasteLabel.invalidate();
    area.validate();
  }
} //PasteTextListener
