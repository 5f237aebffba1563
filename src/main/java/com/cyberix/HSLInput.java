/*
 * Color input with three fields for hue, saturation and luminance. setValues converts RGB with
 * Color.RGBtoHSB, so the third value is HSB brightness; all three are stored as 0–255 integers and
 * shown in t1 to t3.
 */
package com.cyberix;

import java.awt.Color;

class HSLInput extends ColorInput {

  private static final long serialVersionUID = 6168887802568623795L;

  HSLInput(Color color) {
    super(color, My.getText("Hue") + ":", My.getText("Sat") + ":", My
        .getText("Lum") + ":");
  }

  void setValues(Color color) {
    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();
    float[] HSL = Color.RGBtoHSB(r, g, b, null);
    // Casting truncates, so a hue of 0.5 gives 127.
    t1Value = (int) (HSL[0] * 255);
    t2Value = (int) (HSL[1] * 255);
    t3Value = (int) (HSL[2] * 255);
    t1.setText(String.valueOf(t1Value));
    t2.setText(String.valueOf(t2Value));
    t3.setText(String.valueOf(t3Value));
  }

  void setLum(float l) {
    t3Value = (int) (l * 255);
    t3.setText(String.valueOf(t3Value));
  }

  int getHue() {
    return t1Value;
  }

  int getSat() {
    return t2Value;
  }

  int getLum() {
    return t3Value;
  }
}
