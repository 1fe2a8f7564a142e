package com.ibm.jface.viewer;

import java.util.Enumeration;

/**
 * A content provider for tree-structured viewers.
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */
public interface ITreeContentProvider extends IStructuredContentProvider {
/**
 * Returns the children of the given parent element.
 * Returns an empty enumeration if the parent has no children.
 *
 * @param parent the element
 * @return an enumeration of children elements
 */
Enumeration getChildren(Object parent);
/**
 * Returns the parent for the given element.
 *
 * @param child the element
 * @return the parent element
 */
Object getParent(Object child);
/**
 * Returns whether the given element has children.
 *
 * @param parent the element
 * @return <code>true</code> if the given element has children, and <code>false</code> otherwise
 */
boolean hasChildren(Object parent);
}
