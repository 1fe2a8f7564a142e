package com.ibm.jface.viewer;

import com.ibm.jface.parts.ISelection;

/**
 * An <code>ITextSelection</code> is a structured selection which is 
 * described by a set of lines and the part of the lines that are selected.
 * For objects in this selection, their containing
 * element does not necessarily have to be in the set.
 * <p>
 * This interface is not intended to be subclassed or implemented.
 */
public interface ITextSelection extends ISelection, IStructuredSelection {
	/**
	 * Returns the end line in this selection, or
	 * <code>-1</code> if this selection is empty.
	 *
	 * @return the end line in this selection
	 */
	int getEndLine();
	/**
	 * Returns the position where this selection ends in the viewer
	 * this selection comes from, or <code>-1</code> if
	 * this selection is empty.
	 *
	 * @return the position where this selection ends
	 */
	int getEndPosition();
	/**
	 * Returns the start line in this selection, or
	 * <code>-1</code> if this selection is empty.
	 *
	 * @return the start line in this selection
	 */
	int getStartLine();
	/**
	 * Returns the position in doc where this selection begins, or
	 * <code>-1</code> if this selection is empty.
	 *
	 * @return the position in doc where this selection begins
	 */
	int getStartPosition();
	/**
	 * Returns the text that is selected, or
	 * <code>null</code> if this selection is empty.
	 *
	 * @return the text that is selected
	 */
	String getText();
}
