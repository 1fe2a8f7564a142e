package com.ibm.jface.text;

/**
 * Listener for changes of the first visible line of a text part.
 */
public interface IViewportListener {

	/**
	 * Informs the listener that the viewport moved.
	 *
	 * @param topIndex the index of the new top line
	 */
	void viewportChanged(int topIndex);
}
