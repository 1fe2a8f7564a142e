package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceVisitor;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.api.resources.PlatformObject;
import com.ibm.itp.core.localstore.FileSystemResourceManager;
import com.ibm.itp.core.localstore.SyncAction;
import com.ibm.itp.core.markers.MarkerManager;
import com.ibm.itp.core.properties.PropertyManager;
import com.ibm.itp.core.serverstore.DavResourceManager;
import com.ibm.itp.core.utils.Policy;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A handle on a resource of the workbench: a path and the workbench. The state of the resource is
 * the ResourceInfo at that path in the workbench's element tree; its contents are in the local
 * file system, where the local manager maps it; its properties are in the property store of its
 * project (or solution).
 * <p>
 * Two handles are equal when they are of the same class and have the same path. Operations that
 * change the workbench run inside workbench operations, so their changes are broadcast and built
 * together when the outermost operation ends.
 */
public abstract class Resource extends PlatformObject implements IResource, ICoreConstants {
	/** server property holding the extended type */
	protected static final QualifiedName EXTENDED_TYPE = new QualifiedName("com.ibm.itp.core", "extendedType"); //$NON-NLS-1$ //$NON-NLS-2$

	protected IPath path;
	protected Workbench workbench;

protected Resource(IPath path, Workbench workbench) {
	this.path = path;
	this.workbench = workbench;
}
/**
 * @see IResource#accept(IResourceVisitor)
 */
public void accept(IResourceVisitor visitor) throws CoreException {
	accept(visitor, false);
}
/**
 * Visits this resource and, while the visitor answers true, its members, each before its own
 * members. The members are taken from the resource tree as the visit reaches them.
 */
public void accept(IResourceVisitor visitor, boolean includePhantoms) throws CoreException {
	checkExists(false, includePhantoms);
	internalAccept(visitor, includePhantoms);
}
/**
 * Throws the status of checkMoveRequirements when it is not OK.
 */
public void assertMoveRequirements(IPath destination) throws CoreException {
	IStatus status = checkMoveRequirements(destination);
	if (!status.isOK())
		throw new CoreException(status);
}
/**
 * Fails unless the resource exists (a phantom only if allowed). Projects and solutions also
 * require being open.
 */
public void checkAccessible(boolean includePhantoms) throws CoreException {
	checkExists(true, includePhantoms);
}
/**
 * Returns OK if this resource can be copied to the given path: only files and folders are
 * copied; the destination must be a valid path for the type, not exist, not lie inside this
 * resource, and have an existing, accessible parent.
 */
public IStatus checkCopyRequirements(IPath destination) throws CoreException {
	checkAccessible(false);
	destination = makePathAbsolute(destination);
	if (getType() == PROJECT || getType() == SOLUTION)
		return new Status(IStatusConstants.OPERATION_FAILED, getFullPath(), Policy.bind("onlyFilesAndFolders", new String[] {getFullPath().toString()})); //$NON-NLS-1$
	return checkDestination(destination);
}
private IStatus checkDestination(IPath destination) throws CoreException {
	IStatus status = workbench.validatePath(destination.toString(), getType());
	if (!status.isOK())
		return status;
	if (getFullPath().isPrefixOf(destination))
		return new Status(IStatusConstants.OPERATION_FAILED, getFullPath(), Policy.bind("intoItself", new String[] {getFullPath().toString()})); //$NON-NLS-1$
	if (workbench.exists(destination, false))
		return new Status(IStatusConstants.RESOURCE_EXISTS, destination, Policy.bind("mustNotExist", new String[] {destination.toString()})); //$NON-NLS-1$
	if (getType() == FILE || getType() == FOLDER) {
		IResource parent = workbench.findResource(destination.removeLastSegments(1));
		if (parent == null || parent.getType() == FILE || !parent.isAccessible())
			return new Status(IStatusConstants.RESOURCE_NOT_FOUND, destination, Policy.bind("parentMissing", new String[] {destination.toString()})); //$NON-NLS-1$
	}
	return new Status(IStatusConstants.OK, Policy.bind("ok", null)); //$NON-NLS-1$
}
/**
 * Fails if the resource exists (a phantom only counts if includePhantoms).
 */
public void checkDoesNotExist(boolean checkType, boolean includePhantoms) throws CoreException {
	if (exists(checkType, includePhantoms)) {
		String message = Policy.bind("mustNotExist", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.RESOURCE_EXISTS, getFullPath(), message, null);
	}
}
/**
 * Fails with 368 if there is no resource at this path, and with 468 if checkType is set and the
 * resource there is of another type.
 */
public void checkExists(boolean checkType, boolean includePhantoms) throws CoreException {
	if (exists(checkType, includePhantoms))
		return;
	if (checkType && exists(false, includePhantoms)) {
		String message = Policy.bind("differentTypes", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.RESOURCE_WRONG_TYPE, getFullPath(), message, null);
	}
	String message = Policy.bind("resourceMissing", new String[] {getFullPath().toString()}); //$NON-NLS-1$
	throw new CoreException(IStatusConstants.RESOURCE_NOT_FOUND, getFullPath(), message, null);
}
/**
 * Returns OK if this resource can be moved to the given path (relative paths are taken from the
 * parent): the destination must be a valid path for the type, not exist, not lie inside this
 * resource, and have an existing, accessible parent; a project stays in its solution.
 */
public IStatus checkMoveRequirements(IPath destination) throws CoreException {
	checkAccessible(false);
	destination = makePathAbsolute(destination);
	if (getType() == PROJECT && !getFullPath().segment(0).equals(destination.segment(0)))
		return new Status(IStatusConstants.OPERATION_FAILED, getFullPath(), Policy.bind("otherSolution", new String[] {destination.toString()})); //$NON-NLS-1$
	return checkDestination(destination);
}
/**
 * Fails with the given status when it is not OK.
 */
public void checkValidPath(IPath toValidate, int type) throws CoreException {
	IStatus status = workbench.validatePath(toValidate.toString(), type);
	if (!status.isOK())
		throw new CoreException(status);
}
/**
 * Clears flag bits of the resource info.
 */
public void clear(int mask, boolean includePhantoms) {
	ResourceInfo info = getResourceInfo(includePhantoms, true);
	if (info != null)
		info.clear(mask);
}
/**
 * Copies a file or folder with its contents and properties. Without force, the resource is first
 * synchronized with the local file system, and resources that had changed there are left out
 * and reported.
 */
public void copy(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("copying", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		IStatus status = checkCopyRequirements(destination);
		if (!status.isOK())
			throw new CoreException(status);
		destination = makePathAbsolute(destination);
		Vector changed = new Vector();
		try {
			workbench.beginOperation();
			Resource target = workbench.newResource(destination, getType());
			if (!force)
				changed = getLocalManager().synchronize(this, DEPTH_INFINITE, Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100));
			else
				monitor.worked(Policy.opWork * 20 / 100);
			changed = SyncAction.removeTypes(changed, SyncAction.RESOURCE_DELETED);
			if (changed.isEmpty())
				getLocalManager().copy(this, target, DEPTH_INFINITE, Policy.subMonitorFor(monitor, Policy.opWork * 60 / 100));
			else
				getLocalManager().copyCarefully(this, target, changed, Policy.subMonitorFor(monitor, Policy.opWork * 60 / 100));
			// the copies on disk become resources of the workbench
			getLocalManager().synchronize(target, DEPTH_INFINITE, Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100));
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
		if (!changed.isEmpty())
			throw new CoreException(SyncAction.makeMultiStatus(changed, Policy.bind("copyProblem", null), Policy.bind("fileChanged", null))); //$NON-NLS-1$ //$NON-NLS-2$
	} finally {
		monitor.done();
	}
}
/**
 * Counts this resource and its descendants to the given depth (DEPTH_ZERO, DEPTH_ONE,
 * DEPTH_INFINITE), phantoms only if asked. A resource that does not exist counts 0.
 */
public int countResources(int depth, boolean includePhantoms) {
	ResourceInfo info = getResourceInfo(includePhantoms, false);
	if (info == null)
		return 0;
	if (depth == DEPTH_ZERO || info.getType() == FILE)
		return 1;
	int count = 1;
	IPath[] children = workbench.getElementTree().getChildren(getFullPath());
	for (int i = 0; i < children.length; i++) {
		ResourceInfo childInfo = (ResourceInfo) workbench.getElementTree().getElementData(children[i]);
		if (!includePhantoms && childInfo.isSet(8192))
			continue;
		if (depth == DEPTH_ONE)
			count++;
		else
			count += workbench.newResource(children[i], childInfo.getType()).countResources(depth, includePhantoms);
	}
	return count;
}
/**
 * Deletes this resource: its local contents, its properties, its markers and its place in the
 * tree. Without force the resource is first synchronized with the local file system; resources
 * that had changed there are kept and reported. With convertToPhantom, resources known on the
 * server stay in the tree as phantoms, so that the deletion can be released to the server.
 */
public void delete(IProgressMonitor monitor, boolean force, boolean convertToPhantom) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), 100); //$NON-NLS-1$
		Vector changed = new Vector();
		if (!force) {
			changed = getLocalManager().synchronize(this, DEPTH_INFINITE, Policy.subMonitorFor(monitor, 20));
			// the refresh may have found the resource gone
			if (!exists(false, true))
				return;
			changed = SyncAction.removeTypes(changed, SyncAction.RESOURCE_DELETED);
		} else
			monitor.worked(20);
		if (!changed.isEmpty()) {
			getLocalManager().deleteCarefully(this, convertToPhantom, changed, Policy.subMonitorFor(monitor, 80));
			throw new CoreException(SyncAction.makeMultiStatus(changed, Policy.bind("deleteProblem", null), Policy.bind("fileChanged", null))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		getLocalManager().delete(this, Policy.subMonitorFor(monitor, 60));
		if (getPropertyManager().getPropertyStore(this) != null)
			getPropertyManager().deleteProperties(this);
		monitor.worked(10);
		((MarkerManager) workbench.getMarkerManager()).removeMarkers(this);
		deleteFromTree(convertToPhantom);
		monitor.worked(10);
	} finally {
		monitor.done();
	}
}
/**
 * Deletes this resource in an operation of its own.
 *
 * @see IResource#delete(boolean, IProgressMonitor)
 */
public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		if (!exists(false, false))
			return;
		try {
			workbench.beginOperation();
			delete(Policy.subMonitorFor(monitor, Policy.opWork), force, getType() == FILE || getType() == FOLDER);
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
/**
 * Removes this resource and its descendants from the tree; with convertToPhantom, those known
 * on the server (and the containers of such) stay as phantoms without local state.
 */
protected void deleteFromTree(boolean convertToPhantom) {
	if (!convertToPhantom) {
		workbench.deleteResource(this);
		return;
	}
	IPath[] children = workbench.getElementTree().getChildren(getFullPath());
	for (int i = 0; i < children.length; i++) {
		ResourceInfo childInfo = (ResourceInfo) workbench.getElementTree().getElementData(children[i]);
		workbench.newResource(children[i], childInfo.getType()).deleteFromTree(true);
	}
	ResourceInfo info = getResourceInfo(true, true);
	if (!info.isSet(16) && workbench.getElementTree().getChildCount(getFullPath()) == 0) {
		workbench.deleteResource(this);
		return;
	}
	// a deletion in the workbench, to be released
	info.set(8192 | 1);
	info.setLocalSyncInfo(-1);
	info.clear(8 | 4096);
	info.clearSessionProperties();
}
/**
 * Brings the contents of this resource into the local file system as far as it knows them,
 * and says whether they are all there.
 */
public IStatus ensureLocal(int levels, IProgressMonitor monitor) throws CoreException {
	refreshLocal(levels, monitor);
	if (isLocal(levels))
		return new Status(IStatusConstants.OK, Policy.bind("ok", null)); //$NON-NLS-1$
	return new Status(IStatusConstants.RESOURCE_NOT_LOCAL, getFullPath(), Policy.bind("resourceNotLocal", new String[] {getFullPath().toString()})); //$NON-NLS-1$
}
/**
 * Handles are equal when they are of the same class and have the same path.
 */
public boolean equals(Object target) {
	if (this == target)
		return true;
	if (target == null || target.getClass() != getClass())
		return false;
	Resource other = (Resource) target;
	return path.equals(other.path) && workbench == other.workbench;
}
/**
 * @see IResource#exists()
 */
public boolean exists() {
	return exists(true, false);
}
/**
 * Returns whether there is a resource at this path: phantoms count only if includePhantoms; with
 * checkType it must also be of this handle's type.
 */
public boolean exists(boolean checkType, boolean includePhantoms) {
	ResourceInfo info = getResourceInfo(includePhantoms, false);
	if (info == null)
		return false;
	return !checkType || info.getType() == getType();
}
/**
 * Called after a move has copied this resource's tree to its destination: the source leaves the
 * tree; files and folders known on the server stay as phantoms.
 */
public void fixupAfterMoveSource() throws CoreException {
	deleteFromTree(getType() == FILE || getType() == FOLDER);
}
public String getExtendedType() throws CoreException {
	return getServerProperty(EXTENDED_TYPE);
}
public String getFileExtension() {
	return path.getFileExtension();
}
public IPath getFullPath() {
	return path;
}
/**
 * Returns where the local manager maps this resource in the local file system, or null.
 */
public IPath getLocalLocation() {
	try {
		return getLocalManager().locationFor(this);
	} catch (CoreException e) {
		return null;
	}
}
public FileSystemResourceManager getLocalManager() {
	return workbench.getFileSystemManager();
}
public InputStream getLocalProperty(QualifiedName key) throws CoreException {
	checkAccessible(false);
	return getPropertyManager().getLocalProperty(this, key);
}
public String getName() {
	return path.lastSegment();
}
/**
 * Returns the container of this resource: the solution of a project, the project or folder of
 * a file or folder.
 */
public IContainer getParent() {
	int count = path.segmentCount();
	if (count < 2)
		return null;
	IPath parentPath = path.removeLastSegments(1);
	if (count == 2)
		return (IContainer) workbench.getSolution(parentPath.lastSegment());
	if (count == 3)
		return workbench.getProject(parentPath);
	return workbench.getFolder(parentPath);
}
public IProject getProject() {
	if (path.segmentCount() < 2)
		return null;
	return workbench.getProject(path.uptoSegment(2));
}
public IPath getProjectRelativePath() {
	return path.removeFirstSegments(2);
}
public PropertyManager getPropertyManager() {
	return workbench.getPropertyManager();
}
/**
 * Returns the state of this resource in the current tree, or null when there is none (or it is
 * a phantom and phantoms are not asked for). A mutable info may be changed.
 */
public ResourceInfo getResourceInfo(boolean includePhantoms, boolean mutable) {
	return workbench.getResourceInfo(getFullPath(), includePhantoms, mutable);
}
/**
 * Returns where the server manager maps this resource on the server, or null.
 */
public IURI getServerLocation() {
	try {
		return getServerManager().locationFor(this);
	} catch (CoreException e) {
		return null;
	}
}
public DavResourceManager getServerManager() {
	return workbench.getDavManager();
}
public String getServerProperty(QualifiedName key) throws CoreException {
	checkAccessible(false);
	return getPropertyManager().getServerProperty(this, key);
}
public Object getSessionProperty(QualifiedName key) throws CoreException {
	checkExists(true, false);
	Hashtable table = getResourceInfo(false, false).getSessionProperties();
	return table == null ? null : table.get(key);
}
public ISolution getSolution() {
	if (path.segmentCount() < 1)
		return null;
	return workbench.getSolution(path.segment(0));
}
public abstract int getType();
public IWorkbench getWorkbench() {
	return workbench;
}
public int hashCode() {
	return path.hashCode();
}
private void internalAccept(IResourceVisitor visitor, boolean includePhantoms) throws CoreException {
	if (!visitor.visit(this) || getType() == FILE)
		return;
	if (!workbench.getElementTree().includes(getFullPath()))
		return;
	IPath[] children = workbench.getElementTree().getChildren(getFullPath());
	for (int i = 0; i < children.length; i++) {
		ResourceInfo info = workbench.getResourceInfo(children[i], includePhantoms, false);
		if (info != null)
			workbench.newResource(children[i], info.getType()).internalAccept(visitor, includePhantoms);
	}
}
public boolean isAccessible() {
	return exists();
}
/**
 * Returns whether the contents of this resource are known in the local file system (flag 8),
 * and to the given depth those of its members.
 */
public boolean isLocal(int depth) {
	ResourceInfo info = getResourceInfo(false, false);
	if (info == null || !info.isSet(8))
		return false;
	if (depth == DEPTH_ZERO || info.getType() == FILE)
		return true;
	int childDepth = depth == DEPTH_ONE ? DEPTH_ZERO : depth;
	IPath[] children = workbench.getElementTree().getChildren(getFullPath());
	for (int i = 0; i < children.length; i++) {
		ResourceInfo childInfo = (ResourceInfo) workbench.getElementTree().getElementData(children[i]);
		if (childInfo.isSet(8192))
			continue;
		if (!workbench.newResource(children[i], childInfo.getType()).isLocal(childDepth))
			return false;
	}
	return true;
}
public boolean isPhantom() {
	ResourceInfo info = getResourceInfo(true, false);
	return info != null && info.isSet(8192);
}
/**
 * Returns whether every bit of the mask is set in the resource info.
 */
public boolean isSet(int mask, boolean includePhantoms) {
	ResourceInfo info = getResourceInfo(includePhantoms, false);
	return info != null && info.isSet(mask);
}
/**
 * Makes a destination path absolute: a relative path names a sibling of this resource.
 */
protected IPath makePathAbsolute(IPath target) {
	if (target.isAbsolute())
		return target;
	return getFullPath().removeLastSegments(1).append(target).makeAbsolute();
}
/**
 * Moves a file or folder with its contents, properties and markers. Without force, the resource
 * is first synchronized with the local file system, and the move is refused if anything had
 * changed there.
 */
public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("moving", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		assertMoveRequirements(destination);
		destination = makePathAbsolute(destination);
		try {
			workbench.beginOperation();
			if (!force) {
				Vector changed = getLocalManager().synchronize(this, DEPTH_INFINITE, Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100));
				changed = SyncAction.removeTypes(changed, SyncAction.RESOURCE_DELETED);
				if (!changed.isEmpty())
					throw new CoreException(SyncAction.makeMultiStatus(changed, Policy.bind("moveProblem", null), Policy.bind("fileChanged", null))); //$NON-NLS-1$ //$NON-NLS-2$
				assertMoveRequirements(destination);
			} else
				monitor.worked(Policy.opWork * 20 / 100);
			Resource target = workbench.newResource(destination, getType());
			getLocalManager().move(this, destination, Policy.subMonitorFor(monitor, Policy.opWork * 60 / 100));
			if (getPropertyManager().getPropertyStore(this) != null) {
				getPropertyManager().copy(this, target, DEPTH_INFINITE);
				getPropertyManager().deleteProperties(this);
			}
			workbench.move(this, destination);
			monitor.worked(Policy.opWork * 20 / 100);
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
public OutputStream newLocalPropertyStream() throws CoreException {
	checkAccessible(false);
	return getPropertyManager().newLocalPropertyStream(this);
}
/**
 * Synchronizes the workbench with the local file system under this resource.
 */
public void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("refreshing", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		try {
			workbench.beginOperation();
			getLocalManager().synchronize(this, depth, Policy.subMonitorFor(monitor, Policy.opWork));
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
/**
 * Removes the local contents of the resources under this one that are in sync with the server.
 */
public void scrubLocal(int levels, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", countResources(levels, false) + 1); //$NON-NLS-1$
		try {
			workbench.beginOperation();
			getLocalManager().scrubLocal(this, levels, monitor);
		} finally {
			workbench.endOperation(false, null);
		}
	} finally {
		monitor.done();
	}
}
/**
 * Sets flag bits of the resource info.
 */
public void set(int mask, boolean includePhantoms) {
	ResourceInfo info = getResourceInfo(includePhantoms, true);
	if (info != null)
		info.set(mask);
}
public void setExtendedType(String type) throws CoreException {
	setServerProperty(EXTENDED_TYPE, type);
}
public void setLocalProperty(QualifiedName key, OutputStream value) throws CoreException {
	checkAccessible(false);
	getPropertyManager().setLocalProperty(this, key, value);
}
public void setServerProperty(QualifiedName key, String value) throws CoreException {
	checkAccessible(false);
	getPropertyManager().setServerProperty(this, key, value);
}
/**
 * Sets a property that lasts until the workbench closes; a null value removes it.
 */
public void setSessionProperty(QualifiedName key, Object value) throws CoreException {
	checkExists(true, false);
	ResourceInfo info = getResourceInfo(false, false);
	Hashtable table = info.getSessionProperties();
	if (value == null) {
		if (table != null)
			table.remove(key);
		return;
	}
	if (table == null) {
		table = new Hashtable(5);
		info.setSessionProperties(table);
	}
	table.put(key, value);
}
/**
 * Marks the resource modified and its contents changed.
 */
public void touch(IProgressMonitor monitor) throws CoreException {
	checkAccessible(false);
	try {
		workbench.beginOperation();
		ResourceInfo info = getResourceInfo(false, true);
		info.set(1);
		info.incrementContentId();
	} finally {
		workbench.endOperation(true, monitor);
	}
}
public String toString() {
	return path.toString();
}
}
