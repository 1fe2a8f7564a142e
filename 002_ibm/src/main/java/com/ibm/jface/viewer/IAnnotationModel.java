package com.ibm.jface.viewer;

import com.ibm.jface.text.IDocument;

import java.util.Enumeration;

/**
 * A text viewer model that manages <code>Annotation</code>s.
 * 
 * @see Annotation
 */
public interface IAnnotationModel {

	/**
	 * Adds the given annotation model listener to this model.
	 * The listener will then be informed of all model changes.
	 *
	 * @param listener the annotation model listener to be added
	 */
	void addAnnotationModelListener (IAnnotationModelListener listener);
	/**
	 * Connects this annotation model. After this method has been
	 * called this annotation model could be modified.
	 * This method only reacts to the first call and ignores
	 * any repeated call.
	 *
	 * @param document the document connected to this annotation model
	 */
	void connect(IDocument document);
	/**
	 * Disconnects this annotation model. After this
	 * method has been called this annotation model can
	 * no longer be modified. This method only reacts to the
	 * first call and ignores any repeated call.
	 *
	 * @param document the document disconnected from this annotation model
	 */
	void disconnect(IDocument document);
	/**
	 * Returns an <code>Enumeration</code> of all annotations in this annotation model.
	 *
	 * @return an <code>Enumeration</code> of all annotations in this annotation model
	 */
	Enumeration getAnnotations ();
	/**
	 * Returns the current length of the given annotation.
	 *
	 * @param annotation the annotation
	 * @return the current length of the annotation
	 */
	int getCurrentLength(Annotation annotation);
	/**
	 * Returns the current offset of the given annotation.
	 *
	 * @param annotation the annotation
	 * @return the current offset of the annotation
	 */
	int getCurrentOffset(Annotation annotation);
	/**
	 * Removes the given annotation model listener from this model.
	 * The listener will not be informed of any further model changes.
	 *
	 * @param listener the annotation model listener to be removed
	 */
	void removeAnnotationModelListener(IAnnotationModelListener listener);
}
