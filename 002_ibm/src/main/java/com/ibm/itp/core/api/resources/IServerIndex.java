package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;

import java.util.Hashtable;

/**
 * create appends "Description.xml" to the index location and creates that descriptor.
 * createContentArea only records a path for validation and creates nothing. contentAreaExists
 * checks the path form, not whether the area actually resides on the server. delete removes the
 * token on the server only; local copies stay. getProjects, getSolutions and getVersions return
 * Hashtables. The validate methods report problems as an IStatus rather than throwing. The
 * credentials from setBasicAuthentication are used for later logons.
 */
public interface IServerIndex {
/**
 * This checks to see if the supplied path
 * is a content area path on the server.  It does not 
 * check to see that it actually resides on a server
 */
public boolean contentAreaExists(IPath path, IProgressMonitor monitor) throws CoreException;
/**
 * Create where where the server index is pointing.  This will
 * attempt to create the paramterLocation by appending "Description.xml" to the path and attempting
 * to create that absolute descriptor.
 */
public void create(IProgressMonitor monitor) throws CoreException;
/**
 * Adds the path needed to validate the specified path against the
 * server the index is pointing to.  It does not add content area paths.
 * It does not create anything - only the name created in the solution.
 */
public void createContentArea(IPath path, IProgressMonitor monitor) throws CoreException;
/**
 * This deletes the token specified from the server.  It 
 * does not perform any local deletions.
 */
public void delete(IRootResourceToken token, IProgressMonitor monitor) throws CoreException;
/**
 * @see IResource.equals
 */
public boolean equals(Object obj);
/**
 * Check to see if the remote resource exists.
 */
public boolean exists(IProgressMonitor monitor) throws CoreException;
/**
 * Check to see if the solution or project exists on the server
 */
public boolean exists(IRootResourceToken token, IProgressMonitor monitor) throws CoreException;
/**
 * @return the http proxy server name
 **/
public String getHttpProxyServer();
/**
 * Returns the location of this server index.
 */
public IURI getLocation();
/**
 * Get the project and version associated with the specified project name
 *
 * @return an IRootResource object that relates to the IProject
 **/
public IRootResourceToken getProject(String name, IProgressMonitor monitor) throws CoreException;
/**
 * This gets all of the projects that exist in the 
 * server index
 */
public Hashtable getProjects(IProgressMonitor monitor) throws CoreException;
/**
 * Get the solution and version associated with the specified solution name
 *
 * @return an IRootResource object that relates to the ISolution
 **/
public IRootResourceToken getSolution(String name, IProgressMonitor monitor) throws CoreException;
/**
 * This gets all of the solutions that exist in the 
 * server index
 */
public Hashtable getSolutions(IProgressMonitor monitor) throws CoreException;
/**
 * This returns all of the versions that are known 
 * for a given token
 */
public Hashtable getVersions(IRootResourceToken token, IProgressMonitor monitor) throws CoreException;
/**
 * This reads the remote peer project description and returns and IProjectDescription object
 * that represents the project's metadata onf the remoteResource
 */
public IProjectDescription readProject(IRootResourceToken token, IProgressMonitor monitor) throws CoreException;
/**
 * This reads the remote peer solution description and returns and ISolutionDescription 
 * object that represents the solutions metadata on the server
 */
public ISolutionDescription readSolution(IRootResourceToken token, IProgressMonitor monitor) throws CoreException;
/**
 * Set basic authentication information that is used to verify the logon to the server.  
 */
public void setBasicAuthentication(String userId, String password);
/**
 * Set the proxy server that will be used while waiting for server response to connect
 */
public void setHttpProxyServer(String proxyServer);
/**
 * Validates basic authentication information that is used to verify the logon to the server
 */
public IStatus validateBasicAuthentication(String userId, String password);
/**
 * Validates the supplied http proxy server
 */
public IStatus validateHttpProxyServer(String proxyServer);
}
