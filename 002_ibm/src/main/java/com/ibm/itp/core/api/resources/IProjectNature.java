package com.ibm.itp.core.api.resources;

/**
 * configure and deconfigure may run while the project is closed on the remote peer, so they must
 * not require an open connection. getProject returns null until setProject has linked a project.
 */
public interface IProjectNature {
/**
 * Configures the project to add this nature.  The workbench is configured to
 * add a nature to a project after this call.
 * 
 * Note that this method may be called with the project closed on the remote peer.
 */
public void configure() throws CoreException;
/**
 * Sets the project to remove this nature.  The workbench is configured to
 * remove a nature from a project after this call.
 * 
 *  Note that this method may be called with the project closed on the remote peer.
 */
public void deconfigure() throws CoreException;
/**
 * Returns the attached proejct for this nature.
 *
 * @return the project the nature was attached to, null if this nature has
 *  not been linked to a project
 */
public IProject getProject();
/**
 * Sets which project is associated with this nature instance.
 *
 * @param project the project this nature is to be attached to
 **/
public void setProject(IProject project);
}
