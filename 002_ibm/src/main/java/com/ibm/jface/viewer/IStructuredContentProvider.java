package com.ibm.jface.viewer;

import java.util.Enumeration;

/**
 * A content provider for structured viewers.
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */
public interface IStructuredContentProvider extends IContentProvider {
/**
 * Returns the elements in the given input element.
 *
 * @param in the input element
 * @return the elements
 */
Enumeration getElements(Object in);
}
