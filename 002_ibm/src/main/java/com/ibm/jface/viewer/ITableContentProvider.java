package com.ibm.jface.viewer;

/**
 * The table content provider interface for viewers where the elements are laid
 * out in rows and columns (e.g., tables and trees with columns). 
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */
public interface ITableContentProvider extends IStructuredContentProvider {
/**
 * Returns the element at the given index in the given input element.
 *
 * @param input the input element
 * @param index the index into the array of elements
 * @return the element at the given index
 */
Object getElementAt(Object input, int index);
}
