package com.ibm.jface.viewer;

import com.ibm.jface.parts.ISelection;

import java.util.Enumeration;

/**
 * An <code>IStructuredSelection</code> is a structured set of objects.
 * The objects are kept enumerated.
 * <p>
 * This interface is not intended to be subclassed or implemented.
 */

public interface IStructuredSelection extends ISelection {
/**
 * @return the enumerator which enumerates the objects of
 * this selection.
 */
Enumeration getElements();
}
