package com.ibm.jface.parts;

import java.util.EventObject;

/**
 * The object event that is fired by a container
 * to signal that one of its inernal components has gotten
 * focus.  The focus gained event allows a part to get
 * more information about the focus gained, namely the old and the
 * new 'focus', or which two items in the subtree gotten focus
 * respectively.  The new focus and old focus will be null if
 * focus was not gained within the part that fired the event
 * (i.e., focus is directly in the part), otherwise the items
 * in the event represent
 * parts that received focus under the event source.
 *
 */
public class FocusChangedEvent extends EventObject {
	
	/**
	 * The old focus owner.  Null of focus was not
	 * within this tree before gaining focus.
	 */
protected IVisualPart fOldFocus;
	
	/**
	 * The new focus owner. Null of focus was not within
	 * this tree after gaining focus.
	 */
protected IVisualPart fNewFocus;

/**
 * FocusChangedEvent constructor comment.
 * @param commonRoot com.ibm.jface.parts.IVisualContainer
 */
public FocusChangedEvent(IVisualContainer commonRoot, IVisualPart oldFocus, IVisualPart newFocus) {
	// commonRoot must not be null, since EventObject rejects a null source. getRoot relies on it
	// being an IVisualContainer.
	super(commonRoot);
	// Either focus may be null when focus was directly in the part rather than in its subtree.
	fOldFocus = oldFocus;
	fNewFocus = newFocus;
}

/**
 * Return the new focus within this tree, or null
 * 
 * @return com.ibm.jface.parts.IVisualPart
 */
public IVisualPart getNewFocus() {
	return fNewFocus;
}

/**
 * Return the old focus within this tree, or null.
 * 
 * @return com.ibm.jface.parts.IVisualPart
 */
public IVisualPart getOldFocus() {
	return fOldFocus;
}

/**
 * Return the <b> true </b> source of this
 * focus event.  This is mainly for statisfying
 * interface requirements of the superclass.
 */
public IVisualContainer getRoot() {
	// The cast holds because the constructor accepts only an IVisualContainer as source.
	return (IVisualContainer)getSource();
}
}
