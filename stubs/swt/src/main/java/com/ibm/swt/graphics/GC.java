/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

import com.ibm.swt.internal.Swt;

/** Drawing on a control or an image. */
public final class GC extends Resource {
	private final org.eclipse.swt.graphics.GC peer;

	/** Wraps the GC of a paint event. */
	public GC(org.eclipse.swt.graphics.GC peer) {
		super(peer);
		this.peer = peer;
	}

	/**
	 * Only an Image or a Widget works here: a Device such as the display, which Eclipse's GC
	 * accepts, throws ClassCastException, and null throws NullPointerException rather than
	 * IllegalArgumentException.
	 */
	public GC(Drawable drawable) {
		this(new org.eclipse.swt.graphics.GC(drawable instanceof Image ? ((Image) drawable).peer
				: (org.eclipse.swt.graphics.Drawable) ((com.ibm.swt.widgets.Widget) drawable).peer));
	}

	public void drawImage(Image image, int x, int y) {
		peer.drawImage(image.peer, x, y);
	}

	public void drawImage(Image image, int srcX, int srcY, int srcWidth, int srcHeight, int destX, int destY, int destWidth, int destHeight) {
		peer.drawImage(image.peer, srcX, srcY, srcWidth, srcHeight, destX, destY, destWidth, destHeight);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		peer.drawLine(x1, y1, x2, y2);
	}

	public void drawRectangle(int x, int y, int width, int height) {
		peer.drawRectangle(x, y, width, height);
	}

	public void drawRectangle(Rectangle r) {
		peer.drawRectangle(Swt.r(r));
	}

	public void drawText(String text, int x, int y) {
		peer.drawText(text, x, y);
	}

	public void fillRectangle(int x, int y, int width, int height) {
		peer.fillRectangle(x, y, width, height);
	}

	public void fillRectangle(Rectangle r) {
		peer.fillRectangle(Swt.r(r));
	}

	public FontMetrics getFontMetrics() {
		return new FontMetrics(peer.getFontMetrics());
	}

	public void setBackground(Color color) {
		peer.setBackground(color.peer);
	}

	public void setClipping(Rectangle r) {
		peer.setClipping(Swt.r(r));
	}

	public void setFont(Font font) {
		peer.setFont(Font.peer(font));
	}

	public void setForeground(Color color) {
		peer.setForeground(color.peer);
	}

	public void setLineWidth(int width) {
		peer.setLineWidth(width);
	}

	public Point textExtent(String text) {
		return Swt.p(peer.textExtent(text));
	}
}
