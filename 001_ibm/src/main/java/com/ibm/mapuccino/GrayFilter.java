/*
 * Turns image pixels gray by averaging red, green and blue, then blending that average toward
 * white by weight, keeping each pixel's alpha.
 */
package com.ibm.mapuccino;

import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter
{
	static final String COPYRIGHT =
	"(C) Copyright Example Corp. 1996-1997";

	protected double weight = 0.0;
	protected int ignore = -1;

	public GrayFilter(double w, int ig)
	{
		weight = w;
		ignore = ig;
		canFilterIndexColorModel = true;
	}

	public GrayFilter(double w)
	{
		this(w, 0);
	}

	public GrayFilter()
	{
		this(0, 0);
	}

	public int filterRGB(int x, int y, int rgb)
	{
		if (rgb == ignore)
			return rgb;

		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = (rgb >> 0) & 0xFF;
		// With weight 0.5 and red, green, blue of 30, 60, 90: 127.5 + 0.5*60 = 157.5, rounded to
		// 158.
		int z = (int) Math.round(weight*255 + (1.0-weight)*(r+g+b)/3.0);
		return (rgb & ~0xFFFFFF) | (z << 16) | (z << 8) | (z << 0);
	}
}
