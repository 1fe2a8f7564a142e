package com.ibm.itp.core.utils;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration over the elements of an array, first to last.
 */
public class ArrayEnumeration implements Enumeration {
	protected Object[] elements;
	protected int next;

public ArrayEnumeration(Object[] elements) {
	this.elements = elements == null ? new Object[0] : elements;
}
public boolean hasMoreElements() {
	return next < elements.length;
}
public Object nextElement() {
	if (next >= elements.length)
		throw new NoSuchElementException();
	return elements[next++];
}
}
