package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.common.SubProgressMonitor;
import com.ibm.itp.core.api.events.IProjectBuildSpec;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IProjectDescription;
import com.ibm.itp.core.api.resources.IProjectNature;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.IServerSynchronizer;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.events.ProjectBuildSpec;
import com.ibm.itp.core.events.ResourceComparator;
import com.ibm.itp.core.markers.MarkerManager;
import com.ibm.itp.core.serverstore.Synchronizer;
import com.ibm.itp.core.utils.HackFinder;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.watson.ElementTree;
import com.ibm.itp.core.watson.ElementTreeReader;
import com.ibm.itp.core.watson.ElementTreeWriter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A project is a container resource held by a solution.
 */
public class Project extends Container implements IProject {
	/**
	 * Name of the special session property used to store a hashtable that
	 * describes the project builders and last built state.
	 */
	public static final QualifiedName buildMapName = new QualifiedName("com.ibm.itp.core", "BuildMap"); //$NON-NLS-1$ //$NON-NLS-2$

/**
 * Project constructor.
 */
protected Project(IPath name, Workbench container) {
	super(name, container);
}

/* (non-Javadoc)
 * @see IProject#addMapping(IResourceMapping)
 */
public void addMapping(IResourceMapping mapping) throws CoreException {
	checkExists(true, false);
	Assert.isTrue(mapping instanceof ResourceMapping, Policy.bind("invalidMapping", null)); //$NON-NLS-1$
	IStatus status = validateMapping(mapping);

	// check on the status from the validation and throw an exception or 
	// write out the change to the project depending on the information we get.
	if (status.isOK()) {
		try {
			workbench.beginOperation();
			// The description receives the clone, not the caller's object.
			getDescription().addMapping((IResourceMapping) ((ResourceMapping) mapping).clone());
			// Sets flag 1 on the project info after the description changes, as removeMapping and
			// setBuildSpec also do.
			getResourceInfo(false, true).set(1);
		} finally {
			workbench.endOperation(false, null);
		}
	}
	else {
		throw new CoreException(status);
	}
}

/*(non-Javadoc)
 * @see IProject#addNature(String)
 */
public IProjectNature addNature(String natureID) throws CoreException {
	checkAccessible(false);
	// Adding a nature that is already present returns its instance without configuring it again.
	if (hasNature(natureID))
		return getNature(natureID);

	// initialize the nature
	String[] oldIDs = getNatureIDs();
	// configure runs before the id is recorded, so a nature that fails to initialize or configure
	// is never added.
	IProjectNature nature = initializeNature(natureID);
	// give the nature a chance to configure itself
	nature.configure();

	// record the new nature id
	String[] newIDs = new String[oldIDs.length + 1];
	System.arraycopy(oldIDs, 0, newIDs, 0, oldIDs.length);
	newIDs[oldIDs.length] = natureID;
	setNatureIDs(newIDs);

	// cache the nature instance in a session property
	Hashtable cache = (Hashtable) getSessionProperty(ICoreConstants.K_NATURES);
	if (cache == null) {
		cache = new Hashtable(5);
		setSessionProperty(ICoreConstants.K_NATURES, cache);
	}
	cache.put(natureID, nature);

	return nature;
}

/**
 * @see IProject#build
 */
public void build(int kind, IProgressMonitor monitor) throws CoreException {
	if (exists() && isOpen()) {
		try {
			workbench.beginOperation();
			workbench.getBuildManager().build(this, kind, monitor);
		} finally {
			workbench.endOperation(false, monitor);
		}
	}
}

/*
 * @see IResource#canContentsExistOnServer
 */
public boolean canContentsExistOnServer() throws CoreException {
	Enumeration mappings = getMappings().elements();
	while (mappings.hasMoreElements()) {
		IResourceMapping map = (IResourceMapping) mappings.nextElement();
		// A single mapping with a server location is enough.
		if (map.getServerLocation() != null) {
			return true;
		}
	}
	return false;
}

public void checkAccessible(boolean allowPhantom) throws CoreException {
	super.checkAccessible(allowPhantom);
	// Beyond the inherited checks, a project must also be open to be accessible.
	if (!isOpen())
		throw new CoreException(IStatusConstants.PROJECT_NOT_OPEN, getFullPath(), Policy.bind("mustBeOpen", new String[] {getFullPath().toString()}), null); //$NON-NLS-1$
}

/*
 * @see IProject#close
 */
public void close(IProgressMonitor monitor) throws CoreException {
	close(true, monitor);
}

/*
 * @see IProject#close
 */
public void close(boolean saveSnapshot, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String msg = Policy.bind("closing.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(msg, Policy.totalWork);
		checkExists(true, false);
		monitor.subTask(msg);
		// Closing a closed project only checks that it exists.
		if (!isOpen()) {
			return;
		}
		// Saving runs before anything is torn down, so the tree, markers and description reach
		// disk first.
		if (saveSnapshot)
			save(true, Policy.subMonitorFor(monitor, Policy.opWork / 2, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
		// workbench.closing is called before the operation begins, while the project is still
		// open.
		workbench.closing(this, Policy.monitorFor(null));
		try {
			workbench.beginOperation();
			// remove all markers for this project;
			((MarkerManager) workbench.getMarkerManager()).removeMarkers(this);
			// With neither a saved tree nor a snapshot, nothing on disk describes the project.
			// Closing it then deletes it outright, contents included and forced.
			if (!hasBeenSaved()) {
				internalDelete(true, true, Policy.subMonitorFor(monitor, Policy.opWork / 2, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
			} else {
				// delete resource children (leaving behind the project properties and project description).
				for (Enumeration e = members(); e.hasMoreElements();) {
					Resource r = (Resource) e.nextElement();
					workbench.deleteResource(r);
				}
				ResourceInfo info = workbench.getResourceInfo(getFullPath(), false, true);
				// Clears flag 4, the flag isOpen tests, so the project now reads as closed. The
				// info and its description stay in the tree.
				info.clear(4);
				monitor.worked(Policy.opWork / 2);
			}
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

/**
 * @see IProject#create
 */
public void create(IProgressMonitor monitor) throws CoreException {
	create(null, monitor);
}

/*
 * @see IProject#create(IProjectDescription, IProgressMonitor)
 */
public void create(IProjectDescription description, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("create", Policy.totalWork); //$NON-NLS-1$
		((Solution) getSolution()).checkAccessible(false);
		// The path must be valid for type 4, the value getType returns for a project.
		checkValidPath(path, 4);
		checkDoesNotExist(true, false);

		try {
			workbench.beginOperation();
			workbench.createResource(this, false);
			ProjectDescription desc = (ProjectDescription) description;
			// With no description given, the project gets a new one carrying the default mapping,
			// whose name is the empty string.
			if (desc == null) {
				desc = new ProjectDescription(null, false);
				desc.addMapping(newMapping("", null, null)); //$NON-NLS-1$
			}
			// The name always comes from this handle and overrides any name in the given
			// description.
			desc.setName(getName());
			setDescription(desc);
			HackFinder.fixMeSoon("fake being written to disk");
			((Synchronizer) getWorkbench().getSynchronizer()).updateLocalSync(this, -2L, true, false);
			((Solution) getSolution()).addProject(desc.getToken());
			// A description read from a server carries workbench sync info, which is copied into
			// the synchronizer.
			if (getDescription().isFromServer()) {
				long workbenchTime = getDescription().getWorkbenchSyncInfo();
				Synchronizer sync = (Synchronizer) workbench.getSynchronizer();
				sync.updateServerSync(this, workbenchTime, false);
				sync.updateSyncStatus(this, IResourceConstants.Y_IN_SYNC);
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
 * Contents are deleted only when the project is open. A closed project loses only its properties,
 * its tree entry and its meta data.
 */
public void delete(boolean force, IProgressMonitor monitor) throws CoreException {
	delete(isOpen(), force, monitor);
}

/*
 * @see IProject#delete(boolean, boolean, IProgressMonitor)
 */
public void delete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		// Deleting a project that does not exist does nothing.
		if (!exists(true, false)) {
			return;
		}

		// if the project is closed and we are not forcing it, load its tree first
		// so that the old state can be put back if the delete fails.
		ResourceInfo oldResourceInfo = null;
		workbench.deleting(this, Policy.subMonitorFor(monitor, Policy.opWork * 10 / 100));
		try {
			workbench.beginOperation();
			try {
				if (deleteContent && !force && !isOpen()) {
					// Keeps the closed project's info so it can be put back in the finally block
					// if the project survives the delete.
					oldResourceInfo = getResourceInfo(false, false);
					restoreTree(null);
					restoreMetaInfo(null);
					// The tree that now holds the restored contents is frozen and a new working
					// tree is made before deleting.
					workbench.getElementTree().immutable();
					workbench.newWorkingTree();
					getPropertyManager().openPropertyStore(this);
				}
				internalDelete(deleteContent, force, Policy.subMonitorFor(monitor, Policy.opWork * 90 / 100));
			} finally {
				// The project still existing here means internalDelete failed or threw part-way.
				// The loaded tree is dropped and the closed-state info is reinstated, so the
				// project is left as it was found.
				if (exists(true, false) && (oldResourceInfo != null)) {
					getPropertyManager().closePropertyStore(this);
					workbench.deleteResource(this);
					workbench.getElementTree().createElement(getFullPath(), oldResourceInfo);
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
 * Returns the table of built state for the receiver.  If the table does not exist,
 * initialize it to an empty table.  If a table has to be created, it is saved as a session
 * property.  The table maps builder names (String) to built state (ElementTree).
 */
protected Hashtable getBuilderMap() throws CoreException {
	Hashtable table = (Hashtable) getSessionProperty(buildMapName);
	if (table == null) {
		table = new Hashtable(10);
		setSessionProperty(buildMapName, table);
	}
	return table;
}
/*
 * @see IProject#getBuildSpec()
 */
public IProjectBuildSpec getBuildSpec() throws CoreException {
	checkAccessible(false);
	return (IProjectBuildSpec) ((ProjectBuildSpec) getDescription().getBuildSpec()).clone();
}

/*
 * @see IProject#getComment()
 */
public String getComment() throws CoreException {
	checkAccessible(false);
	return getDescription().getComment();
}

/**
 * Returns the project description for this project, or null if none is
 * currently available.
 */
public ProjectDescription getDescription() {
	ResourceInfo info = getResourceInfo(false, false);
	return (ProjectDescription) ((ModelInfo) info).getDescription();
}

/*
 * @see IProject#getMapping(String)
 */
public IResourceMapping getMapping(String mappingDescriptor) throws CoreException {
	checkExists(true, false);
	IResourceMapping result = getDescription().getMapping(mappingDescriptor);
	if (result == null)
		return null;
	return (IResourceMapping) ((ResourceMapping) result).clone();
}

/*
 * @see IProject#getMappings()
 */
public Hashtable getMappings() throws CoreException {
	checkExists(true, false);
	return getDescription().getMappings();
}

/**
 * @see IProject#getNature
 */
public IProjectNature getNature(String natureID) throws CoreException {
	checkAccessible(false);
	Hashtable table = (Hashtable) getSessionProperty(ICoreConstants.K_NATURES);
	if (table == null) {
		table = new Hashtable(5);
		setSessionProperty(ICoreConstants.K_NATURES, table);
	}
	IProjectNature nature = (IProjectNature) table.get(natureID);
	// Instances are created on first request and cached in the session property. Only ids listed
	// in the server property may be created.
	if (nature == null) {
		if (!hasNature(natureID)) {
			String message = Policy.bind("noNature", new String[] {natureID, getFullPath().toString()}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.PLUGIN_ERROR, getFullPath(), message, null);
		}
		nature = initializeNature(natureID);
		table.put(natureID, nature);
	}
	return nature;
}

/**
 * @see IProject#getNatureIDs
 */
public String[] getNatureIDs() throws CoreException {
	String prop = getServerProperty(ICoreConstants.P_NATURES);
	if (prop == null)
		return new String[0];
	// Splits on commas, spaces, tabs and line breaks. For ids a and b, setNatureIDs writes
	// "a\nb\n", which reads back as two tokens; the trailing separator adds no empty id.
	StringTokenizer tok = new StringTokenizer(prop, ", \t\n\r"); //$NON-NLS-1$
	String[] natures = new String[tok.countTokens()];
	for (int i = 0; i < natures.length; i++)
		natures[i] = tok.nextToken();
	return natures;
}

/*
 * @see IProject#getOwner()
 */
public String getOwner() throws CoreException {
	checkAccessible(false);
	return getDescription().getOwner();
}

/**
 * Returns the plugin private working area
 * for this project specific to the given plugin. The directory will be created if it did
 * not already exist.
 */
public IPath getPluginWorkingLocation(IPluginDescriptor plugin) {
	IPath result = workbench.getMetaArea().getWorkingLocation(this, plugin);
	result.toFile().mkdirs();
	return result;
}

/*
 * @see IResource#getProject
 */
public IProject getProject() {
	return this;
}
/**
 * @see IResource#getProjectRelativePath
 */
public IPath getProjectRelativePath() {
	return Path.EMPTY;
}
/**
 * @see IProject#getServerIndex
 */
public IServerIndex getServerIndex() throws CoreException {
	checkExists(true, false);
	return getDescription().getServerIndex();
}
/**
 * @see IProject#getToken
 */
public IRootResourceToken getToken() throws CoreException {
	checkExists(true, false);
	return getDescription().getToken();
}
/**
 * @see IResource#getType
 */
public int getType() {
	return 4;
}
/**
 * @see IProject#getVariable
 */
public String getVariable(String key) throws CoreException {
	checkAccessible(false);
	// Solution variables take precedence; the project's own value is used only when the solution
	// has none.
	String var = getSolution().getVariable(key);
	if (var == null)
		var = getDescription().getVariable(key);
	return var;
}
/**
 * Returns whether this project has ever been persisted to disk.
 *
 * @return true if this project has been saved to disk, and false otherwise
 */
protected boolean hasBeenSaved() {
	IPath treeLocation = workbench.getMetaArea().getTreePathFor(this);
	// A workbench snapshot counts as saved even when this project has no tree file.
	if (!treeLocation.toFile().exists() && !workbench.getSnapshotManager().hasSnapshot())
		return false;
	return true;
}
/*
 * @see IProject#hasMapping(String)
 */
public boolean hasMapping(String mappingDescriptor) throws CoreException {
	return getMapping(mappingDescriptor) != null;
}

/**
 * @see IProject#hasNature
 */
public boolean hasNature(String natureID) throws CoreException {
	String[] ids = getNatureIDs();
	for (int i = 0; i < ids.length; i++)
		if (ids[i].equals(natureID))
			return true;
	return false;
}
/**
 * @see #getNature
 */
protected IProjectNature initializeNature(String natureID) throws CoreException {
	IExtension extension = workbench.getPluginRegistry().getExtension("com.ibm.itp.core", "natures", natureID); //$NON-NLS-1$ //$NON-NLS-2$
	// if the nature id is not found as an extension then throw an exception
	if (extension == null) {
		String message = Policy.bind("natureExtension", new String[] {natureID}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.PLUGIN_ERROR, getFullPath(), message, null);
	}
	// retrieve the declaring plugin
	IConfigurationElement[] configs = extension.getConfigurationElements();
	if (configs.length < 1) {
		String message = Policy.bind("natureClass", new String[] {natureID}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.PLUGIN_ERROR, getFullPath(), message, null);
	}
	// Only the first configuration element is used; any others are ignored.
	IConfigurationElement config = configs[0];

	try {
		// create an instance of the nature as an executable extension
		IProjectNature nature = (IProjectNature) config.createExecutableExtension("run"); //$NON-NLS-1$
		nature.setProject(this);
		return nature;
	} catch (ClassCastException e) {
		String message = Policy.bind("natureImplement", new String[] {natureID}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.PLUGIN_ERROR, getFullPath(), message, e);
	}
}

/**
 * If the "deleteContent" option is set, the project contents are deleted through the
 * generic superclass; otherwise only the properties are deleted and the project is
 * removed from the tree.
 */
private void internalDelete(boolean deleteContent, boolean force, IProgressMonitor monitor) throws CoreException {

	monitor = Policy.monitorFor(monitor);
	try {
		// 100 ticks: 90 for the contents or properties, 10 for the solution and meta data
		// clean-up.
		monitor.beginTask(Policy.bind("deleting", new String[] {getFullPath().toString()}), 100); //$NON-NLS-1$

		Status status = new MultiStatus(Policy.bind("deleteProblem", null)); //$NON-NLS-1$

		// first delete the content
		if (deleteContent) {
			try {
				// A content failure is recorded rather than thrown at once. The exception is
				// thrown at once only when force is off and the status matches 4; the solution and
				// meta area are then left untouched.
				super.delete(Policy.subMonitorFor(monitor, 90), force, false); // do not keep history
			} catch (CoreException e) {
				status = status.merge(e.getStatus());
				if (!force && e.getStatus().matches(IStatusConstants.V_ERROR))
					throw new CoreException(status);
			}
		} else {
			monitor.subTask(Policy.bind("deleteProps", null)); //$NON-NLS-1$
			getPropertyManager().deleteProperties(this);
			monitor.worked(90);
			workbench.deleteResource(this);
		}

		// Remove the project from the solution
		((Solution) getSolution()).removeProject(getName());
		workbench.getDefaultContentLocation(this).toFile().delete();

		// finally delete the project file itself
		workbench.getMetaArea().delete(this);
		monitor.worked(10);

		if (!status.isOK()) {
			throw new CoreException(status);
		}
	} finally {
		monitor.done();
	}
}
/*
 * @see IResource#isAccessible
 */
public boolean isAccessible() {
	return isOpen();
}

/*
 * @see IProject#isOpen
 */
public boolean isOpen() {
	return isSet(4, false);
}
/**
 * @see IProject#load
 */
public void load(IURI uri, int depth, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("Loading project", Policy.totalWork); //$NON-NLS-1$
		IProgressMonitor sub;
		((Solution) getSolution()).checkAccessible(false);
		checkDoesNotExist(true, false);

		IServerIndex index = null;

		// A null uri means use the solution's index. A solution without an index, or any non-null
		// uri, gets a new index built from uri.
		if (uri == null)
			index = getSolution().getServerIndex();
		if (index == null) // no index from the solution, so get a new one
			index = workbench.newServerIndex(uri);

		// Operation work is split as 10% existence check, 20% token, 20% description, 5% create,
		// 5% open, 20% refresh and 20% catch-up, which totals 100%.
		sub = Policy.subMonitorFor(monitor, Policy.opWork * 10 / 100);
		if (!index.exists(sub)) {
			String message = Policy.bind("notIndex", new String[] {String.valueOf(uri)}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.INVALID_SERVER_INDEX, null, message, null);
		}

		sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
		IRootResourceToken token = index.getProject(getName(), sub);

		sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
		IProjectDescription desc = index.readProject(token, sub);
		try {
			workbench.beginOperation();

			sub = Policy.subMonitorFor(monitor, Policy.opWork * 5 / 100);
			create(desc, sub);
			// Depth 0 creates the project closed without reading its contents; the finally block
			// still ends the operation.
			if (depth == DEPTH_ZERO)
				return;

			sub = Policy.subMonitorFor(monitor, Policy.opWork * 5 / 100);
			open(sub);

			IServerSynchronizer sync = workbench.getSynchronizer();
			try {
				sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
				sync.refresh(this, depth, sub);
				sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
				sync.catchUp(this, depth, sub);
			} catch (CoreException e) {
				String message = Policy.bind("readServerState", new String[] {String.valueOf(uri)}); //$NON-NLS-1$
				// Refresh and catch-up failures are wrapped so the message names the uri. By then
				// the project is already created and open.
				throw new CoreException(IStatusConstants.SYNC_PROBLEM, getFullPath(), message, e);
			}
		} finally {
			sub = Policy.subMonitorFor(monitor, Policy.buildWork);
			workbench.endOperation(true, sub);
		}
	} finally {
		monitor.done();
	}
}

/**
 * Makes the given path absolute if it is relative by appending it to the solution location.
 */
protected IPath makePathAbsolute(IPath path) {
	if (path.isAbsolute())
		return path;
	// For example, "p2" under a solution at /s becomes /s/p2.
	return getSolution().getFullPath().append(path);
}

/*
 * @see IResource#move
 */
public void move(IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask(Policy.bind("renaming", new String[] {getFullPath().toString()}), Policy.totalWork); //$NON-NLS-1$
		assertMoveRequirements(destination);
		// A relative destination is resolved against the solution; only its last segment becomes
		// the new name.
		destination = makePathAbsolute(destination);
		String oldName = getName();
		String newName = destination.lastSegment();

		try {
			workbench.beginOperation();
			// Syncs with the local file system before and after the move, each taking 45% of the
			// operation work; the tree update takes the other 10%.
			getLocalManager().synchronize(this, 2, Policy.subMonitorFor(monitor, Policy.opWork * 45 / 100));
			// Counts the completed rename steps so the catch undoes exactly those, newest first,
			// through the fall-through cases. A failure in workbench.move or renameMetaArea leaves
			// the level at 3 and undoes all three renames.
			int rollbackLevel = 0;
			try {
				getDescription().rename(oldName, newName);
				rollbackLevel++;
				((Solution) getSolution()).renameProject(oldName, newName);
				rollbackLevel++;
				renameDefaultDefaultContentArea(oldName, newName);
				rollbackLevel++;
				monitor.subTask(Policy.bind("updateTree", null)); //$NON-NLS-1$
				workbench.move(this, destination);
				monitor.worked(Policy.opWork * 10 / 100);
				renameMetaArea(oldName, newName);
			} catch (CoreException e) {
				switch (rollbackLevel) {
					case 3 :
						renameDefaultDefaultContentArea(newName, oldName);
						// fall through
					case 2 :
						((Solution) getSolution()).renameProject(newName, oldName);
						// fall through
					case 1 :
						getDescription().rename(newName, oldName);
				}
				throw e;
			}
			monitor.subTask(Policy.bind("syncTree", null)); //$NON-NLS-1$
			IResource dest = workbench.newResource(destination, getType());
			getLocalManager().synchronize(dest, 2, Policy.subMonitorFor(monitor, Policy.opWork * 45 / 100));
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

/*
 * @see IProject#newBuildSpec()
 */
public IProjectBuildSpec newBuildSpec() {
	return new ProjectBuildSpec();
}
/*
 * @see IProject#newMapping(String, IPath, IPath)
 */
public IResourceMapping newMapping(String mappingDescriptor, IPath localLocation, IPath serverLocation) {
	return new ResourceMapping(mappingDescriptor, localLocation, serverLocation);
}
/*
 * @see IProject#open
 */
public void open(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String msg = Policy.bind("opening.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		monitor.beginTask(msg, Policy.totalWork);
		monitor.subTask(msg);
		checkExists(true, false);
		if (isOpen())
			return;

		try {
			workbench.beginOperation();
			ResourceInfo info = getResourceInfo(false, true);
			// The open flag must be set before restore: restore reads the tree, and
			// restoreMetaInfo restores markers, only for an open project.
			info.set(4);
			restore(Policy.subMonitorFor(monitor, Policy.opWork * 30 / 100));
			// Info is fetched again rather than reusing the reference from before restore, which
			// links new trees into the workbench.
			info = getResourceInfo(false, true);
			info.set(16384);

			// open this resource before other types of resources that have to read markers
			// etc
			startup();

			// transfer server properties from the description to the property store
			if (getDescription().getServerProperties() != null) {
				IProgressMonitor sub = Policy.subMonitorFor(monitor, Policy.opWork * 20 / 100);
				getPropertyManager().setServerProperties(this, getDescription().getServerProperties(), sub);
				// Server properties are moved once. After copying them into the property store
				// they are cleared from the description, so a later open does not apply them
				// again.
				getDescription().setServerProperties(null);
			} else
				monitor.worked(Policy.opWork * 20 / 100);

			refreshLocal(DEPTH_INFINITE, Policy.subMonitorFor(monitor, Policy.opWork * 50 / 100));
		} finally {
			workbench.endOperation(true, Policy.subMonitorFor(monitor, Policy.buildWork));
		}
	} finally {
		monitor.done();
	}
}

public void removeMapping(String mappingDescriptor) throws CoreException {
	try {
		workbench.beginOperation();
		// an empty name resets the default mapping instead of removing it
		if (mappingDescriptor.equals("")) //$NON-NLS-1$
			getDescription().addMapping(newMapping("", null, null)); //$NON-NLS-1$
		else
			getDescription().removeMapping(mappingDescriptor);
		getResourceInfo(false, true).set(1);
	} finally {
		workbench.endOperation(false, null);
	}
}

/*
 * @see IProject#removeNature
 */
public void removeNature(String natureID) throws CoreException {
	checkAccessible(false);
	if (!hasNature(natureID))
		return;

	try {
		workbench.beginOperation();
		// The instance is fetched before the id is removed, because once the id is gone getNature
		// would reject it.
		IProjectNature nature = getNature(natureID);

		// Remove the nature id from the projects description
		String[] oldIds = getNatureIDs();
		int index = 0;
		while (index < oldIds.length) {
			if (oldIds[index].equals(natureID))
				break;
			++index;
		}
		if (index < oldIds.length) {
			String[] newIds = new String[oldIds.length - 1];
			System.arraycopy(oldIds, 0, newIds, 0, index);
			System.arraycopy(oldIds, index + 1, newIds, index, oldIds.length - index - 1);
			setNatureIDs(newIds);
		}

		// remove the instance from the session property cache
		Hashtable table = (Hashtable) getSessionProperty(ICoreConstants.K_NATURES);
		// getNature above creates the cache when it is missing, so the table cannot be null here.
		Assert.isNotNull(table);
		table.remove(natureID);

		// trigger the nature to deconfigure itself
		nature.deconfigure();
	} finally {
		workbench.endOperation(false, null);
	}
}

/**
 * Renames the content area set inside the solution for this project.
 */
protected void renameDefaultDefaultContentArea(String oldName, String newName) throws CoreException {
	IProject oldProject = getSolution().getProject(oldName);
	// rename the content area inside the solution for this project.
	IPath oldLoc = getWorkbench().getDefaultContentLocation(oldProject);
	// Having no content area on disk means there is nothing to rename, which is not an error.
	if (!oldLoc.toFile().exists())
		return;

	IProject newProject = getSolution().getProject(newName);
	IPath newLoc = getWorkbench().getDefaultContentLocation(newProject);
	if (!oldLoc.toFile().renameTo(newLoc.toFile())) {
		String message = Policy.bind("renameContent", new String[] {oldProject.getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.FAILED_WRITE_LOCAL, oldProject.getFullPath(), message, null);
	}
}

/**
 * Renames the area in the local meta data location for this project
 */
protected void renameMetaArea(String oldName, String newName) throws CoreException {
	Project newProject = (Project) getSolution().getProject(newName);
	// The new project's property store is closed while the directory moves and reopened in
	// finally, even if the rename fails.
	getPropertyManager().closePropertyStore(newProject);
	try {
		// rename the meta data area where the project data is stored
		java.io.File oldLocation = ((Workbench) getWorkbench()).getMetaArea().getPathFor(this).toFile();
		java.io.File newLocation = ((Workbench) getWorkbench()).getMetaArea().getPathFor(newProject).toFile();
		if (!oldLocation.renameTo(newLocation)) {
			String message = Policy.bind("renameMeta", new String[] {getFullPath().toString()}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.FAILED_WRITE_METADATA, getFullPath(), message, null);
		}
		// clear out the session ids for the nature
		newProject.setSessionProperty(ICoreConstants.K_NATURES, null);
		// clear out the builders instances in project info
		ProjectInfo info = (ProjectInfo) workbench.getResourceInfo(newProject.getFullPath(), false, false);
		Assert.isNotNull(info, Policy.bind("noProject", new String[] {newProject.getName()})); //$NON-NLS-1$
		info.setBuilders(null);
	} finally {
		getPropertyManager().openPropertyStore(newProject);
	}
}

/**
 * Restores this resource information from the local meta-data area.
 */
protected void restore(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 30); //$NON-NLS-1$
		// The tree is read only for an open project; meta info is read either way.
		if (isOpen())
			restoreTree(Policy.subMonitorFor(monitor, 25));
		restoreMetaInfo(Policy.subMonitorFor(monitor, 5));
	} finally {
		monitor.done();
	}
}
protected void restoreMetaInfo(IProgressMonitor monitor) throws CoreException {
	ProjectDescription info = workbench.getMetaArea().read(this);

	// maybe the project is an old cached project.
	if (getDescription() == null && info == null) {
		// With no description in memory or on disk, the project is deleted, forced and without its
		// contents.
		delete(false, true, monitor);
		return;
	}
	if (info != null) {
		validate(info);
		setDescription(info);
	}
	// restore persisted markers
	if (isOpen()) {
		IPath markersLocalLocation = workbench.getMetaArea().getMarkersPathFor(this);
		workbench.restoreMarkers(getFullPath(), markersLocalLocation);
	}
}
/**
 * Reads the file written by saveTree. A missing file is not an error; the project just has no
 * saved tree.
 */
protected void restoreTree(IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 10); //$NON-NLS-1$
		IPath treeLocation = workbench.getMetaArea().getTreePathFor(this);
		java.io.File target = treeLocation.toFile();
		if (!target.exists())
			return;

		try {
			DataInputStream input = null;
			try {
				input = new DataInputStream(new FileInputStream(target));
				int numBuilders = input.readInt();
				String[] builderNameList = new String[numBuilders];
				for (int i = 0; i < numBuilders; i++) {
					String builderName = input.readUTF();
					builderNameList[i] = builderName;
				}
				monitor.worked(1);
				ElementTreeReader reader = new ElementTreeReader(workbench);
				// The chain holds numBuilders + 1 trees. With 2 builders, trees[0] and trees[1]
				// belong to the first and second names read, and trees[2] is the project's current
				// tree.
				ElementTree[] trees = reader.readDeltaChain(input);
				monitor.worked(6);

				// With no builders no table is handed to the build manager at all.
				if (numBuilders > 0) {
					Hashtable builderTable = new Hashtable(2 * trees.length + 1);
					for (int i = 0; i < numBuilders; ++i) {
						builderTable.put(builderNameList[i], trees[i]);
					}
					workbench.getBuildManager().setBuilderMap(this, builderTable);
				}
				monitor.worked(1);

				workbench.linkTrees(getFullPath(), trees);
				monitor.worked(2);
			} finally {
				if (input != null)
					input.close();
			}
		} catch (IOException e) {
			// Any I/O failure while reading is reported as one CoreException carrying the
			// underlying exception.
			String msg = Policy.bind("readMeta", new String[] {getFullPath().toString()}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.FAILED_READ_METADATA, getFullPath(), msg, e);
		}
	} finally {
		monitor.done();
	}
}
/**
 * Saves the Watson tree information, the markers and the project meta information.
 */
protected void save(boolean full, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		String msg = Policy.bind("saving.2", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		// 30 ticks: 20 for the tree and 5 for the markers (25 together when closed), then 5 at the
		// end. saveMetaInfo gets none of them.
		monitor.beginTask(msg, 30);
		monitor.subTask(msg);
		if (isOpen()) {
			saveTree(full, Policy.subMonitorFor(monitor, 20));

			// save the markers
			IPath markersLocalLocation = workbench.getMetaArea().getMarkersPathFor(this);
			workbench.saveMarkers(getFullPath(), markersLocalLocation, 2);
			monitor.worked(5);
		} else
			monitor.worked(25);

		// Meta data is written for any existing project, open or closed.
		if (exists())
			saveMetaInfo(full, Policy.subMonitorFor(monitor, 0));

		monitor.worked(5);
	} finally {
		monitor.done();
	}
}
protected void saveMetaInfo(boolean full, IProgressMonitor monitor) throws CoreException {
	ProjectDescription desc = getDescription();
	// Writes only when the description has changed since it was last cleaned.
	if (desc.isDirty()) {
		getLocalManager().write(this, null);
		desc.clean();
	}
}
/**
 * Writes the builder trees and the current tree as one delta chain. The file holds an int count N,
 * then N builder names in UTF, then the chain of N+1 trees. restoreTree reads this same layout, so
 * the two methods must change together.
 */
protected void saveTree(boolean full, IProgressMonitor monitor) throws CoreException {
	monitor = Policy.monitorFor(monitor);
	try {
		monitor.beginTask("", 10); //$NON-NLS-1$
		boolean wasImmutable = false;
		IPath treeLocation = workbench.getMetaArea().getTreePathFor(this);
		try {
			java.io.File target = treeLocation.toFile();
			DataOutputStream output = null;
			try {
				output = new DataOutputStream(new FileOutputStream(target));
				// save the deltas (only interest in builders for now)
				Hashtable namesToBuilderTrees = workbench.getBuildManager().createBuilderMap(this);
				int numBuilders = namesToBuilderTrees == null ? 0 : namesToBuilderTrees.size();
				monitor.worked(1);
				output.writeInt(numBuilders);
				// Write out the trees to disk.  One extra slot holds the current tree.
				ElementTree[] trees = new ElementTree[numBuilders + 1];
				ElementTree current = workbench.getElementTree();
				// The current tree must be immutable to be written. Its prior state is kept so
				// that a new working tree is made only when this method did the freezing.
				wasImmutable = current.isImmutable();
				current.immutable();
				// The current tree takes the last slot, after the builder trees.
				trees[numBuilders] = current;
				if (numBuilders > 0) {
					int nextTree = 0;
					for (Enumeration e = namesToBuilderTrees.keys(); e.hasMoreElements();) {
						String builderName = (String) e.nextElement();
						trees[nextTree] = (ElementTree) namesToBuilderTrees.get(builderName);
						// Names are written in the same enumeration order that fills trees, which
						// is what pairs name i with trees[i] when the file is read back.
						output.writeUTF(builderName);
						nextTree++;
					}
				}
				monitor.worked(1);
				ElementTreeWriter writer = new ElementTreeWriter(workbench);
				writer.writeDeltaChain(trees, getFullPath(), -1, output, ResourceComparator.getComparator());
				monitor.worked(8);
			} finally {
				if (output != null)
					output.close();
				// Replaces the tree frozen above with a new mutable working tree, so later changes
				// do not land in the saved one.
				if (!wasImmutable)
					workbench.newWorkingTree();
			}
		} catch (IOException e) {
			String msg = Policy.bind("writeMeta", new String[] {getFullPath().toString()}); //$NON-NLS-1$
			throw new CoreException(IStatusConstants.FAILED_WRITE_METADATA, getFullPath(), msg, e);
		}
	} finally {
		monitor.done();
	}
}
/*
 * @see IProject#setBuildSpec
 */
public void setBuildSpec(IProjectBuildSpec value) throws CoreException {
	Assert.isNotNull(value);
	checkAccessible(false);
	try {
		workbench.beginOperation();
		getDescription().setBuildSpec(value);
		getResourceInfo(false, true).set(1);
	} finally {
		workbench.endOperation(true, null);
	}
}
/*
 * @see IProject#setComment
 */
public void setComment(String value) throws CoreException {
	checkAccessible(false);
	getDescription().setComment(value);
}

/**
 * Sets the project description for this project.
 */
public void setDescription(IProjectDescription value) {
	ResourceInfo info = getResourceInfo(false, true);
	((ModelInfo) info).setDescription((ProjectDescription) value);
}

/**
 * Stores the project's nature ids as a server property.  This method is used 
 * by addNature and removeNature.
 */
protected void setNatureIDs(String[] natureIDs) throws CoreException {
	// transform the names into a simple text format
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < natureIDs.length; i++) {
		sb.append(natureIDs[i]);
		sb.append('\n');
	}

	setServerProperty(ICoreConstants.P_NATURES, sb.toString());
}

/*
 * @see IProject#setOwner
 */
public void setOwner(String value) throws CoreException {
	checkAccessible(false);
	getDescription().setOwner(value);
}
/*
 * @see IProject#setServerIndex
 */
public void setServerIndex(IServerIndex value) throws CoreException {
	checkExists(true, false);
	try {
		workbench.beginOperation();
		getDescription().setServerIndex(value);
		((Solution) getSolution()).addProject(getDescription().getToken());
	} finally {
		workbench.endOperation(false, null);
	}
}
/*
 * @see IProject#setVariable
 */
public void setVariable(String variable, String resolved) throws CoreException {
	checkAccessible(false);
	getDescription().setVariable(variable, resolved);
}
/**
 * Snapshots the project information to local disk.
 */
protected void snapshot(IProgressMonitor monitor) throws CoreException {
	// only save the project info at snapshot
	saveMetaInfo(true, monitor);
}
/**
 * Notifies the workbench that this project is opening.
 */
protected void startup() throws CoreException {
	if (!isOpen())
		return;
	workbench.opening(this, null);
}
/**
 * Validates that this project description has a valid state
 *
 * @exception CoreException if the state is invalid
 */
protected void validate(ProjectDescription info) throws CoreException {
	if (!info.hasValidState()) {
		String message = Policy.bind("invalidProject", new String[] {getFullPath().toString()}); //$NON-NLS-1$
		throw new CoreException(IStatusConstants.INTERNAL_ERROR, getFullPath(), message, null);
	}

	// validate the mappings
	Enumeration mappings = info.getMappings().elements();
	while (mappings.hasMoreElements()) {
		IResourceMapping mapping = (IResourceMapping) mappings.nextElement();
		IStatus result = validateMapping(mapping);
		if (!result.isOK())
			throw new CoreException(result);
	}
}
/*
 * @see IProject#validateMapping(IResourceMapping)
 */
public IStatus validateMapping(IResourceMapping mapping) {
	Assert.isLegal(mapping != null);
	IPath localLocation = mapping.getLocalLocation();
	IPath serverLocation = mapping.getServerLocation();

	IStatus status;

	// check on any illegal characters in the server location path
	if (serverLocation != null && serverLocation.getDevice() != null) {
		status = new Status(IStatusConstants.INVALID_VALUE, null, Policy.bind("invalidServerLocationChar", new String[] {":"})); //$NON-NLS-1$ //$NON-NLS-2$
		return status;
	}

	// check for overlapping locations between all projects other entries. Strategy is to
	// compare overlaps between projects and to apply the rules inside each project.
	for (Enumeration e = getWorkbench().solutions(); e.hasMoreElements();) {
		ISolution solution = (ISolution) e.nextElement();
		if (solution.isOpen()) {
			Enumeration projects;
			try {
				projects = solution.members();
			} catch (CoreException e1) {
				// A solution whose members cannot be listed is skipped, not treated as a failure.
				continue;
			}
			while (projects.hasMoreElements()) {
				IProject project = (IProject) projects.nextElement();
				// check overlap with the default default content area
				if (localLocation != null) {
					IPath dloc = workbench.getDefaultContentLocation();
					// Two paths overlap when either is a prefix of the other, so /work and
					// /work/src overlap, and so do equal paths.
					if (dloc.isPrefixOf(localLocation) || localLocation.isPrefixOf(dloc)) {
						status = new Status(IStatusConstants.INVALID_VALUE, null, Policy.bind("overlapLocal", new String[] {localLocation.toString(), dloc.toString()})); //$NON-NLS-1$
						return status;
					}
				}
				// within its own project a mapping is not checked against itself
				boolean currentProject = project.equals(this);
				// get the mappings for the project from its description
				IProjectDescription projDesc = ((Project) project).getDescription();
				// if this is a new project then its mappings are not there yet.
				if (projDesc == null)
					continue;
				// check this mapping against other mappings in the project and
				// return a status as soon as we find any errors with the mappings
				Enumeration mappings = projDesc.getMappings().elements();
				while (mappings.hasMoreElements()) {
					IResourceMapping resourceMapping = (IResourceMapping) mappings.nextElement();
					// Within this project a mapping with the same name is skipped, so checking or
					// replacing an existing mapping does not clash with itself.
					if (currentProject && resourceMapping.getName().equals(mapping.getName()))
						continue;
					IPath otherLocalLocation = resourceMapping.getLocalLocation();
					IPath otherServerLocation = resourceMapping.getServerLocation();
					// check local -local overlap rules
					if (otherLocalLocation != null && localLocation != null) {
						if (localLocation.isPrefixOf(otherLocalLocation) || otherLocalLocation.isPrefixOf(localLocation)) {
							status = new Status(IStatusConstants.INVALID_VALUE, null, Policy.bind("overlapLocal", new String[] {localLocation.toString(), otherLocalLocation.toString()})); //$NON-NLS-1$
							return status;
						}
					}
					// check server - server overlap rules
					if (otherServerLocation != null && serverLocation != null) {
						if (serverLocation.isPrefixOf(otherServerLocation) || otherServerLocation.isPrefixOf(serverLocation)) {
							status = new Status(IStatusConstants.INVALID_VALUE, null, Policy.bind("overlapServer", new String[] {serverLocation.toString(), otherServerLocation.toString()})); //$NON-NLS-1$
							return status;
						}
					}
				}
			}
		}
	}

	// if we made it this far then all mappings should be fine
	return new Status(IStatusConstants.OK, Policy.bind("validMapping", null)); //$NON-NLS-1$
}	
}
