package com.ibm.jface.viewer;

import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;

/**
 * A mark that an annotation model keeps for a range of a document; a vertical ruler
 * draws it beside the lines of that range.
 *
 * @see IAnnotationModel
 * @see IVerticalRuler
 */
public abstract class Annotation {

protected Annotation() {
}
/**
 * Draws this annotation on the given ruler canvas in the given bounds.
 */
public abstract void paint(GC gc, Canvas canvas, Rectangle bounds);
}
