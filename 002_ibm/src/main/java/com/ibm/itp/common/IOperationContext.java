package com.ibm.itp.common;

/**
 * This interface represents operation-aware context.  Operations may only be performed within contexts.
 */
 public interface IOperationContext {
/**
 * Executes an operation within a context.
 *
 */
public void execute(IOperation op, IProgressMonitor pm, boolean fork, boolean cancelable) throws OperationFailedException;
}
