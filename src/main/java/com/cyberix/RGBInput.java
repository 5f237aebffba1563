/*
 * Colour input whose three fields hold red, green and blue; setValues fills both the stored values
 * and the text fields from a Color, and the getters return the stored values.
 */
package com.cyberix;

import java.awt.Color;

class RGBInput extends ColorInput {

  private static final long serialVersionUID = 4470139578893287711L;

  RGBInput(Color color) {
    super(color, My.getText("Red") + ":", My.getText("Green") + ":", My
        .getText("Blue") + ":");
  }

  void setValues(Color color) {
    t1Value = color.getRed();
    t2Value = color.getGreen();
    t3Value = color.getBlue();
    t1.setText(String.valueOf(t1Value));
    t2.setText(String.valueOf(t2Value));
    t3.setText(String.valueOf(t3Value));
  }

  int getRed() {
    return t1Value;
  }

  int getGreen() {
    return t2Value;
  }

  int getBlue() {
    return t3Value;
  }
}
