package com.ibm.jface.text;

/**
 * Signals that an offset, a length or a line number lies outside a document.
 */
public class BadLocationException extends Exception {

	/**
	 * Creates a new bad location exception.
	 */
	public BadLocationException() {
		super();
	}
	/**
	 * Creates a new bad location exception with the given message.
	 *
	 * @param message the message
	 */
	public BadLocationException(String message) {
		super(message);
	}
}
