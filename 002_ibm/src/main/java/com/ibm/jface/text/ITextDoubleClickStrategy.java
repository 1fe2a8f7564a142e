package com.ibm.jface.text;

/**
 * Reacts upon a double click on a text part.
 */
public interface ITextDoubleClickStrategy {
	
	/**
	 * The given text part has been double-clicked.
	 */
	void doubleClicked(TextPart part);
}
