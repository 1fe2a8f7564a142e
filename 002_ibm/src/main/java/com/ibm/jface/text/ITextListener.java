package com.ibm.jface.text;

/**
 * Listener for the changes a user makes in the widget of a text part.
 */
public interface ITextListener {

	/**
	 * Informs the listener of a change of the widget's text.
	 *
	 * @param event the change
	 */
	void textChanged(TextEvent event);
}
