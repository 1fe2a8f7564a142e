package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IProgressMonitor;

/**
 * An operation to be run through <code>IWorkbench.run</code>.
 */
public interface IWorkbenchRunnable {
	/**
	 * Runs the operation.
	 */
	void run(IProgressMonitor monitor) throws CoreException;
}
