package com.ibm.jface.enhancements;

import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.IDocument;
import com.ibm.jface.text.Position;
import com.ibm.jface.viewer.Annotation;
import com.ibm.jface.viewer.IAnnotationModel;
import com.ibm.jface.viewer.IAnnotationModelListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An annotation model wrapping another one and adding the viewer's own annotations,
 * such as a range indication. The own annotations are set with <code>modifyAnnotation</code>;
 * while the model is connected, their positions are kept in the document, so the document's
 * position updaters move them with the text.
 */
public class ViewerAnnotationModel implements IAnnotationModel {

	/** The wrapped annotation model */
	protected IAnnotationModel fModel;
	/** The own annotations, each mapped to its position */
	protected Hashtable fAnnotations= new Hashtable();
	/** The connected document, or <code>null</code> */
	protected IDocument fDocument;
	/** The registered listeners */
	protected Vector fListeners= new Vector();

	/**
	 * Creates a model wrapping the given annotation model.
	 *
	 * @param model the annotation model to wrap
	 */
	public ViewerAnnotationModel(IAnnotationModel model) {
		fModel= model;
	}

	/**
	 * Registers the listener with this model and the wrapped model.
	 *
	 * @see IAnnotationModel#addAnnotationModelListener(IAnnotationModelListener)
	 */
	public void addAnnotationModelListener(IAnnotationModelListener listener) {
		if (!fListeners.contains(listener))
			fListeners.addElement(listener);
		fModel.addAnnotationModelListener(listener);
	}

	/**
	 * Connects the wrapped model and adds the positions of the own annotations to the document.
	 * Only the first call takes effect until <code>disconnect</code> is called.
	 *
	 * @see IAnnotationModel#connect(IDocument)
	 */
	public void connect(IDocument document) {
		if (fDocument != null || document == null)
			return;
		fDocument= document;
		fModel.connect(document);
		Enumeration e= fAnnotations.elements();
		while (e.hasMoreElements())
			addPosition((Position) e.nextElement());
	}

	/**
	 * Removes the positions of the own annotations from the connected document and
	 * disconnects the wrapped model. Only the first call after <code>connect</code> takes effect.
	 *
	 * @see IAnnotationModel#disconnect(IDocument)
	 */
	public void disconnect(IDocument document) {
		if (fDocument == null)
			return;
		Enumeration e= fAnnotations.elements();
		while (e.hasMoreElements())
			fDocument.removePosition((Position) e.nextElement());
		fDocument= null;
		fModel.disconnect(document);
	}

	/**
	 * Fires a model change to the registered listeners.
	 */
	protected void fireModelChanged() {
		Vector v= (Vector) fListeners.clone();
		for (int i= 0; i < v.size(); i++)
			((IAnnotationModelListener) v.elementAt(i)).modelChanged(this);
	}

	/**
	 * Returns the own annotations followed by those of the wrapped model.
	 *
	 * @see IAnnotationModel#getAnnotations()
	 */
	public Enumeration getAnnotations() {
		Vector v= new Vector();
		Enumeration e= fAnnotations.keys();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		e= fModel.getAnnotations();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		return v.elements();
	}

	/**
	 * @see IAnnotationModel#getCurrentLength(Annotation)
	 */
	public int getCurrentLength(Annotation annotation) {
		Position p= (Position) fAnnotations.get(annotation);
		if (p != null)
			return p.getLength();
		return fModel.getCurrentLength(annotation);
	}

	/**
	 * @see IAnnotationModel#getCurrentOffset(Annotation)
	 */
	public int getCurrentOffset(Annotation annotation) {
		Position p= (Position) fAnnotations.get(annotation);
		if (p != null)
			return p.getOffset();
		return fModel.getCurrentOffset(annotation);
	}

	/**
	 * Sets the position of an own annotation, adding the annotation if it is new.
	 * A <code>null</code> position removes the annotation.
	 *
	 * @param annotation the annotation
	 * @param position the new position or <code>null</code>
	 */
	public void modifyAnnotation(Annotation annotation, Position position) {
		Position old= (Position) fAnnotations.remove(annotation);
		if (old == null && position == null)
			return;
		if (old != null && fDocument != null)
			fDocument.removePosition(old);
		if (position != null) {
			fAnnotations.put(annotation, position);
			addPosition(position);
		}
		fireModelChanged();
	}

	/**
	 * Removes the listener from this model and the wrapped model.
	 *
	 * @see IAnnotationModel#removeAnnotationModelListener(IAnnotationModelListener)
	 */
	public void removeAnnotationModelListener(IAnnotationModelListener listener) {
		fListeners.removeElement(listener);
		fModel.removeAnnotationModelListener(listener);
	}

	/**
	 * Adds the position to the connected document, if any. A position outside the
	 * document is kept by this model but not updated.
	 */
	private void addPosition(Position position) {
		if (fDocument != null) {
			try {
				fDocument.addPosition(position);
			} catch (BadLocationException x) {
			}
		}
	}
}
