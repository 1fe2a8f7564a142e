package com.ibm.itp.common;

/**
 * An IOperationListener is notified when an operation starts and when it ends.
 *
 * @see Operation#addListener
 * @see IProgressMonitor
 */
public interface IOperationListener {
/**
 * This is an interface field, so it is implicitly public, static and final, and every listener
 * inherits it. Codes delivered to operationEnded are the IOperation constants, which index this
 * table: OK is 0 and CANCELED is 2.
 */
public final static String[] fgResultText = {
	"OK", "Unknown", "Cancel"
	};
/**
 * Notifies this listener that an operation has ended.  The integer parameter is a constant field defined by the operation class indicating
 * what the result of the operation was.
 *
 * @param  op  operation that fired the event
 * @param  code  integer indicating what the outcome of the operation was
 */
public void operationEnded(IOperation op, int code);
/**
 * Notifies this listener that an operation has started.
 *
 * @param  op  operation that is starting
 */
public void operationStarted(IOperation op);
}
