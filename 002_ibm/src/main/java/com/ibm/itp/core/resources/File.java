package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.utils.Policy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A file: a resource whose contents are kept in the local file system, where the local manager
 * maps it.
 */
public class File extends Resource implements IFile {

protected File(IPath path, Workbench workbench) {
	super(path, workbench);
}
/**
 * Turns this file into a folder at the same path, keeping its state.
 */
public Folder changeToFolder() throws CoreException {
	ResourceInfo info = getResourceInfo(false, true);
	info.setType(FOLDER);
	info.clear(4096);
	info.incrementContentId();
	return (Folder) workbench.newResource(getFullPath(), FOLDER);
}
/**
 * Creates the file with the given contents (an empty file for null) in the workbench and in the
 * local file system. Without force, a file already on disk is not overwritten: it is brought
 * into the workbench instead and the creation fails.
 */
public void create(InputStream content, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("writingFile", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		checkValidPath(getFullPath(), FILE);
		checkDoesNotExist(false, false);
		((Resource) getParent()).checkAccessible(false);
		if (content == null)
			content = new ByteArrayInputStream(new byte[0]);
		try {
			workbench.beginOperation();
			workbench.createResource(this, false);
			try {
				getLocalManager().write(this, content, force, Policy.subMonitorFor(monitor, Policy.opWork));
			} catch (CoreException e) {
				// undo the creation, unless the file was found on disk and brought in
				if (!isLocal(DEPTH_ZERO))
					workbench.deleteResource(this);
				throw e;
			}
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
/**
 * Returns the number that changes whenever the contents change.
 */
public long getContentID() throws CoreException {
	checkExists(true, false);
	return getResourceInfo(false, false).getContentId();
}
/**
 * Returns the contents from the local file system; they must be in sync with the workbench.
 */
public InputStream getContents() throws CoreException {
	checkAccessible(false);
	return getLocalManager().read(this, null);
}
public int getType() {
	return FILE;
}
/**
 * Replaces the contents in the local file system. Without force, contents changed on disk since
 * the workbench last saw them are not overwritten.
 */
public void setContents(InputStream content, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("writingFile", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		checkAccessible(false);
		try {
			workbench.beginOperation();
			getLocalManager().write(this, content, force, Policy.subMonitorFor(monitor, Policy.opWork));
			getResourceInfo(false, true).incrementContentId();
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
}
