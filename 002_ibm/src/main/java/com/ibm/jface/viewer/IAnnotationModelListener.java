package com.ibm.jface.viewer;

/**
 * A listener which is notified by an annotation model when it changes.
 *
 * @see IAnnotationModel
 */
public interface IAnnotationModelListener {

	/**
	 * Tells this model listener that the model has changed.
	 * A change is considered any of adding, removing, or changing of annotations
	 * to the model.
	 *
	 * @param model the changed annotation model
	 */
	void modelChanged(IAnnotationModel model);

}
