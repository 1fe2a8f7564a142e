/*
 * A canvas that paints an optional image followed by text, with an optional raised or lowered
 * bevel. Its size comes from the indent plus the image and text extents. When painting, text too
 * wide for the client area is shortened with a middle ellipsis and shown in full as a tooltip, and
 * the image is dropped when it no longer fits beside the text. Alignment is either a left pixel
 * offset or one of the negative CENTER and RIGHT values.
 */
package com.ibm.jface.parts;

import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Display;

////////////////////////////////////////////////////////////////////////////
//
// class SmartLabel
//
// A SmartLabel is a light-weight cell, for use where all we need
// is a String and an image.
//
public class SmartLabel extends Canvas implements PaintListener {
	public static final int NO_BORDER = 0;
	public static final int RAISED = 1;
	public static final int LOWERED = 2;
	
	public static final int GAP = 5;
	public static final int INDENT = 5;
	
	/**
	 * Zero or positive alignments are left offsets in pixels; the negative ones make paintControl
	 * compute the offset.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = -1;
	public static final int RIGHT = -2;

	/**
	 * By default the content starts INDENT pixels from the left.
	 */
	protected int fAlign = INDENT;
	protected String fText;
	protected Image fImage;
	protected int fBorderStyle = NO_BORDER;

public SmartLabel(Composite parent) { this(parent, NO_BORDER); }
public SmartLabel(Composite parent, int borderStyle) {
	super(parent, 0);
	fBorderStyle = borderStyle;
	addPaintListener(this);
}
/**
 * A hint replaces that dimension of the minimum size; for example a natural 66x20 with wHint 100
 * gives 100x20.
 */
public Point computeSize(int wHint, int hHint, boolean changed) {
	Point e = getMinimumSize();
	// -1 means no hint
	if (wHint != -1) e.x = wHint;
	if (hHint != -1) e.y = hHint;
	return e;
}
/**
 * Top and left edges stop one pixel short of the far corners; bottom and right edges reach x+w and
 * y+h, so paintBorder passes width-1 and height-1 to keep them on the last pixel row and column.
 */
private static void drawBevelRect(GC gc, int x, int y, int w, int h, Color topleft, Color bottomright) {
	gc.setForeground(topleft);
	gc.drawLine(x, y, x + w - 1, y);
	gc.drawLine(x, y, x, y + h - 1);

	gc.setForeground(bottomright);
	gc.drawLine(x + w, y, x + w, y + h);
	gc.drawLine(x, y + h, x + w, y + h);
}
public Image getImage() {
	return fImage;
}
public int getIndent() {
	// CENTER and RIGHT give no indent, so 0 is returned for them.
	return fAlign >= LEFT ? fAlign : LEFT;
}
/**
 * For example indent 5, a 16x16 image and text 40x14 give width 5+16+40+GAP=66 and height
 * max(16,14)+4=20; empty text still reserves the height of "H".
 */
public Point getMinimumSize() {
	Point size = new Point(getIndent(), 0);
	Rectangle r = null;
	
	if (fImage != null) {
		r = fImage.getBounds();
		size.x += r.width;
		size.y = r.height;
	}
	
	GC gc = new GC(this);
	if (fText != null && fText.length() > 0) {
		Point e = gc.textExtent(fText);
		size.x += e.x;
		size.y = Math.max(size.y, e.y);
		if (r != null) size.x += GAP;
	} else {
		size.y = Math.max(size.y, gc.textExtent("H").y);
	}
	// The GC made on this control is disposed once the measuring is done.
	gc.dispose();

	size.y += 4;
	return size;
}
public String getText() {
	return fText;
}
protected void paintBorder(GC gc, Rectangle r) {
	Display disp = getDisplay();
	Color c1=null, c2=null;

	// system shadow colours for the bevel
	switch (fBorderStyle) {
	// Any style other than RAISED or LOWERED leaves both colours null, so no bevel is drawn.
	case RAISED:
		c1 = disp.getSystemColor(19);
		c2 = disp.getSystemColor(18);
		break;
	case LOWERED:
		c1 = disp.getSystemColor(18);
		c2 = disp.getSystemColor(20);
		break;
	case NO_BORDER:
	default:
		break;
	}

	// draw border
	if (c1 != null && c2 != null) {
		gc.setLineWidth(1);
		drawBevelRect(gc, r.x, r.y, r.width - 1, r.height - 1, c1, c2);
	}
}
public void paintControl(PaintEvent event) {
	GC gc = event.gc;
	Rectangle r = getClientArea();

	// draw border only if there is one
	if (fBorderStyle != NO_BORDER)
		paintBorder(gc, r);

	Point textExtent;
	if (fText != null && fText.length() > 0)
		textExtent = gc.textExtent(fText);
	else {
		textExtent = gc.textExtent("H");
		textExtent.x = 0; // cheesy trick to avoid null management
	}

	// be sure they fit
	Image image = fImage;
	Rectangle b = null;
	if (image != null) b = image.getBounds();
	boolean shortenText = false;
	if (fText != null) {
		// For example, width 100 and indent 5 leave 95, and a 16 pixel image leaves 74: text 80
		// wide keeps its full length but drops the image, and text 100 wide is also shortened.
		int availableWidth = r.width - getIndent();
		if (textExtent.x > availableWidth)
			shortenText = true;
		if (b != null)
			availableWidth -= b.width + GAP;
		if (textExtent.x > availableWidth)
			image = null;
	}
	String t = fText;
	if (shortenText) {
		// The image needs no room here, because text wider than width minus indent is also wider
		// than the space left beside the image, so the image has already been dropped.
		t = shortenText(gc, fText, r.width - getIndent());
		textExtent.x = gc.textExtent(t).x;
		setToolTipText(fText);
	} else
		setToolTipText(null);
	
	int x = r.x;
	// For example, width 100 with image 16, GAP and text 39 gives total 60: CENTER adds 20 and
	// RIGHT adds 40.
	if (fAlign < 0) {
		// occupied width
		int totalwidth = textExtent.x;
		if (image != null) {
			totalwidth += b.width;
			if (textExtent.x > 0)
				totalwidth += GAP;
		}
		if (fAlign == CENTER) {
			x += (r.width - totalwidth) / 2;
		} else { // right
			x += r.width - totalwidth;
		}
	} else
		x += fAlign;

	if (image != null) {
		// The image is centred vertically in the client area's height.
		gc.drawImage(image,
					 0, 0, b.width, b.height,
					 x, (r.height - b.height) / 2, b.width, b.height);
		x += b.width + GAP;
	}

	if (t != null) {
		gc.setForeground(getForeground());
		// The text is centred vertically from r.y and raised one pixel.
		gc.drawText(t,
					x, r.y + (r.height - textExtent.y) / 2 - 1);
	}
}
public void setAlignment(int align) {
	if (fAlign != align) {
		fAlign = align;
		redraw();
	}
}
public void setFont(Font font) {
	super.setFont(font);
	redraw();
}
public void setImage(IImage image) {
	if (image != null)
		setImage(image.getImage(getDisplay()));
	else
		setImage((Image) null);
}
public void setImage(Image image) {
	if (image != fImage) {
		fImage = image;
		redraw();
	}
}
public void setText(String text) {
	// Null becomes an empty string, and a repaint happens only when the text really changes.
	if (text == null) text = "";
	if (!text.equals(fText)) {
		fText = text;
		redraw();
	}
}
/**
 * Removes a growing middle span and returns the first result narrower than width. For "abcdefgh"
 * (length 8, pivot 4) it tries "abcd...fgh", then "abc...gh", then "ab...h"; the loop stops before
 * the last character would go, and if nothing fits the text comes back unchanged.
 */
protected String shortenText(GC gc, String t, int width) {
	final String ellipsis = "...";
	int w = gc.textExtent(ellipsis).x;
	int l = t.length();
	int pivot = l / 2;
	int e = pivot + 1;
	for (int s = pivot; s >= 0 && e < l; s--, e++) {
		String s1 = t.substring(0, s);
		String s2 = t.substring(e, l);
		int l1 = gc.textExtent(s1).x;
		int l2 = gc.textExtent(s2).x;
		if (l1 + w + l2 < width) {
			t = s1 + ellipsis + s2;
			break;
		}
	}
	return t;
}
}
