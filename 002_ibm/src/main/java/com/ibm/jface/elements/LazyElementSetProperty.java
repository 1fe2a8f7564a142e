package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An Indexed Property holding elements in a lazy way.
 * This implementation builds on the ElementSetProperty
 * and overrides the element vector with an lazy creation.
 * It has no support for a notifier for the child elements.
 * The getElements() method is used to construct all accesses
 * to the elements.
 */	
public abstract class LazyElementSetProperty extends ElementSetProperty {
	public LazyElementSetProperty() {
		// A null vector marks the elements as not yet loaded; getElements fills it on first
		// access.
		super((Vector)null);
	}
	/**
	 * Adds a new Child Element to this Property
	 */
	public void add(IElement child) {
		getElements().addElement(child);
	}
	/**
	 * Returns the Child Element at the given index position 
	 */
	public IElement elementAt(int index) {
		return (IElement)getElements().elementAt(index);
	}
	/**
	 * Returns the Child Elements of this Property
	 */
	public Enumeration elements() {
		return getElements().elements();
	}
	/**
	 * Returns the vector of elements. This method checks
	 * whether the elements have been loaded. and calls loadElements
	 * to load the lements on demand. It also checks needsReload()
	 * if the elements needs to be reloaded.
	 */
	protected Vector getElements() {
		// When needsReload is true, a fresh vector is built on every access, and elements added
		// with add are lost at the next reload.
		if (fElements == null || needsReload()) {
			Vector v= new Vector();
			// Loading goes into a new vector that is only assigned once loadElements returns, so
			// if it throws, the previous elements stay in place.
			loadElements(v);
			fElements= v;
		}
		return fElements;
	}
	/**
	 * Returns the number of Elements in this Property
	 */
	public int getSize() {
		return getElements().size();
	}
	/**
	 * Returns the index of the given element
	 */
	public int indexOfElement(IElement e) {
		return getElements().indexOf(e);
	}
	/**
	 * This is the abstract method that must be implemented
	 * by subclasses to lazily load elements into the property.
	 */
	protected abstract void loadElements(Vector elements);
	/**
	 * Always returns false.
	 */
	public boolean isEmpty() {
		// Callers such as hasChildren therefore treat every lazy property as possibly holding
		// children without forcing a load.
		return false;
	}
	/**
	 * Returns true if the elements have been loaded or false
	 * if they still need to be loaded.
	 */
	public boolean isLoaded() {
		if (fElements != null ) {
			return true;
		}
		return false;
	}
	/**
	 * Returns true if the elements need to be reloaded.
	 * The default implementation returns always false. Subclasses
	 * should override the method to tell <code>getElements()</code>
	 * to reload the elements.
	 */
	public boolean needsReload() {
		return false;
	}
	/**
	 * Removes a Child Element from this property
	 */
	public void remove(IElement child) {
		// A property that is not loaded has nothing to remove, so no load is triggered just to
		// remove an element.
		if (fElements != null) {
			getElements().removeElement(child);
		}
	}
}
