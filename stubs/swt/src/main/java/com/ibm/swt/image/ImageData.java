/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.image;

import java.io.InputStream;

/** The device-independent description of an image (kept in this package by the old toolkit). */
public final class ImageData implements Cloneable {
	private final org.eclipse.swt.graphics.ImageData peer;
	public int transparentPixel;

	private ImageData(org.eclipse.swt.graphics.ImageData peer) {
		this.peer = peer;
		this.transparentPixel = peer.transparentPixel;
	}

	public ImageData(int width, int height, int depth, PaletteData palette) {
		this(new org.eclipse.swt.graphics.ImageData(width, height, depth, palette.peer));
	}

	/** Reads an image in any format Eclipse reads (GIF, PNG, JPEG, BMP, ICO, TIFF). */
	public ImageData(InputStream stream) {
		this(new org.eclipse.swt.graphics.ImageData(stream));
	}

	public ImageData getTransparencyMask() {
		return new ImageData(peer().getTransparencyMask());
	}

	public void setPixel(int x, int y, int pixel) {
		peer.setPixel(x, y, pixel);
	}

	/** The Eclipse image data this hands on to, with the fields set here. */
	public org.eclipse.swt.graphics.ImageData peer() {
		peer.transparentPixel = transparentPixel;
		return peer;
	}
}
