/*
 * Extends the workbench interface with lifecycle, persistence, plugin path and logging operations;
 * open, save, snapshot and close take a progress monitor and may fail with CoreException.
 */
package com.ibm.itp.core.protectedApi;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IWorkbench;

import java.util.Hashtable;

public interface IWorkbenchProtected extends IWorkbench {
/**
 * Listeners are keyed by plugin ID, which is why removal below needs only that ID.
 */
void addLogListener(String pluginID, ILogListener listener);
void close(IProgressMonitor monitor) throws CoreException;
IPath getLogLocation();
/**
 * Raw Hashtable, so key and value types are not checked at compile time.
 */
Hashtable getPluginPath() throws CoreException;
boolean isDirty();
boolean isOpen();
void log(IStatus entry);
IStatus open(IProgressMonitor monitor) throws CoreException;
void removeLogListener(String pluginID);
void save(IProgressMonitor monitor) throws CoreException;
void setPluginPath(Hashtable paths) throws CoreException;
void snapshot(IProgressMonitor monitor) throws CoreException;
}
