package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IResource;

import java.util.Enumeration;

/**
 * A resource that holds other resources: a solution, a project or a folder. Paths given to its
 * methods are relative to the container.
 */
public abstract class Container extends Resource implements IContainer {

protected Container(IPath path, Workbench workbench) {
	super(path, workbench);
}
/**
 * Returns the existing resource at the given path under this container, or null.
 */
public IResource findMember(IPath memberPath) {
	return findMember(memberPath, false);
}
/**
 * Returns the resource at the given path under this container, phantoms only if asked, or null.
 */
public IResource findMember(IPath memberPath, boolean includePhantoms) {
	return workbench.findResource(getFullPath().append(memberPath), includePhantoms);
}
public IResource findMember(String memberPath) {
	return findMember(new Path(memberPath), false);
}
public IResource findMember(String memberPath, boolean includePhantoms) {
	return findMember(new Path(memberPath), includePhantoms);
}
/**
 * Returns a handle on the file at the given path under this container; it need not exist.
 */
public IFile getFile(IPath filePath) {
	return workbench.getFile(getFullPath().append(filePath));
}
public IFile getFile(String filePath) {
	return getFile(new Path(filePath));
}
/**
 * Returns a handle on the folder at the given path under this container; it need not exist.
 */
public IFolder getFolder(IPath folderPath) {
	return workbench.getFolder(getFullPath().append(folderPath));
}
public IFolder getFolder(String folderPath) {
	return getFolder(new Path(folderPath));
}
/**
 * Returns the resources directly in this container, in name order.
 */
public Enumeration members() throws CoreException {
	return members(false);
}
/**
 * Returns the resources directly in this container, in name order, phantoms only if asked. The
 * container must be accessible.
 */
public Enumeration members(boolean includePhantoms) throws CoreException {
	checkAccessible(includePhantoms);
	return workbench.getChildren(this, includePhantoms);
}
}
