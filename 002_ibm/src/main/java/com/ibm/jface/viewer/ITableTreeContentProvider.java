package com.ibm.jface.viewer;

/**
 * The table tree content provider interface for viewers where the elements are laid
 * out in rows, columns, and a tree (e.g., tables and trees with columns).
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */
public interface ITableTreeContentProvider extends ITableContentProvider, ITreeContentProvider {
}
