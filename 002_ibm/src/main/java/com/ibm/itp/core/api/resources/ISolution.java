package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.core.api.events.ISolutionBuildSpec;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;

/**
 * load with D_INFINITE loads the whole subtree; otherwise depth is treated as a type bit mask.
 * close recurses into contained resources. delete leaves project meta-data on the server but may
 * scrub local resources. Its deleteResources flag chooses between acquiring and deleting server
 * properties first (false) and running the server's delete (true). Removal is reported later
 * through a resource change event. getProject returns a handle by name, which need not correspond
 * to an existing project. Two create forms exist: one creates the solution in the Workbench only,
 * the other creates it remotely and downloads it.
 */
public interface ISolution extends IContainer {
/**
 * Build the supplied projects
 */
public void build(int kind, IProgressMonitor monitor) throws CoreException;
/**
 * Overrides the method in the superclass to perform recursive close of resources.
 */
public void close(IProgressMonitor monitor) throws CoreException;
/**
 * Creates this resource in the Workbench.
 */
public void create(IProgressMonitor monitor) throws CoreException;
/**
 * Creates this resource on the remotePeer ReadWriteLock and downloads it to the local Workbench.
 */
public void create(ISolutionDescription description, IProgressMonitor monitor) throws CoreException;
/**
 * Deletes this RHSResource from the Workbench. The RHSProject meta-data on the server is not deleted, but the local Workbench resources may be scrubbed.
 *
 * @param deleteResources if false the server properties are acquired and deleted, then the solution is nuked.  if true, execute the servers delete method
 * @param force true
 * @param monitor a progress monitor, or <code>null</code> if progress
 *    reporting is not desired
 * @exception CoreException if this solution could not be deleted.  The solution may still remain in the
 * <p>This method changes resources; these changes will be reported
 * in a subsequent resource change event that will be indicate
 * the solution has been removed.
 * <p>
 * This method is long-running; progress and cancellation are provided
 * by the given progress monitor. 
 * </p>
 * of the associated impl.
 * @see IResource#delete(boolean, IProgressMonitor)
 */
public void delete(boolean deleteResources, boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Return the buildSpec for this solution - the build spec contains 
 * the commands required to perform the build.
 */
public ISolutionBuildSpec getBuildSpec() throws CoreException;
/**
 * Return the comment that was applied to the solution.
 */
public String getComment() throws CoreException;
/**
 * Looks up a container by its local file system path.
 */
public IContainer getContainerFromLocalLocation(IPath path);
/**
 * Looks up a container by its server URI.
 */
public IContainer getContainerFromServerLocation(IURI uri);
/**
 * Return a IResource object that relates to the IFile objects that exist on the Workbench and
 * / or the remoteResource if the resource is not connected.
 *
 * returns the resource if the resource cannot be identified
 *
 **/
public IFile getFileFromLocalLocation(IPath path);
/**
 * The server-URI counterpart of getFileFromLocalLocation.
 */
public IFile getFileFromServerLocation(IURI uri);
/**
 * @return the name of the owner
 **/
public String getOwner() throws CoreException;
/**
 * Metods to retrieve a path location relative to the current
 * plugin that can be used as a temporary storage area
 * @return a unique place on the server from where to retrieve the file
 */
public IPath getPluginWorkingLocation(IPluginDescriptor descriptor);
/**
 * Use this method to get a project handle from the solution specified by its name
 * 
 * @return an IProject handle that relates to the name of the projectName supplied
 * @param projectName is a string that 
 */
public IProject getProject(String projectName);
/**
 * Return the current remote index that this solution is pointing to
 */
public IServerIndex getServerIndex() throws CoreException;
/**
 * Return the unique token for this solution - includes serverindex, solutionName, version
 */
public IRootResourceToken getToken() throws CoreException;
/**
 * Returns the variable set into the solution for the specified solution
 */
public String getVariable(String solutionName) throws CoreException;
/**
 * Returns true if the solution is open on the associated remoteResource.  This
 * means that a connection is live to the remoteResource.
 */
public boolean isOpen();
/**
 * Loads the top level elements for project's resource structure.
 * The top level elements are the resource folders and resource files that are children 
 * of this mvsProject, and whose types belong to the request set. 
 * <p>
 * If the type bit mask is IResourceConstants.D_INFINITE, all resources are loaded
 * in the entire mvsProject's remotePeer subtree.
 * </p>
 * @param uri a loadable resource object specifying the resource to load
 * @param depth a bit mask specifying the types of entities to load
 * @param monitor a progress monitor, or <code>null</code> if progress
 *    reporting is not desired
 */
public void load(IURI uri, int depth, IProgressMonitor monitor) throws CoreException;
/**
 * Create a new build spec used to build the specified build spec
 */
public ISolutionBuildSpec newBuildSpec();
/**
 * Opens this solution.
 */
public void open(IProgressMonitor monitor) throws CoreException;
/**
 * Sets the builds specifier for the solution
 */
public void setBuildSpec(ISolutionBuildSpec spec) throws CoreException;
/**
 * Sets the comments to be supplied with the new object
 */
public void setComment(String comment) throws CoreException;
/**
 * @param owner the new owner
 * @exception CoreException 
 */
public void setOwner(String owner) throws CoreException;
/**
 * Set the current ServerIndex object to point to this server
 */
public void setServerIndex(IServerIndex connector) throws CoreException;
/**
 * Sets the variables for the specified solution to the specified values
 * These values will be used during the validating step - they can be
 * used to configure the project
 */
public void setVariable(String key, String value) throws CoreException;
}
