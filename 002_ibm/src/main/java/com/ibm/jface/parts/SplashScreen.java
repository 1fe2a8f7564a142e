/*
 * A dialog window whose contents are a single canvas showing the splash image. The canvas sizes
 * itself to the image bounds and leaves painting to the screen's paint method, which draws the
 * image at the origin or a message when no image can be obtained.
 */
package com.ibm.jface.parts;

import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

////////////////////////////////////////////////////////////////////////////
//
// class SplashScreen
//
public class SplashScreen extends DialogWindow {
	protected IImage fImage;
	protected Canvas fCanvas;

	static class ImageCanvas extends Canvas implements PaintListener {
		private final SplashScreen screen;

		ImageCanvas(SplashScreen screen, Composite parent) {
			super(parent, 0);
			this.screen = screen;
			addPaintListener(this);
		}
		public Point computeSize(int wHint, int hHint, boolean flushCache) {
			// The image is looked up on each size request; without one the canvas asks for a fixed
			// 400x100.
			Image image = screen.fImage != null ? screen.fImage.getImage(getDisplay()) : null;
			if (image != null) {
				Rectangle r = image.getBounds();
				return new Point(r.width, r.height);
			} else
				return new Point(400, 100);
		}
		public void paintControl(PaintEvent event) {
			screen.paint(event.gc);
		}
	}

public SplashScreen(int style, IImage image) {
	super(style);
	fImage = image;
}
/**
 * @see DialogWindow
 */
protected Control createContents(Composite parent) {
	fCanvas = new ImageCanvas(this, parent);
	return fCanvas;
}
protected void paint(GC g) {
	// A null image paints nothing; an image reference that yields nothing on this display draws
	// the message instead.
	if (fImage != null) {
		Image image = fImage.getImage(fCanvas.getDisplay());
		if (image != null)
			g.drawImage(image, 0, 0);
		else
			g.drawText("Can't find splash screen image", 0, 0);
	}
}
}
