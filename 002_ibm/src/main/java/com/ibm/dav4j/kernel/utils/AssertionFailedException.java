package com.ibm.dav4j.kernel.utils;

/** 
 * <code>AssertionFailedException</code> is a runtime exception thrown by 
 * <code>Assert</code> when an assertion failure is detected.
 * <p>
 * This class is not a general-purpose exception class. It is only intended
 * to be thrown by the methods of the <code>Assert</code> utility class.
 * </p>
 * 
 * @see Assert
 */
/* package */ class AssertionFailedException extends RuntimeException {
	/**
	 * Constructs a new exception.
	 */
	public AssertionFailedException() {
		// This is unchecked, so Assert can throw it without throws clauses. Being package-private,
		// it can only be caught as RuntimeException outside this package.
		super();
	}
	/**
	 * Constructs a new exception with the given message.
	 * @param detail the message
	 */
	public AssertionFailedException(String detail) {
		super(detail);
	}
}
