package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Refreshing compares an in memory directory tree with
 * the value returned from File.list().  Any changes result
 * in SyncActions which are inserted into the delta set.
 */
public class DirectoryTree implements ICoreConstants, IResourceConstants {
	protected FileSystemResourceManager resourceManager;
	// SyncActions collected during a refresh
	protected Vector delta;

public DirectoryTree(FileSystemResourceManager resourceManager) {
	this.resourceManager = resourceManager;
	resetDelta();
}
/**
 * A local only resource was discovered
 */
public void addCreation(IResource target, File localFile, int depth, IProgressMonitor monitor) throws CoreException {
	addDelta(target, SyncAction.RESOURCE_CREATED, localFile.lastModified());
	// no need to recurse on files or at depth zero
	if (depth == DEPTH_ZERO || target.getType() == FILE)
		return;
	// if not recursing into directories, revert to shallow refresh
	if (depth == DEPTH_ONE)
		depth = DEPTH_ZERO;
	refreshFolder((IContainer) target, localFile, depth, monitor);
}
/**
 * A bunch of new local only resources need to be added to the delta.
 */
public void addCreations(IContainer root, Hashtable localSet, int depth, IProgressMonitor monitor) throws CoreException {
	File rootFile = root.getLocalLocation().toFile();
	for (Enumeration enumeration = localSet.keys(); enumeration.hasMoreElements(); ) {
		String childName = (String) enumeration.nextElement();
		IResource child = (IResource) localSet.get(childName);
		addCreation(child, new File(rootFile, childName), depth, monitor);
	}
}
/**
 * A workbench only resource was discovered
 */
public void addDeletion(IResource target) {
	addDelta(target, SyncAction.RESOURCE_DELETED, 0);
}
/**
 * Records a sync action for the resource in the delta.
 */
public void addDelta(IResource target, int syncStatus, long lastModified) {
	SyncAction info = SyncAction.getInstance(target, lastModified, syncStatus);
	delta.addElement(info);
}
/**
 * Produce hash where key is the name, value is a handle.
 * Filter out names that are not real resources.
 */
public Hashtable createLocalSet(IContainer target, String[] array) throws CoreException {
	Hashtable hash = new Hashtable(array.length + 1);
	for (int i = 0; i < array.length; i++) {
		IResource resource = resourceManager.resourceFor(target.getSolution(), target.getLocalLocation().append(array[i]));
		if (resource!= null)
			hash.put(array[i], resource);
	}
	return hash;
}
/**
 * Returns a dictionary with the names and resources of the children
 * of that directory.
 */
public Hashtable createWorkbenchSet(IContainer target) throws CoreException {
	Hashtable hash = new Hashtable(30);
	if (!((Resource)target).exists(true, false))
		return hash;
	for (Enumeration enumeration = target.members(); enumeration.hasMoreElements(); ) {
		IResource child = (IResource) enumeration.nextElement();
		hash.put(child.getName(), child);
	}
	return hash;
}
/**
 * Refreshes the workbench members of a project whose local location
 * no longer exists.
 */
protected void deleteProjectMembers(IProject project, int depth, IProgressMonitor monitor) throws CoreException {
	Hashtable members = createWorkbenchSet(project);
	// exclude anything with a mapping
	removeMappingNames(project, members);
	for (Enumeration enumeration = members.elements(); enumeration.hasMoreElements();) {
		IResource resource = (IResource)enumeration.nextElement();
		refresh(resource, depth, monitor);
	}
}
/**
 * A resource was a file on last refresh, and is a folder on this refresh.
 */
public void fileToFolder(IResource target, File localFile, int depth, IProgressMonitor monitor) throws CoreException {
	addDelta(target, SyncAction.RESOURCE_FILE_TO_FOLDER, localFile.lastModified());
	IContainer folder = resourceManager.getWorkbench().getFolder(target.getFullPath());
	refreshFolder(folder, localFile, depth, monitor);
}
/**
 * A resource was a folder on last refresh, and is now a file.
 */
public void folderToFile(IResource target, File localFile) {
	addDelta(target, SyncAction.RESOURCE_FOLDER_TO_FILE, localFile.lastModified());
}
/**
 * Return the local delta which contains the calculated actions.
 */
public Vector getDelta() {
	return (Vector) delta.clone();
}
/**
 * A resource is a file on this refresh and the last refresh.
 */
public void handleFileChanges(IResource target, File localFile, IProgressMonitor monitor) {
	if (monitor.isCanceled())
		throw new OperationCanceledException();
	try {
		if (target.getType() != FILE) {
			folderToFile(target, localFile);
			return;
		}
		// unchanged if the local timestamp matches the recorded sync info
		if (target.isLocal(DEPTH_ZERO)) {
			ResourceInfo resourceInfo = ((Resource)target).getResourceInfo(false, false);
			long lastModified = localFile.lastModified();
			if (resourceInfo.getLocalSyncInfo() == lastModified)
				return;
			addDelta(target, SyncAction.RESOURCE_CHANGED, lastModified);
			return;
		}
		addDelta(target, SyncAction.RESOURCE_CONTENT_ADDED, localFile.lastModified());
	} finally {
		monitor.worked(1);
	}
}
/** 
 * A resource is a folder on this refresh, and the last refresh.
 */
public void handleFolderChanges(IResource target, File localFile, int depth, IProgressMonitor monitor) throws CoreException {
	if (monitor.isCanceled())
		throw new OperationCanceledException();
	try {
		if (target.getType() == FILE) {
			fileToFolder(target, localFile, depth, monitor);
			return;
		}
		if (depth == DEPTH_ZERO)
			return;
		if (depth == DEPTH_ONE)
			depth = DEPTH_ZERO;
		refreshFolder((IContainer) target, localFile, depth, monitor);
	} finally {
		monitor.worked(1);
	}
}
/**
 * This resource may not exist in the local filesystem.
 */
public void refresh(IResource root, int depth, IProgressMonitor monitor) throws CoreException {
	File localFile = root.getLocalLocation().toFile();
	boolean workbenchExists = ((Resource)root).exists(false, false);
	// EXISTANCE CHECK.  Calls to exists() and resourceFor are expensive
	// so cache the value locally
	if (workbenchExists) {	// has been sync'ed
		if (localFile.exists()) {
			// TYPE CHECK
			switch (root.getType()) {
				case FILE :	// file
					if (localFile.isFile())
						handleFileChanges(root, localFile,monitor);
					else
						fileToFolder(root, localFile, depth, monitor);
					break;
				case FOLDER :	// folder
					if (!localFile.isDirectory())
						folderToFile(root, localFile);
					else
						handleFolderChanges(root, localFile, depth, monitor);
					break;
				case PROJECT :	// project
					handleFolderChanges(root, localFile, depth, monitor);
					break;
			}
		} else if (root.isLocal(DEPTH_ZERO)) {
			if (root.getType() == PROJECT)
				deleteProjectMembers((IProject) root, depth, monitor);
			else
				addDeletion(root);
		}
	} else {	// Not in the workbench
		if (localFile.exists())
			addCreation(root, localFile, depth, monitor);
	}
}
/**
 * This resource may not yet exist in the workbench, it may exist in the
 * workbench with a different name, or it may no longer exist in the
 * workbench.
 *
 * The directoryTree is built by comparing the hash values and then recursing
 * with both objects.
 */
public void refreshFolder(IContainer target, File localFile, int depth, IProgressMonitor monitor) throws CoreException {
	Hashtable localSet = createLocalSet(target, localFile.list());
	Hashtable workbenchSet = createWorkbenchSet(target);
	if (target.getType() == PROJECT) {
		removeMappingNames((IProject)target, localSet);
		removeMappingNames((IProject)target, workbenchSet);
	}
	removeAlienNames(target, localSet, workbenchSet);
	for (Enumeration children = workbenchSet.elements(); children.hasMoreElements(); ) {
		IResource child = (IResource) children.nextElement();
		if (localSet.get(child.getName()) == null) {
			if (child.isLocal(DEPTH_ZERO))
				addDeletion(child);
		} else {
			File childFile = new File(localFile, child.getName());
			if (childFile.isDirectory())
				handleFolderChanges(child, childFile,depth, monitor);
			else
				handleFileChanges(child, childFile, monitor);
			localSet.remove(child.getName());
		}
	}
	addCreations(target, localSet, depth, monitor);
}
/**
 * Remove those names whose resources belong to a different project.
 * A workbench member with such a name is recorded as stolen.
 */
public void removeAlienNames(IContainer root, Hashtable localSet, Hashtable workbenchSet) {
	// object will be the resource in the other project
	for (Enumeration enumeration = localSet.keys(); enumeration.hasMoreElements();) {
		String name = (String) enumeration.nextElement();
		IResource possibleAlien = (IResource) localSet.get(name);
		if (!root.getProject().equals(possibleAlien.getProject())) {
			if (workbenchSet.get(name) != null) {
				IResource stolen = root.findMember(name);
				if (stolen != null) {
					addDelta(stolen, SyncAction.RESOURCE_STOLEN, 0);
					workbenchSet.remove(name);
				}
			}
			localSet.remove(name);
		}
	}
}
/**
 * Remove any names from the set that have the target filename
 * mapped to another resource.
 */
public void removeMappingNames(IProject target, Hashtable set) throws CoreException {
	Hashtable hash = (Hashtable) set.clone();
	for (Enumeration enumeration = hash.keys(); enumeration.hasMoreElements();) {
		String name = (String) enumeration.nextElement();
		if (((Project)target).hasMapping(name))
			set.remove(name);
	}
}
/**
 * Prepares this tree for another refresh
 */
public void resetDelta() {
	if (delta == null)
		delta = new Vector(50);
	else
		delta.removeAllElements();
}
}
