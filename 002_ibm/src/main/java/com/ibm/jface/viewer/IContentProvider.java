package com.ibm.jface.viewer;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.parts.IVisualPart;

/**
 * The base interface for providing data to viewers.
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */
public interface IContentProvider {
	/**
	 * Notifies this content provider that the given viewer's input
	 * has been switched to a different element.
	 * <p>
	 * A typical use for this method is registering the content provider as a listener
	 * to changes on the new input and de-registering from the old input using
	 * the key gobal identifier of the previous and changed input elements.
	 * </p>
	 * <p>
	 * Viewers whose inputs can change must call this method before setting the
	 * new input to their content provider.
	 * </p>
	 *
	 * @param viewer the viewer
	 * @param oldInput the old input element, or <code>null</code> if the viewer
	 *   did not previously have an input
	 * @param newInput the new input element, or <code>null</code> if the viewer
	 *   does not have an input
	 */
	void inputChanged(IVisualPart viewer, Object oldInput, Object newInput);
	/**
 	 * Returns whether the content would be affected
 	 * by the given domain event.
 	 *
 	 * @param event the domain event
 	 * @return <code>true</code> if the content would be affected, 
 	 *    and <code>false</code> otherwise
 	 */
	boolean isAffected(DomainEvent event);
	/**
	 * Returns whether the given element is deleted.
	 *
	 * @param element the element
	 * @return <code>true</code> if the given element is deleted, and <code>false</code> otherwise
	 */
	boolean isDeleted(Object element);
}
