package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IElement;
import com.ibm.itp.common.IExtenderManager;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.core.api.events.INotificationManager;
import com.ibm.itp.core.api.markers.IMarkerManager;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.IPluginRegistry;

import java.util.Enumeration;

/**
 * A workbench is the global root object holding solutions and their resources.
 */
public interface IWorkbench extends IElement {

	/**
	 * Returns the server index location for the given name.
	 */
	public IURI serverIndexLocationFor(String name);
	
	/**
	 * Retrieves a solution by name.
	 */
	public ISolution getSolution(String name);

	/**
	 * Returns an enumeration of existing solutions.
	 */
	public Enumeration solutions();

	/**
	 * Gets the marker manager.
	 */
	public IMarkerManager getMarkerManager();
	
	/**
	 * Gets the plugin registry.
	 */
	public IPluginRegistry getPluginRegistry();
	
	/**
	 * Returns the location of the workbench.
	 */
	public IPath getLocation();
	
	/**
	 * Called by plugins to get their persistent location in the metadata area.
	 */
	public IPath getPluginStateLocation(IPluginDescriptor plugin);
	
	/**
	 * Returns a new server index instance on the given index location.
	 */
	public IServerIndex newServerIndex(IURI indexLocation);
	
	/**
	 * Gets the notification manager.
	 */
	public INotificationManager getNotificationManager();
	
	/**
	 * Gets the extender manager.
	 */
	public IExtenderManager getExtenderManager();
	
	/**
	 * Returns the default content location for a given project.
	 */
	public IPath getDefaultContentLocation(IProject solution);
	
	/**
	 * Returns the default server index location.
	 */
	public IPath getDefaultServerIndexLocation();
	
	/**
	 * Sets the default server index location.
	 */
	public void setDefaultServerIndexLocation(IPath location);

	/**	
	 * Returns the server synchronizer for this workbench.
	 */
	public IServerSynchronizer getSynchronizer();

	/**
	 * Returns whether a resource exists at the given path.
	 */
	public boolean exists(IPath path);

	/**
	 * Finds the member resource having the given workbench path, if any.
	 *
	 * @param path a path in this workbench
	 * @return the member element having the given path, or <code>null</code> if not found
	 */
	public IResource findResource(IPath path);

	/**
	 * Finds the resource having the given workbench path, if any.
	 *
	 * @param path a path in this workbench
	 * @param allowPhantomResource if <code>true</code>, any
	 * phantom resource found at the given path is returned; if 
	 * <code>false</code>, phantom resources are ignored
	 * @return the resource having the given path, or <code>null</code> if not
	 * found
	 */
	public IResource findResource(IPath path, boolean allowPhantomResource);

	/**
	 * Returns a project handle for the project with the given workbench path.
	 *
	 * @param path the project's path
	 */
	public IProject getProject(IPath path);

	/**
	 * Method for getting a file in a workbench based on it's path.
	 * @param path the path of the file.
	 * @return the file resource
	 */
	public IFile getFile(IPath path);

	/**
	 * Method for getting a folder in a workbench based on it's path.
	 * @param path the path of the folder.
	 * @return the folder resource
	 */
	public IFolder getFolder(IPath path);

	/**
	 * Copies resources in this workbench to the destination path.
	 *
	 * @param resources the resources to copy
	 * @param destination the destination path
	 * @param force a flag controlling how to deal with resources
	 *	 that are not in sync with the local file system
	 * @param monitor a progress monitor
	 * @return the status of the operation
	 * @exception CoreException if this method fails
	 */
	public IStatus copy(IResource[] resources, IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;

	/**
	 * Moves resources in this workbench to the destination path.
	 *
	 * @param resources the resources to move
	 * @param destination the path at which the resources must be put
	 * @param force a flag controlling how to deal with resources
	 *	 that are not in sync with the local file system
	 * @param monitor a progress monitor
	 * @return the status of the operation
	 * @exception CoreException if this method fails
	 */
	public IStatus move(IResource[] resources, IPath destination, boolean force, IProgressMonitor monitor) throws CoreException;

	/**
	 * Deletes the given resources from this workbench.
	 *
	 * @param resources the resources to be deleted
	 * @param always a flag controlling whether changes in the
	 *   local file system are ignored
	 * @param monitor a progress monitor
	 * @return the status of the operation
	 * @exception CoreException if this method fails
	 */
	public IStatus delete(IResource[] resources, boolean always, IProgressMonitor monitor) throws CoreException;
	
	/**
	 * Runs the given action as a workbench operation.
	 *
	 * @param action an action to perform
	 * @param monitor a progress monitor
	 * @exception CoreException if the operation fails
	 */
	public void run(IWorkbenchRunnable action, IProgressMonitor monitor) throws CoreException;
	
	public void build(int kind, IProgressMonitor monitor) throws CoreException;
	
	/**
	 * Returns whether automatic building is on, as last set through setAutoBuilding.
	 */
	public boolean isAutoBuilding();
	
	/**
	 * Turns automatic building on or off. The value is what isAutoBuilding returns afterwards.
	 */
	public void setAutoBuilding(boolean value);

	/**
	 * Validates the resource name with the given name and type.
	 * 
	 * @param name a string representing the resource name
	 * @param type the type to validate on
	 * @return a status containing the validation status
	 */
	public IStatus validateName(String name, int type);

	/**
	 * Validates the resource path with the given path and type.
	 * 
	 * @param path a string representing the resource path
	 * @param type the type to validate on
	 * @return a status containing the validation status
	 */
	public IStatus validatePath(String path, int type);

	/**
	 * Forces notification to be sent without waiting for other calls to trigger it.
	 */
	public void forceNotification();
}
