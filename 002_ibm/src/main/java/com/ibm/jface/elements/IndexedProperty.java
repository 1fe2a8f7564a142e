package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;

import java.util.Enumeration;

/**
 * Default implementation for IndexedProperty.
 */
public abstract class IndexedProperty implements IIndexedProperty {
	public IndexedProperty() {
	}
	/**
	 * Searches for the element with the given name.
	 * It returns null if the element is not available.
	 * This method iterates the elements of this property
	 * by index and compares their element labels.
	 */
	public IElement find(String name) {
		for (int i= 0; i < getSize(); i++) {
			IElement e= elementAt(i);
			String label= Element.getElementLabel(e);
			// Labels are compared with equals, so each element reached here needs a non-null
			// label.
			if (label.equals(name))
				return e;
		}
		return null;
	}
	/**
	 * Searches for the index of the element or -1 if
	 * this element is not contained in this property.
	 * This method iterates the elements of this property
	 * by index and calls equals() with these elements.
	 */
	public int indexOfElement(IElement e) {
		for (int i= 0; i < getSize(); i++) {
			IElement o= elementAt(i);
			// Equality is decided by each stored element's equals, so stored entries must not be
			// null.
			if (o.equals(e))
				return i;
		}
		return -1;
	}
	/**
	 * Returns true if the size of the elements in this property is zero.
	 */
	public boolean isEmpty() {
		// The size is read fresh each call, so subclasses with changing contents stay consistent.
		if (getSize() == 0)
			return true;
		return false;
	}
	public abstract IElement elementAt(int index);
	/**
	 * Returns the elements of this property
	 */
	public abstract Enumeration elements();
	/**
	 * Returns the size of the elements in this property
	 */
	public abstract int getSize();
}
