package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IExtenderManager;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.common.Path;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.common.SubProgressMonitor;
import com.ibm.itp.common.URI;
import com.ibm.itp.core.api.events.INotificationManager;
import com.ibm.itp.core.api.markers.IMarkerManager;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.IPluginRegistry;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.IServerSynchronizer;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.api.resources.IWorkbenchRunnable;
import com.ibm.itp.core.api.resources.PlatformObject;
import com.ibm.itp.core.events.BuildManager;
import com.ibm.itp.core.events.NotificationManager;
import com.ibm.itp.core.localstore.FileSystemResourceManager;
import com.ibm.itp.core.markers.MarkerManager;
import com.ibm.itp.core.plugins.PluginRegistry;
import com.ibm.itp.core.plugins.RegistryManager;
import com.ibm.itp.core.properties.PropertyManager;
import com.ibm.itp.core.protectedApi.ILogListener;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.serverstore.DavResourceManager;
import com.ibm.itp.core.serverstore.Synchronizer;
import com.ibm.itp.core.utils.ArrayEnumeration;
import com.ibm.itp.core.utils.CoreStats;
import com.ibm.itp.core.utils.ExtenderManager;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.watson.ElementTree;
import com.ibm.itp.core.watson.ElementTreeIterator;
import com.ibm.itp.core.watson.ElementTreeReader;
import com.ibm.itp.core.watson.ElementTreeWriter;
import com.ibm.itp.core.watson.IElementContentVisitor;
import com.ibm.itp.core.watson.IElementInfoFlattener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An IWorkbench implementor
 */
public class Workbench extends PlatformObject
	implements IWorkbenchProtected, IElementInfoFlattener, IResourceConstants, ICoreConstants, IStatusConstants {

	protected WorkbenchDescription description;
	protected LocalMetaArea localMetaArea;
	protected IPath location;
	protected PluginRegistry registry = null;
	protected boolean openFlag = false;
	protected Hashtable logListeners = new Hashtable(5);
	protected PrintWriter log;

	/**
	 * The element tree which defines the resources
	 */
	protected ElementTree		tree;

	protected BuildManager		buildManager;
	protected NotificationManager	notificationManager;
	protected DavResourceManager	davManager;
	protected FileSystemResourceManager fileSystemManager;
	protected PropertyManager	propertyManager;
	protected MarkerManager		markerManager;
	protected Synchronizer		synchronizer;
	protected IExtenderManager 	extenderManager = new ExtenderManager();

	// counts the nesting depth of operations that have begun
	protected int operationCount = 0;

	// The next node ID. Monotonically increasing, but NOT thread safe.
	protected long nextNodeId = 0;

	// indicates if the tree is locked for modifications
	protected boolean treeLocked = true;
	protected SnapshotManager snapshotManager;

	/**
	 * Constructor for the Workbench
	 */
	public Workbench(IPath location, WorkbenchDescription description) {
		super();

		// ensure messages have been localized
		Policy.relocalize();

		// initialize fields
		this.location = location;
		this.description = description;

		// initialize other important local fields
		this.localMetaArea = new LocalMetaArea(this);

		// start with an empty, immutable tree
		tree = new ElementTree();
		// The tree starts empty and immutable and treeLocked starts true, so nothing can change
		// until open has run startup.
		tree.immutable();
	}

	/**
	 * One listener per id; adding under an existing id replaces that listener.
	 */
	public void addLogListener(String id, ILogListener listener) {
		logListeners.put(id, listener);
	}

	/**
	 * @see IWorkbenchProtected#beginOperation
	 */
	public void beginOperation() {
		// Operations nest. Only the outermost one (depth 0 to 1) stacks a new empty delta on the
		// tree; nested ones share it and only raise the depth. Beginning is refused while the tree
		// is locked, that is, during registry calls, broadcasts, and before startup finishes.
		Assert.isTrue(!treeLocked, Policy.bind("cannotModify", null)); //$NON-NLS-1$
		operationCount++;
		if (operationCount > 1)
			return;
		newWorkingTree();
	}

	/**
	 * @see IWorkbench#build
	 */
	public void build(int kind, IProgressMonitor monitor) throws CoreException {
		try {
			beginOperation();
			getBuildManager().build(kind, monitor);
		}
		finally {
			endOperation(false, monitor);
		}
	}

	/*
	 * (Non-javadoc)
	 * Clears the contents of a directory.
	 */
	static public boolean clear(java.io.File base) {
		// Deletes depth first, so each directory's entries are handled before its own delete. &=
		// does not short-circuit, so every entry is attempted, and the result is false if any one
		// failed. A directory that cannot be listed is not descended into.
		boolean deleted = true;
		if (base.isDirectory()) {
			String[] files = base.list();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleted &= clear(new java.io.File(base, files[i]));
				}
			}
		}
		try {
			if (base.exists()) {
				deleted &= base.delete();
			}
		} catch (Exception e) {
			deleted = false;
		}
		return deleted;
	}

	/**
	 * @see IWorkbench#close(IProgressMonitor)
	 */
	public void close(IProgressMonitor monitor) throws CoreException {
		close(false, monitor);
	}

	/**
	 * @see IWorkbench#close(boolean,IProgressMonitor)
	 */
	public void close(boolean save, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			// count the 3 main work blocks (optional save step, cleanup & registry removal)
			// plus any solutions that need to be closed
			String main = Policy.bind("closing.1", null); //$NON-NLS-1$
			// Example: with 2 solutions the task has 5 units: save or skip, registry shutdown, one
			// per solution, and shutdown.
			int count = tree.getChildCount(Path.ROOT);
			monitor.beginTask(main, count + 3);
			monitor.subTask(main);

			// close is only valid if the receiver is open
			if (!isOpen())
				return;

			// perform a save at the beginning
			if (save) { 
				save(Policy.subMonitorFor(monitor, 1, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
			}
			else {
				monitor.worked(1);
			}

			// remove the registry before closing anything else so that events generated
			// during the close are not passed along to registry listeners.
			boolean oldLock = false;
			// The registry is shut down with the tree locked, so its listeners cannot begin
			// operations. The previous lock state is restored even if shutdown throws.
			IProgressMonitor sub = Policy.subMonitorFor(monitor, 1, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL);
			try {
				oldLock = setTreeLock(true);
				registry.shutdown(sub);
			} finally {
				setTreeLock(oldLock);
				sub.done();
			}

			// remove all the solutions from the workbench and gather any failures
			// as we go so we can continue the closing process.
			MultiStatus errors = new MultiStatus(Policy.bind("workbenchClose", null)); //$NON-NLS-1$
			// This beginOperation has no matching endOperation. The closes and deletes below run
			// inside an operation, and shutdown later resets the depth to 0. It requires an
			// unlocked tree, so close works only if the tree was unlocked on entry and the lock
			// above was put back.
			beginOperation();
			Enumeration e = solutions();
			while (e.hasMoreElements()) {
				// A failing solution is recorded and the loop goes on, so one bad solution does
				// not stop the others from being closed and removed.
				try {
					Solution solution = (Solution) e.nextElement();
					solution.close(false, Policy.subMonitorFor(monitor, 1, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
					// the model needs to be completely removed from the workbench since it is being closed
					// but only if it exists
					if (solution.exists(true, true)) {
						deleteResource(solution);
					}
				}
				catch (CoreException ce) {
					errors.addStatus(ce.getStatus());
				}
			}
			markerManager.removeMarkers((IResource)null);
			// The flag is cleared before shutdown, so the workbench reports itself closed even if
			// shutdown throws.
			openFlag = false;

			// clean up when closing a workbench
			shutdown(Policy.subMonitorFor(monitor, 1, SubProgressMonitor.SUPPRESS_SUBTASK_LABEL));
	
			// try to close the log, but dont care if we cant
			try {
				// Collected solution errors are thrown only after the components are shut down and
				// the log closed.
				closeLog();
			} catch (IOException exception) {
				// just ignore it.
			}

			// if errors are seen, throw them
			if  (errors.matches(V_ERROR))
				throw new CoreException(errors);
		} finally {
			monitor.done();
		}
	}

	private void closeLog() throws IOException {
		if (log == null)
			return;
		// The field is cleared before flushing and closing, so later log calls skip the file.
		PrintWriter oldLog = log;
		log = null;
		oldLog.flush();
		oldLog.close();
	}

	/**
	 * Called by Solution#close.  Notify the various parts of the
	 * workbench about the pending close.
	 */
	protected void closing(Resource target, IProgressMonitor mon) throws CoreException {
		// The registry hears of the close with the tree locked, and the lock is forced off
		// afterwards rather than restored. A target of type 8 must be an ISolution and any other
		// an IProject, or the cast fails. The registry is told first, then the managers in a fixed
		// order.
		try {
			setTreeLock(true);
			if (target.getType() == R_SOLUTION)
				registry.closing((ISolution)target, mon);
			else
				registry.closing((IProject)target, mon);
		} finally {
			setTreeLock(false);
		}
		buildManager.closing(target);
		notificationManager.closing(target);
		davManager.closing(target);
		propertyManager.closing(target);
		markerManager.closing(target);
	}
	
	/**
	 * @see IWorkbench#copy
	 */
	public IStatus copy(IResource[] resources, IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			// Work is scaled so the per-resource units take Policy.opWork's share of
			// Policy.totalWork. Each entry, including skipped ones, reports exactly one unit; the
			// rest, totalWork - opWork, goes to endOperation's build.
			int opWork = resources.length;
			int totalWork = Policy.totalWork * opWork / Policy.opWork;
			monitor.beginTask(Policy.bind("copying", new String[] {""}), totalWork); //$NON-NLS-1$ //$NON-NLS-2$
			Assert.isLegal(resources != null);
			// An empty array returns OK without beginning an operation, so no build or
			// notification happens.
			if (resources.length == 0) {
				return new Status(OK, Policy.bind("ok", null)); //$NON-NLS-1$
			}
			// All resources must share the parent of the first one. Others get a notChild status
			// (code 76) and are skipped, and each accepted one goes to destination plus its own
			// name.
			IPath parentPath = resources[0].getFullPath().removeLastSegments(1);
			Status result = new MultiStatus(Policy.bind("copyProblem", null));
			try {
				beginOperation();
				for (int i = 0; i < resources.length; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}

					IResource resource = resources[i];
					// if this is missing or a duplicate, then ignore it.
					if (resource == null || isDuplicate(resources, i)) {
						monitor.worked(1);
						continue;
					}
					if (parentPath.equals(resource.getFullPath().removeLastSegments(1))) {
						try {
							IStatus checkResult = ((Resource) resource).checkCopyRequirements(destination.append(resource.getName()));
							if (checkResult.isOK()) {
								try {
									resource.copy(destination.append(resource.getName()), force, Policy.subMonitorFor(monitor, 1));
								} catch (CoreException e) {
									result = result.merge(e.getStatus());
								}		
							} else {
								monitor.worked(1);
								result = result.merge(checkResult);
							}		
						} catch (CoreException e) {
							monitor.worked(1);
							result = result.merge(e.getStatus());
						}		
					} else {
						monitor.worked(1);
						String message = Policy.bind("notChild", new String[] {resources[i].getFullPath().toString(), parentPath.toString()}); //$NON-NLS-1$
						result = result.merge(new Status(OPERATION_FAILED, resources[i].getFullPath(), message));
					}
				}
			} finally {
				endOperation(true, Policy.subMonitorFor(monitor, totalWork - opWork));
			}
			// Per-resource failures do not stop the loop; they are merged and thrown together
			// after the operation has ended. A result with no problems is replaced by a plain OK
			// status.
			if (result.matches(V_ERROR)) {
				throw new CoreException(result);
			}
			if (result.isOK()) {
				return new Status(OK, Policy.bind("ok", null));
			}
			return result;
		}
		finally {
			monitor.done();
		}
	}

	/*
	 * (Non-javadoc)
	 * Copies a resource tree to a new location, keeping the source node ids.
	 * This method does NOT overwrite any existing file or folder nodes in the destination.  The
	 * caller needs to ensure that no such existing nodes exist before calling this method.
	 */
	protected void copyTree(IResource source, IPath destinationPath, boolean phantomNodes) throws CoreException {
		// go through and do a create on all nodes, being sure to update the node info.
		IResource destination = findResource(destinationPath, true);
		// createResource below accepts an existing destination only when that destination is a
		// phantom and phantomNodes is false. Otherwise it throws code 367, so the caller must
		// clear the destination first.
		if (destination == null) {
			destination = newResource(destinationPath, source.getType());
		}
		ResourceInfo sourceInfo = ((Resource)source).getResourceInfo(true, false);
		ResourceInfo newInfo = createResource(destination, sourceInfo, phantomNodes);
		// retain the node id of the source
		long id = ((Resource) source).getResourceInfo(true, false).getNodeId();
		// The copy keeps the source's node id, so until the source is removed two nodes share one
		// id. move calls this before fixing up the source, so the moved node carries the same id.
		newInfo.setNodeId(id);
		// carry over flag bit 8 of the source
		ResourceInfo resourceInfo = ((Resource) source).getResourceInfo(true, false);
		newInfo.setFlags(newInfo.getFlags() | (resourceInfo.getFlags() & 8));
		newInfo.set(1);
		// if its a file then there are no children so we are done.
		if (source.getType() == R_FILE) {
			return;
		}
		// recursively copy the children and their children
		Enumeration children = ((IContainer) source).members(phantomNodes);
		while (children.hasMoreElements()) {
			IResource child = (IResource) children.nextElement();
			IPath newDest = destinationPath.append(child.getName());
			copyTree(child, newDest, phantomNodes);
		}
	}
	/*
	 * @see IWorkbenchProtected#createResource(IResource, IResourceInfo, boolean)
	 */
	public ResourceInfo createResource(IResource target, ResourceInfo settings, boolean phantom) throws CoreException {
		ResourceInfo resourceInfo = null;
		// The settings are cloned, so later changes to the caller's info do not reach the tree.
		if (settings == null) {
			// build a default one for the resource type
			resourceInfo = newElement(target.getType());
		} else
			// make a copy of the settings
			resourceInfo = (ResourceInfo) settings.clone();

		// for solutions, projects and nodes that did not exist before, reset the
		// server sync info and clear the loaded and sync flags.
		ResourceInfo existingInfo = getResourceInfo(target.getFullPath(), true, false);
		// Solutions (type 8), projects (type 4) and brand-new nodes start with sync info -1 and
		// four state flags cleared. For an existing phantom, the preserveFlag calls and sync-info
		// copy below override this reset. So a node replacing a phantom keeps the phantom's flags
		// and sync info whatever its type.
		if (resourceInfo.getType() == R_SOLUTION || resourceInfo.getType() == R_PROJECT || existingInfo == null) {
			resourceInfo.setServerSyncInfo((long)-1);
			resourceInfo.clear(2);
			resourceInfo.clear(16);
			resourceInfo.clear(2048);
			resourceInfo.clear(524288);
		}

		// mark the info as a phantom if requested
		if (phantom)
			resourceInfo.set(8192);

		// Create the node in the tree
		if (existingInfo == null) {
			tree.createElement(target.getFullPath(), resourceInfo);
		} else {
			// it is an error to create an element that already exists
			if (phantom || !existingInfo.isSet(8192)) {
				String message = Policy.bind("mustNotExist", new String[] { target.getFullPath().toString()});
				throw new CoreException(RESOURCE_EXISTS, target.getFullPath(), message, null);
			}
			// Reached only when a non-phantom replaces a phantom. Any other existing node, or a
			// phantom request over any existing node, has already failed above with code 367.
			preserveFlag(2, existingInfo, resourceInfo);
			preserveFlag(16, existingInfo, resourceInfo);
			preserveFlag(2048, existingInfo, resourceInfo);
			preserveFlag(524288, existingInfo, resourceInfo);

			// importantly, retain the server sync info
			resourceInfo.setServerSyncInfo(existingInfo.getServerSyncInfo());
			tree.setElementData(target.getFullPath(), resourceInfo);
		}
		return resourceInfo;
	}

	/*
	 * @see IWorkbenchProtected#createResource(IResource, boolean)
	 */
	public ResourceInfo createResource(IResource target, boolean phantom) throws CoreException {
		return createResource(target, null, phantom);
	}

	/**
	 * Creates and returns a default workbench description.
	 */
	static public WorkbenchDescription defaultWorkbenchDescription() {
		return new WorkbenchDescription("Workbench"); //$NON-NLS-1$
	}

	/**
	 * @see IWorkbench#delete
	 */
	public IStatus delete(IResource[] resources, boolean force, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			int opWork = resources.length;
			int totalWork = Policy.totalWork * opWork / Policy.opWork;
			monitor.beginTask(Policy.bind("deleting", new String[] {""}), totalWork); //$NON-NLS-1$ //$NON-NLS-2$
			Status result = new MultiStatus(Policy.bind("deleteProblem", null));
			// An empty array returns the empty MultiStatus itself, not the fresh OK status that
			// copy and move return.
			if (resources.length == 0) {
				return result;
			}
			try {
				beginOperation();
				for (int i = 0; i < resources.length; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}			
					Resource resource = (Resource) resources[i];
					if (resource == null) {
						monitor.worked(1);
						continue;
					}
					try {
						resource.delete(force, Policy.subMonitorFor(monitor, 1));
					} catch (CoreException e) {
						// record the failure, but only if it didn't die because the resource didn't exist anymore
						if (resource.exists(false, false)) {
							String message = Policy.bind("couldnotDelete", new String[] {resource.getFullPath().toString()}); //$NON-NLS-1$
							result = result.merge(new Status(FAILED_DELETE_LOCAL, resource.getFullPath(), message));
							result = result.merge(e.getStatus());
						}		
					}
				}
				if (result.matches(V_ERROR)) {
					throw new CoreException(result);
				}
				return result;
			}
			finally {
				endOperation(true, Policy.subMonitorFor(monitor, totalWork - opWork));
			}
		}
		finally {
			monitor.done();
		}				
	}

	/* 
	 * @see IWorkbenchProtected#deleteResource(IResource)
	 */
	public void deleteResource(IResource target) {
		tree.deleteElement(target.getFullPath());
	}

	/**
	 * Called by Solution#delete.  Notifies the appropriate components
	 * that a delete is about to happen.
	 */
	protected void deleting(Resource target, IProgressMonitor mon) throws CoreException {
		// Same rules as closing: registry first under the tree lock, the lock forced off
		// afterwards, then the managers in a fixed order.
		try {
			setTreeLock(true);
			if (target.getType() == R_SOLUTION)
				registry.deleting((ISolution) target, mon);
			else
				registry.deleting((IProject) target, mon);
		} finally {
			setTreeLock(false);
		}
		buildManager.deleting(target);
		notificationManager.deleting(target);
		davManager.deleting(target);
		propertyManager.deleting(target);
		markerManager.deleting(target);
	}

	/* 
	 * @see IWorkbench#dumpStats
	 */
	public void dumpStats() {
		CoreStats.dumpStats();
	}

	/**
	 * @see IWorkbenchProtected#endOperation
	 */
	public void endOperation(boolean build, IProgressMonitor monitor) throws CoreException {
		// don't do anything while the tree is locked
		if (treeLocked)
			return;

		// if its not a top level operation then just decrement the counter and return
		if (operationCount > 1) {
			operationCount--;
			return;
		}
		// Only the outermost unlocked call gets here. An endOperation with no matching
		// beginOperation (depth 0) fails this assertion. While the tree is locked, the early
		// return above leaves the depth untouched.
		Assert.isTrue(operationCount > 0, Policy.bind("nestedOperation", null)); //$NON-NLS-1$

		// A cancellation or failure from the build is held and rethrown only at the end. This way
		// the depth is still decremented, changes are still broadcast and a snapshot is still
		// considered when the build fails. At most one of the two is set, since both come from the
		// same call.
		OperationCanceledException canceled = null;
		CoreException failure = null;
		monitor = Policy.monitorFor(monitor);
		try {
			// only build if the build is desired, the workbench is autobuilding and the monitor hasn't been canceled.
			if (build && getWorkbench().isAutoBuilding() && !monitor.isCanceled()) {
				try {
					getBuildManager().build(B_AUTO_BUILD, monitor);
				} catch (OperationCanceledException e) {
					canceled = e;
				} catch (CoreException e) {
					failure = e;
				}
			}
		} finally {
			operationCount--;
		} 

		// do not allow interruptions while broadcasting change notifications
		// when broadcasting, what is really important is that the tree is marked 
		// as immutable during the entire broadcast.
		if (notificationManager != null) {
			// The tree stays locked for the whole broadcast, so a listener that tries to begin an
			// operation fails the assertion in beginOperation. Afterwards the lock is forced off
			// rather than restored.
			try {
				setTreeLock(true);
				monitor.subTask("Updating...");
				notificationManager.broadcastChanges();
			} finally {
				setTreeLock(false);
			}
		}

		// create a snapshot if required
		snapshotManager.snapshotIfNeeded();

		if (canceled != null)
			throw canceled;
		if (failure != null)
			throw failure;
	}

	/**
	 * @see IWorkbench#exists
	 */
	public boolean exists(IPath target) {
		return exists(target, false);
	}

	/**
	 * @see IWorkbench#exists
	 */
	public boolean exists(IPath target, boolean phantom) {
		if (getResourceInfo(target, phantom, false) != null)
			return true;
		return false;
	}

	/**
	 * @see IWorkbench#findResource
	 */
	public IResource findResource(IPath target) {
		return findResource(target, false);
	}

	/**
	 * @see IWorkbench#findResource
	 */
	public IResource findResource(IPath target, boolean phantom) {
		target = target.makeAbsolute();
		ResourceInfo info = getResourceInfo(target, phantom, false);
		if (info == null)
			return null;
		return newResource(target, info.getType());
	}
	
	/**
	 * Force a notification
	 */
	public void forceNotification() {
		// Runs a full top-level endOperation from any nesting depth and then puts the depth back.
		// With oldCount 2, the count is forced to 1. endOperation builds if autobuilding,
		// broadcasts, snapshots and drops the count to 0. beginOperation raises it to 1 and stacks
		// a fresh working tree, and finally the count returns to 2. The tree must be unlocked on
		// entry; otherwise endOperation does nothing and beginOperation's assertion fails.
		// CoreExceptions are discarded, but an OperationCanceledException still propagates after
		// the restore.
		int oldCount = operationCount;
		try {
			operationCount = 1;
			endOperation(true, null);
		} catch (CoreException e) {
		} finally {
			// various things check for the operation depth != 0 so make it 
			// non-zero while we are restoring the old operation magic number (see above).
			beginOperation();
			operationCount = oldCount;
		}	
	}

	/**
	 * Returns the build manager.
	 */
	public BuildManager getBuildManager() {
		return buildManager;
	}

	/**
	 * @see IContainerProtected#getChildren
	 */
	protected Enumeration getChildren(Container parent, boolean phantom) {
		IPath[] paths = tree.getChildren(parent.getFullPath());
		Vector result = new Vector(paths.length);
		for (int i = 0; i < paths.length; i++) {
			ResourceInfo info = (ResourceInfo) tree.getElementData(paths[i]);
 			Resource resource = newResource(paths[i], info.getType());
			if (phantom || !info.isSet(8192))
				result.addElement(resource);
		}
		return result.elements();
	}
	
	/** 
	 * Gets the core plugin descriptor.
	 */
	public IPluginDescriptor getCorePlugin() {
		return getPluginRegistry().getPluginDescriptor("com.ibm.itp.core"); //$NON-NLS-1$
	}

	/**
	 * Returns the <code>DavResourceManager</code> that
	 * Handles all resources with DavConnection life cycles.
	 *
	 * @return the DAV resource manager
	 */
	public DavResourceManager getDavManager() {
		return davManager;
	}

	/**
	 * @see IWorkbench#getDefaultContentLocation
	 */
	public IPath getDefaultContentLocation() {
		IPath contentArea;
		// Falls back to the workbench location when the description has no content area.
		return (contentArea = description.getContentArea()) == null ? location : contentArea;
	}

	/**
	 * @see IWorkbench#getDefaultContentLocation
	 */
	public IPath getDefaultContentLocation(IProject target) {
		// Example: a content area /data and project /s/p give /data/s/p.
		return getDefaultContentLocation().append(target.getFullPath());
	}

	/**
	 * @see IWorkbench#getDefaultContentLocation
	 */
	public IPath getDefaultContentLocation(ISolution target) {
		return getDefaultContentLocation().append(target.getFullPath());
	}

	/**
	 * @see IWorkbench#getDefaultPluginPath
	 */
	public String getDefaultPluginPath() {
		IPath installDir = LocalMetaArea.getInstallDir();
		// The ';' is appended as part of the last segment before conversion. The result is the
		// install directory's plugins folder, then ../plugins, each followed by ';'.
		String result = installDir.append("plugins;").toOSString(); //$NON-NLS-1$
		result += installDir.append("../plugins;").toOSString(); //$NON-NLS-1$
		return result;
	}

	/**
	 * @see IWorkbench#getDefaultServerIndexLocation()
	 */
	public IPath getDefaultServerIndexLocation() {
		return description.getDefaultServerIndexLocation();
	}

	/**
	 * @see IWorkbench#getDescription
	 */
	public WorkbenchDescription getDescription() {
		return description;
	}

	/**
	 * @see IWorkbenchProtected#getElementTree
	 */
	public ElementTree getElementTree() {
		return tree;
	}

	/**
	 * @see IWorkbench#getExtenderManager
	 */
	public IExtenderManager getExtenderManager() {
		return extenderManager;
	}

	/**
	 * @see IWorkbench#getFile
	 */
	public IFile getFile(IPath path) {
		// Files and folders need at least three segments (solution, project, name), projects
		// exactly two and solutions one. Relative paths are made absolute.
		Assert.isLegal(path.segmentCount() > 2, Policy.bind("resourcePath", null)); //$NON-NLS-1$
		return new File(path.makeAbsolute(), this);
	}

	/**
	 * Returns the <code>FileSystemResourceManager</code> that
	 * Handles all-local file access.
	 *
	 * @return the local resource manager
	 */
	public FileSystemResourceManager getFileSystemManager() {
		return fileSystemManager;
	}

	/**
	 * @see IWorkbench#getFolder
	 */
	public IFolder getFolder(IPath path) {
		Assert.isLegal(path.segmentCount() > 2, Policy.bind("resourcePath", null)); //$NON-NLS-1$
		return new Folder(path.makeAbsolute(), this);
	}

	/**
	 * @see IWorkbench#getLocation
	 */
	public IPath getLocation() {
		return location;
	}

	/**
	 * @see IWorkbench#getLogLocation
	 */
	public IPath getLogLocation() {
		return localMetaArea.getLogLocation();
	}

	/**
	 * @see IWorkbenchProtected#getMarkerManager
	 */
	public IMarkerManager getMarkerManager() {
		return markerManager;
	}

	/**
	 * @see IWorkbench#getMetaArea
	 */
	public LocalMetaArea getMetaArea() {
		return localMetaArea;
	}

	/**
	 * @see IWorkbenchProtected#getNotificationManager
	 */
	public INotificationManager getNotificationManager() {
		return notificationManager;
	}

	/**
	 * @see IWorkbench#getOpenSolution
	 */
	public ISolution getOpenSolution() {
		// The first open solution in tree order, or null if none is open.
		Enumeration solutions = solutions();
		while (solutions.hasMoreElements()) {
			ISolution solution = (ISolution) solutions.nextElement();
			if (solution.isOpen())
				return solution;
		}
		return null;
	}
	
	/**
	 * @see IWorkbenchProtected#getOperationDepth
	 */
	public int getOperationDepth() {
		return operationCount;
	}

	/**
	 * @see IWorkbench#getPluginPath
	 */
	public Hashtable getPluginPath() throws CoreException {
		return getMetaArea().readPluginPath(getMetaArea().getLocation());
	}

	/**
	 * @see IWorkbench#getPluginRegistry
	 */
	public IPluginRegistry getPluginRegistry() {
		return registry;
	}
	
	/**
	 * @see IWorkbench#getPluginStateLocation
	 */
	public IPath getPluginStateLocation(IPluginDescriptor plugin) {
		// Creates the directory, including the last segment, on every call.
		IPath path = getMetaArea().getOptionsLocation(plugin);
		// insure the file (and parent directories) actually exist
		path.toFile().mkdirs();
		return path;
	}

	/**
	 * @see IWorkbench#getProject
	 */
	public IProject getProject(IPath path) {
		Assert.isLegal(path.segmentCount() == 2, Policy.bind("projectPath", null)); //$NON-NLS-1$
		return new Project(path.makeAbsolute(), this);
	}

	/**
	 * @see IWorkbench#getPropertyList
	 */
	public QualifiedName[] getPropertyList() {
		// Uses the extension table on this plugin's descriptor
		IExtension[] extensions = getCorePlugin().getExtensionPoint("properties").getExtensions(); //$NON-NLS-1$
		// One name per extension of the core plugin's "properties" point, qualified by the
		// declaring plugin's id and named by the extension's simple id.
		QualifiedName[] result = new QualifiedName[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			result[i] = 
			new QualifiedName(extensions[i].getDeclaringPluginDescriptor().getUniqueIdentifier(), extensions[i].getSimpleIdentifier());
		}
		return result;
	}

	/**
	 * Returns the <code>PropertyManager</code> that
	 * Handles all property requests.
	 *
	 * @return the property manager
	 */
	public PropertyManager getPropertyManager() {
		return propertyManager;
	}
	/**
	 * @see IWorkbenchProtected#getResourceInfo
	 */
	public ResourceInfo getResourceInfo(IPath path, boolean phantom, boolean mutable) {
		// A path the tree rejects with IllegalArgumentException is reported as null. Phantoms
		// (flag 8192) are returned only when phantom is true. linkTrees passes mutable true before
		// changing the returned info.
		try {
			ResourceInfo info = null;
			if (mutable)
				info = (ResourceInfo) tree.openElementData(path);
			else
				info = (ResourceInfo) tree.getElementData(path);
			// phantom infos are only returned when requested
			if (info == null || phantom || !info.isSet(8192))
				return info;
		} catch (IllegalArgumentException e) {
		}
		return null;
	}
	
	/**
	 * Returns the current snapshot manager.  The snapshot manager is always available if the workbench
	 * is open.
	 * 
	 * @return SnapshotManager the current snapshot manager
	 */
	protected SnapshotManager getSnapshotManager() {
		return snapshotManager;
	}

	/**
	 * @see IWorkbench#getSolution
	 */
	public ISolution getSolution(String name) {
		Path path = new Path(name);
		Assert.isLegal(path.segmentCount() == 1, Policy.bind("solutionPath", null)); //$NON-NLS-1$
		return new Solution(Path.ROOT.append(name), this);
	}

	/**
	 * @see IWorkbenchProtected#getSynchronizer
	 */
	public IServerSynchronizer getSynchronizer() {
		return synchronizer; // a single object which can be consulted for this information
	}
	
	/**
	 * Check to see if the ElementTree is locked in the receiver.
	 */
	public boolean getTreeLock() {
		return treeLocked;
	}

	/**
	 * @see IWorkbenchProtected#getWorkbench
	 */
	protected IWorkbench getWorkbench() {
		return this;
	}

	/**
	 * @see IWorkbenchProtected#hasAncestor(ElementTree)
	 */
	public boolean hasAncestor(ElementTree newTree) {
		// A null tree gives false without consulting the current tree.
		return (newTree == null) ? false : tree.hasAncestor(newTree);
	}

	/**
	 * Logs a message for which there exists an IStatus object.
	 * Include the code, message and path in the log.
	 */
	public void internalLog(IStatus status) {
		// Writes without flushing, and nested statuses go between <children> tags by recursion.
		// log adds the final newline and the flush.
		if (log == null)
			return;

		log.println();
		log.print(status.getCode());
		log.print("  "); //$NON-NLS-1$
		log.print(status.getMessage());

		IPath path = status.getPath();
		if (path != null && !path.isEmpty()) {
			log.print("  "); //$NON-NLS-1$
			log.print(status.getPath());
		}

		if (status.isMultiStatus()) {
			log.println();
			log.print("<children>"); //$NON-NLS-1$
			Enumeration en = status.getChildren().elements();
			while (en.hasMoreElements()) {
				internalLog((IStatus) en.nextElement());
			}
			log.println();
			log.print("</children>"); //$NON-NLS-1$
		}
	}

	/**
	 * @see IWorkbench#validateName
	 */
	static public IStatus internalValidateName(String name, int type) {

		// The first problem found wins, in this order: null, empty, whitespace at either end, trailing
		// dot, each of invalidResourceNameChars, then the reserved name. Code 1 means valid and 77
		// invalid; internalValidatePath tests for code 1. The reserved name is matched
		// case-insensitively and only when the mask has the solution bit, so project names are not
		// checked against it.
		if (name == null)
			return new Status(INVALID_VALUE, null, "Names must not be null" /*nonNLS*/);
		if (name.length() == 0)
			return new Status(INVALID_VALUE, null, "Names must not be empty" /*nonNLS*/);

		// check whitespace
		if (Character.isWhitespace(name.charAt(0)) || Character.isWhitespace(name.charAt(name.length() - 1))) {
			return new Status(INVALID_VALUE, null, Policy.bind("invalidWhitespace", null)); //$NON-NLS-1$
		}

		// cannot end with a dot
		if (name.endsWith(".")) {
			return new Status(INVALID_VALUE, null, Policy.bind("invalidDot", new String[] {name}));
		}

		// check invalid characters

		for (int i = 0; i < ICoreConstants.invalidResourceNameChars.length; i++) {
			if (name.indexOf(ICoreConstants.invalidResourceNameChars[i]) != -1) {
				return new Status(INVALID_VALUE, null, Policy.bind("invalidChar", new String[] {String.valueOf(ICoreConstants.invalidResourceNameChars[i])}));
			}
		}
		// solution names must not use the reserved meta data folder name
		if ((type & R_SOLUTION) == R_SOLUTION
			&& name.equalsIgnoreCase(".metadata"))
			return new Status(INVALID_VALUE, null, Policy.bind("reservedName", new String[] {name}));

		// all good
		return new Status(OK, Policy.bind("ok", null)); //$NON-NLS-1$
	}

	/**
	 * @see IWorkbench#validatePath
	 */
	static public IStatus internalValidatePath(String deviceExpression, int type) {
		// Checks run in a fixed order: null, device colon, root, absolute. After that, each kind
		// allowed by the mask is tried: solution (8), project (4), then file or folder (1 or 2).
		// If nothing returns, the generic invalidPath status is the result.
		if (deviceExpression == null)
			return new Status(INVALID_VALUE, null, "Paths must not be null");
		// you can't specify a device
		if (deviceExpression.indexOf(':') != -1) {
			return new Status(INVALID_VALUE, null, Policy.bind("invalidChar", new String[] {String.valueOf(':')}));
		}

		IPath testPath = new Path(deviceExpression);

		if (testPath.isRoot()) {
			return new Status(INVALID_VALUE, null, Policy.bind("invalidRoot", null)); //$NON-NLS-1$
		}

		// absolute is always required
		if (!testPath.isAbsolute()) {
			return new Status(INVALID_VALUE, null, Policy.bind("mustBeAbsolute", null)); //$NON-NLS-1$
		}

		// segment names depend on container or resource type
		// the following requires at least one segment
		int segmentCount = testPath.segmentCount();

		// check solution names
		if ((type & R_SOLUTION) != 0) {
			// Only success returns here. An invalid solution name falls through, so with mask 8
			// alone the caller gets the generic invalidPath status rather than the name error.
			if (segmentCount == 1) {
				IStatus status = internalValidateName(testPath.segment(0), 8);
				if (status.getCode() == OK)
					return status;
			} else {
				// if it was just for a solution then fail
				if (type == R_SOLUTION) {
					return new Status(INVALID_VALUE, null, Policy.bind("solutionPath", null)); //$NON-NLS-1$
				}
			}
		}

		// check project names
		if ((type & R_PROJECT) != 0) {
			// A bad first segment is reported at once, but a bad project name falls through. When
			// bit 1 or 2 is also set, the file and folder check then rejects the two-segment path
			// with resourcePath.
			if (segmentCount == 2) {
				IStatus status = internalValidateName(testPath.segment(0), 8);
				if (status.getCode() != OK)
					return status;
				status = internalValidateName(testPath.segment(1), 4);
				if (status.getCode() == OK)
					return status;
			} else {
				// if it was just for a project then fail
				if (type == R_PROJECT) {
					return new Status(INVALID_VALUE, null, Policy.bind("projectPath", null)); //$NON-NLS-1$
				}
			}
		}

		// check file or folder names
		if ((type & 3) != 0) {
			// Example: "/s/p/a/b" checks s as a solution name, p as a project name, then a and b
			// with the solution and project bits removed from the mask. Fewer than three segments
			// fails with resourcePath.
			if (segmentCount > 2) {
				IStatus status = internalValidateName(testPath.segment(0), 8);
				if (status.getCode() != OK)
					return status;
				status = internalValidateName(testPath.segment(1), 4);
				if (status.getCode() != OK)
					return status;
				// clear the solution and project bits for the remaining segments
				int fileOrFolderType = type &= ~0xc;
				// track down each remaining segment
				for (Enumeration e = testPath.removeFirstSegments(2).segments(); e
					.hasMoreElements();) {
					String segment = (String) e.nextElement();
					status = internalValidateName(segment, fileOrFolderType);
					if (status.getCode() != OK)
						return status;
				}
				// no problems so far so it's a valid path
				return new Status(OK, Policy.bind("ok", null)); //$NON-NLS-1$
			} else {
				return new Status(INVALID_VALUE, null, Policy.bind("resourcePath", null)); //$NON-NLS-1$
			}
		}
		return new Status(INVALID_VALUE, null, Policy.bind("invalidPath", new String[] { deviceExpression })); //$NON-NLS-1$
	}

	/**
	 * @see IWorkbench#isAutoBuilding
	 */
	public boolean isAutoBuilding() {
		return description.isAutoBuilding();
	}

	/**
	 * @see IWorkbench#isDirty
	 */
	public boolean isDirty() {
		return getDescription().isDirty();
	}

	/**
	 * @see IWorkbenchProtected#isDuplicate
	 */
	static public boolean isDuplicate(Object[] objects, int index) {
		// An entry counts as a duplicate only if an equal non-null entry comes earlier, so the
		// first occurrence is processed and later ones are skipped. Each call scans the whole
		// prefix, so copy and move do quadratic work in the array length. A null array or an index
		// at or past the end gives false.
		if (objects == null || index >= objects.length) {
			return false;
		}
		for (int i = index - 1; i >= 0; i--) {
			if (objects[i] != null && objects[i].equals(objects[index])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see IWorkbench#isOpen
	 */
	public boolean isOpen() {
		return openFlag;
	}

	/**
	 * Links the given trees into the receiver workbench at the given path.
	 */
	protected void linkTrees(IPath linkPath, ElementTree[] trees) throws CoreException {
		// The old root info is captured before the merge replaces the tree. The new root is
		// fetched mutable so session properties and, for ModelInfo, the description can be written
		// into it. If nothing existed at linkPath, nothing is carried over.
		ResourceInfo oldRoot = getResourceInfo(linkPath, true, false);
		tree = tree.mergeDeltaChain(linkPath, trees);
		ResourceInfo newRoot = getResourceInfo(linkPath, true, true);
		if (oldRoot == null)
			return;
		// retain session settings and other values that do not
		// travel with position in the tree.
		newRoot.setSessionProperties(oldRoot.getSessionProperties());
		if (oldRoot instanceof ModelInfo) {
			Assert.isTrue(newRoot instanceof ModelInfo);
			((ModelInfo)newRoot).setDescription(((ModelInfo)oldRoot).getDescription());
		}
	}

	/**
	 * @see IWorkbench#log
	 */
	public void log(IStatus status) {
		internalLog(status);
		if (log != null) {
			log.println();
			log.flush();
		}
		// Listeners are called in Hashtable order, not registration order, and whether or not a
		// log file is open.
		Enumeration e = logListeners.elements();
		while (e.hasMoreElements()) {
			ILogListener listener = (ILogListener)e.nextElement();
			listener.logged(status);
		}
	}

	/**
	 * @see IWorkbench#move
	 */
	public IStatus move(IResource[] resources, IPath destination, boolean force, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			int opWork = resources.length;
			int totalWork = Policy.totalWork * opWork / Policy.opWork;
			monitor.beginTask(Policy.bind("moving", new String[] {""}), totalWork); //$NON-NLS-1$ //$NON-NLS-2$
			Assert.isLegal(resources != null);
			// Unlike copy, the empty case reports all of its work before returning.
			if (resources.length == 0) {
				monitor.worked(totalWork);
				return new Status(OK, Policy.bind("ok", null)); //$NON-NLS-1$
			}
			// Same parent rule and per-resource accounting as copy.
			IPath parentPath = resources[0].getFullPath().removeLastSegments(1);
			Status result = new MultiStatus(Policy.bind("moveProblem", null));
			try {
				beginOperation();
				for (int i = 0; i < resources.length; i++) {
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					// if this is missing or a duplicate, then ignore it.
					if (resources[i] == null || isDuplicate(resources, i)) {
						monitor.worked(1);
						continue;
					}

					if (parentPath.equals(resources[i].getFullPath().removeLastSegments(1))) {
						try {
							IStatus checkResult = ((Resource) resources[i]).checkMoveRequirements(destination.append(resources[i].getName()));
							if (checkResult.isOK()) {
								try {
									resources[i].move(destination.append(resources[i].getName()), force, Policy.subMonitorFor(monitor, 1));
								} catch (CoreException e) {
									result = result.merge(e.getStatus());
								}		
							} else {
								monitor.worked(1);
								result = result.merge(checkResult);
							}
						} catch (CoreException e) {
							monitor.worked(1);
							result = result.merge(e.getStatus());
						}
					} else {
						monitor.worked(1);
						String message = Policy.bind("notChild", new String[] {resources[i].getFullPath().toString(), parentPath.toString()}); //$NON-NLS-1$
						result = result.merge(new Status(OPERATION_FAILED, resources[i].getFullPath(), message));
					}
				}	
			} finally {
				endOperation(true, Policy.subMonitorFor(monitor, totalWork - opWork));
			}
			if (result.matches(V_ERROR)) {
				throw new CoreException(result);
			}
			if (result.isOK()) {
				return new Status(OK, Policy.bind("ok", null));
			}
			return result;
		}
		finally {
			monitor.done();
		}
	}

	/*
	 * (Non-javadoc)
	 * Moves a resource tree.
	 */
	void move(Resource source, IPath destination) throws CoreException {
		// Order matters: the copy must exist before the source is fixed up, and the markers are
		// moved to the destination last.
		copyTree(source, destination, false);
		source.fixupAfterMoveSource();
		markerManager.moveMarkers(source, destination);
	}

	/**
	 * Creates a new Element from a type.
	 */
	protected ResourceInfo newElement(int type) {
		// The type must be 1, 2, 4 or 8 (file, folder, project, solution, as in newResource). Any
		// other value leaves resourceInfo null, and the setNodeId call below throws
		// NullPointerException. Each call uses up one node id.
		ResourceInfo resourceInfo = null;
		// create the type depending on the resource
		switch (type) {
			case R_FILE :
			case R_FOLDER :
				resourceInfo = new ResourceInfo();
				break;
			case R_PROJECT :
				resourceInfo = new ProjectInfo();
				break;
			case R_SOLUTION :
				resourceInfo = new ModelInfo();
				break;
		}
		// always set the node id and type into the resource data.
		resourceInfo.setNodeId(nextNodeId());
		resourceInfo.setSyncAspect(1);
		resourceInfo.setType(type);
		return resourceInfo;
	}
	
	/**
	 * @see IWorkbenchProtected#newResource
	 */
	public Resource newResource(IPath path, int type) {
		switch (type) {
			case R_FILE :
				return (Resource) getFile(path);
			case R_FOLDER :
				return (Resource) getFolder(path);
			case R_PROJECT :
				return (Resource) getProject(path);
			case R_SOLUTION :
				// A solution is rebuilt from the last segment alone, under the root. Unknown types
				// fail Assert.isLegal.
				return (Resource) getSolution(path.lastSegment());
			default :
				Assert.isLegal(false);
				return null;
		}
	}
	
	/**
	 * @see IWorkbench#newServerIndex
	 */
	public IServerIndex newServerIndex(IURI location) {
		return new ServerMetaArea(location, this);
	}
	
	/**
	 * Creates a new empty tree and stacks it on top.
	 */
	public ElementTree newWorkingTree() {
		tree = tree.newEmptyDelta();
		return tree;
	}

	public long nextNodeId() {
		// Returns the current value and then advances it; not synchronized.
		return nextNodeId++;
	}

	/**
	 * @see IWorkbench#open
	 */
	public IStatus open(IProgressMonitor monitor) throws CoreException {
		// Order matters. openFlag is set before startup and restore, and startup creates the
		// managers that restore uses for markers and snapshots. The log file is opened last, so
		// anything logged before then reaches only the listeners. The registry load status is
		// returned, not thrown.
		Assert.isTrue(!isOpen(), Policy.bind("workbenchOpen", null));

		// read the receiver description from file
		description = getMetaArea().readWorkbench(this);
		if (description == null)
			throw new CoreException(FAILED_READ_METADATA, location, Policy.bind("readWorkbenchMeta", null), null); //$NON-NLS-1$

		// initialize the plugin registry
		IStatus result = new RegistryManager(this).loadRegistry(monitor);

		openFlag = true;

		startup(Policy.monitorFor(null));
		restore(Policy.monitorFor(null));
		notificationManager.startup();
		
		openLog();
		return result;
	}

	/**
	 * Called by Solution#open.  Notifies the various parts of the
	 * workbench about the pending open.
	 */
	protected void opening(Resource target, IProgressMonitor mon) throws CoreException {
		buildManager.opening(target);
		notificationManager.opening(target);
		davManager.opening(target);
		propertyManager.opening(target);
		markerManager.opening(target);
	}

	private void openLog() {
		try {
			log = new PrintWriter(new FileOutputStream(localMetaArea.getLogLocation().toFile()));
		} catch (IOException exception) {
			// Ignore the exception.  Just don't do any error logging to file
			log = null;
		}
	}

	private void preserveFlag(int mask, ResourceInfo old, ResourceInfo info) {
		if (old.isSet(mask))
			info.set(mask);
		else
			info.clear(mask);
	}

	/**
	 * Reads the tree stored at the given path in the local meta area and
	 * links it at the provided link path.
	 * @return True if a tree was read, and false otherwise.
	 */
	protected boolean readAndLinkTree(IPath linkPath, IPath path) throws CoreException {
		ElementTree newTree = readTree(linkPath, path);
		if (newTree == null)
			return false;
		// link the new tree to the receiver
		linkTrees(linkPath, new ElementTree[] { newTree });
		return true;
	}

	/**
	 * @see IElementInfoFlattener#readElement
	 * Creates a new ResourceInfo of the appropriate type only.  Does
	 * not initialize the state.
	 */
	public Object readElement(IPath path, DataInput input) throws IOException {
		Assert.isNotNull(path);
		Assert.isNotNull(input);

		// The flags int must come first because writeElement writes it before the rest, and bits
		// 15 to 18 carry the type. A project (4) is stored as 4 << 15 = 0x20000, and (0x20000 &
		// 0x78000) >> 15 gives 4 back. newElement draws a fresh node id for every element read,
		// before readFrom is given the remaining input.
		int flags = input.readInt();
		// the type is encoded in the flags
		int type = (flags & ResourceInfo.TYPE_MASK) >> ResourceInfo.TYPE_SHIFT;
		// create a new element of the appropriate type
		ResourceInfo resourceInfo = newElement(type);
		// finish the state initialization
		resourceInfo.readFrom(flags, input);
		return resourceInfo;
	}

	/**
	 * Reads the tree "filePath" and returns it, rooted at "rootPath"
	 */
	protected ElementTree readTree(IPath rootPath, IPath filePath) throws CoreException {
		java.io.File file = filePath.toFile();
		// A missing file, or a path that is a directory, is not an error. Null means no tree, and
		// readAndLinkTree then returns false. Read errors become code 567, with a message naming
		// the file for the workbench root and the root path otherwise.
		if (!file.isFile())
			return null;
		try {
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				ElementTreeReader reader = new ElementTreeReader(this);
				return reader.readTree(new DataInputStream(input));
			} finally {
				if (input != null)
					input.close();
			}
		} catch (IOException e) {
			String msg;
			if (rootPath.equals(Path.ROOT))
				msg = Policy.bind("readWorkbenchMeta", new String[] {filePath.toString()}); //$NON-NLS-1$
			else
				msg = Policy.bind("readMeta", new String[] { rootPath.toString()}); //$NON-NLS-1$
			throw new CoreException(FAILED_READ_METADATA, rootPath, msg, e);
		}
	}
	public void removeLogListener(String id) {
		logListeners.remove(id);
	}
	/**
	 * Restores a workspace to its persistable state as saved by "save".  This only knows
	 * how to restore the tree(s) -- it does not know how to restore any plugin-specific
	 * information.  That is done elsewhere.
	 */
	protected void restore(IProgressMonitor monitor) throws CoreException {
		// restoreTree may replace the tree by the one read from disk, dropping this delta; if no
		// tree file exists, the delta stays. Either way the tree ends immutable, even when
		// restoring throws.
		newWorkingTree();
		try {
			restoreTree(monitor);
			restoreMetaInfo(monitor);
		} finally {
			// ensure nodes are immutable
			this.tree.immutable();
		}
	}

	/**
	 * Restores the markers saved by "save" from the given marker file.
	 * @param root the path being restored, or null for the workbench
	 * @param markerFile the file from which to read the markers
	 * @exception CoreException
	 */
	protected void restoreMarkers(IPath root, IPath markerFile) throws CoreException {
		java.io.File file = markerFile.toFile();
		// A missing marker file is not an error; nothing is read.
		if (!file.isFile())
			return;
		try {
			DataInputStream rawInput = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				markerManager.read(rawInput);
			} finally {
				rawInput.close();
			}
		} catch (IOException e) {
			String msg;
			if (root == null)
				msg = Policy.bind("readWorkbenchMeta", new String[] {markerFile.toString()}); //$NON-NLS-1$
			else
				msg = Policy.bind("readMeta", new String[] { root.toString()}); //$NON-NLS-1$
			throw new CoreException(FAILED_READ_METADATA, root, msg, e);
		}
	}

	/**
	 * Restores each of the solutions meta info from disk.
	 * @param monitor Progress monitor for computing the amount of work to be done <em>beforehand</em>
	 * @exception CoreException
	 */
	protected void restoreMetaInfo(IProgressMonitor monitor) throws CoreException {
		getDescription();
		// read each of the solution's meta info
		Enumeration e = solutions();
		// Every solution, open or not, restores its meta info and is started, in tree order.
		// Workbench-level markers are read after all solutions.
		while (e.hasMoreElements()) {
			Solution solution = (Solution) e.nextElement();
			// read the meta info for the solution and its children (recursively)
			solution.restoreMetaInfo(monitor);
			solution.startup();
		}
		IPath markerManagerPath = getMetaArea().getMarkersPathFor(null);
		restoreMarkers(null, markerManagerPath);
	}

	/**
	 * Restores the the state of the element tree and sub components
	 * @param monitor Progress monitor for computing the amount of work to be done <em>beforehand</em>
	 * @exception CoreException
	 */
	protected void restoreTree(IProgressMonitor monitor) throws CoreException {
		// restore the element tree itself
		ElementTree restoredTree = readTree(Path.ROOT, getMetaArea().getTreePathFor(this));
		// A missing tree file leaves the current tree, and solutions are then enumerated from
		// whichever tree is in place. Only open solutions restore their trees.
		if (restoredTree != null)
			tree = restoredTree;
		
		// restore each open solution's contents
		Enumeration e = solutions();
		while (e.hasMoreElements()) {
			Solution solution = (Solution) e.nextElement();
			if (solution.isOpen())
				solution.restoreTree(monitor);
		}

		// Now that the root and solutions are restored we can restore snapshots
		getSnapshotManager().recoverSnap(monitor);
	}

	public void run(IWorkbenchRunnable runnable, IProgressMonitor monitor) throws CoreException {
		// A cancelled runnable skips the build. At the outermost level the cancellation becomes a
		// CoreException with code 3; nested runs rethrow it, so the outermost run converts it
		// once. A cancellation during endOperation always becomes code 3.
		boolean build = true;
		monitor = Policy.monitorFor(monitor);
		try {
			monitor.beginTask("", Policy.totalWork); //$NON-NLS-1$
			try {
				beginOperation();
				runnable.run(Policy.subMonitorFor(monitor, Policy.opWork, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK));
			} catch (OperationCanceledException e) {
				build = false;
				if (operationCount == 1)
					throw new CoreException(OPERATION_CANCELLED, null, e.getMessage(), null);
				throw e;
			} finally {
				try {
					endOperation(build, Policy.subMonitorFor(monitor, Policy.buildWork));
				} catch (OperationCanceledException e) {
					throw new CoreException(OPERATION_CANCELLED, null, e.getMessage(), null);
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * @see IWorkbench#save
	 */
	public void save(IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		try {
			// When closed, the task is begun only so the done() below matches it; nothing is
			// written.
			if (!isOpen()) {
				monitor.beginTask("", 1); //$NON-NLS-1$
				return;
			}
			int count = tree.getChildCount(Path.ROOT);
			// Example: with 3 solutions the work is 350. That is 100 per solution, then 5 after
			// the tree, 10 after the markers, 5 after the meta info and 30 for the registry save;
			// the last four add up to the remaining 50.
			int work = 100 * count + 50;
			monitor.beginTask(Policy.bind("saving.1", null), work); //$NON-NLS-1$
			// recursively save each of the solutions
			Enumeration e = solutions();
			while (e.hasMoreElements()) {
				Solution solution = (Solution) e.nextElement();
				solution.save(true, Policy.subMonitorFor(monitor, 100));
			}
			// save the tree
			saveTree(monitor);
			monitor.worked(5);
			IPath markerManagerPath = getMetaArea().getMarkersPathFor(null);
			saveMarkers(null, markerManagerPath, 0);
			monitor.worked(10);
			// save the meta info
			saveMetaInfo(monitor);
			monitor.worked(5);
			// init the snapshot manager
			getSnapshotManager().initSnap(null);

			boolean oldLock = false;
			IProgressMonitor amonitor = Policy.subMonitorFor(monitor, 30);
			try {
				// The registry saves with the tree locked, and the previous lock state is put back
				// afterwards.
				oldLock = setTreeLock(true);
				registry.save(amonitor);
			} finally {
				setTreeLock(oldLock);
				amonitor.done();
			}
		}
		finally {
			monitor.done();
		}
	}

	/**
	 * Writes the persisted markers of the given root or resource to disk
	 * @param root the root from which to extract the markers from
	 * @param outputPath the path that is to be written too
	 */
	public void saveMarkers(IPath root, IPath outputPath, int savingLevel) throws CoreException {
		try {
			java.io.File file = outputPath.toFile();
			DataOutputStream output = null;
			try {
				output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				markerManager.write(root, savingLevel, output);
			} finally {
				if (output != null)
					output.close();
			}
		} catch (IOException e) {
			String msg;
			if (root == null)
				msg = Policy.bind("writeWorkbenchMeta", new String[] {outputPath.toString()}); //$NON-NLS-1$
			else
				msg = Policy.bind("writeMeta", new String[] { root.toString()}); //$NON-NLS-1$
			throw new CoreException(FAILED_WRITE_METADATA, root, msg, e);
		}
	}

	/**
	 * (Non - javadoc)
	 * Writes the receiver's meta info to disk
	 */
	public void saveMetaInfo(IProgressMonitor monitor) throws CoreException {
		WorkbenchDescription desc = getDescription();
		// Written only when dirty. The next node id is stored into the description first so it
		// goes out with it. If writeWorkbench throws, the description stays dirty and the next
		// save writes again.
		if (desc.isDirty()) {
			desc.setNextNodeID(nextNodeId);
			getMetaArea().writeWorkbench(this);
			desc.clean();
		}
	}

	/**
	 * Writes the entire tree to disk
	 * @param monitor Progress monitor for computing the amount of work to be done <em>beforehand</em>
	 */
	public void saveTree(IProgressMonitor monitor) throws CoreException {
		writeTree(Path.ROOT, getMetaArea().getTreePathFor(this), 1);
	}

	/**
	 * @see IWorkbenchProtected#serverIndexLocationFor
	 */
	public IURI serverIndexLocationFor(String serverAddress) {
		IURI result = new URI(serverAddress);
		if (result.getScheme().length() == 0)
			result = new URI("http://" + serverAddress); //$NON-NLS-1$
		result.setPath(description.getDefaultServerIndexLocation());
		return result;
	}

	/**
	 * @see IWorkbench#setAutoBuilding
	 */
	public void setAutoBuilding(boolean value) {
		description.setAutoBuilding(value);
		Policy.setupAutoBuildProgress(value);
	}

	/**
	 * @see IWorkbench#setDefaultServerIndexLocation
	 */
	public void setDefaultServerIndexLocation(IPath urlFragment) {
		description.setDefaultServerIndexLocation(urlFragment);
	}

	/**
	 * @see IWorkbench#setPluginPath
	 */
	public void setPluginPath(Hashtable pluginPath) throws CoreException {
		getMetaArea().writePluginPath(pluginPath, getMetaArea().getLocation());
	}
	/**
	 * Sets the plugin registry
	 */
	public void setPluginRegistry(PluginRegistry pluginRegistry) {
		registry = pluginRegistry;
	}
	
	/**
	 * Sets the state of the tree lock in the receiver and returns the previous state.
	 */
	private boolean setTreeLock(boolean value) {
		// Returns the prior state so callers can lock around registry calls and put back whatever
		// was there before.
		boolean oldLock = treeLocked;
		treeLocked = value;
		return oldLock;
	}

	/**
	 * Shut down all of the plugin-specific workbench components.  Plugins will be removed
	 * from the plugin registry by the registry manager.
	 * @param monitor Progress monitor for computing the amount of work to be done <em>beforehand</em>
	 */
	protected void shutdown(IProgressMonitor monitor) throws CoreException {
		// Each manager is shut down and its field nulled, so the managers are unavailable until
		// the next startup. Resetting the depth to 0 balances the open beginOperation in close.
		// The registry field is kept.
		buildManager.shutdown();
		buildManager = null;
		notificationManager.shutdown();
		notificationManager = null;
		synchronizer = null;
		davManager.shutdown(monitor);
		davManager = null;
		propertyManager.shutdown(monitor);
		propertyManager = null;
		fileSystemManager.shutdown(monitor);
		fileSystemManager = null;
		markerManager.shutdown(monitor);
		markerManager = null;
		extenderManager = null;
		snapshotManager.shutdown(monitor);
		snapshotManager = null;
		operationCount = 0;
	}

	/**
	 * @see IWorkbench#snapshot
	 */
	public void snapshot(IProgressMonitor monitor) throws CoreException {
		if (!isOpen())
			return;
		// If we change the order below,  (i.e. save() after the snap() calls) then in error, 
		// the fullTree may be out of sequence with the individual trees if the fullTree 
		// snap goes through successfully, and the last individual snap fails and the fullTree snap
		// is not backed out.  In order to recover, you have to do a recoverAll and loose changes that
		// were present prior to the snapshot.  Potentially other solutions are possible, but for
		// now this seems like the simplest.

		// Take saving out of progress judgements
		IProgressMonitor subMon = Policy.monitorFor(null);
		// Save the meta data before the snapshot to try to ensure that
		// we have them and the trees on disk and in sync.
		saveMetaInfo(subMon);
		
		// Instruct each solution to snap in turn.
		Enumeration e = solutions();
		while (e.hasMoreElements())
			((Solution) e.nextElement()).snapshot(subMon);
		// Instruct the snapshot manager to snap the full tree
		getSnapshotManager().snapTree(subMon);
		
		boolean oldTreeLock = false;
		try {
			oldTreeLock = setTreeLock(true);
			registry.snapshot(subMon);
		} finally {
			setTreeLock(oldTreeLock);
		}
	}
	
	/**
	 * @see IWorkbench#solutions
	 */
	public Enumeration solutions() {
		IPath[] paths = tree.getChildren(Path.ROOT);
		ISolution[] result = new ISolution[paths.length];
		for (int i = 0; i < paths.length; i++) {
			result[i] = getSolution(paths[i].lastSegment());
		}
		return new ArrayEnumeration(result);
	}

	/**
	 * Starts up all of the plugin-specific workbench components.  Plugins will already have been
	 * added to the plugin registry by the plugin registry initialization code.
	 * @param monitor Progress monitor for computing the amount of work to be done <em>beforehand</em>
	 */
	protected void startup(IProgressMonitor monitor) throws CoreException {
		// treeLocked is true from construction, and the final setTreeLock(false) below is what
		// first lets operations begin. A fresh ExtenderManager replaces the one nulled by
		// shutdown.
		boolean oldTreeLock = false;
		try {
			oldTreeLock = setTreeLock(true);
			registry.startup(monitor);
		} finally {
			setTreeLock(oldTreeLock);
		}
		// create the core components
		davManager = new DavResourceManager();
		davManager.startup(monitor);
		fileSystemManager = new FileSystemResourceManager(this);
		fileSystemManager.startup(monitor);
		propertyManager = new PropertyManager(this);
		propertyManager.startup(monitor);
		buildManager = new BuildManager(this);
		buildManager.startup();
		notificationManager = new NotificationManager(this);
		notificationManager.startup();
		markerManager = new MarkerManager(this);
		markerManager.startup();
		snapshotManager = new SnapshotManager(this);
		snapshotManager.startup();
		synchronizer = new Synchronizer(this);
		extenderManager = new ExtenderManager();
		setTreeLock(false);
	}

	/**
	 * @see IWorkbench#toDebugString
	 */
	public String toDebugString() {
		StringBuffer buffer = new StringBuffer("\nDump of " + this.toString() + ":\n");
		buffer.append("  parent: " + tree.getParent());
		ElementTreeIterator iterator = new ElementTreeIterator();
		IElementContentVisitor visitor = new IElementContentVisitor() {
			public final void visitElement(ElementTree tree, IPath path, Object content) {
				buffer.append("\n  " + path + ": " + content);
			}
		};
		iterator.iterate(tree, visitor);
		return buffer.toString();
	}

	/**
	 * @see IWorkbench#validateName
	 */
	public IStatus validateName(String segment, int typeMask) {
		return internalValidateName(segment, typeMask);
	}

	/**
	 * @see IWorkbench#validatePath
	 */
	public IStatus validatePath(String path, int typeMask) {
		return internalValidatePath(path, typeMask);
	}

	/**
	 * @see IElementInfoFlattener#writeElement
	 */
	public void writeElement(IPath path, Object element, DataOutput output) throws IOException {
		Assert.isNotNull(path);
		Assert.isNotNull(element);
		Assert.isNotNull(output);

		// only ResourceInfo objects can be flattened

		if (!(element instanceof ResourceInfo)) {
			throw new IOException("Unable to flatten: " //$NON-NLS-1$
				+element);
		}
		
		ResourceInfo info = (ResourceInfo) element;
		// write out the flags first. They encode the type
		output.writeInt(info.getFlags());
		info.writeTo(output);
	}

	/**
	 * Writes the tree "filePath" rooted at "rootPath" to disk with the given depth
	 * See ElementTreeWriter for depth constants.
	 */
	public void writeTree(IPath rootPath, IPath filePath, int depth) throws CoreException {
		// Write errors become code 568, with a message naming the file for the workbench root and
		// the root path otherwise.
		FileOutputStream output = null;
		try {
			java.io.File file = filePath.toFile();
			try {
				output = new FileOutputStream(file);
				ElementTreeWriter writer = new ElementTreeWriter(this);
				writer.writeTree(tree, rootPath, depth, new DataOutputStream(output));
			} finally {
				if (output != null)
					output.close();
			}
		} catch (IOException e) {
			String msg;
			if (rootPath.equals(Path.ROOT))
				msg = Policy.bind("writeWorkbenchMeta", new String[] {filePath.toString()}); //$NON-NLS-1$
			else
				msg = Policy.bind("writeMeta", new String[] { rootPath.toString()}); //$NON-NLS-1$
			throw new CoreException(FAILED_WRITE_METADATA, rootPath, msg, e);
		}
	}
}
