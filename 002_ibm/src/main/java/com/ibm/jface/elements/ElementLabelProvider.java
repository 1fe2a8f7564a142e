package com.ibm.jface.elements;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IElement;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.viewer.SimpleLabelProvider;

/**
 * Label provider for an element.
 * The icon and label properties used can be passed
 * to the constructor.
 * They default to "com.ibm.jface.icon"
 * and "com.ibm.jface.label".
 */
public class ElementLabelProvider extends SimpleLabelProvider {
	/**
	 * Shared instance using the default label and icon keys; the browser installs this one.
	 */
	public static final ElementLabelProvider INSTANCE= new ElementLabelProvider();

	private String fLabelProperty= "com.ibm.jface.label";
	private String fIconProperty= "com.ibm.jface.icon";

	public ElementLabelProvider() {}
	/**
	 * Constructs an ElementLabelProvider with the given label and icon property keys
	 */	
	public ElementLabelProvider(String labelProperty, String iconProperty) {
		Assert.isTrue(labelProperty != null && iconProperty != null);
		fLabelProperty= labelProperty;
		fIconProperty= iconProperty;
	}
	/**
	 * Returns the icon to be displayed for the given element.
	 */
	public IImage getLabelImage(IVisualPart part, Object element) {
		// A null element has no icon; any other element must be an IElement, or the cast fails.
		if (element == null)
			return null;
		IElement container= (IElement)element;
		return (IImage)container.getElementProperty(fIconProperty);
	}
	/**
	 * Returns the label to be displayed for the given element
	 */
	public String getLabelText(IVisualPart part, Object element) {
		// A null element yields an empty label rather than null, unlike getLabelImage.
		if (element == null)
			return "";

		IElement container= (IElement)element;
		return (String)container.getElementProperty(fLabelProperty);
	}
	/**
	 * Returns <tt>true</tt> if the label or icon property have been changed.
	 * <tt>false</tt> otherwise
	 */
	public boolean isAffected(DomainEvent de) {
		// Only events for the configured label or icon key make the label stale.
		if (de.matches(fLabelProperty) || de.matches(fIconProperty)) {
			return true;
		}
		return false;
	}
}
