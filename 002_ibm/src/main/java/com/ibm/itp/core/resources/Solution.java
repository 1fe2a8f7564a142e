package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.SubProgressMonitor;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.events.ISolutionBuildSpec;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.IServerSynchronizer;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.ISolutionDescription;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.events.SolutionBuildSpec;
import com.ibm.itp.core.markers.MarkerManager;
import com.ibm.itp.core.serverstore.Synchronizer;
import com.ibm.itp.core.utils.HackFinder;
import com.ibm.itp.core.utils.Policy;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Solution extends Container implements ISolution {

/**
 * @see ISolution
 */
protected Solution(IPath path, Workbench container) {
	super(path, container);
}

/**
 * This method is called when a project is created in this solutin.  It adds the 
 * project token to the solution description.
 *
 * @param project the root resource token for the project to add.
 */
void addProject(IRootResourceToken project) throws CoreException {
	getDescription().addProject(project);
	// Flag 1 marks the solution as modified, so its description is written on the next save.
	getResourceInfo(false, true).set(1);
}

/**
 * @see ISolution
 */
private void basicDelete(boolean deleteContent, boolean force, boolean passDeleteContent, IProgressMonitor monitor) 
	throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		if (!exists(true, false)) {
		 	return;
		}
		
		ResourceInfo oldInfo = null;
		// 10% of the operation work goes to the deleting notification and 90% to internalDelete.
		workbench.deleting(this, Policy.subMonitorFor(monitor, Policy.opWork * 10 / 100));
		try {
			workbench.beginOperation();
			try {
				// A closed solution with content to delete, and no force, has its tree and meta
				// info restored first; its closed resource info is kept in oldInfo so the finally
				// block can put it back.
				if (deleteContent && !force && !isOpen()) {
					//a closed solution must be restored before its content can be deleted
					oldInfo = getResourceInfo(false, false);
					this.restoreTree(null);
					this.restoreMetaInfo(null);
					// The tree holding the restored state is frozen, and a new working tree is
					// started before the delete runs.
					workbench.getElementTree().immutable();
					workbench.newWorkingTree();
				}
				internalDelete(deleteContent, force, passDeleteContent, Policy.subMonitorFor(monitor, Policy.opWork * 90 / 100));
			} finally {
				// If the solution still exists after a failed or partial delete, its element is
				// replaced with the saved closed info, so it stays closed.
				if (oldInfo != null && exists(true, false)) {
					workbench.deleteResource(this);
					workbench.getElementTree().createElement(getFullPath(), oldInfo);	
				}
			}
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

/**
 * @see ISolution
 */
public void build(int kind, IProgressMonitor progress) throws CoreException {
	// Building a missing or closed solution is a silent no-op.
	if (!exists() || !isOpen()) {
		return;
	}
	try {
		workbench.beginOperation();
		workbench.getBuildManager().build(this, kind, progress);
	} finally {
		workbench.endOperation(false, progress);
	}
}

/**
 * @see ISolution
 */
public void checkAccessible(boolean phantomOk) throws CoreException {
	super.checkAccessible(phantomOk);
	// Beyond the base check, the solution must also be open; otherwise it fails with 371.
	if (!isOpen()) {
		throw new CoreException(IStatusConstants.SOLUTION_NOT_OPEN, getFullPath(), Policy.bind("mustBeOpen", new String[] {getFullPath().toString()}),null); //$NON-NLS-1$
	}
}

/**
 * @see ISolution
 */
public void close(IProgressMonitor monitor) throws CoreException {
	close(true, monitor);
}

/**
 * @see ISolution
 */
public void close(boolean saveFirst, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String msg = Policy.bind("closing.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(msg, Policy.totalWork);
		checkExists(true, false);
		monitor.subTask(msg);
		if (!isOpen()) {
			return;
		}
		if (saveFirst) {
			save(true, Policy.subMonitorFor(monitor, Policy.opWork / 2, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
		}
		workbench.closing(this, Policy.monitorFor(null));
		
		try {
			workbench.beginOperation();
			((MarkerManager) workbench.getMarkerManager()).removeMarkers(this);
			
			// An unsaved solution has no tree or snapshot to come back to, so closing deletes it
			// outright. The return still runs endOperation in the finally block.
			if (!hasBeenSaved()) {
				internalDelete(true, true, true, Policy.subMonitorFor(monitor, Policy.opWork / 2, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
				return;
			}
			
			MultiStatus errors = new MultiStatus(Policy.bind("closeProblem", new String[] {getFullPath().toString()})); //$NON-NLS-1$
			
			// Projects are closed without saving again, because the solution save above already
			// covered them.
			Enumeration nested = members(false);
			while (nested.hasMoreElements()) {
				Project project = (Project) nested.nextElement();
				try {
					//close the project without saving it again
					project.close(false, Policy.monitorFor(null));
					
					//drop the project from the in-memory tree
					if (project.exists(true, true)) {
						workbench.deleteResource(project);
					}
				} catch (CoreException e) {
					errors.addStatus(e.getStatus());
				}
			}
			//mark the solution as closed
			ResourceInfo info = workbench.getResourceInfo(getFullPath(), false, true);
			// Clearing flag 4 marks the solution closed, since isOpen() tests that flag. This
			// happens before errors are thrown, so the solution ends up closed even when some
			// projects failed.
			info.clear(4);
			if (errors.matches(IStatusConstants.V_ERROR))
				throw new CoreException(errors);
			monitor.worked(Policy.opWork / 2);
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

/**
 * @see ISolution
 */
public void create(IProgressMonitor monitor) throws CoreException {
	create(null, monitor);
}

/**
 * @see ISolution
 */
public void create(ISolutionDescription description, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("create", Policy.totalWork); //$NON-NLS-1$
		this.checkValidPath(path, 8);
		this.checkDoesNotExist(true, false);

		try {
			workbench.beginOperation();
			workbench.createResource(this, false);
			if (description == null) {
				// With no description given, the one in the meta area is used, and failing that a
				// new empty one. The name is always reset to this resource's name.
				description = workbench.getMetaArea().read(this);
				if (description == null) {
					description = new SolutionDescription(null, false);
				}
			}
			((SolutionDescription) description).setName(getName());
			this.setDescription(description);
			
			// fake a local sync as if the solution had been written to disk
			HackFinder.fixMeSoon("fake being written to disk");
			((Synchronizer) this.getWorkbench().getSynchronizer()).updateLocalSync(this, -2L, true, false);
			
			// A description that came from the server also carries its sync info into the
			// synchronizer.
			if (getDescription().isFromServer()) {
				long syncinfo  = getDescription().getWorkbenchSyncInfo();
				Synchronizer synchronizer = ((Synchronizer) workbench.getSynchronizer());
				synchronizer.updateServerSync(this, syncinfo, false);
				synchronizer.updateSyncStatus(this, IResourceConstants.Y_IN_SYNC);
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
 * @see ISolution
 */
public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
	// Content is deleted only when the solution is open; a closed solution keeps its content.
	basicDelete(isOpen(), force, false, monitor);
}

/**
 * @see ISolution
 */
public void delete(boolean deleteProject, boolean force, IProgressMonitor monitor) throws CoreException {
	basicDelete(deleteProject, force, true, monitor);
}

/**
 * Delete the default content area...
 */
protected void deleteDefaultContentArea() throws CoreException {
	IPath location = workbench.getDefaultContentLocation(this);
	// delete the content areas
	getLocalManager().getStore().delete(location.toFile());
}

/**
 * @see ISolution
 */
public ISolutionBuildSpec getBuildSpec() throws CoreException {
	checkAccessible(false);
	return (ISolutionBuildSpec) ((SolutionBuildSpec)getDescription().getBuildSpec()).clone();	
}

public String getComment() throws CoreException {
	checkAccessible(false);
	return getDescription().getComment();
}

/**
 * Returns the container for the given local location, or null if it
 * cannot be determined.
 */
public IContainer getContainerFromLocalLocation(IPath path) {
	try {
		return getLocalManager().folderFor(this, path);
	}
	catch(CoreException e) {
		// A CoreException from the local manager is turned into null.
		return null;
	}
}

/**
 * Returns the container for the given server location.
 */
public IContainer getContainerFromServerLocation(IURI serverLocation) {
	return getServerManager().folderFor(serverLocation, this);
}

/**
 * @see ISolution
 */
public SolutionDescription getDescription() {
	ResourceInfo info = getResourceInfo(false, false);
	return (SolutionDescription) ((ModelInfo) info).getDescription();
}

/**
 * Returns the file for the given local location, or null if it
 * cannot be determined.
 */
public IFile getFileFromLocalLocation(IPath aPath) {
	try {
		return getLocalManager().fileFor(this, aPath);
	}
	catch(CoreException e) {
		return null;
	}
}

/**
 * Returns the file for the given server location.
 */
public IFile getFileFromServerLocation(IURI aURI) {
	return getServerManager().fileFor(aURI, this);
}

/**
 * @see ISolution
 */
public IPath getLocalLocation() {
	return null;
}

public String getOwner() throws CoreException {
	checkAccessible(false);
	return getDescription().getOwner();
}

/**
 * @see ISolution
 */
public IContainer getParent() {
	return null;
}

/**
 * @see ISolution
 */
public IPath getPluginWorkingLocation(IPluginDescriptor plugin) {
	IPath result = workbench.getMetaArea().getWorkingLocation(this, plugin);
	//ensure the location exists!
	result.toFile().mkdirs();
	return result;
}

/**
 * @see ISolution
 */
public IProject getProject() {
	return null;
}

/**
 * @see ISolution
 */
public IProject getProject(String name) {
	return workbench.getProject(path.append(name));
}
	
/**
 * @see ISolution
 */
public IPath getProjectRelativePath() {
	return null;
}

/**
 * @see ISolution
 */
public IServerIndex getServerIndex() throws CoreException {
	checkExists(true, false);
	return getDescription().getServerIndex();
}

/**
 * @see ISolution
 */
public IURI getServerLocation() {
	return(null);
}

/**
 * @see ISolution
 */
public ISolution getSolution() {
	return this;
}

/**
 * @see ISolution
 */
public IRootResourceToken getToken() throws CoreException {
	checkExists(true, false);
	return getDescription().getToken();
}

/**
 * @see ISolution
 */
public int getType() {
	// 8 is the same type value create passes to checkValidPath.
	return 8;
}

public String getVariable(String key) throws CoreException {
	checkAccessible(false);
	return getDescription().getVariable(key);
}


/**
 * Returns true if this solution has been saved to the meta-area
 * or a snapshot exists.  This is used to determine whether closing
 * this solution should delete the content area and resource information,
 * or just temporarily unload the solution from memory.
 */
protected boolean hasBeenSaved() {
	IPath path = workbench.getMetaArea().getTreePathFor(this);
	// A snapshot anywhere in the workbench counts as saved, even with no tree file for this
	// solution.
	if (path.toFile().exists() || workbench.getSnapshotManager().hasSnapshot())
		return true;
	return false;
}

private void internalDelete(boolean deleteProject, boolean force, boolean passDeleteContent, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), 10000); //$NON-NLS-1$

		Status errors = new MultiStatus(Policy.bind("deleteProblem", null)); //$NON-NLS-1$ 

		int work = 5000;
		//subtract 1 for the row describing the solution
		int totalWork = Math.max(countResources(1, true) - 1, 1);
		// Children share 5000 of the 10000 ticks. With 3 children each gets 1666, and the 2 left
		// over are reported after the loop. The other 5000 are split 2000, 2000 and 1000 on both
		// branches.
		int increment = work / totalWork;
		int remaining = work;
		//recursively delete all children
		Enumeration nested = members(true);
		while (nested.hasMoreElements()) {
			try {
			// Each branch takes exactly one element, so the enumeration advances once per
			// iteration.
			if (passDeleteContent)
				((Project) nested.nextElement()).delete(deleteProject, force, Policy.subMonitorFor(monitor, increment));
			else
				((Project) nested.nextElement()).delete(force, Policy.subMonitorFor(monitor, increment));
			} catch (CoreException e) {
				// A failing project does not stop the loop; its status is merged and checked
				// later.
				errors = errors.merge(e.getStatus());
			}
			remaining -= increment;
		}
		monitor.worked(remaining);

		if (deleteProject) {		
			// unless forced, fail if any project could not be deleted
			if (!force) {
				// Without force, any project error aborts before the solution's own content or
				// resource is touched.
				if (errors.matches(IStatusConstants.V_ERROR)) {
					throw new CoreException(errors);
				}
				// fail if the content area still has anything left in it
				if (passDeleteContent) {
					java.io.File content = workbench.getDefaultContentLocation(this).toFile();
					String[] leftOvers = content.list();
					// list() returns null when the directory does not exist, which counts as empty
					// here.
					if (leftOvers != null && leftOvers.length > 0) {
						throw new CoreException(IStatusConstants.FAILED_DELETE_LOCAL,getFullPath(), Policy.bind("resourcesDifferent",null), null); //$NON-NLS-1$
					}
				}
			}
			
			if (passDeleteContent) {
			// delete the content areas (best effort)
			try {
				deleteDefaultContentArea();
			} catch (CoreException e) {
				errors = errors.merge(e.getStatus());
			} finally {
				monitor.worked(2000);
			}
			} else {
				workbench.getDefaultContentLocation(this).toFile().delete();
				monitor.worked(2000);
			}
			super.delete(Policy.subMonitorFor(monitor, 2000), force, false);		
		} else {
			// keep the content, only drop the properties and the resource
			getPropertyManager().deleteProperties(this);
			monitor.worked(2000);
			workbench.getDefaultContentLocation(this).toFile().delete();
			workbench.deleteResource(this);
			monitor.worked(2000);
		}
		//delete the meta area (best effort)
		workbench.getMetaArea().delete(this);				
		monitor.worked(1000);

		// Errors from the project loop and from the best-effort content delete surface only after
		// the meta area is gone.
		if (!errors.isOK()) {
			throw new CoreException(errors);
		}
	} finally {
		monitor.done();
	}
}

/**
 * @see ISolution
 */
public boolean isAccessible() {
	//only accessible if open
	return isOpen();
}

/**
 * @see ISolution
 */
public boolean isOpen() {
	return isSet(4, false);
}
/**
 * @see ISolution
 */
public void load(IURI solutionURI, int depth, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("Loading solution", Policy.totalWork);//$NON-NLS-1$
		//solution must not exist
		checkDoesNotExist(true, false);

		IServerIndex index = workbench.newServerIndex(solutionURI);
		IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.opWork * 5 / 100);
		// A URI with no server index fails with 174 before anything is created.
		if (!index.exists(sub)) {
			String msg = Policy.bind("notIndex", new String[] {solutionURI.toString()}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.INVALID_SERVER_INDEX, null, msg,null);	
		}

		sub = Policy.subMonitorFor(monitor, Policy.opWork * 5 / 100);
		IRootResourceToken token = index.getSolution(getName(), sub);
		
		sub = Policy.subMonitorFor(monitor, Policy.opWork * 10 / 100);
		ISolutionDescription description = index.readSolution(token, sub);
		
		try {
			workbench.beginOperation();

			sub = Policy.subMonitorFor(monitor, Policy.opWork * 5 / 100);
			this.create(description, sub);
			
			// depth 0 only creates the solution, depth 1 also opens it, and any larger depth also
			// opens every project and then refreshes and catches up with the server. Each early
			// return still runs endOperation.
			if (depth == 0) {
				return;
			}
			
			sub = Policy.subMonitorFor(monitor, Policy.opWork * 10 / 100);
			this.open(sub);	
			
			if (depth == 1) {
				return;
			}
				
			// all projects
			int workRemaining = Policy.opWork * 20 / 100;
			int totalProjects = countResources(1, false) - 1;
			Enumeration projects = members(false);
			while (projects.hasMoreElements()) {
				IProject p = (IProject) projects.nextElement();
				// Each project gets opWork*10/100 divided by the project count, so about 10% of
				// the 20% budget is always left and reported below.
				int worked = Policy.opWork * 10 / 100/ totalProjects;
				workRemaining -= worked;
				sub = Policy.subMonitorFor(monitor, worked);
				p.open(sub);
			}
			// see if we wasted any time ...
			if (workRemaining > 0) {
				monitor.worked(workRemaining);
			}
	
			// now, synch up...
			IServerSynchronizer sync = workbench.getSynchronizer();
			
			// refresh
			sub = Policy.subMonitorFor(monitor, Policy.opWork * 30 / 100);
			sync.refresh(this, 2, sub);
			
			// catch up
			sub = Policy.subMonitorFor(monitor, Policy.opWork * 30 / 100);
			sync.catchUp(this, 2, sub);
		} finally {
			sub = Policy.subMonitorFor(monitor, Policy.buildWork);
			workbench.endOperation(true, sub);
		}
	} finally {
		monitor.done();
	}
}

/**
 * Abstraction for making a path absolute.
 */
protected IPath makePathAbsolute(IPath path) {
	if (path.isAbsolute()) {
		return path;
	} else {
		return path.makeAbsolute();
	}
}

public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("renaming", new String[] {getFullPath().toString()}), Policy.totalWork);

		assertMoveRequirements(destination);
		destination = makePathAbsolute(destination);
		String oldName = this.getName();
		String newName = destination.lastSegment();

		Vector closedProjects = new Vector();
		boolean moved = false;

		try {
			workbench.beginOperation();

			// must ensure all the projects are open before we attempt to rename them
			Enumeration projects = members();
			while (projects.hasMoreElements()) {
				Project project = (Project) projects.nextElement();
				if (!project.isOpen()) {
					project.open(null);
					closedProjects.addElement(project.getName());
				}
			}
			// synchronize the local state before renaming
			this.getLocalManager().synchronize(this, 2, Policy.subMonitorFor(monitor, Policy.opWork * 45 / 100));

			// The depth counter counts the reversible steps already done. The switch falls
			// through, so depth 2 undoes the content area and then the description.
			int depth = 0;
			
			try {
				// we first change the solution description
				getDescription().rename(oldName, newName);
				depth++;
				
				// now change the content location...
				this.renameDefaultDefaultContentArea(oldName, newName);
				depth++;

				// at this point, we can't really rollback the operation.
				workbench.move(this, destination);
				moved = true;
				monitor.worked(Policy.opWork * 10 / 100);
	
				// now we rename the meta area for the solution
				renameMetaArea(oldName, newName);
			} catch (CoreException e) {
				// rollback on exceptions
				switch (depth) {
					case 2:
						// undo content area, then fall through
						this.renameDefaultDefaultContentArea(newName, oldName);
					case 1:
						// undo solution description
						getDescription().rename(newName, oldName);
				} 
				throw e;
			}

			IResource dest = workbench.newResource(destination, this.getType());
			this.getLocalManager().synchronize(dest, 2, Policy.subMonitorFor(monitor, Policy.opWork * 45 / 100));

		} finally {
			// ensure that any projects we had to open get closed,
			// using the solution under its current name
			try {
				ISolution solution = moved ? workbench.getSolution(newName) : this;
				Enumeration names = closedProjects.elements();
				while (names.hasMoreElements()) {
					solution.getProject((String) names.nextElement()).close(null);
				}
			} finally {
				workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
			}
		}
	} finally {
		monitor.done();
	}
}

/**
 * @see ISolution
 */
public ISolutionBuildSpec newBuildSpec(){
	return new SolutionBuildSpec();
}

/**
 * @see ISolution
 */
public void open(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String msg = Policy.bind("opening.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(msg, Policy.totalWork);
		monitor.subTask(msg);
		checkExists(true, false);
		//this is a no-op if the resource is already open locally
		if (isOpen()) {
			return;
		}	
		// Only one solution may be open in the workbench at a time; opening a second one fails
		// with 373 instead of closing the first.
		if (workbench.getOpenSolution() != null) {
			throw new CoreException(IStatusConstants.OTHER_SOLUTION_OPEN, getFullPath(), Policy.bind("oneSolution",null),null); //$NON-NLS-1$
		}

		try {
			workbench.beginOperation();

			//update the resource information to indicate we are open
			ResourceInfo info = workbench.getResourceInfo(path, false, true);
			// The open flag must be set before restore(), because restore() rebuilds the tree only
			// when isOpen() is true; startup() below also returns early unless the flag is set.
			info.set(4);
			
			// restore the solution tree information
			restore(Policy.subMonitorFor(monitor, Policy.opWork * 40 / 100));
			
			// Flag 16384 records that projects were already created from the description, so
			// openFromDescription runs only on the first open of this resource info.
			if (!info.isSet(16384)) {
				openFromDescription(Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100));
				info.set(16384);
			} else {
				monitor.worked(Policy.opWork * 20 / 100);
			}
			startup();
	
			if (getDescription().getServerProperties() != null) {
				getPropertyManager().setServerProperties(this, getDescription().getServerProperties(), Policy.subMonitorFor(monitor, Policy.opWork * 40 / 100));
				// Server properties are applied once and then dropped from the description, so a
				// later open does not apply them again.
				getDescription().setServerProperties(null);
			} else {
				monitor.worked(Policy.opWork * 40 / 100);
			}
		} finally {		
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

/**
 * open project based on the provided IRootResource list
 */
protected void openFromDescription(IProgressMonitor monitor) throws CoreException {
	Hashtable resources = getDescription().getProjects();
	Enumeration tokens = resources.elements();
	while(tokens.hasMoreElements()) {
		IRootResourceToken resource = (IRootResourceToken)tokens.nextElement();
		Project project = (Project)getProject(resource.getName());
		
		IProjectDescription desc = workbench.getMetaArea().read(project);
		// The project description comes first from the meta area, then from the server index. If
		// the server read fails, a description marked true is used; with no index, one marked
		// false.
		if (desc == null) {
			// no local data. Create based on server settings if possible
			IServerIndex index = resource.getServerIndex();
			if (index != null) {
				try {
					desc = index.readProject(resource, monitor);
				} catch (CoreException e) {
					// the project is still known to be on the server
					desc = new ProjectDescription(resource, true);
				}
			} else {
				desc = new ProjectDescription(resource, false);
			}
		}
		
		project.create(desc, monitor);
		// we just loaded this stuff up, it cannot be dirty
		clear(1, false);
	}
}

/**
 * This method is called when a project is deleted in this solutin.  It removes the 
 * project from the solution description.
 *
 * @param project the name of the project to remove.
 */
void removeProject(String project) throws CoreException {
	getDescription().removeProject(project);
	// Flag 1 marks the solution as modified, so the removal reaches disk on the next save.
	getResourceInfo(false, true).set(1);
}

/**
 * Rename this solution's default content area from homeOldName
 * to homeNewName
 */
protected void renameDefaultDefaultContentArea(String homeOldName, String homeNewName) throws CoreException { 
	IPath source = ((Workbench) getWorkbench()).getDefaultContentLocation().append(homeOldName);
	// A missing source directory is not an error. A failed renameTo is reported as 272.
	if (source.toFile().exists()) {
		IPath target = ((Workbench) getWorkbench()).getDefaultContentLocation().append(homeNewName);
		if (!source.toFile().renameTo(target.toFile())) {
			String message = Policy.bind("renameContent", new String[] {getFullPath().toString()});
			throw new CoreException(IStatusConstants.FAILED_WRITE_LOCAL, getFullPath(), message, null);
		}
	}
}

/**
 * Rename the meta area of this solution to
 * the newName provided.
 */
protected void renameMetaArea(String oldName, String newName) throws CoreException {
	// This is looked up by the new name because it runs after workbench.move.
	Solution newSolution = (Solution) getWorkbench().getSolution(newName);
	// close the properties
	getPropertyManager().closePropertyStore(newSolution);
	Vector projects = new Vector();
	Enumeration children = newSolution.members();
	while (children.hasMoreElements()) {
		IProject project = (IProject) children.nextElement();
		if (project.isOpen()) {
			getPropertyManager().closePropertyStore((Project) project);
			projects.addElement(project);
		}
	}
		
	try {
		java.io.File source = ((Workbench) getWorkbench()).getMetaArea().getPathFor(this).toFile();
		java.io.File target = ((Workbench) getWorkbench()).getMetaArea().getPathFor(newSolution).toFile();
		if (!source.renameTo(target)) {
			String message = Policy.bind("renameMeta", new String[] {getFullPath().toString()});
			throw new CoreException(IStatusConstants.FAILED_WRITE_METADATA, getFullPath(), message, null);
		}
	} finally {
		// reopen the properties
		getPropertyManager().openPropertyStore(newSolution);
		Enumeration reopened = projects.elements();
		while (reopened.hasMoreElements()) {
			getPropertyManager().openPropertyStore((Project) reopened.nextElement());
		}
	}
}

/**
 * This method is called when a project is renamed in this solutin.
 *
 * @param oldName Name of project to rename.
 * @param newName New name for the project.
 */
void renameProject(String oldName, String newName) throws CoreException {
	//get the old handle
	SolutionDescription description = getDescription();
	IRootResourceToken handle = description.getProject(oldName);
	if (handle == null) {
		return;
	}
	description.removeProject(oldName);
	description.addProject(handle);
		
	//update resource info
	getResourceInfo(false, true).set(1);
	
	//rename the build spec
	renameProjectBuildSpec(oldName, newName);
}

/**
 * This method is called when a project is renamed in this solutin.
 *
 * @param oldName Name of project to rename.
 * @param newName New name for the project.
 */
void renameProjectBuildSpec(String oldName, String newName) throws CoreException {
	//rename the build spec
	ISolutionBuildSpec bs = getBuildSpec();
	IProjectBuildSpec projectSpec = bs.getProjectSpec(oldName);
	if (projectSpec!=null){
		bs.setProjectSpec(oldName, null);
		bs.setProjectSpec(newName, projectSpec);
		getDescription().setBuildSpec(bs);
		getResourceInfo(false, true).set(1);
	}
}

/** 
 * Restore this solution to the state saved when the workbench was
 * last shut down.  Restoring an open solution means restoring its
 * tree as well as its meta info.
 */
protected void restore(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 30);
		// Only an open solution restores its tree; meta info is restored either way. The 30 ticks
		// split 25 and 5.
		if (isOpen()) {
			restoreTree(Policy.subMonitorFor(monitor, 25));
		} else {
			monitor.worked(25);
		}
		restoreMetaInfo(Policy.subMonitorFor(monitor, 5));
	} finally {
		monitor.done();
	}
}

/**
 * Recursively restores this solution and all children that were saved
 * in the local store
 */
protected void restoreMetaInfo(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 3);
		// basic solution description info can be restored
		SolutionDescription description = workbench.getMetaArea().read(this);
		// Only when neither the meta area nor memory has a description is the solution dropped,
		// forced and with content kept.
		if (description == null && this.getDescription() == null) {
			this.delete(false, true, monitor);
			return;
		}
		if (description != null) {
			setDescription(description);
			monitor.worked(1);
			
			// restore markers - a resource MUST be open to have markers
			if (isOpen()) {
				IPath markerLocation = workbench.getMetaArea().getMarkersPathFor(this);
				workbench.restoreMarkers(getFullPath(), markerLocation);
			}
			monitor.worked(1);
			Enumeration children = workbench.getChildren(this, false);
			while (children.hasMoreElements()) {
				((Project) children.nextElement()).restoreMetaInfo(null);
			}
			monitor.worked(1);
		}
	} finally {
		monitor.done();
	}
} 

/**
 * Restore this solution and the trees of its open projects
 * from the local store.
 */
protected void restoreTree(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		int workTotal = 100000;
		monitor.beginTask("", workTotal);
		IPath location = workbench.getMetaArea().getTreePathFor(this);
		if (workbench.readAndLinkTree(getFullPath(), location)) {
			int numChildren = countResources(1, false) - 1;
			// The guard avoids dividing by zero. For example, 3 children get 33333 ticks each out
			// of 100000. Closed projects are skipped, and their share is settled by done().
			if (numChildren > 0) {
				int workPerChild = workTotal / numChildren;
				Enumeration childProjects = workbench.getChildren(this, false);
				while (childProjects.hasMoreElements()) {
					Project p = (Project) childProjects.nextElement();
					if (p.isOpen()) {
						// only restore workbench tree info for opened projects
						p.restoreTree(Policy.subMonitorFor(monitor, workPerChild));
					}
				}
			}	
		}
	} finally {
		monitor.done();
	}
}

/**
 * Recursively saves this solution and all children
 * in the local store
 */
protected void save(boolean snapshot, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		//the depth should not include the solution itself
		int numChildren = countResources(1, true) - 1;
		// Each child gets 50 ticks, and 20 more cover the tree (5), markers (10) and meta info
		// (5). For example, 3 children give 170.
		int work = 50 * numChildren + 20;
			
		String msg = Policy.bind("saving.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(msg, work);
		monitor.subTask(msg);
	
		if (isOpen()) {
			//must save the children first so that the tree is in the correct state
			Enumeration children = workbench.getChildren(this, true);
			while(children.hasMoreElements()) {
				IProgressMonitor sub = Policy.subMonitorFor(monitor, 50);
				((Project) children.nextElement()).save(snapshot, sub);
			}
			
			//save the tree last on the solution
			saveTree(snapshot, monitor);
			monitor.worked(5);
	
			//save the markers
			IPath location = workbench.getMetaArea().getMarkersPathFor(this);
			workbench.saveMarkers(getFullPath(), location, 0);
			monitor.worked(10);
		} else {
			// A closed solution reports everything except the final 5, which are reported below
			// either way.
			monitor.worked(work - 5);
		}

		if (exists()) {
			saveMetaInfo(snapshot, monitor);
		}
		monitor.worked(5);		
	} finally {
		monitor.done();
	}
}

/**
 * Saves the workbench specific meta-info (eg.- persisent descriptions) for
 * this solution
 */
protected void saveMetaInfo(boolean snapshot, IProgressMonitor monitor) throws CoreException {
	SolutionDescription desc = getDescription();
	// Only a dirty description is written. clean() follows the write, so a failed write leaves it
	// dirty.
	if (!desc.isDirty()) {
		return;
	}

	getLocalManager().write(this, null);
	desc.clean();
}

/**
 * Saves the workbench tree of this solution to the local store.
 */
protected void saveTree(boolean snapshot, IProgressMonitor monitor) throws CoreException {
	IPath location = workbench.getMetaArea().getTreePathFor(this);
	workbench.writeTree(getFullPath(), location, 1);
}

/**
 * @see ISolution
 */
public void setBuildSpec(ISolutionBuildSpec value) throws CoreException {
	Assert.isNotNull(value);
	checkAccessible(false);
	try {
		workbench.beginOperation();
		getDescription().setBuildSpec(value);
		// mark the solution as modified and needing to be flushed to disk
		getResourceInfo(false,true).set(1);
	} finally {
		workbench.endOperation(true, null);
	}
}

public void setComment(String value) throws CoreException {
	checkAccessible(false);
	getDescription().setComment(value);
}

public void setDescription(ISolutionDescription value) {
	ResourceInfo info = getResourceInfo(false,true);
	((ModelInfo) info).setDescription((SolutionDescription) value);
}

/**
 * @see ISolution
 */
public void setOwner(String value) throws CoreException {
	checkAccessible(false);
	getDescription().setOwner(value);
}

/**
 * @see ISolution
 */
public void setServerIndex(IServerIndex value) throws CoreException {
	checkExists(true, false);
	getDescription().setServerIndex(value);
}

public void setVariable(String key, String value) throws CoreException {
	checkAccessible(false);
	getDescription().setVariable(key, value);
}

/**
 * Take a snapshot of this solution and any children that are loaded.
 */
protected void snapshot(IProgressMonitor monitor) throws CoreException {
	//save the solution information
	saveMetaInfo(true, monitor);

	//save all linked projects too
	Enumeration children = workbench.getChildren(this, true);
	while(children.hasMoreElements()) {
		((Project) children.nextElement()).snapshot(monitor);
	}
}

/**
 * Startup the children of this solution.  This method is called during
 * open processing.
 */
protected void startup() throws CoreException {
	if (!isOpen()) {
		return;
	}
	workbench.opening(this, null);
	Enumeration children = members(false);
	while (children.hasMoreElements()) {
		((Project) children.nextElement()).startup();
	}		
}
}
