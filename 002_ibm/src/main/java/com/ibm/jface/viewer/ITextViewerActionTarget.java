package com.ibm.jface.viewer;

/**
 * An interface for text viewers that want to provide operations 
 * to their clients.
 * <p>
 * This protocol allows clients to manage a set of operations which is
 * made available by a viewer.
 * A typical client is an action.
 * </p>
 */
public interface ITextViewerActionTarget {
	/**
	 * Returns whether the operation specified by the given
	 * operation code can be performed.
	 *
	 * @param operationCode an integer identifying the operation
	 * @return <code>true</code> if the operation can be performed,
	 * 	and <code>false</code> otherwise
	 */
	boolean canDoOperation(int operationCode);
	/**
	 * Performs the given operation.
	 * 
	 * @param operationCode an integer identifying the operation
	 */
	void doOperation(int operationCode);
}
