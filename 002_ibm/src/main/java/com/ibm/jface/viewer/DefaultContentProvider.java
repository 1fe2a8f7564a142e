package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IDomainNotifier;
import com.ibm.jface.parts.IVisualPart;

/**
 * DefaultContentProvider is the more abstract base class for all of our
 * ContentProvider classes.
 *
 */
public abstract class DefaultContentProvider implements IContentProvider {
/**
 * Return the notifier associated with this object
 */
public abstract IDomainNotifier getNotifier(Object element);
/**
 * inputChanged is sent to a content provider when the input to the
 * viewers displaying the content provider's objects changes. The given
 * part is registered as a domain listener with the new notifier and
 * removed from the old notifier.
 */
public void inputChanged(
	IVisualPart part,
	Object oldInput,
	Object newInput) 
	
	
{
	// part must also implement IDomainListener, since it is cast to one below.
	Assert.isNotNull(part);
	
	IDomainNotifier oldNotifier = oldInput != null ? getNotifier(oldInput) : null;
	IDomainNotifier newNotifier = newInput != null ? getNotifier(newInput) : null;
	// The registration moves only when the notifier changes, so a shared notifier never gets the
	// listener twice; a null input on either side has no notifier to update.
	if (oldNotifier != newNotifier) {
		IDomainListener listener = (IDomainListener) part;
		if (oldNotifier != null) {
			oldNotifier.removeDomainListener(listener);
		}
		if (newNotifier != null) {
			newNotifier.addDomainListener(listener);
		}
	}
}
/**
 * isAffected is used to determine whether a model change affects the content.
 */
public abstract boolean isAffected(DomainEvent de);
/**
 * isDeleted determines whether or not the input is a valid object.
 */
public abstract boolean isDeleted(Object element);
}
