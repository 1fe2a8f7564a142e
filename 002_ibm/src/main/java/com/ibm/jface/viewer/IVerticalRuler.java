package com.ibm.jface.viewer;

import com.ibm.jface.parts.IVisualPart;

/**
 * A visual part that presents the annotations of one IAnnotationModel for a text viewer. The model
 * may be null, and setting a model clears the presentations of the previous one.
 */
public interface IVerticalRuler  extends IVisualPart {
	/**
	 * Removes all annotation presentations from the text viewer.
	 */
	void clear();
	/**
	 * Returns the annotation model set for this vertical ruler.
	 *
	 * @return the model for this vertical ruler
	 */
	IAnnotationModel getModel();
	/**
	 * Returns the width of the annotation line.
	 *
	 * @return the width of the annotation line
	 */
	int getWidth();
	/**
	 * Resizes the text viewer of this vertical ruler.
	 *
	 * @param width the width of the viewer in pixels
	 * @param height the height of the viewer in pixels
	 */
	void resize(int width, int height);
	/**
	 * Removes all annotation presentations from the text viewer and associates
	 * this vertical ruler with the given model.
	 *
	 * @param model the model to set, may be <code>null</code>
	 */
	void setModel(IAnnotationModel model);
}
