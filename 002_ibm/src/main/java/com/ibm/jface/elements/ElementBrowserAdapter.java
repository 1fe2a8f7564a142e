package com.ibm.jface.elements;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IElement;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IDomainNotifier;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.viewer.IContentProvider;

/**
 * Selection content provider for an element.
 */
public class ElementBrowserAdapter implements IContentProvider{
	/**
	 * Constructs an ElementBrowserAdapter
	 */	
	public ElementBrowserAdapter() {}
	/**
	 * This method adds and removes a notifier according to the input changes of the part
	 */
	public void inputChanged(IVisualPart part, Object oldInput, Object newInput) {
		// The part is cast to IDomainListener below, so it must implement that interface.
		Assert.isNotNull(part);

		// Either input may be null; getDomainNotifier then returns null and no listener is removed
		// or added on that side.
		IDomainNotifier oldNotifier = Element.getDomainNotifier((IElement)oldInput);
		IDomainNotifier newNotifier = Element.getDomainNotifier((IElement)newInput);;
		// When both inputs share one notifier, the listener stays registered as it is rather than
		// being removed and added again.
		if (oldNotifier != newNotifier) {
			IDomainListener listener = (IDomainListener)part;
			if (oldNotifier != null) {
				oldNotifier.removeDomainListener(listener);
			}
			if (newNotifier != null) {
				newNotifier.addDomainListener(listener);
			}
		}
	}
	/**
	 * This method returns false for all DomainEvents.
	 * Subclasses should override it to report the events that affect them.
	 */
	public boolean isAffected(DomainEvent event) {
		return false;
	}
	/**
	 * Determines whether the given element is marked as deleted.
	 *@return	boolean   true if the element is marked as deleted; false otherwise
	 */
	public boolean isDeleted(Object element) {
		return Element.isDeleted((IElement) element);
	}
}
