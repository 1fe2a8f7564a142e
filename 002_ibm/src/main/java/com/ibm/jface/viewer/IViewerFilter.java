package com.ibm.jface.viewer;

import com.ibm.jface.IViewer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A viewer filter is used by a structured viewer to filter the elements which it presents.
 * The method <code>filter</code> decides which elements to include and which to remove.
 * Viewer filters can be added, removed, and enabled disabled.
 *
 * @see StructuredContentViewer
 */
public interface IViewerFilter {
/**
 * Filter the given collection of elements, returning the subset that should be 
 * presented in a viewer.
 *
 * @param viewer the viewer to answer for
 * @param parent the parent element
 * @param elements the elements to filter
 * @return the elements that should be shown in the viewer
 */
Vector filter(IViewer viewer, Object parent, Enumeration elements);
/**
 * Returns whether this viewer filter would filter the given element
 * from the given enumeration.
 * <p>
 * Note that a viewer filter might reasonably be designed to depend on
 * only some of the element's properties. In order to avoid unnecessarily
 * removing and re-adding elements to viewers, clients may wish to call
 * this method first to figure out if the viewer filter is affected by 
 * the property in question.
 * </p>
 *
 * @param element the element
 * @param property the property of the element
 * @return <code>true</code> if the given property of the given element 
 *    would cause the viewer filter to filter the element from the viewer,
 *   and <code>false</code> otherwise
 */
public boolean isFilterProperty(Object element, Object property);
}
