package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IProgressMonitor;

/**
 * The synchronizer is an object that a resource must provide to handle operations that
 * are used to sync the server and the workbench.  Note that the needsServerSync method is not 
 * available to the user but is called internally by the framework to determine if an 
 * operation is to be queued.  The methods prefer(), releaseLock(), overwriteWorkbench(),
 * and overwriteServer() are expected to be checked for queuing by the framework
 */
public interface IServerSynchronizer {
/**
 * Synchronizes the local Workbench and the server.  This method will
 * fail if the local Workbench has been modified since the last update.
 * If this is the case, the user must call overwriteWorkbench() to remove 
 * the local Workbench's version and replace it with the server's version
 */
public IStatus catchUp(IResource resource, int synchronizationPreference, IProgressMonitor monitor) throws CoreException;
/**
 * Returns (and computes if necessary) the synchronization status for a
 * remote resource.  This synchronization status is based on the versions
 * of the local Workbench and the server
 * NOTE:  At this time this will not query the server for it's current version.
 * It will only look at what the local Workbench had as it's version the last time
 * we updated server.  This may need to change
 */
public int getSyncStatus(IResource resource) throws CoreException;
/**
 * This method will attempt to synchronize the Workbench content with the server content 
 * regardless of the value of getModified()
 */
public IStatus overwriteServer(IResource resource, int synchronizationPreference, IProgressMonitor monitor) throws CoreException;
/**
 * This method will update the local Workbench with the server's version even if the locl
 * Workbench appears to have been modified.
 */
public IStatus overwriteWorkbench(IResource resource, int synchronizationPreference, IProgressMonitor monitor) throws CoreException;
/**
 * Set whether or not to check the sync status of the resource before
 * sending an update to the server.  Legal values are YES or NO
 */
public void prefer(IResource resource, int synchronizationPreference, int depth) throws CoreException;
/**
 * Re-downloads the remote RHSResource from the Workbench and overwrites
 * all local changes.  This method will not keep local connection setttings
 */
public IStatus refresh(IResource resource, int synchronizationPreference, IProgressMonitor monitor) throws CoreException;
/**
 * Release the resource modification lock 
 * held on the implementor of this interface.  If the resources are 
 * hierarchally related, you will have to release the lock on each 
 * resource - this won't do it recursively
 * This locking mechanism is useful if you have a view which you don't want 
 * the user to manipuate while a transaction is in progress
 *
 * @return the status of the release
 **/
public IStatus release(IResource resource, int synchronizationPreference, IProgressMonitor monitor) throws CoreException;
}
