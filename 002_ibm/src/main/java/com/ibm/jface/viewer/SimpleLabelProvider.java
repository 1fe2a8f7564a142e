package com.ibm.jface.viewer;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;

import java.util.Vector;

/**
 * A label provider that shows an element's <code>toString()</code> and no image.
 * Subclasses override the label methods.
 */
public class SimpleLabelProvider implements ILabelProvider {
	private Vector fListeners;

public SimpleLabelProvider() {
}
/**
 * Adds a listener; a listener already registered is not added twice.
 */
public void addListener(ILabelProviderListener listener) {
	if (fListeners == null)
		fListeners= new Vector();
	if (!fListeners.contains(listener))
		fListeners.addElement(listener);
}
/**
 * Drops the listeners.
 */
public void dispose() {
	fListeners= null;
}
/**
 * Returns no image.
 */
public IImage getLabelImage(IVisualPart viewer, Object element) {
	return null;
}
/**
 * Returns the element's string, or <code>null</code> for a null element.
 */
public String getLabelText(IVisualPart viewer, Object element) {
	if (element == null)
		return null;
	return element.toString();
}
/**
 * The string of an element does not depend on domain properties.
 */
public boolean isAffected(DomainEvent event) {
	return false;
}
public void removeListener(ILabelProviderListener listener) {
	if (fListeners != null)
		fListeners.removeElement(listener);
}
}
