package com.ibm.itp.common;

/**
 * Responsible for finding an IOperationContext for the current thread.
 *
 * @see Operation#setContextFinder
 */
public interface IOperationContextFinder {
/**
 * Find the operation context for the currently executing thread.
 *
 * @return IOperationContext
 */
public IOperationContext find();
}
