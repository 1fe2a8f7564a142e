/*
 * Ruler annotation that draws a bracket shape (top, left and bottom bars, each two pixels thick)
 * over the vertical extent of the given bounds, starting near the canvas's horizontal middle.
 */
package com.ibm.itp.sef.util;

import com.ibm.jface.viewer.Annotation;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;

/**
 * A custom ruler annotation specific for SEF Fragment Highlighting.
 */

public class SourceRangeIndicator extends Annotation {

	public SourceRangeIndicator() {}

	public void paint(GC gc, Canvas canvas, Rectangle bounds) {

		Point size = canvas.getSize();
		// With a canvas 20 pixels wide, x is 9 and w is 11, so the top and bottom bars reach the
		// right edge.
		int x = size.x / 2 - 1;
		int y = bounds.y;
		int w = size.x / 2 + 1;
		int h = 0;

		h = bounds.height;

		// system color id 26
		Color color = canvas.getDisplay().getSystemColor(26);
		gc.setBackground(color);

		// top
		gc.fillRectangle(x, y + 1, w, 2);
		// left
		gc.fillRectangle(x, (y + 1 + 2), 2, (h - 4));
		// bottom
		gc.fillRectangle(x, (y + h - 2 - 1), w, 2);
	}
}
