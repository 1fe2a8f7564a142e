package com.ibm.itp.core.serverstore;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.IServerSynchronizer;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.ISolutionDescription;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.File;
import com.ibm.itp.core.resources.Folder;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.ResourceMapping;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.Policy;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Synchronizer implements IServerSynchronizer, IResourceConstants, ICoreConstants, IStatusConstants {
protected int defaultAspect = 0;
protected Workbench workbench;
/**
* Creates a new handler to be used by a workbench.
*/
public Synchronizer(Workbench workbench) {
	this.workbench = workbench;
}
/**
 * Return true if this type resource could have a corresponding
 * server object configured. That is, if it has a server location
 * (files and folders) or a server index (projects and solutions).
 */
private boolean canExistOnServer(IResource target) throws CoreException {
	// Files and folders need a server location; projects and solutions need a server index. Any
	// other type can never be on the server.
	switch (target.getType()) {
		case R_FILE:
		case R_FOLDER:
			if (target.getServerLocation() != null) {
				return true;
			}
			break;
		case R_PROJECT:
			if (((IProject) target).getServerIndex() != null) {
				return true;
			}
			break;
		case R_SOLUTION:
			if (((ISolution) target).getServerIndex() != null) {
				return true;
			}
			break;
	}
	return false;
}
/**
 * @see IServerSynchronizer
 */
public IStatus catchUp(IResource target, int depth, IProgressMonitor monitor) throws CoreException {
	return catchUp(target, depth, false, monitor);
}
/**
 * Internal implementation for catching up.  Support the notion that users
 * can override what information they choose to throw away vs. keeping.
 */
private IStatus catchUp(IResource target, int depth, boolean overwriteWorkbench, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Resource resource = (Resource) target;
	resource.checkExists(true, true);
	monitor = Policy.monitorFor(monitor);
	try {
		String message = Policy.bind("catchingUp", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(message, Policy.totalWork);
		try {
			workbench.beginOperation();
			MultiStatus status = new MultiStatus(Policy.bind("catchUpProblems", null)); //$NON-NLS-1$
			IProgressMonitor sub = null;
			// Forcing the content aspect, refreshing and preferring the server makes the pull
			// below overwrite every node that differs. Nodes already in sync are still skipped by
			// pull.
			if (overwriteWorkbench) {
				setSyncAspect(target, 1, depth);
				// The progress budget is split 50/50 between refresh and pull when overwriting.
				// Otherwise the pull gets all of opWork.
				sub = Policy.subMonitorFor(monitor, Policy.opWork * 50 / 100);
				// refresh the local workbench
				IStatus refreshStatus = refresh(target, depth, sub);
				if (!refreshStatus.isOK()) {
					status = (MultiStatus) status.merge(refreshStatus);
				}
				// set it so that the server state wins other contention
				prefer(target, 1, depth);
			}
			sub = Policy.subMonitorFor(monitor, overwriteWorkbench ? Policy.opWork * 50 / 100 : Policy.opWork);
			// do the work
			int numOfCatchUps = resource.countResources(depth, true);
			try {
				String taskTitle = Policy.bind("pulling", null); //$NON-NLS-1$
				sub.beginTask(taskTitle, numOfCatchUps);
				pull(target, depth, status, sub);
			} finally {
				sub.done();
			}
			// Success only when no node logged anything. If the collected statuses match 4 they
			// are thrown as one CoreException; otherwise the warnings are returned.
			if (status.getChildren().isEmpty()) {
				return new Status(OK, Policy.bind("catchUpSuccess", null)); //$NON-NLS-1$
			} else {
				if (status.matches(V_ERROR)) {
					throw new CoreException(status);
				}
				return status;
			}
		} finally {
			// Runs even when pull throws or is cancelled, so the workbench operation opened above
			// is always closed.
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}
/**
 * Create the specified target in the workbench if it is not already there.
 * Used to create intermediate nodes when throwing down a tree.
 */
private void createInWorkbench(IContainer target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	String msg = null;
	Resource resource = (Resource) target;
	// ensure that the target and acestral container nodes exist
	// skip projects and solutions (they must already exist in some form)
	if (target == null)
		return;
	if (target.getType() != R_PROJECT && target.getType() != R_SOLUTION) {
		if (!resource.exists(true, false)) {
			if (resource.exists(false, false)) {
				// it exists but with a different type
				msg = Policy.bind("differentTypes", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
				throw new CoreException(RESOURCE_WRONG_TYPE, target.getFullPath(), msg, null);
			}
			//walk up
			createInWorkbench(target.getParent(), status, monitor);
			// The container is pulled at aspect 0 so it is only created, not filled. Restoring a
			// content aspect afterwards turns the in-sync status set by that pull back into 1,
			// because setSyncAspect downgrades status 3 on a 0 to 1 change.
			int origAspect = getSyncAspect(target);
			//set aspect to nothing to avoid dirty set before creation
			setSyncAspect(target, 0, D_ZERO);
			pull(target, 0, status, monitor);
			// restore the original aspect
			setSyncAspect(target, origAspect, D_ZERO);
			// The nested pull only logs its failures, so success is checked here by re-testing
			// existence. A missing container is fatal, since nothing below it can be created.
			if (!((Resource) target).exists(true, false)) {
				msg = Policy.bind("catchUpFailed", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
				log(status, SYNC_PROBLEM, target.getFullPath(), msg);
				throw new CoreException(SYNC_PROBLEM, target.getFullPath(), msg, null);
			}
		}
	} else {
		resource.checkExists(false, false);
	}
}
/**
 * Called before creating a new folder or file on the server.
 */
private boolean createOnServer(IContainer target, MultiStatus status, IProgressMonitor monitor) {
	// ensure that the target and acestral container nodes are already pushed.
	// skip projects and solutions (they can not be pushed)
	Resource pointT = (Resource) target;
	// A null parent, or a project or solution parent, is always accepted.
	if (pointT != null && pointT.getType() != R_PROJECT && pointT.getType() != R_SOLUTION) {
		// check if prent is already pushed
		long serverSync = pointT.getResourceInfo(true, false).getServerSyncInfo();
		// -1 is the server sync value of a node that was never pushed.
		if ((serverSync == -1L)) {
			String msg = Policy.bind("noParentServer", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
			log(status, FAILED_WRITE_SERVER, target.getFullPath(), msg);
			return false;
		}
	}
	return true;
}
/**
 * Ensure that the meta areas for this resource
 * are created.
 */
private void ensureMetaAreasExist(IResource target, IProgressMonitor monitor) throws CoreException {
	// Any recorded server sync means the areas were already created on an earlier push.
	if (((Resource) target).getResourceInfo(true, false).getServerSyncInfo() != -1L) {
		return;
	}
	switch (target.getType()) {
		case R_FILE :
		case R_FOLDER :
			IResourceMapping mapping = ((Resource) target).getServerManager().mappingWithServerLocationFor(target);
			if (mapping == null) {
				return;
			}
			IServerIndex index = target.getProject().getServerIndex();
			// An empty mapping name means the server location is the content area itself.
			// Otherwise the last segment names the resource, so its parent is created. For
			// example, location a/b/c gives area a/b.
			if (mapping.getName().equals("")) { //$NON-NLS-1$
				index.createContentArea(mapping.getServerLocation(), monitor);
			} else {
				index.createContentArea(mapping.getServerLocation().removeLastSegments(1), monitor);
			}
			return;
		case R_PROJECT :
			IServerIndex index1 = ((IProject) target).getServerIndex();
			if (!index1.exists(monitor)) {
				index1.create(monitor);
			}
			return;
		case R_SOLUTION :
			IServerIndex index2 = ((ISolution) target).getServerIndex();
			if (!index2.exists(monitor)) {
				index2.create(monitor);
			}
			return;
	}
	return;
}
/**
 * @see IServerSynchronizer
 */
public int getDefaultSyncAspect() {
	return defaultAspect;
}
/**
 * @see IServerSynchronizer
 */
public int getSyncAspect(IResource target) throws CoreException {
	Resource resource = (Resource) target;
	resource.checkExists(false, true);
	return resource.getResourceInfo(true, false).getSyncAspect();
}
/**
 * @see IServerSynchronizer
 */
public int getSyncStatus(IResource target) throws CoreException {
	Resource resource = (Resource) target;
	resource.checkExists(false, true);
	return resource.getResourceInfo(true, false).getSyncStatus();
}
/**
 * Updates the specified target from the server according to its aspect and
 * marks the target as in sync when that succeeds.
 * <ul>
 * <li>Creates missing parent containers in the workbench.
 * <li>Throws if the resource exists in the workbench with a different type.
 * <li>Does not change the target aspect.
 * </ul>
 */
private void internalPull(IResource target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	Resource resource = (Resource) target;
	Assert.isLegal(resource != null);
	
	// solutions and projects must be accessible
	if(resource.getType()==R_SOLUTION || resource.getType()==R_PROJECT){
		resource.checkAccessible(false);
	}
	// ensure the mismatched resource actually exists in the worspace
	if (resource.exists(false, false) && !resource.exists(true, false)) {
		String msg = Policy.bind("differentTypes", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(RESOURCE_WRONG_TYPE, target.getFullPath(), msg, null);
	}
	int aspect = getSyncAspect(resource);
	// Read before the pull. With the existence aspect the recorded server time is kept as is; only
	// the content aspect re-reads it from the server after success.
	long lastModified = resource.getResourceInfo(true, false).getServerSyncInfo();
	// Manage the case where the resource gender has changed
	// (folder on one side, file on the other).
	boolean changedToFile = resource.isSet(16, true) && (target.getType() == R_FOLDER ^ !resource.isSet(2048, true));
	boolean success = false;
	// walk the project path to the target creating parents as necessary
	createInWorkbench(resource.getParent(), status, monitor);
	switch (aspect) {
		case 0 :
			switch (resource.getType()) {
				case R_FILE :
					success = internalPullExistenceFile((File) resource, status, monitor);
					if (changedToFile)
						// the file was replaced by a folder
						resource = workbench.newResource(resource.getFullPath(), R_FOLDER);
					break;
				case R_FOLDER :
					success = internalPullExistenceFolder((Folder) resource, status, monitor);
					if (changedToFile)
						// the folder was replaced by a file
						resource = workbench.newResource(resource.getFullPath(), R_FILE);
					break;
			}
			break;
		case 1 :
			switch (resource.getType()) {
				case R_FILE :
					success = internalPullContentFile((File) resource, status, monitor);
					if (changedToFile)
						// the file was replaced by a folder
						resource = workbench.newResource(resource.getFullPath(), R_FOLDER);
					break;
				case R_FOLDER :
					success = internalPullContentFolder((Folder) resource, status, monitor);
					if (changedToFile)
						// the folder was replaced by a file
						resource = workbench.newResource(resource.getFullPath(), R_FILE);
					break;
				case R_PROJECT :
					success = internalPullContentProject((Project) resource, status, monitor);
					break;
				case R_SOLUTION :
					success = internalPullContentSolution((Solution) resource, status, monitor);
					break;
			}
			success = success && internalPullProperties(resource, status, monitor);
			if (success)
				lastModified = resource.getServerManager().getLastModified(resource, monitor);
			break;
	}
	if (success) {
		updateServerSync(resource, lastModified, false);
		updateSyncStatus(resource, Y_IN_SYNC);
	}
}
/**
 * Pull complete contents of a file from the server.
 * <li>See internalPull
 */
private boolean internalPullContentFile(File target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	// ensure the corresponding resources actually exists
	boolean success = true;
	// A cleared 2048 means the last server sync saw a folder here. The local file is replaced by a
	// folder, and that folder is refreshed to pick up its children.
	if (!target.isSet(2048, true)) {
		target.delete(false, monitor);
		Folder folder = (Folder) workbench.newResource(target.getFullPath(), R_FOLDER);
		success = internalPullContentFolder(folder, status, monitor);
		if (success) {
			IStatus refreshStatus = refresh(folder, D_INFINITE, monitor);
			if (refreshStatus.isOK()) {
				return true;
			} else {
				status = (MultiStatus) status.merge(refreshStatus);
				return false;
			}
		} else {
			return false;
		}
	}
	InputStream content = null;
	try {
		content = target.getServerManager().read(target, monitor);
	} catch (CoreException ex) {
		String msg = Policy.bind("errorReadingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, FAILED_READ_SERVER, target.getFullPath(), msg, ex);
		return false;
	}
	try {
		if (target.exists(false, false)) {
			target.setContents(content, true, monitor);
		} else {
			target.create(content, true, monitor);
		}
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, FAILED_WRITE_LOCAL, target.getFullPath(), msg2, ex);
		success = false;
	}
	return success;
}
/**
 * Create blank directory.
 * <li>See internalPull
 */
private boolean internalPullContentFolder(Folder target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	boolean success = true;
	// ensure the corresponding resources actually exists
	if (target.isSet(2048, true)) {
		target.delete(false, monitor);
		File file = (File) workbench.newResource(target.getFullPath(), R_FILE);
		return internalPullContentFile(file, status, monitor);
	}
	try {
		if (target.exists(false, false)) {
			target.set(8, true);
		} else {
			target.create(true, monitor);
		}
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, FAILED_WRITE_LOCAL, target.getFullPath(), msg2, ex);
		success = false;
	}
	return success;
}
/**
 * Perform an internal pull of the project contents.
 * <li>See internalPull
 */
private boolean internalPullContentProject(Project target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	IServerIndex indx = target.getServerIndex();
	if (indx == null) { 
		String msg = Policy.bind("noServerIndex", new String[] { "Project"  , target.getFullPath().toString()}); //$NON-NLS-1$ //$NON-NLS-2$
		throw new CoreException(INVALID_SERVER_INDEX,target.getFullPath(),msg,null);
	}
	
	IRootResourceToken token = target.getToken();
	IProjectDescription pd = indx.readProject(token, monitor);
	if (pd == null) {
		String msg = Policy.bind("noDescription", new String[] { "Project"  , target.getFullPath().toString()}); //$NON-NLS-1$ //$NON-NLS-2$
		throw new CoreException(FAILED_READ_SERVER,target.getFullPath(),msg,null);
	}	
	Hashtable mtb = pd.getMappings();
	// create added Enumeration
	Vector added = new Vector(1);
	Enumeration e = mtb.keys();
	while (e.hasMoreElements()) {
		String loc = (String) e.nextElement();
		if (target.getMapping(loc) == null)
			added.addElement(loc);
	}
	// create subtracted Enumeration
	Vector subtracted = new Vector(1);
	Hashtable oldMappings = target.getMappings();
	Enumeration e2 = oldMappings.keys();
	while (e2.hasMoreElements()) {
		String loc = (String) e2.nextElement();
		if (mtb.get(loc) == null)
			subtracted.addElement(loc);
	}
	// create change enumeration
	Vector changed = new Vector(1);
	Enumeration e3 = mtb.keys();
	while (e3.hasMoreElements()) {
		String loc = (String) e3.nextElement();
		IResourceMapping mapping = target.getMapping(loc);
		if (mapping != null) {
			IPath sl1 = mapping.getServerLocation();
			IPath sl2 = ((ResourceMapping) mtb.get(loc)).getServerLocation();
			// Same reference or equal paths count as unchanged. A null path on one side and a
			// non-null path on the other counts as changed.
			if (sl1 == sl2 || (sl1 != null && sl2 != null && sl1.equals(sl2))) {
				continue;
			}
			changed.addElement(loc);
		}
	}
	// set the basics (this replaces the mappings of the project)
	target.setDescription(pd);
	// Without a mapping difference the project contents are not refreshed, so a description-only
	// change costs no disk walk.
	if (added.size() == 0 && subtracted.size() == 0 && changed.size() == 0) {
		return true;
	}
	// Refresh project contents
	IStatus refreshStatus = refresh(target, D_INFINITE, monitor);
	if (refreshStatus.isOK()) {
		return true;
	} else {
		status = (MultiStatus) status.merge(refreshStatus);
		return false;
	}
}
/**
 * Perform an internal pull of the solution contents.
 * <li>See internalPull
 */
private boolean internalPullContentSolution(Solution target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	IServerIndex indx = target.getServerIndex();
	if (indx == null) { 
		String msg = Policy.bind("noServerIndex", new String[] { "Solution"  , target.getFullPath().toString()}); //$NON-NLS-1$ //$NON-NLS-2$
		throw new CoreException(INVALID_SERVER_INDEX,target.getFullPath(),msg,null);
	}
	
	IRootResourceToken token = target.getToken();
	ISolutionDescription sd = indx.readSolution(token, monitor);
	if (sd == null) {
		String msg = Policy.bind("noDescription", new String[] { "Solution"  , target.getFullPath().toString()}); //$NON-NLS-1$ //$NON-NLS-2$
		throw new CoreException(FAILED_READ_SERVER,target.getFullPath(),msg,null);
	}
	
	Hashtable mtb = sd.getProjects();
	// create added Enumeration
	Vector added = new Vector(1);
	Enumeration e = mtb.keys();
	while (e.hasMoreElements()) {
		String name = (String) e.nextElement();
		IProject project = target.getProject(name);
		if (!project.exists())
			added.addElement(name);
	}
	// create removed Enumeration
	Vector removed = new Vector(1);
	Enumeration e2 = target.members();
	while (e2.hasMoreElements()) {
		IProject project = (IProject) e2.nextElement();
		String name = project.getName();
		if (mtb.get(name) == null)
			removed.addElement(name);
	}
	// Both lists are built before any project is created or deleted, so members() is not
	// enumerated while the solution changes. Projects present on both sides are not re-read.
	Enumeration e3 = added.elements();
	while (e3.hasMoreElements()) {
		String name = (String) e3.nextElement();
		IRootResourceToken token2 = (IRootResourceToken) mtb.get(name);
		IProjectDescription pd2 = indx.readProject(token2, monitor);
		// create the projects added on the server
		IProject project = target.getProject(name);
		project.create(pd2, monitor);
	}
	Enumeration e4 = removed.elements();
	while (e4.hasMoreElements()) {
		String name = (String) e4.nextElement();
		// delete the projects removed on the server
		IProject project = target.getProject(name);
		project.delete(false, monitor);
	}
	// set the basics (this replaces the projects of the solution)
	target.setDescription(sd);
	return true;
}
/**
 * Creates and marks a 0 byte file.
 * Update the target contents but leave the aspect unchanged.
 * <ul>
 * <li>Does not attempt to create parents as necessary.  
 * <li>Does create the file from the thin air.
 * <li>Does not update the target from the server.
 * <li>Updates the sync status to in sync.
 * <li>Deletes underlying content cached on local disk.
 * </ul>
 */
private boolean internalPullExistenceFile(File target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	boolean success = true;
	// If the gender has changed then delete the file and
	// pull a folder in its place.
	if (!target.isSet(2048, true)) {
		target.delete(false, monitor);
		Folder folder = (Folder) workbench.newResource(target.getFullPath(), R_FOLDER);
		success = internalPullExistenceFolder(folder, status, monitor);
		if (success) {
			IStatus refreshStatus = refresh(folder, D_INFINITE, monitor);
			if (refreshStatus.isOK()) {
				return true;
			} else {
				status = (MultiStatus) status.merge(refreshStatus);
				return false;
			}
		} else {
			return false;
		}
	}
	if (!target.exists(false, false)) {
		// A null stream creates an empty file. Its content is only a placeholder at the existence
		// aspect.
		target.create(null, true, monitor);
	}
	updateSyncStatus(target, Y_IN_SYNC);
	//ensure the target destroys its local data
	target.scrubLocal(D_ZERO, monitor);
	target.getPropertyManager().scrubProperties(target);
	return success;
}
/**
 * Creates a blank directory in the workbench for a target folder.
 * <ul>
 * <li>Does not attempt to create parents as necessary.  
 * <li>Does create the directory from the thin air.
 * <li>Does not update the target from the server.
 * <li>Updates the sync status to in sync.
 * <li>Deletes underlying content cached on local disk.
 * </ul>
 */
private boolean internalPullExistenceFolder(Folder target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	boolean success = true;
	// If the gender has changed then delete the folder and
	// pull a file in its place.
	if (target.isSet(2048, true)) {
		target.delete(false, monitor);
		File file = (File) workbench.newResource(target.getFullPath(), R_FILE);
		return internalPullExistenceFile(file, status, monitor);
	}
	if (!target.exists(false, false)) {
		target.create(true, monitor);
	}
	updateSyncStatus(target, Y_IN_SYNC);
	//ensure the target destroys its local data
	target.scrubLocal(D_ZERO, monitor);
	target.getPropertyManager().scrubProperties(target);
	return success;
}
/**
 * Pull the properties for the resource from the server.
 */
private boolean internalPullProperties(Resource target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	QualifiedName[] names = ((Workbench) target.getWorkbench()).getPropertyList();
	Hashtable patterns = null;
	try {
		patterns = target.getServerManager().getProperties(target, names, D_ZERO, monitor);
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorReadingProperties", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
		return false;
	}
	// Properties come back keyed by resource. A missing entry means there is nothing to apply,
	// which still counts as success.
	Vector propert = (Vector) patterns.get(target);
	if (propert != null) {
		target.getPropertyManager().setServerProperties(target, propert, monitor);
	}
	return true;
}
/**
 * Writes the specified target to the server according to its aspect and
 * marks the target as in sync when that succeeds.
 * <li> Creates the server meta areas if necessary.
 * <li> Logs a problem if the target has no content aspect or cannot be written.
 * <li> Does not change the target aspect.
 */
private void internalPush(IResource target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	Resource resource = (Resource) target;
	resource.checkAccessible(false);
	int aspect = getSyncAspect(resource);
	String msg = null;
	boolean success = false;
	// Meta areas are ensured before the aspect is checked, so they are created even for an
	// aspect-0 node that is then logged as having no content.
	ensureMetaAreasExist(resource, monitor);
	switch (aspect) {
		case 0 :
			msg = Policy.bind("noContent", new String[] { resource.getFullPath().toString()}); //$NON-NLS-1$
			log(status, RELEASE_SKIPPED, resource.getFullPath(), msg, null);
			break;
		case 1 :
			switch (resource.getType()) {
				case R_FILE :
					success = internalPushContentFile((File) resource, status, monitor);
					break;
				case R_FOLDER :
					success = internalPushContentFolder((Folder) resource, status, monitor);
					break;
				case R_PROJECT :
					success = internalPushContentProject((Project) resource, status, monitor);
					break;
				case R_SOLUTION :
					success = internalPushContentSolution((Solution) resource, status, monitor);
					break;
			}
			success = success && internalPushProperties(resource, status, monitor);
			break;
	}
	// On failure the sync info and status stay unchanged, so the node is tried again on the next
	// release.
	if (!success) {
		return;
	}
	long lastModified = 0;
	try {
		// The server's modification time is read back after writing so the next refresh treats the
		// node as in sync.
		lastModified = resource.getServerManager().getLastModified(resource, monitor);
		updateServerSync(resource, lastModified, false);
		updateSyncStatus(resource, Y_IN_SYNC);
	} catch (CoreException ex) {
		msg = Policy.bind("errorReadingProperties", new String[] { resource.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, resource.getFullPath(), msg, ex);
		return;
	}
}
/**
 * Push the contents of a file to the server.
 */
private boolean internalPushContentFile(File target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	// ensure the mismatched resource does not exist on the server
	if( target.getResourceInfo(true,false).getServerSyncInfo() != -1L && !target.isSet(2048, true)) {
		Folder folder = (Folder) workbench.newResource(target.getFullPath(), R_FOLDER);
		folder.getServerManager().delete(folder, monitor);
	}
	// is parent already pushed?
	if (!createOnServer(target.getParent(), status, monitor)) {
		return false;
	}
	//write it to the server
	try {
		target.getServerManager().write(target, target.getLocalManager().read(target, monitor), monitor);
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
		return false;
	}
	return true;
}
/**
 * Create the folder on the server.
 */
private boolean internalPushContentFolder(Folder target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	// ensure the mismatched resource does not exist on the server
	if( target.getResourceInfo(true,false).getServerSyncInfo() != -1L && target.isSet(2048, true)) {
		File file = (File) workbench.newResource(target.getFullPath(), R_FILE);
		file.getServerManager().delete(file, monitor);
	}
	// is parent already pushed?
	if (!createOnServer(target.getParent(), status, monitor)) {
		return false;
	}
	// Already synced as a folder, so the server directory exists and only the parent check above
	// was needed.
	if (target.getResourceInfo(true,false).getServerSyncInfo() != -1L && !target.isSet(2048, true)) {
		return true;
	}
	//create the dir on the server
	try {
		target.getServerManager().write(target, monitor);
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
		return false;
	}
	return true;
}
/**
 * Push Project.
 */
private boolean internalPushContentProject(Project target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	//write it
	try {
		target.getServerManager().write(target, monitor);
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
		return false;
	}
	return true;
}
/**
 * Push Solution.
 */
private boolean internalPushContentSolution(Solution target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	//write it
	try {
		target.getServerManager().write(target, monitor);
	} catch (CoreException ex) {
		String msg2 = Policy.bind("errorWritingContents", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
		return false;
	}
	return true;
}
/**
 * Push the client state of the properties to the server.
 */
private boolean internalPushProperties(Resource target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	QualifiedName[] names = ((Workbench) target.getWorkbench()).getPropertyList();
	Hashtable patts = target.getPropertyManager().getServerProperties(target, names, 0, monitor);
	// A missing entry means there are no local properties to write, and the push still succeeds.
	Vector patternPairs = (Vector) patts.get(target);
	if (patternPairs != null) {
		try {
			target.getServerManager().setProperties(target, patternPairs, monitor);
		} catch (CoreException ex) {
			String msg2 = Policy.bind("errorWritingProperties", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
			log(status, SYNC_PROBLEM, target.getFullPath(), msg2, ex);
			return false;
		}
	}
	return true;
}
/**
 * Helper method to log an error.
 */
private void log(MultiStatus status, int code, IPath path, String message) {
	log(status, code, path, message, null);
}
/**
 * Helper method to log an error.
 */
private void log(MultiStatus status, int code, IPath path, String message, Throwable exception) {
	status.addStatus(new Status(code, path, message, exception));
}
/**
 * @see IServerSynchronizer
 */
public IStatus overwriteServer(IResource target, int depth, IProgressMonitor monitor) throws CoreException {
	return release(target, depth, true, monitor);
}
/**
 * @see IServerSynchronizer
 */
public IStatus overwriteWorkbench(IResource target, int depth, IProgressMonitor monitor) throws CoreException {
	return catchUp(target, depth, true, monitor);
}
/**
 * @see IServerSynchronizer
 */
public void prefer(IResource target, int preferred, int depth) throws CoreException {
	Assert.isLegal(preferred == Y_SERVER_BETTER || preferred == Y_WORKBENCH_BETTER, "Invalid preference");
	try {
		workbench.beginOperation();
		// Does the current status match the new status?
		int status = getSyncStatus(target);
		// Status 3 (in sync) is never overridden by a preference. Only nodes that differ and are
		// not already at the wanted value are updated.
		if (status != Y_IN_SYNC && status != preferred) {
			updateSyncStatus(target, preferred);
		}
		// walk down the tree
		if (depth == D_ZERO || target.getType() == R_FILE) {
			return;
		} else {
			Enumeration e = ((IContainer) target).members(true);
			while (e.hasMoreElements()) {
				IResource child = (IResource) e.nextElement();
				if (depth == D_ONE) {
					prefer(child, preferred, 0);
				} else {
					prefer(child, preferred, depth);
				}
			}
		}
	} finally {
		workbench.endOperation(false, null);
	}
}
/**
 * Recursively overwrite the workbench state with the server state
 * depending on the sync status of each node.
 * <li> Starts at the passed node and walks the sub tree to the given depth.
 */
private void pull(IResource target, int depth, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	String msg = null;
	monitor.subTask(target.getFullPath().toString());
	if (monitor.isCanceled())
		throw new OperationCanceledException();
	try {
		// target is a closed solution or project - skip
		if( target.getType() == R_SOLUTION && !((ISolution)target).isOpen()) {
			// Closed solutions and projects are logged and not walked at all.
			msg = Policy.bind("catchUpSkippedClosed", new String[] {"solution"}); //$NON-NLS-1$ //$NON-NLS-2$
			log(status, CATCHUP_SKIPPED, target.getFullPath(), msg);
			return;	
		}
		
		if( target.getType() == R_PROJECT && !((IProject)target).isOpen()) {
			msg = Policy.bind("catchUpSkippedClosed", new String[] {"project"}); //$NON-NLS-1$ //$NON-NLS-2$
			log(status, CATCHUP_SKIPPED, target.getFullPath(), msg);
			return;	
		}
		// target cannot not exist on the server
		if( !canExistOnServer(target) ) {
			msg = Policy.bind("invalidServerLocation", new String[] {target.getFullPath().toString()}); //$NON-NLS-1$
			log(status, CATCHUP_SKIPPED, target.getFullPath(), msg);
		} 
		else {
			switch (getSyncStatus(target)) {
				case Y_IN_SYNC :
					break;
				case Y_SERVER_BETTER :
					// nodes never synced with the server are dropped from the workbench
					Resource resource = (Resource) target;
					// A server sync time of -1 means the node was never synced. With the server
					// preferred, such a node is removed locally instead of pulled, and its
					// children go with it.
					if( resource.getResourceInfo(true, false).getServerSyncInfo() == -1L) {
						if( resource.exists(false, false)) {
							try {
								target.delete(false, monitor);
							} catch (CoreException ex) {
								msg = Policy.bind("errorDelete", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
								log(status, FAILED_DELETE_LOCAL, target.getFullPath(), msg, ex);
							}
						}
						// Runs even when the delete above failed and was only logged, so the node
						// always leaves the workbench tree here.
						workbench.deleteResource(target);
						return;
					}
					else {
						internalPull(target, status, monitor);
						// A pulled project is not walked. Its content pull already refreshes the
						// whole project whenever its mappings changed.
						if (target.getType() == R_PROJECT)
							// the children of a pulled project are not walked
							return;
					}
					break;
				case Y_WORKBENCH_BETTER :
					msg = Policy.bind("catchUpSkippedWorkbenchBetter", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
					log(status, CATCHUP_SKIPPED, target.getFullPath(), msg);
					break;
				case Y_CONFLICT :
					// both target and server have changed. 
					msg = Policy.bind("catchUpSkippedConflict", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
					log(status, CATCHUP_SKIPPED, target.getFullPath(), msg);
					break;
				default :
					Assert.isTrue(false);
					break;
			}
		}
		// walk through the children
		if (depth == D_ZERO || target.getType() == R_FILE || !target.exists()) {
			return;
		} else {
			// Depth rules: 0 visits only the target, 1 visits the target and its direct children
			// at depth 0, and any other value is passed down unchanged, so it walks the whole
			// subtree.
			if (depth == D_ONE)
				depth = D_ZERO;
			Enumeration e = ((IContainer) target).members(true);
			while (e.hasMoreElements()) {
				IResource child = (IResource) e.nextElement();
				pull(child, depth, status, monitor);
			}
		}
	}	
	finally {
		// One unit per visited node, including skipped and failed ones, matching the
		// countResources total given to beginTask.
		monitor.worked(1);
	}	
}
/**
 * Recursively overwrite the server state with the workbench state
 * depending on the sync status of each node.
 * <li> Starts at the passed node and walks the sub tree to the given depth.
 */
private void push(IResource target, int depth, MultiStatus status, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	String msg = null;
	monitor.subTask(target.getFullPath().toString());
	if (monitor.isCanceled())
		throw new OperationCanceledException();
	try {
		// Called only for its existence check; the returned aspect is not used here.
		getSyncAspect(target);
		// target is a closed solution or project - skip
		if( target.getType() == R_SOLUTION && !((ISolution)target).isOpen()) {
			msg = Policy.bind("releaseSkippedClosed", new String[] {"solution"}); //$NON-NLS-1$ //$NON-NLS-2$
			log(status, RELEASE_SKIPPED, target.getFullPath(), msg);
			return;	
		}
		
		if( target.getType() == R_PROJECT && !((IProject)target).isOpen()) {
			msg = Policy.bind("releaseSkippedClosed", new String[] {"project"}); //$NON-NLS-1$ //$NON-NLS-2$
			log(status, RELEASE_SKIPPED, target.getFullPath(), msg);
			return;	
		}
		// target cannot not exist on the server
		if( !canExistOnServer(target) ) {
			msg = Policy.bind("invalidServerLocation", new String[] {target.getFullPath().toString()}); //$NON-NLS-1$
			log(status, RELEASE_SKIPPED, target.getFullPath(), msg);
		}
		else {
			switch (getSyncStatus(target)) {
				case Y_IN_SYNC :
					// everything is fine
					break;
				case Y_WORKBENCH_BETTER :
					// push the workbench state, or remove the node from the server
					// if it no longer exists in the workbench
					Resource resource = (Resource) target;
					// Status 0 means the workbench state wins. An existing node is written to the
					// server. A missing one is deleted there, only for files and folders, and then
					// dropped from the workbench.
					if (resource.exists(false, false)) {
						internalPush(target, status, monitor);
						break;
					} else {
						try {
							if( target.getType() == R_FOLDER || target.getType() == R_FILE) {
								resource.getServerManager().delete(target, monitor);
							}
							workbench.deleteResource(target);
							// A deleted node has no children left to push.
							return;
						} catch (CoreException ex) {
							msg = Policy.bind("errorDelete", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
							log(status, FAILED_DELETE_SERVER, target.getFullPath(), msg, ex);
							break;
						}
					}
				case Y_SERVER_BETTER :
					msg = Policy.bind("releaseSkippedServerBetter", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
					log(status, RELEASE_SKIPPED, target.getFullPath(), msg);
					break;
				case Y_CONFLICT :
					// both target and server have changed. 
					msg = Policy.bind("releaseSkippedConflict", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
					log(status, RELEASE_SKIPPED, target.getFullPath(), msg);
					break;
				default :
					Assert.isTrue(false);
					break;
			}
		}
		// walk through the children
		if (depth == D_ZERO || target.getType() == R_FILE) {
			return;
		} else {
			if (depth == D_ONE)
				depth = D_ZERO; // only recurse once for depth ONE
			Enumeration e = ((IContainer) target).members(true);
			while (e.hasMoreElements()) {
				IResource child = (IResource) e.nextElement();
				push(child, depth, status, monitor);
			}
		}
	} finally {
		monitor.worked(1);
	}
}
/**
 * @see IServerSynchronizer
 */
public IStatus refresh(IResource target, int depth, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Resource resource = (Resource) target;
	resource.checkExists(true, true);
	monitor = Policy.monitorFor(monitor);
	try {
		String message = Policy.bind("refreshingOne", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(message, Policy.totalWork);
		try {
			workbench.beginOperation();
			MultiStatus status = new MultiStatus(Policy.bind("refreshProblems", null)); //$NON-NLS-1$
			// Progress is split 20/80 between the local disk refresh and the server comparison.
			IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
			// The local refresh runs first so the server comparison works on current disk state.
			target.refreshLocal(depth, sub);
			DiffTree tree = new DiffTree(resource.getServerManager());
			sub = Policy.subMonitorFor(monitor, Policy.opWork * 80 / 100);
			try {
				int num = resource.countResources(depth, true);
				// the count can be zero; the task needs at least one unit
				num = Math.max(num, 1);
				String taskTitle = Policy.bind("refreshingAll", null); //$NON-NLS-1$
				sub.beginTask(taskTitle, num);
				tree.refresh(resource, status, depth, sub);
			} finally {
				sub.done();
			}
			if (status.getChildren().isEmpty()) {
				return new Status(OK, Policy.bind("refreshSuccess", null)); //$NON-NLS-1$
			} else {
				if (status.matches(V_ERROR)) {
					throw new CoreException(status);
				}
				return status;
			}
		} finally {
			IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.buildWork);
			workbench.endOperation(true, sub);
		}
	} finally {
		monitor.done();
	}
}
/**
 * @see IServerSynchronizer
 */
public IStatus release(IResource target, int depth, IProgressMonitor monitor) throws CoreException {
	return release(target, depth, false, monitor);
}
/**
 * Internal implementation for releasing, optionally letting the
 * workbench state win over the server state.
 */
private IStatus release(IResource target, int depth, boolean overwriteServer, IProgressMonitor monitor) throws CoreException {
	Assert.isLegal(target != null);
	Resource resource = (Resource) target;
	resource.checkExists(true, true);
	monitor = Policy.monitorFor(monitor);
	try {
		String message = Policy.bind("releasing", new String[] { target.getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(message, Policy.totalWork);
		try {
			workbench.beginOperation();
			MultiStatus status = new MultiStatus(Policy.bind("releaseProblems", null)); //$NON-NLS-1$
			IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
			// start with a refresh to gather up- to-date properties
			IStatus refreshStatus = refresh(target, depth, sub);
			if (!refreshStatus.isOK()) {
				status = (MultiStatus) status.merge(refreshStatus);
			}
			// Preferring the workbench turns every differing node into status 0, so push writes or
			// deletes it. Nodes already in sync stay untouched.
			if (overwriteServer) 
				// set it so that workbench state wins priority
				prefer(target, 0, depth);
			sub = Policy.subMonitorFor(monitor, Policy.opWork * 80 / 100);
			// do the work
			int numOfPushes = resource.countResources(depth, true);
			try {
				String taskTitle = Policy.bind("pushing", null); //$NON-NLS-1$
				sub.beginTask(taskTitle, numOfPushes);
				push(target, depth, status, sub);
			} finally {
				sub.done();
			}
			if (status.getChildren().isEmpty()) {
				return new Status(OK, Policy.bind("releaseSuccess", null)); //$NON-NLS-1$
			} else {
				if (status.matches(V_ERROR)) {
					throw new CoreException(status);
				}
				return status;
			}
		} finally {
			IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.buildWork);
			workbench.endOperation(true, sub);
		}
	} finally {
		monitor.done();
	}
}
/**
 * Sets the default sync aspect; only existence and content are allowed.
 */
public void setDefaultSyncAspect(int defaultSyncAspect) {
	// Only aspects 0 and 1 are accepted as the default.
	switch (defaultSyncAspect) {
		case 0 :
		case 1 :
			break;
		default :
			Assert.isLegal(false);
	}
	defaultAspect = defaultSyncAspect;
}
/**
 * @see IServerSynchronizer
 */
public void setSyncAspect(IResource target, int newAspect, int depth) throws CoreException {
	Resource resource = (Resource) target;
	resource.checkExists(false, true);
	int oldAspect = getSyncAspect(resource);
	int syncStatus = getSyncStatus(resource);
	if (oldAspect != newAspect) {
		ResourceInfo info = resource.getResourceInfo(true, true);
		// Only the transitions 0 to 1 and 1 to 0 are applied. Any other requested value leaves the
		// aspect as it is but still recurses into the children.
		if ((oldAspect == 0) && (newAspect == 1)) {
			//downgrading status if necessary
			switch (syncStatus) {
				// Content was never fetched at aspect 0, so an in-sync node becomes
				// server-preferred and the next catch-up pulls it.
				case Y_IN_SYNC :
					//we now don't know the contents
					info.setSyncStatus(Y_SERVER_BETTER);
					break;
			}
			// set the aspect to the higher level.
			info.setSyncAspect(newAspect);
		}
		if ((oldAspect == 1) && (newAspect == 0)) {
			//keep current status but discard content
			info.setSyncAspect(newAspect);
		}
	}
	// Depth 1 visits the children once at depth 0. Other non-zero depths recurse through the whole
	// subtree.
	if (depth == D_ZERO || !(resource instanceof IContainer)) {
		return;
	}
	if (depth == D_ONE) {
		depth = D_ZERO;
	}
	//recurse over children with the necessary depth.			
	Enumeration e = ((IContainer) resource).members(true);
	while (e.hasMoreElements()) {
		IResource child = (IResource) e.nextElement();
		setSyncAspect(child, newAspect, depth);
	}
}
/**
 * @see IServerSynchronizer
 */
public void shutdown(IProgressMonitor monitor) {
}
/**
 * @see IServerSynchronizer
 */
public void startup(IProgressMonitor monitor) {
}
/**
 * Updates the known local sync state of the resource.
 */
public void updateLocalSync(IResource target, long localSyncInfo, boolean isDirty, boolean isFile) {

	Resource resource = (Resource) target;
	ResourceInfo info = resource.getResourceInfo(true, true);
	//update the local sync info
	info.setLocalSyncInfo(localSyncInfo);
	// -1 marks an unknown local state and clears flag 8.
	if (localSyncInfo == -1L)
		info.clear(8);
	else
		info.set(8);
	//dirty bit	
	if (isDirty)
		info.set(1);
	else
		info.clear(1);
	//file bit
	if (isFile) {
		info.set(4096);
	} else {
		info.clear(4096);
	}
}
/**
 * Updates the known server state of the resource.
 */
public void updateServerSync(IResource target, long lastModified, boolean isDirtyRemote) {
	Resource resource = (Resource) target;
	ResourceInfo info = resource.getResourceInfo(true, true);
	//update the last modified info
	info.setServerSyncInfo(lastModified);
	//set the synced bit.
	if (lastModified == -1L)
		info.clear(16);
	else
		info.set(16);
	//set the gender
	if (target.getType() == R_FOLDER) {
		info.clear(2048);
		info.clear(524288);
	} else {
		info.set(2048);
		info.set(524288);
	}
	//update the remote dirty bit
	if (isDirtyRemote)
		info.set(2);
	else
		info.clear(2);
}
/**
 * Set the new sync status for the resource.
 */
public void updateSyncStatus(IResource target, int newStatus) {
	Resource resource = (Resource) target;
	resource.getResourceInfo(true, true).setSyncStatus(newStatus);
}
}
