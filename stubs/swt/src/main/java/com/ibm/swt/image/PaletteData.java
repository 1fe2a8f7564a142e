/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.image;

import com.ibm.swt.graphics.RGB;

/** An indexed palette (kept in this package by the old toolkit). */
public final class PaletteData {
	final org.eclipse.swt.graphics.PaletteData peer;

	public PaletteData(RGB... colors) {
		org.eclipse.swt.graphics.RGB[] rgbs = new org.eclipse.swt.graphics.RGB[colors.length];
		for (int i = 0; i < colors.length; i++) {
			rgbs[i] = new org.eclipse.swt.graphics.RGB(colors[i].red, colors[i].green, colors[i].blue);
		}
		peer = new org.eclipse.swt.graphics.PaletteData(rgbs);
	}
}
