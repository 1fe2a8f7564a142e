package com.ibm.itp.common;

/**
 * Typically thrown from an operation's executing routine when it detects cancelation.
 */
public final class OperationCanceledException extends RuntimeException 
	{
/**
 * Unchecked; Operation.internalRun catches it and returns CANCELED.
 */
public OperationCanceledException() {
	super();
}
public OperationCanceledException(String s) {
	super(s);
}
}
