package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;

import java.util.Enumeration;

/**
 * The one-argument findMember forms differ in phantom handling. The IPath form includes phantoms
 * (true), while the String form excludes them (false). Every findMember form returns null on no
 * match. getFile and getFolder take project-relative paths whose first segment names a folder.
 * members() may answer from resources already downloaded rather than from the server.
 */
public interface IContainer extends IResource {
/**
 * Find the resource that corresponds to this full path.  This is a shortcut method for
 * findMember(IPath, boolean) with a boolean value of true.
 *
 * @param path a resource path (relative or absolute)
 * @return the corresponding containee, or null if no such exists
 */
public IResource findMember(IPath path);
/**
 * Find the resource that corresponds to this full path.
 *
 * @param path a resource path (relative or absolute)
 * @param includePhantoms if true, phantom resources are considered
 * @return the corresponding containee, or null if no such exists
 */
public IResource findMember(IPath path, boolean includePhantoms);
/**
 * Find the resource that corresponds to this project-relative path.  This is a shortcut
 * method for findMember(IPath, boolean) with a boolean value of false.
 *
 * @param path a resource path relative to this container
 * @return the corresponding containee, or null if no such exists
 */
public IResource findMember(String path);
/**
 * Find the resource that corresponds to this name.
 *
 * @param path a resource path relative to this container
 * @param includePhantoms if true, phantom resources are considered
 * @return the corresponding containee, or null if no such exists
 */
public IResource findMember(String path, boolean includePhantoms);
/**
 * Return the file that corresponds to the supplied <code>path</code>
 * The path is assumed to be a project relative path and thus the first 
 * segment must be considered as an other folder in the project.
 */
public IFile getFile(IPath path);
/**
 * Return the file that corresponds to the supplied <code>path</code>
 * The path is assumed to be a project relative path and thus the first 
 * segment must be considered as an other folder in the project.
 */
public IFile getFile(String path);
/**
 * Return the folder that corresponds to the supplied <code>path</code>
 * The path is assumed to be a project relative path and thus the first 
 * segment must be considered as an other folder in the project.
 */
public IFolder getFolder(IPath path);
/**
 * Return the folder that corresponds to the supplied <code>path</code>.
 * The path is assumed to be a project relative path and thus the first 
 * segment must be considered as an other folder in the project.
 */
public IFolder getFolder(String path);
/**
 * Return the resources that make up the child nodes of this container.
 * The resources that are returned are not guaranteed to come from 
 * the server.  This method will return all resources previously downloaded
 * by the Workbench
 */
public Enumeration members() throws CoreException;
/**
 * Return the resources that make up the child nodes of this container.
 *
 * @param includePhantoms if true, phantom resources are returned
 * @return an enumeration of the members of this container
 */
public Enumeration members(boolean includePhantoms) throws CoreException;
}
