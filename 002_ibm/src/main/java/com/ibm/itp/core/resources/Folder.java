package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.utils.Policy;

/**
 * A folder: a container below a project, kept as a directory in the local file system.
 */
public class Folder extends Container implements IFolder {

protected Folder(IPath path, Workbench workbench) {
	super(path, workbench);
}
/**
 * Turns this folder into a file at the same path: its members leave the tree.
 */
public File changeToFile() throws CoreException {
	IPath[] children = workbench.getElementTree().getChildren(getFullPath());
	for (int i = 0; i < children.length; i++)
		workbench.getElementTree().deleteElement(children[i]);
	ResourceInfo info = getResourceInfo(false, true);
	info.setType(FILE);
	info.incrementContentId();
	return (File) workbench.newResource(getFullPath(), FILE);
}
/**
 * Creates the folder in the workbench and in the local file system. Without force, a directory
 * (or file) already on disk makes the creation fail.
 */
public void create(boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("creatingFolder", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		checkValidPath(getFullPath(), FOLDER);
		checkDoesNotExist(false, false);
		((Resource) getParent()).checkAccessible(false);
		try {
			workbench.beginOperation();
			workbench.createResource(this, false);
			try {
				getLocalManager().write(this, force, null);
			} catch (CoreException e) {
				workbench.deleteResource(this);
				throw e;
			}
			monitor.worked(Policy.opWork);
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
/**
 * Makes sure the folder and the folders above it exist in the workbench (the local file system
 * is not touched).
 */
public void ensureExists(IProgressMonitor monitor) throws CoreException {
	if (exists(true, false))
		return;
	if (exists(false, false)) {
		String message = Policy.bind("differentTypes", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.RESOURCE_WRONG_TYPE, getFullPath(), message, null);
	}
	IContainer parent = getParent();
	if (parent.getType() == FOLDER)
		((Folder) parent).ensureExists(monitor);
	workbench.createResource(this, false);
}
public int getType() {
	return FOLDER;
}
}
