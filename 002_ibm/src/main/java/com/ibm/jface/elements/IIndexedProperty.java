package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;

import java.util.Enumeration;

/**
 * An Indexed Property is a complex property which consists
 * of indexed child elements.
 * To access thess child elements an Enumeration
 * or an index number can be used.
 */	
public interface IIndexedProperty {
	/**
	 * Returns the value for the specified index.
	 */
	public IElement elementAt(int index);
	/**
	 * Returns an Enumeration of the elements.
	 */
	public abstract Enumeration elements();
	/**
	 * Returns the number of the elements.
	 */
	public int getSize();
	/**
	 * Returns the index of the specified value or -1
	 * if this value can't be found.
	 */
	public int indexOfElement(IElement e);
	/**
	 * Returns true if getSize() returns <code>0</code>
	 */
	public boolean isEmpty();
}
