package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;

import java.util.Hashtable;

public interface IProject extends IContainer {
/**
 * Add the supplied mapping using the supplied parameters to create objects.
 * This is used by wizards or otherwise to add the mapping to the solution
 */
public void addMapping(IResourceMapping mapping) throws CoreException;
/**
 * Add a nature to the project
 * The supplied id must be an installed nature. If the
 * new nature's configure() method fails, this method tries
 * to add the nature silently so the addition still occurs
 * even when an error is thrown
 */
public IProjectNature addNature(String natureId) throws CoreException;
/**
 * BuildThis project, if autobuilds are enabled, the kind supplied is ignored
 * @param kind The type of build being performed
 * @param monitor The monitor to use for this operation
 */
public void build(int kind, IProgressMonitor monitor) throws CoreException;
/**
 * Closes this project and the remotePeer resources.
 *
 * This is only possible if and only if the project is current open
 * The project is open if, and only if, isOpen() returns true.  Otherwise
 * a CoreException will be thrown
 *
 * Closing a project will also close all the natures.
 */
public void close(IProgressMonitor monitor) throws CoreException;
/**
 * Create this project into the project root in 
 * which is it contained
 */
public void create(IProgressMonitor monitor) throws CoreException;
/**
 * Create a project to the list of resources which are known by the
 * solution.  This is called during the creation of a new project, 
 * by either the user directly, or during solution initiation
 *
 * The description contains the information we want to load the
 * project remotely.
 */
public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException;
/**
 * Deletes this project, optionally deleting any content that is on the server.
 *
 * If deleteContent is true, the server is asked to perform a full, recursive
 * delete of all attached resources.  If false, only the resource is asked for a server-side delete
 *
 * The operation will fail if the forced flag is set
 *
 * Runs on the calling thread
 *
 * @see IResource#delete(boolean, IProgressMonitor)
 */
public void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Returns the info for this resource you can use to run the build.  
 */
public IProjectBuildSpec getBuildSpec() throws CoreException;
/**
 * @see IRootResource
 */
public String getComment() throws CoreException;
/**
 * Return the mapping by the supplied mapping name
 */
public IResourceMapping getMapping(String mappingName) throws CoreException;
/**
 * Return a hashtable of mappedResources for this project
 */
public Hashtable getMappings() throws CoreException;
/**
 * Return the nature specified by the supplied id that is contained
 * in the project
 */
public IProjectNature getNature(String id) throws CoreException;
/**
 * Return the ids of the natures contained in the project
 */
public String[] getNatureIDs() throws CoreException;
/**
 * @see IRootResource
 */
public String getOwner() throws CoreException;
/**
 * Metods to retrieve a path location relative to the current
 * plugin that can be used as a temporary storage area
 * @return a unique place on the server from where to retrieve the file
 */
public IPath getPluginWorkingLocation(IPluginDescriptor descriptor);
/**
 * The getServerIndex method retrieves the remote index for this connector definition and 
 * attempts to log on using the specified User ID and Password.
 * Note:  ServerPropertiesListener or BasicAuthenticationListener is called if the logon authorization fails.
 */
public IServerIndex getServerIndex() throws CoreException;
/**
 * Return the unique token for this project - includes serverindex, projectname, version
 */
public IRootResourceToken getToken() throws CoreException;
/**
 * @see IRootResource
 */
public String getVariable(String id) throws CoreException;
/**
 * Return true if this project has the corresponding nature
 */
public boolean hasNature(String natureId) throws CoreException;
/**
 * Return true if this project is open on the remotePeer server
 */
public boolean isOpen();
/**
 * Loads this project from the given server location.
 */
public void load(IURI description, int flags, IProgressMonitor monitor) throws CoreException;
/**
 * Return a fresh ProjectBuildSpec containing all of the IBuildSpec's controlling 
 * how this project will be built.
 */
public IProjectBuildSpec newBuildSpec();
/**
 * Return a mapping which is suitable to be added to this solution
 */
public IResourceMapping newMapping(String projectName, IPath localLocation, IPath serverLocation);
/**
 * Opens this project and sets the session reference on each resource
 */
public void open(IProgressMonitor monitor) throws CoreException;
/**
 * Remove the mapped resource for this project
 */
public void removeMapping(String mappingName) throws CoreException;
/**
 * Remove a nature from the project
 * The supplied id must identify one of the configured natures. If the
 * nature's deconfigure() method fails, this method tries
 * to remove the nature silently so the removal still occurs
 * even when an error is thrown
 */
public void removeNature(String natureId) throws CoreException;
/**
 * Sets the info that you want used in the build.
 *
 * @param spec description of the build instructions usd to build the project
 */
public void setBuildSpec(IProjectBuildSpec spec) throws CoreException;
/**
 * @see IRootResource
 */
public void setComment(String comment) throws CoreException;
/**
 * @see IRootResource
 */
public void setOwner(String owner) throws CoreException;
/**
 * Set the current ServerIndex object to point to this server
 */
public void setServerIndex(IServerIndex serverIndex) throws CoreException;
/**
 * @see IRootResource
 */
public void setVariable(String id, String value) throws CoreException;
/**
 * Check to see that the indicated RHSProjectName has a different
 * Ursreference than this project.  OTherwise, it will overwrite the pluginlog because
 * of the case insensitivity
 */
public IStatus validateMapping(IResourceMapping mapping);
}
