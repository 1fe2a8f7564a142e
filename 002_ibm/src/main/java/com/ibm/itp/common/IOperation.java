package com.ibm.itp.common;

/**
 * An implementation of this interface represents a unit of work that can be run in progress monitor.
 *
 * @see IOperationContext
 */
public interface IOperation {
/**
 * Result codes returned by run and passed to IOperationListener.operationEnded.
 * Operation.internalRun starts with UNDEFINED and hands that value to listeners when execution
 * ends with an exception other than cancellation. In that case run throws rather than returning a
 * code.
 */
public final static int UNDEFINED = -1;
public final static int OK = 0;
public final static int CANCELED = 2;
/**
 * Starts this operation inside a progress context.  Not intended to be called by clients; it is called by
 * operation contexts.
 *
 * @see IOperationContext#execute
 * @see IProgressMonitor
 */
public void internalStart(IProgressMonitor pm) throws OperationFailedException;
/**
 * Runs this operation inside an existing progress context.
 *
 * @param  context  progress context with which to run the operation
 * @param  fork  A flag indicating whether the runnable should be forked into its own thread.
 * @param  cancelable  A flag indicating whether the operation may be canceled.
 * @return OK if the operation completes; CANCELED if it was canceled; UNDEFINED otherwise.
 */
public int run(IOperationContext context, boolean fork, boolean cancelable) throws OperationFailedException;
/**
 * Runs this operation inside an existing progress monitor.  The progress monitor must have been created by a progress context
 * given a previous operation.
 *
 * @param  pm  progress monitor with which to run this operation
 * @param  fork  A flag indicating whether the runnable should be forked into its own thread.
 * @param  cancelable  A flag indicating whether the operation may be canceled.
 * @return OK if the operation completes; CANCELED if it was canceled; UNDEFINED otherwise.
 */
public int run(	IProgressMonitor pm, boolean fork, boolean cancelable) throws OperationFailedException;
/**
 * Runs the operation in the context of a pre-existing progress context.  The progress context is derived from the current
 * thread.
 *
 * @see Operation#findContext
 * @param	fork		a flag indicating whether the runnable should be forked into its own thread.
 * @param	cancelable	a flag indicating whether the runnable is cancelable
 * @return OK if the operation completes; CANCELED if it was canceled; UNDEFINED otherwise.
 */
public int run(	boolean fork, boolean cancelable) throws OperationFailedException;
}
