package com.ibm.jface.viewer;

import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;

/**
 * The standard label provider interface, used by viewers that show a single label
 * and/or image for each element displayed in a viewer.
 * <p>
 * Label providers are view-specific (i.e., a single label provider should
 * not appear in multiple viewer's). Conversely, the label providers
 * associated with elements are separate from their content providers.
 * This allows different viewers to provide label providers are view-specific.
 * </p> 
 * <p>
 * This interface extends <code>IBaseLabelProvider</code> with methods
 * for providing a text label and an image for an element.
 * </p> 
 * <p>
 * This interface is intended to be implemented by viewer type consumers
 * or by subclassing <code>LabelProvider</code> instead.
 * </p> 
 */
public interface ILabelProvider extends IBaseLabelProvider {
	/**
 	 * Returns the image for the label of the given element.
 	 * The image is owned by the label provider and must not be disposed directly. Instead,
 	 * dispose the label provider when it is no longer needed.
 	 *
 	 * @param viewer the viewer using the label provider
 	 * @param element the element for which to provide the label image
 	 * @return the image used to label the element, or <code>null</code> if there
 	 *    is no image for the given object
 	 */
	IImage getLabelImage(IVisualPart viewer, Object element);
	/**
 	 * Returns the text for the label of the given element.
 	 *
 	 * @param viewer the viewer using the label provider
 	 * @param element the element for which to provide the label text
 	 * @return the text string used to label the element, or <code>null</code> if there
 	 *    is no text for the given object 
 	 */
	String getLabelText(IVisualPart viewer, Object element);
}
