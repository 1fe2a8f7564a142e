/*
 * A single shared instance reports no elements; nextElement throws NoSuchElementException, as the
 * Enumeration contract asks once the elements have run out.
 */
package com.ibm.jface.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration without elements.
 */
public class EmptyEnumerator implements Enumeration {
	private static final EmptyEnumerator fgInstance= new EmptyEnumerator();

/**
 * Private, so fgInstance stays the only instance and every caller shares it through getInstance.
 */
private EmptyEnumerator() {
}
/**
 * Returns the shared empty enumeration.
 */
public static Enumeration getInstance() {
	return fgInstance;
}
public boolean hasMoreElements() {
	return false;
}
public Object nextElement() {
	throw new NoSuchElementException();
}
}
