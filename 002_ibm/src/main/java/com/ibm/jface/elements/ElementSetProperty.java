package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simple implementation for an IndexedProperty of Elements
 */
public class ElementSetProperty extends IndexedProperty {
	protected Vector fElements= new Vector();

	public ElementSetProperty() {}
	/**
	 * Constructs a Property with the passed Elements
	 */
	public ElementSetProperty(Enumeration e) {
		// Entries that are not IElement are skipped, so the set may hold fewer items than the
		// enumeration gave.
		fElements= new Vector();
		while (e.hasMoreElements()) {
			Object o= e.nextElement();
			if (o instanceof IElement)
				fElements.addElement((IElement)o);
		}
	}
	/**
	 * Constructs a Property with the passed Elements
	 */
	public ElementSetProperty(Vector e) {
		// The given vector is used as it is, not copied, so later changes by the caller show in
		// this property. LazyElementSetProperty passes null here to mean not loaded.
		fElements= e;
	}
	/**
	 * Adds a new Child Element to this Property
	 */
	public void add(IElement child) {
		fElements.addElement(child);
	}
	/**
	 * Returns the Element at the given index position 
	 */
	public IElement elementAt(int index) {
		return (IElement) fElements.elementAt(index);
	}
	/**
	 * Returns the Elements of this Property
	 */
	public Enumeration elements() {
		return fElements.elements();
	}
	/**
	 * Returns the number of Elements in this Property
	 */
	public int getSize() {
		return fElements.size();
	}
	/**
	 * Returns the index of the given element
	 */
	public int indexOfElement(IElement e) {
		return fElements.indexOf(e);
	}
	/**
	 * Removes a Child Element from this property
	 */
	public void remove(IElement child) {
		fElements.removeElement(child);
	}
}
