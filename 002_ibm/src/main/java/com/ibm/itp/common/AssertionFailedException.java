package com.ibm.itp.common;

/**
 * Exception that is thrown when an assertion has failed.
 */
class AssertionFailedException extends RuntimeException 
{
/**
 * Unchecked, so assertions can fail anywhere without any throws clause.
 */
public AssertionFailedException() {
	super();
}
public AssertionFailedException(String s) {
	super(s);
}
}
