/*
 * An image filter whose result for each pixel ignores its position and always keeps the alpha
 * bits.
 */
package com.ibm.mapuccino;

import java.awt.image.RGBImageFilter;

/*
 * Swaps pure white and pure black pixels, keeping their alpha
 */
class ReverseFilter extends RGBImageFilter {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    public ReverseFilter() {
	// This is allowed because filterRGB ignores x and y, so it can be applied once to the palette
	// entries.
	canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
	if ((rgb & 0x00ffffff) == 0x00ffffff) {
	    return rgb & 0xff000000;
	} else if (((rgb | 0xff000000) == 0xff000000)) {
	    return rgb | 0x00ffffff;
	} else {
	    return rgb;
	}
    }
}
