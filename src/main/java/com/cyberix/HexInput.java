/*
 * Shows a color as "Hex: #rrggbb" text in the ColorInput label lhex.
 */
package com.cyberix;

import java.awt.Color;

class HexInput extends ColorInput {

  private static final long serialVersionUID = -5599540246573046262L;

  HexInput(Color c) {
    super(c, " ");
  }

  void setValues(Color color) {
    lhex.setText(colorAsHex(color));
  }

  /** Colors converted to Strings */
  private String colorAsHex(Color color) {
    // Integer.toHexString drops leading zeros and uses lower case, so red 10 gives "a", which is
    // padded to "0a".
    String rstr = Integer.toHexString(color.getRed());
    String gstr = Integer.toHexString(color.getGreen());
    String bstr = Integer.toHexString(color.getBlue());
    if (rstr.length() < 2)
      rstr = '0' + rstr;
    if (gstr.length() < 2)
      gstr = '0' + gstr;
    if (bstr.length() < 2)
      bstr = '0' + bstr;
    return "Hex: #" + rstr + gstr + bstr;
  }
}
