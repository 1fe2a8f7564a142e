package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IElement;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.QualifiedName;

import java.io.InputStream;
import java.io.OutputStream;

public interface IResource extends IElement {
/**
 * Adds a visitor from this resource's subtree rooted at the current resource.
 *
 * This is a shorthand for accept(IResourceVisitor, boolean).
 * If the visitation passes into a phantom region of the tree then that region is skipped.
 *
 * @param visitor the visitor
 * @exception CoreException
 */
public void accept(IResourceVisitor visitor) throws CoreException;
/**
 * Adds a visitor object to a non-phantom, resource subtree.
 *
 * @param includePhantoms if true, visitation passes into phantom regions of the tree
 */
public void accept(IResourceVisitor visitor, boolean includePhantoms) throws CoreException;
/**
 * Copies the remote path of this resource into another path <code>fullPath</code> in 
 * a different solution.  Since this resource must exist in a solution, this method can only
 * be used to move resource between solutions.
 *
 * @param destination the destination path parameter
 * @param force if true, resource is copied even if the local content is out of sync with the remote resource
 */
public void copy(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Deletes this resource from the remoteResource, as well as but takes a force parameter
 * which will cause the deletes to occur regardless of the IFileStatus of the resource
 */
public void delete(boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Ensures that all contents of this resource are present on disk.
 * Call this method if you need to ensure that mapped or remote (server-side) properties
 * are available to the local Workbench.
 *
 * @param levels the number of subtree levels beneath this project to include in the refresh
 * @param monitor a progress monitor, or <code>null</code> if progress
 *    reporting is not desired
 * @return whether the refresh was successful or not
 */
public IStatus ensureLocal(int levels, IProgressMonitor monitor) throws CoreException;
/**
 * @see IElement.equals
 */
public boolean equals(Object obj);
/**
 * Returns whether this resource exists based on the last server update try.  If false, then 
 * one of these conditions is true:
 * - getFileStatus() returns a status id >= IResourceStatus.FAILURE_RELEASE 
 * - This is a phantom resource
 *
 * Note: If this is false, there's a chance an attempt to "connect" the resource didn't
 * work because of network problems, etc.  
 * This means that attentative path checking (i.e. if (resource.getFullPath.equals("/foo"))
 * will work on resources that may not yet exist on the local Workbench, hence the explicit
 * check regardless of connected status.
 */
public boolean exists();
/**
 * Get the extension type for this resource.  This type is used to indicate what the resource is, such as
 * an Orion or Micro Focus Object.  If the type is not set in the object initially
 * using setExtendedType, this will return null.  Additionally, the type may be null
 * for this property
 */
public String getExtendedType() throws CoreException;
/**
 * Returns the file extension portion of this file.
 * To get the extension of a resource you should always use this method, as the rules for calculating a file extension are non-trivial.
 * If this method returns a non-null value, it is guaranteed to be a non-empty string. The returned string does not include the dot.
 *
 * @return the extension, or null if no extension was found.
 */
public String getFileExtension();
/**
 * Returns the absolute (full) path to this resource or to the local
 * file system location if this resource has no project or project name.
 * 
 * @return the absolute path
 */
public IPath getFullPath();
/**
 * Returns the local location of this resource.
 * @return the local path
 */
public IPath getLocalLocation();
/**
 * Returns the property stored at the supplied key.  If the property
 * does not exist on the local Workbench, either because it has not been downloaded or
 * it has not been created, null is returned.  To access properties on the
 * server, property will have to be acessed using the IServerProxy.
 */
public InputStream getLocalProperty(QualifiedName key) throws CoreException;
/**
 * Return the name of this resource
 */
public String getName();
/**
 * Return the parent in local or remote Workbench
 */
public IContainer getParent();
/**
 * Return the containing project in local or remote Workbench
 */
public IProject getProject();
/**
 * Returns the relative path for this resource
 * Note: if this is a resource which lacks a mvsProject parent (i.e. look above to see that 
 * getProject() will return null for this resource), this method will throw an 
 * IllegalStateException if the following assertion does not succeed:
 * Assert.isState(false, "Resource has no project", "This resource should not be in a project");
 *
 * @return the relative path
 */
public IPath getProjectRelativePath();
/**
 * Returns the location of this resource on the server
 */
public IURI getServerLocation();
/**
 * Return the value of the key supplied for this resource on the server.
 * This returns a string that was previously set through 
 * Server Proxy.
 */
public String getServerProperty(QualifiedName key) throws CoreException;
/**
 * Returns the property stored at the supplied key for this resource in this remoteResource.  These
 * properties differ from server settings because they are only valid for this remoteResource
 * session. If the property does not exist on the local Workbench but does exist on the server,
 * this will throw an exception.
 */
public Object getSessionProperty(QualifiedName key) throws CoreException;
/**
 * Returns the containing solution or null if is not associated with a solution.
 * 
 * @return the containing solution, or <code>null</code>
 */
public ISolution getSolution();
/**
 * Returns the type of thsi resource.
 */
public int getType();
/**
 * Return the workbench which is responsible for managing this resource
 */
public IWorkbench getWorkbench();
/**
 * Returns whether this resource is synchronized.
 */
public boolean isAccessible();
/**
 * Returns whether this resource is local based on the current level of access
 *
 * @param depth valid values are IResourceConstants.D_ZERO and D_INFINITE
 */
public boolean isLocal(int depth);
/**
 * Return true if this resource is a phantom resources, which means it was deleted
 * by the user client i.e. (a locally deleted resource) 
 */
public boolean isPhantom();
/**
 * Moves the remote path of this resource into another path <code>fullPath</code> in 
 * a different solution.  Since this resource must exist in a solution, this method can only
 * be used to move resource between solutions.
 *
 * @param destination the destination path parameter
 * @param force if true, resource is moved even if the local content is out of sync with the remote resource
 */
public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Returns the output stream for a property to a local resource
 */
public OutputStream newLocalPropertyStream() throws CoreException;
/**
 * Updates this resource in local Workbench from the remote peer.  
 *
 * @param depth valid values are IResourceConstants.D_ZERO and D_INFINITE
 * @param monitor a progress monitor, or null if progress reporting is not desired.
 */
public void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
/**
 * Deletes the local version of these resources from the local Workbench - this
 * resource must have a remote peer
 *
 * @param levels the number of subtree levels beneath this project to include in the remove
 */
public void scrubLocal(int levels, IProgressMonitor monitor) throws CoreException;
/**
 * Sets the extended type of this resource.
 */
public void setExtendedType(String type) throws CoreException;
/**
 * Sets a persistent property on the local Workbench resource. The 
 * <code>key</code> argument specifies a string key identifying the
 * property store on the remote peer.  These properties persist in the Workbench
 * and they are not server-side properties.
 *
 * Note: If you are taking a local property and mapping it to an
 *       update from the server, you do not have to check the sync
 *       status of the project first because the save property method
 *       will do that for you.  If you are sending an update by
 *       creating a server property to send a server update, the sync
 *       status of the project needs to be OK before you start or else
 *       you may corrupt the remote resource.
 */
public void setLocalProperty(QualifiedName key, OutputStream value) throws CoreException;
/**
 * Sets the value of the given key for this resource on the server.
 */
public void setServerProperty(QualifiedName key, String value) throws CoreException;
/**
 * Sets the property stored at the supplied key for this resource for the
 * current session.
 */
public void setSessionProperty(QualifiedName key, Object value) throws CoreException;
/**
 * Sets the remote resource's saved status to asynchronous and marks the remote resource
 * as dirty.  This will make the remote resource invalid (i.e save its contents to the server),
 * then call load() on its parent to make sure it matches everything that's on the server.
 */
public void touch(IProgressMonitor monitor) throws CoreException;
}
