/*
 * Shows one image on an AWT canvas, drawn scaled to the size given at construction, which also
 * serves as both preferred and minimum size.
 */
package com.ibm.mapuccino;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public final class ImageCanvas extends Canvas
{
	static final String COPYRIGHT =
	"(C) Copyright Example Corp. 1996-1997";

	Image image;
	private Dimension preferredSize;

	public ImageCanvas(Image image, Dimension size)
	{
		this.image = image;
		preferredSize = size;
	}

	/**
	 * Calls paint directly so the background is not cleared first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, preferredSize.width, preferredSize.height, this);
	}

	public Dimension preferredSize()
	{
		return preferredSize;
	}

	public Dimension minimumSize()
	{
		return preferredSize;
	}
}
