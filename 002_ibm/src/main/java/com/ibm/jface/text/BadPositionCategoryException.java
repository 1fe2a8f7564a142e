package com.ibm.jface.text;

/**
 * Signals that a position category is not defined in a document.
 */
public class BadPositionCategoryException extends Exception {

	/**
	 * Creates a new bad position category exception.
	 */
	public BadPositionCategoryException() {
		super();
	}
	/**
	 * Creates a new bad position category exception with the given message.
	 *
	 * @param message the message
	 */
	public BadPositionCategoryException(String message) {
		super(message);
	}
}
