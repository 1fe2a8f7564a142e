package com.ibm.jface.parts;

/**
 * An exception that can be thrown by an <code>IDescriptor</code>
 * implementation when it does not allocate a class to create
 * a visual part.
 */
public class DescriptorInUseException extends Exception {

	/**
	 * Default constructor
	 */
	public DescriptorInUseException() {
		// The message stays null; use the String form to name the condition.
		super();
	}
	
	/**
	 * Construct an exception with the input message.
	 * @param message the message describing the in-use 
	 * descriptor condition.
	 */
	public DescriptorInUseException(String message) {
		super(message);
	}
}
