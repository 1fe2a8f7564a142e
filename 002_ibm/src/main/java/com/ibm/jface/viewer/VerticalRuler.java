package com.ibm.jface.viewer;

import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.ITextListener;
import com.ibm.jface.text.IViewportListener;
import com.ibm.jface.text.TextEvent;
import com.ibm.jface.text.TextPart;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import java.util.Enumeration;

/**
 * A vertical ruler shown beside a text part. It paints the annotations of its
 * annotation model next to the lines of the connected text part they cover,
 * and repaints when the model, the text or the text part's viewport changes.
 */
public class VerticalRuler extends VisualPart implements IVerticalRuler {

	/**
	 * Repaints the ruler on text, viewport and model changes.
	 */
	class ChangeListener implements ITextListener, IViewportListener, IAnnotationModelListener {

		public void textChanged(TextEvent e) {
			redraw();
		}

		public void viewportChanged(int topIndex) {
			redraw();
		}

		/**
		 * Models may change outside the display thread, so the repaint is posted.
		 */
		public void modelChanged(IAnnotationModel model) {
			Control c= getControl();
			if (Utilities.okToUse(c)) {
				c.getDisplay().asyncExec(new Runnable() {
					public final void run() {
						redraw();
					}
				});
			}
		}
	}

	/** The connected text part */
	protected TextPart fTextPart;
	/** The width of the ruler */
	protected int fWidth;
	/** The annotation model, or <code>null</code> */
	protected IAnnotationModel fModel;
	/** The listener for text, viewport and model changes */
	protected ChangeListener fListener= new ChangeListener();

	/**
	 * Creates a vertical ruler for the given text part.
	 *
	 * @param connectedPart the text part whose lines the ruler follows
	 * @param width the width of the ruler in pixels
	 */
	public VerticalRuler(TextPart connectedPart, int width) {
		fTextPart= connectedPart;
		fWidth= width;
	}

	/**
	 * @see IVerticalRuler#clear()
	 */
	public void clear() {
		setModel(null);
	}

	/**
	 * Creates the ruler's canvas and starts following the text part.
	 */
	protected Control createControl(Composite parent) {
		Canvas canvas= new Canvas(parent, 0);
		canvas.addPaintListener(new PaintListener() {
			public final void paintControl(PaintEvent e) {
				paint(e.gc);
			}
		});
		fTextPart.addViewportListener(fListener);
		fTextPart.addTextListener(fListener);
		return canvas;
	}

	/**
	 * @see IVerticalRuler#getModel()
	 */
	public IAnnotationModel getModel() {
		return fModel;
	}

	/**
	 * @see IVerticalRuler#getWidth()
	 */
	public int getWidth() {
		return fWidth;
	}

	protected void handleDispose() {
		fTextPart.removeViewportListener(fListener);
		fTextPart.removeTextListener(fListener);
		super.handleDispose();
	}

	/**
	 * Paints each annotation of the model with the bounds of the visible rows it covers.
	 * Document lines are numbered from 1, the text widget's rows from 0.
	 */
	protected void paint(GC gc) {
		if (fModel == null || !fTextPart.isControlOkToUse())
			return;
		Canvas canvas= (Canvas) getControl();
		int height= canvas.getSize().y;
		IDocument document= fTextPart.getDocument();
		int top= fTextPart.getTopIndex();
		int rowHeight= fTextPart.getRowHeight();
		int inset= fTextPart.getTopInset();

		Enumeration e= fModel.getAnnotations();
		while (e.hasMoreElements()) {
			Annotation a= (Annotation) e.nextElement();
			int offset= fModel.getCurrentOffset(a);
			int length= fModel.getCurrentLength(a);
			if (offset < 0)
				continue;
			try {
				int startRow= document.getLineOfOffset(offset) - 1;
				int endRow= document.getLineOfOffset(offset + Math.max(length - 1, 0)) - 1;
				int y= (startRow - top) * rowHeight + inset;
				int h= (endRow - startRow + 1) * rowHeight;
				if (y + h > 0 && y < height)
					a.paint(gc, canvas, new Rectangle(0, y, fWidth, h));
			} catch (BadLocationException x) {
				// the annotation lies outside the document
			}
		}
	}

	/**
	 * Returns the document line shown at the given y coordinate of the ruler.
	 * Document lines are numbered from 1.
	 *
	 * @param y the y coordinate in the ruler
	 * @return the document line
	 */
	protected int posToLine(int y) {
		int row= Math.max(y - fTextPart.getTopInset(), 0) / fTextPart.getRowHeight();
		return fTextPart.getTopIndex() + row + 1;
	}

	/**
	 * Repaints the ruler if its canvas is there.
	 */
	protected void redraw() {
		Control c= getControl();
		if (Utilities.okToUse(c))
			c.redraw();
	}

	/**
	 * Places the ruler at the left top of its parent with the given size.
	 *
	 * @see IVerticalRuler#resize(int, int)
	 */
	public void resize(int width, int height) {
		Control c= getControl();
		if (Utilities.okToUse(c))
			c.setBounds(0, 0, width, height);
	}

	/**
	 * @see IVerticalRuler#setModel(IAnnotationModel)
	 */
	public void setModel(IAnnotationModel model) {
		if (fModel != null)
			fModel.removeAnnotationModelListener(fListener);
		fModel= model;
		if (fModel != null)
			fModel.addAnnotationModelListener(fListener);
		redraw();
	}
}
