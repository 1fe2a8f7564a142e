package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

/**
 * An interface for visiting deltas.
 *
 */
public interface IDeltaVisitor {
	/**
	 * Visits a delta element.
	 *
	 * @param delta The delta to be visited.
	 * @param elementPath The path of the element being visited in the delta.
	 * @param oldValue The old data for the element being visited.
	 * @param newValue The new data for the element being visited.
	 * @param kind The kind of change for the element being visited.
	 *
	 * @return Whether the delta should continue visiting children, if any.
	 */
	boolean visitElement(ElementTreeDelta delta, IPath elementPath, Object oldValue, Object newValue, int kind);
}
