package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

/**
 * Interface for visitors to an element tree's contents.
 */
public interface IElementContentVisitor {
	/**
	 * Visits an element in an element tree.
	 *
	 * @param	tree The element tree visited.
	 * @param	path The path of the element to be visited.
	 * @param	info The data of the element to be visited.
	 */
	void visitElement(ElementTree tree, IPath path, Object info);
}
