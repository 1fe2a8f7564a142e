package com.ibm.itp.sef.util;

import com.ibm.swt.widgets.RichText;
import com.ibm.swt.widgets.TextEditor;

/**
 * This class is intended to contain specific usage of the
 * RichText widget that would be useful to the end-user of
 * SEF but do not fit into regular SEF.
 */

public class RichTextUtil {

  /**
   * Get the character associated with the absolute
   * position of the cursor at position (x,y).
   *
   * @param textWidget The textWidget that contains the
   * character that to get.
   * @param x The absolute value of the x position.
   * @param y The absolute value of the y position.
   * @returns the value of the character below the cursor.
   */
  public static int getCharacterFromPosition(TextEditor textWidget, int x, int y) {

    // Each coordinate is narrowed to 16 bits, so values outside the short range wrap.
    int[] lpParam = {(short)x, (short)y};
    int oldLocation = ((RichText) textWidget).getCharFromPos (lpParam[0], lpParam[1]);
    return oldLocation;
  }
}
