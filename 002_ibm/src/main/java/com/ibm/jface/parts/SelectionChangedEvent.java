package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.LinkEvent;

/**
 * Event object describing a selection change of a selection provider.
 */
public class SelectionChangedEvent extends LinkEvent { 
	/** 
	 * The selection that changed.
	 */
	protected ISelection fSelection;
/**
 * Creates a new event for the given selection provider, and selection.
 *
 * @param source the selection provider
 * @param selection the selection
 */
public SelectionChangedEvent(ISelectionProvider source, ISelection selection) {
	super(source);
	// The selection must never be null.
	Assert.isNotNull(selection);
	fSelection = selection;
}
/**
 * Returns the current selection of the selection provider.
 *
 * @return the current selection
 */
public ISelection getSelection() {
	return fSelection;
}
/**
 * Returns the selection provider which is the source of this event,
 * or <code>null</code> if the source is not a selection provider.
 *
 * @return the selection provider
 * @see ISelectionProvider
 */
public ISelectionProvider getSelectionProvider() {
	// Returns null when the source is not a selection provider.
	if (source instanceof ISelectionProvider) {
		return (ISelectionProvider)source;
	}
	return null;
}
/**
 * Checks if the selection is empty.
 * Returns <code>true</code> if there is no selection or it is empty.
 *
 * @return <code>true</code> if the selection is empty, 
 *	otherwise <code>false</code>
 */
public boolean isEmpty() {
	// A subclass may set the protected field to null. A null selection counts as empty.
	if (fSelection != null) {
		return fSelection.isEmpty();
	}
	return true;
}
}
