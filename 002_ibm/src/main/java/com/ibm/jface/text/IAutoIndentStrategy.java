package com.ibm.jface.text;

import com.ibm.swt.events.VerifyEvent;

/**
 * A strategy for automatic indentation in a text part.
 */
public interface IAutoIndentStrategy {
	
	/**
	 * Disposes this auto-indentation strategy.
	 */
	void dispose();

	
	/**
	 * Initializes the strategy with the given text part.
	 */
	void init(TextPart part);
	
	
	/**
	 * Return the text event corresponding to the last modify event.
	 */
	TextEvent modifyEvent();
	
	
	/**
	 * Process the given verify event.
	 */
	void verifyEvent(VerifyEvent e);
	
}
