package com.ibm.itp.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An OperationFailedException is a wrapper for another kind of exception raised during an IOperation.
 */
public class OperationFailedException extends Exception {
private Throwable fThrowable;
private static final String MESSAGE = "Stack trace of exception that has caused the OperationFailedException";
/**
 * Constructs an exception; use #OperationFailedException(Throwable) or #OperationFailedException(String) to specify the reason
 * for this exception.
 */
public OperationFailedException() {
}
/**
 * Constructs a new default exception with the specified detail message.
 *
 * @param  message  the detail message
 */
public OperationFailedException(String message) {
	super(message);
}
/**
 * Constructs a new exception with the specified original cause.  This exception is used for wrapping other low-level checked exceptions.
 *
 * @param  original  original exception (this is nested in the new Exception)
 */
public OperationFailedException(Throwable original) {
	// Only this constructor sets a cause. The message, toString and stack-trace methods below
	// report that cause instead of this exception.
	fThrowable = original;
}
/**
 * Returns the error message string of this OperationFailedException.  It simply passes it down to the original throwable.
 *
 */
public String getMessage() {
	if (fThrowable != null) {
		String msg = fThrowable.getMessage();
		if (msg != null) {
			return msg;
		}
		// A cause with no message still yields its class name here.
		return fThrowable.toString();
	} else {
		return super.getMessage();
	}
}
/**
 * Prints the stack trace to the standard error. If an embedded throwable was supplied to the constructor, its stack trace is
 * printed instead.
 */
public void printStackTrace() {
	if (fThrowable != null) {
		// Only the header and the cause's trace are printed. The stack trace of this wrapper
		// itself is not shown.
		System.err.println(MESSAGE);
		fThrowable.printStackTrace();
	} else {
		super.printStackTrace();
	}
}
/**
 * Prints the stack trace to the specified print stream. If an embedded throwable was supplied to the constructor, its stack
 * trace is printed instead.
 *
 * @param   ps  Print stream to which we should output the stack trace
 */
public void printStackTrace(PrintStream ps) {
	if (fThrowable != null) {
		ps.println(MESSAGE);
		fThrowable.printStackTrace(ps);
	} else {
		super.printStackTrace(ps);
	}
}
/**
 * Prints the stack trace to the specified print writer. If an embedded throwable was supplied to the constructor, its stack
 * trace is printed instead.
 *
 * @param   pw  Print writer to which we should output the stack trace
 */
public void printStackTrace(PrintWriter pw) {
	if (fThrowable != null) {
		// Unlike the PrintStream form, this form writes a blank line before the header.
		pw.println();
		pw.println(MESSAGE);
		fThrowable.printStackTrace(pw);
	} else {
		super.printStackTrace(pw);
	}
}
/**
 * Returns the string representation of this OperationFailedException.  It simply passes it down to the original exception.
 */
public String toString() {
	if (fThrowable != null) {
		// For example, a wrapped IOException("disk full") gives "Operation failed due to:
		// java.io.IOException: disk full".
		return "Operation failed due to: "+fThrowable.toString();
	} else {
		return super.toString();
	}
}
}
