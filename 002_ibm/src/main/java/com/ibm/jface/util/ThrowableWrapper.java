package com.ibm.jface.util;

/**
 * Base class for wrapping a Throwable into an Exception for
 * easy transport across layers implemented by adding an additional
 * level of indirection.
 */
public abstract class ThrowableWrapper extends Exception {

	/**
	 * May be null, in which case the wrapper acts as a plain Exception.
	 */
	private Throwable fWrappedThrowable;

public ThrowableWrapper() {
	super();
}
public ThrowableWrapper(String message) {
	this(message, null);
}
public ThrowableWrapper(String message, Throwable wrappedThrowable) {
	super(message);
	fWrappedThrowable= wrappedThrowable;
}
public ThrowableWrapper(Throwable wrappedThrowable) {
	super();
	fWrappedThrowable= wrappedThrowable;
}
/**
 * Returns the message of the wrapped Throwable, or its string form if it
 * has no message. Without a wrapped Throwable the own message is returned.
 */
public String getMessage() {
	if (fWrappedThrowable != null) {
		String message= fWrappedThrowable.getMessage();
		// A wrapped Throwable without a message still yields a non-null text.
		return message != null ? message : fWrappedThrowable.toString();
	}
	return super.getMessage();
}
public Throwable getWrappedThrowable() {
	return fWrappedThrowable;
}
/**
 * Returns the string form of the wrapped Throwable, or the own one
 * if there is no wrapped Throwable.
 */
public String toString() {
	if (fWrappedThrowable != null)
		return fWrappedThrowable.toString();
	return super.toString();
}
}
