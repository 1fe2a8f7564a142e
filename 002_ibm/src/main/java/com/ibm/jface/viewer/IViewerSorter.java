package com.ibm.jface.viewer;

import java.util.Vector;

/**
 * A viewer sorter is used by a structured viewer to sort the elements which it presents.
 * The method <code>sort</code> decides the sorting.
 *
 * @see StructuredContentViewer
 */
public interface IViewerSorter {
/**
 * Returns whether this viewer sorter is sensitive to changes of the given 
 * property of the given element.
 * <p>
 * Note that a viewer sorter might reasonably be designed to 
 * only depend on some of the element's properties; in order to avoid
 * unnecessarily removing an element and adding it back into the appropriate place soon after, 
 * clients (like viewers) may wish to check first if the sorter is affected by 
 * the property in question.
 * </p>
 *
 * @param element the element
 * @param property the property of the element
 * @return <code>true</code> if this viewer sorter is affected by the given property of 
 * the given element, and <code>false</code> otherwise
 */
boolean isSorterProperty(Object element, Object property);
/**
 * Sort the given collection of elements.
 *
 * @param viewer the viewer to answer for
 * @param v the elements to sort
 * @return the sorted elements
 */
Vector sort(StructuredContentViewer viewer, Vector v);
}
