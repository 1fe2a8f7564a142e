package com.ibm.itp.core.localstore;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IContainer;
import com.ibm.itp.core.api.resources.IFile;
import com.ibm.itp.core.api.resources.IFolder;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.api.resources.IResourceVisitor;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.ResourceMapping;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.serverstore.Synchronizer;
import com.ibm.itp.core.utils.Policy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Resource manager for the local file system
 */
public class FileSystemResourceManager implements IResourceConstants, IStatusConstants, ICoreConstants {

	/* cached reference to the resource workbench */
	protected Workbench workbench;

	/* file system store */
	protected FileSystemStore store;

	/* default "default" */
	protected static final String DEFAULT_DEFAULT = "DEFAULT_DEFAULT"; //$NON-NLS-1$

	/**
	 * Creates an object capable of reading, writing,
	 * synchronizing, and deleting resources stored in
	 * the local file system.
	 * 
	 * @param workbench 	the resource workbench implementation
	 */
	public FileSystemResourceManager(Workbench workbench) {
		this.workbench = workbench;
		store = new FileSystemStore();
	}
	
	/**
	 * Append the source Vector to the destination Vector. 
	 * 
	 * @param source		the source vector
	 * @param dest			the destination vector
	 * 
	 * @return Vector	the destination vector
	 */
	protected Vector addElements(Vector source, Vector dest) {
	    // Appends every element of source to the end of dest in enumeration order and returns dest
	    // itself; source is left unchanged.
	    Enumeration enumeration = source.elements();
	    while (enumeration.hasMoreElements()) {
	        dest.addElement(enumeration.nextElement());
	    }
	    return dest;
	}

	/**
	 * Copy the local contents and properties of a resource.
	 */
	public void copy(IResource srcResource, IResource destResource, int depth, IProgressMonitor monitor) 
		throws CoreException {
	
		monitor = Policy.monitorFor(monitor);
		
		try {
			int totalWork = 100;
			monitor.beginTask(Policy.bind("copying", new String[] {srcResource.getFullPath().toString()}), totalWork); //$NON-NLS-1$
					
			// Checked before anything is copied, so an existing destination on disk is never
			// overwritten and no properties are copied onto it.
			if (destResource.getLocalLocation().toFile().exists())
				throw new CoreException(
					FAILED_WRITE_LOCAL, 
					destResource.getFullPath(), 
					"Resource already exists",
					null); 

			((Resource)srcResource).getPropertyManager().copy(srcResource, destResource, depth);				
			// Properties take 30 of the 100 work units; the store copy below gets the other 70 as
			// a sub-monitor.
			monitor.worked(30);
			
			try {
				getStore().copy(
					srcResource.getLocalLocation().toFile(),  
					destResource.getLocalLocation().toFile(), 
					depth, 
					Policy.subMonitorFor(monitor, 70));
			} catch(OperationCanceledException e) {
				// On cancellation the partly copied destination is removed along with the
				// properties already copied to it, so no half copy remains. Only cancellation
				// triggers this cleanup; other failures propagate as they are.
				Workbench.clear(destResource.getLocalLocation().toFile());
				
				// A failure while removing the copied properties is swallowed so that the
				// cancellation is what reaches the caller.
				try {
					((Resource)srcResource).getPropertyManager().deleteProperties((Resource)destResource);
				} catch(CoreException failure) {
					/* ignored */
				}
				
				throw e;
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Copy the local contents of the specified resource. I.e. Do not copy the
	 * the resources which are out-of-sync. 
	 * 
	 * @param srcResource		the source resource
	 * @param destResource	the destination resource 
	 * @param outofsync		a vector of out-of-sync files
	 * @param monitor			a progress monitor, or <code>null</code> if progress
	 * 						reporting and cancellation are not desired
	 * 
	 * @exception CoreException			if the copy visitor reports a failure
	 */
	public void copyCarefully(IResource srcResource, IResource destResource, Vector outofsync, IProgressMonitor monitor) throws CoreException {

		monitor = Policy.monitorFor(monitor);

		try {
			// One unit of work per resource in the source tree, at infinite depth.
			int totalWork = ((Resource)srcResource).countResources(DEPTH_INFINITE, false);
			monitor.beginTask(Policy.bind("copying", new String[] {srcResource.getFullPath().toString()}), totalWork); //$NON-NLS-1$
			

			// Only the root resources of the out-of-sync list are handed to the visitor, together
			// with the destination path.
			Vector roots = SyncAction.getRootResources(outofsync);
			
			CopyVisitor copier = new CopyVisitor(roots, destResource.getFullPath(), monitor);
			srcResource.accept(copier);
			IStatus status = copier.getStatus();
			// The visitor collects failures into a status instead of throwing, so the status is
			// checked after the whole walk and turned into one exception.
			if ( !status.isOK() ) {
				throw new CoreException(status);
			}
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Delete the contents of file-system resources from the local 
	 * file system.
	 * 
	 * @param resource		the resource to delete
	 * @param monitor		a progress monitor, or <code>null</code> if progress
	 * 					reporting and cancellation are not desired
	 * 
 	 * @exception CoreException if the request fails
	 */
	public void delete(IResource resource, IProgressMonitor monitor) throws CoreException {
	
		monitor = Policy.monitorFor(monitor);
		
		try {
			// Progress is split into equal shares, one per mapping plus one for the project
			// location. With two mappings each share is 10000 / 3 = 3333, and workLeft ends at
			// 3334, which is reported at the end.
			int totalWork = 10000;
			int workLeft = totalWork;
			monitor.beginTask(Policy.bind("deleting", new String[] {resource.getFullPath().toString()}), totalWork); //$NON-NLS-1$
		
			switch (resource.getType()) {
				case PROJECT:
					int nResources;
					int eachResource;
				
					nResources = ((Project)resource).getMappings().size() + 1;
					eachResource = totalWork / nResources;
				
					Enumeration mappings = ((Project)resource).getMappings().elements();
					while (mappings.hasMoreElements()) {
						// Checked before each mapping; locations already deleted stay deleted when
						// the operation is cancelled.
						if (monitor.isCanceled()) {
							throw new OperationCanceledException();
						}
							
						IResourceMapping mapping = (IResourceMapping) mappings.nextElement();
						IPath local = mapping.getLocalLocation();
						// A mapping without a local location deletes nothing, but it still uses up
						// its share of the progress.
						if ( local != null) {
							getStore().delete(local.toFile());
						}
						monitor.worked(eachResource);
						workLeft -= eachResource;
					}
				
					/* the project location itself is only deleted when no
					   explicit default location has been specified */
					IResourceMapping defaultMapping = ((Project)resource).getMapping(""); //$NON-NLS-1$
					if( defaultMapping != null && defaultMapping.getLocalLocation() != null ) {
						break;
					}
					
					/* fall through... flow-control */					
				case FILE:
				case FOLDER:
					if (monitor.isCanceled()) {
						throw new OperationCanceledException();
					}
					
					// For a project this is its default content location, since the break above is
					// taken only when an explicit default location exists.
					IPath local = locationFor(resource);
					if (local != null)
						getStore().delete(local.toFile());
					
					break;
			}
	
			// If the resource is still known after its local contents are gone, the local sync
			// information of its whole subtree is reset.
			if (((Resource)resource).exists(false, true)) 
				fixupAfterDelete(resource);
	
			// Reports the remainder left by integer division, together with the project share that
			// the loop never reports.
			monitor.worked(workLeft);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Delete the contents of out-of-sync resources from the local
	 * file system.
	 * 
	 * @param resource		the resource to delete
	 * @param local		flag passed on to the delete visitor
	 * @param outofsync	the list of out-of-sync resources
	 * @param monitor		a progress monitor, or <code>null</code> if progress
	 * 					reporting and cancellation are not desired
	 * 
	 * @exception CoreException if the request fails
	 */
	public void deleteCarefully(IResource resource, boolean local, Vector outofsync, IProgressMonitor monitor) throws CoreException {

		// deleteCarefully wraps the monitor itself, so callers may pass null.
		monitor = Policy.monitorFor(monitor);
		
		try {
			int totalWork = ((Resource)resource).countResources(DEPTH_INFINITE, false);
			monitor.beginTask(Policy.bind("deleting", new String[] {resource.getFullPath().toString()}), totalWork); //$NON-NLS-1$

			// filter the folders out of the list
			outofsync = SyncAction.removeTypes(outofsync, FOLDER);

			// find the "root" (files who's parent is not in the list)
			// and pass this list on to delete
			Vector roots = SyncAction.getRootResources(outofsync);
			// The local flag is passed through unchanged; this method does not check any status
			// after the walk.
			DeleteVisitor deleter = new DeleteVisitor(roots, local, monitor);
			resource.accept(deleter);
		} finally {
			monitor.done();
		}
	}
		
	/**
	 * Return a file given a location of the local file space.
	 * 
	 * @param local	the location to get the resource for.
	 *
	 * @exception CoreException
	 */
	public IFile fileFor(ISolution solution, IPath local) throws CoreException {
		// Null when no project mapping covers the location; otherwise a file handle, whether or
		// not the file exists.
		IPath path = resourcePathFor(solution, local);
		return path != null ? getWorkbench().getFile(path) : null;
	}
	
	/*
	 * Reset the local synchronization information of the resource
	 * and its descendants after its local contents were deleted.
	 *
	 * @param resource	the resource
	 * @exception CoreException
	 */
	private void fixupAfterDelete(IResource resource) throws CoreException {
		IResourceVisitor timeStamper = new IResourceVisitor() {
			public final boolean visit(IResource resource) throws CoreException {
				// Every resource in the subtree gets -1L as its local sync time; the last argument
				// is true only for files.
				getSynchronizer().updateLocalSync(resource, -1L, 
					true, (resource.getType() == FILE));			
				return true;
			}
		};
		resource.accept(timeStamper, true);
	}
	
	/**
	 * Return a folder given a location of the local file space.
	 * 
	 * @param local	the location to get the resource for.
	 * 
	 * @exception CoreException
	 */
	public IContainer folderFor(ISolution solution, IPath local) throws CoreException {
		IPath path = resourcePathFor(solution, local);
		if (path == null)
			return null;
		// Resource paths begin with the solution and project segments, so a two-segment path names
		// a project and anything deeper names a folder.
		return (path.segmentCount() == 2) 
			? (IContainer) getWorkbench().getProject(path) 
			: (IContainer) getWorkbench().getFolder(path);
	}
	
	/**
	 * The name DEFAULT_DEFAULT marks a mapping built from the workbench default content location;
	 * resourcePathFor adds no path segment for it. It has no server location.
	 */
	protected IResourceMapping getDefaultDefaultMapping(IProject project) throws CoreException {
		IPath localPath = workbench.getDefaultContentLocation(project);
		return new ResourceMapping(DEFAULT_DEFAULT, localPath, null);
	}
	
	/**
	 * Return the mapping that best matches the given local location.
	 *
	 * The simple algorithm assumes the default location when 
	 * no explicit local locations have been specified.
	 * 
	 * @param local	the local locaion 
	 * 
	 * @exception CoreException
	 */
	protected Mapping getMapping(ISolution solution, IPath local) throws CoreException {
		
		// The candidate is replaced only by a mapping that matches more segments, so on a tie the
		// first mapping found wins.
		Mapping candidate = null;
		int bestMatch = 0;
		Enumeration e = solution.members();
		while (e.hasMoreElements()) {
			Project project = (Project)e.nextElement();
			IResourceMapping defaultMapping = project.getMapping("");		 //$NON-NLS-1$
			
			/* if no explicit default location has been specified */
			if ( defaultMapping == null || defaultMapping.getLocalLocation() == null ) {
				/* so test the default location */
				IPath defaultPath = workbench.getDefaultContentLocation(project);	
				// A project with no explicit default location is returned as soon as its default
				// content area contains the path, before any explicit mappings of the projects
				// that follow are tested.
				if (defaultPath.isPrefixOf(local)) {
					return new Mapping( getDefaultDefaultMapping( project ), project);
				}
			}
			
			/* test all the explicit local locations that have been specified
			   to find the best matching root */
			Enumeration e2 = project.getMappings().elements();
			while (e2.hasMoreElements()) {
				IResourceMapping mapping = (IResourceMapping)e2.nextElement();
				IPath path = mapping.getLocalLocation();
				if (path == null)
					continue;
				// Both the device and the leading segments must match. With mappings at C:/a and
				// C:/a/b, the path C:/a/b/c matches two segments through C:/a/b, and that mapping
				// is chosen.
				if (String.valueOf(path.getDevice()).equals(String.valueOf(local.getDevice())) && path.isPrefixOf(local)) {
					int nSegments = local.matchingFirstSegments(path);
					// A mapping at a filesystem root always replaces the current candidate, even
					// though it matches fewer segments.
					if (nSegments > bestMatch || path.isRoot()) {
						bestMatch = nSegments;
						candidate = new Mapping( mapping, project );
					}	
				}
			}
		}
		// Null when no location of any project in the solution contains the path.
		return candidate;
	}
	
	/**
	 * Return the file system store which handles the actual manipulation
	 * of contents in the local file system. 
	 */
	public FileSystemStore getStore() {
		return store;
	}

	/**
	 * Return whether the local contents corresponding
	 * to a resource already exists.
	 * 
	 * @param resource		the resource
	 * @param depth 		depth (zero, one or infinite)
	 * @param monitor 		a progress monitor, or
	 * 					<code>null</code> if progress reporting
	 * 					and cancellation are not desired
	 * 
	 * @return			true if the local contents of the resource 
	 * 					exist to the given depth
	 * 
	 * @exception CoreException 	if the request fails
	 */
	public boolean isContentLocal(IResource resource, int depth, IProgressMonitor monitor) throws CoreException {
		// A resource with no location, or whose location is missing on disk, is not local at any
		// depth.
		IPath local = locationFor(resource);
		if (local == null || !local.toFile().exists()) {
			return false;
		}

		// For depth zero or a file, the resource's own existence is enough.
		if (depth == DEPTH_ZERO || resource.getType() == FILE)
			return true;
			
		// At depth one only the direct members are checked, so they are checked at depth zero;
		// infinite depth is passed down unchanged.
		if (depth == DEPTH_ONE)
			depth = DEPTH_ZERO;

		// Only containers reach this point. An empty container is local, and the check stops at
		// the first member that is not.
		Enumeration members = ((IContainer) resource).members();
		while (members.hasMoreElements()) {
			if (!isContentLocal((IResource) members.nextElement(), depth, monitor))
				return false;
		}
		return true;
	}
	
	/**
	 * Return the corresponding location of the given resource on
	 * the file system.
	 * 
	 * @param resource		the resource
	 * 
	 * @exception CoreException
	 */
	public IPath locationFor(IResource resource) throws CoreException {
		// A solution has no location in the file system.
		if (resource.getType() == SOLUTION) 
			return null;
		
		/*	drop the solution and project segments, plus the mapping name if one is used */
		int projectDepth = 2;
		IPath suffix = resource.getFullPath();
		IResourceMapping localMapping = null;
		// For files and folders, the first segment below the project is looked up as a mapping
		// name; a project has no such segment.
		if (resource.getType() != PROJECT)
			localMapping = resource.getProject().getMapping(suffix.segment(2));
		
		// A mapping without a local location counts as absent. The explicit default mapping is
		// used next, and the workbench default content location is the last resort.
		if (localMapping == null ||
			localMapping.getLocalLocation() == null) {
			localMapping = resource.getProject().getMapping("");	 //$NON-NLS-1$
			if (localMapping == null || localMapping.getLocalLocation() == null)
				localMapping = getDefaultDefaultMapping(resource.getProject());
		} else {
			// Only a named mapping that is actually used also consumes its own name segment.
			projectDepth++;
		}
		
		suffix = suffix.removeFirstSegments(projectDepth);
		return localMapping.getLocalLocation().append(suffix);
	}

	/* Move the local contents of the specified resource. 
	 * @param source		the resource to move
	 * @param destination the destination path specified
	 * @param monitor 	progress monitor 
	 *
	 * @see IResource#move
	 */
	public void move(IResource source, IPath destination, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);

		try {
			monitor.beginTask(Policy.bind("moving", new String[] {source.getFullPath().toString()}), 1);			 //$NON-NLS-1$
			IResource destinationResource = null;
			
			// Projects and solutions return before anything is moved; the finally block still ends
			// the task.
			switch (source.getType()) {
				case FILE:
					destinationResource = getWorkbench().getFile(destination);
					break;
				case FOLDER:
					destinationResource = getWorkbench().getFolder(destination);
					break;
				case PROJECT:
					/* nothing is moved for projects or the solution */
					return;
				case SOLUTION:
					return;
			}
	
			IPath sourcePath = locationFor(source);
			IPath destinationPath = locationFor(destinationResource);
			getStore().move(sourcePath.toFile(), destinationPath.toFile(), Policy.subMonitorFor(monitor, 1));
		} finally {
			monitor.done();
		}
	}

	/**
	 * Method to read contents of a file from the local file system.
	 * Performs a local synchronization check.
	 * 
	 * @param file		the file
	 * @param monitor		a progress monitor, or <code>null</code> if progress
	 * 					reporting and cancellation are not desired
	 * 
	 * @return		a stream containing the contents of the file
	 * 
	 * @exception CoreException	if <code>file</code> does not exist locally or is out of sync
	 */
	public InputStream read(IFile file, IProgressMonitor monitor) throws CoreException {
		// Fails if the file does not exist on disk before its timestamp is compared.
		File localFile = locationFor(file).toFile();
		if (!localFile.exists()) {
			throw new CoreException(FAILED_READ_LOCAL, file.getFullPath(), 
				Policy.bind("fileNotFound", null), //$NON-NLS-1$
				null); 
		}
		
		ResourceInfo info = ((Resource)file).getResourceInfo(true, false);
		// The disk modification time must equal the recorded local sync time exactly. Any
		// difference rejects the read, even when the file was only touched, and the file is not
		// synchronized here.
		if (localFile.lastModified() != info.getLocalSyncInfo()) {
			throw new CoreException(OUT_OF_SYNC_LOCAL, file.getFullPath(), 
				Policy.bind("fileChanged", null), //$NON-NLS-1$
				null); 
		}
				
		return getStore().read(localFile);
	}
	
	/**
	 * Report tree differences to a set of objects in the resource workbench.
	 * 
	 * @param diffList	list of tree differences
	 * @param monitor a progress monitor, or <code>null</code> if progress
	 * 					reporting and cancellation are not desired
	 * 
	 * @exception CoreException if an exception occurs
	 */
	public void reportChanges(Vector diffList, IProgressMonitor monitor) throws CoreException {

		// reportChanges wraps the monitor itself, so callers may pass null.
		monitor = Policy.monitorFor(monitor);
		
		try {
			int totalWork = diffList.size();
			monitor.beginTask("", totalWork); //$NON-NLS-1$
			Enumeration enumeration = diffList.elements();
			while (enumeration.hasMoreElements()) {
				SyncAction action = (SyncAction) enumeration.nextElement();
				// Actions run in list order with a null argument, and each one counts as one unit.
				// An empty list runs no actions.
				action.executeAction(null);
				monitor.worked(1);
			}
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Create a resource on this machine for the given file location.
	 * Path may not exist.  No validation of location is done.
	 * Either a folder or a file will be returned.
	 *
	 *  @param local the local file system path to compute the corresponding resource for
	 *
	 *  @returns a resource
	 */
	public IResource resourceFor(ISolution solution, IPath local) 
		throws CoreException {
		IPath fullPath = resourcePathFor(solution, local);
		if (fullPath == null)
			return null;
		// An existing workbench resource is preferred. Otherwise the kind is taken from disk, and
		// the result is null when the location does not exist there.
		IResource found = getWorkbench().findResource(fullPath);
		if (found != null)
			return found;
		if (local.toFile().isFile())
			return getWorkbench().getFile(fullPath);
		if (local.toFile().isDirectory())
			return getWorkbench().getFolder(fullPath);
		return null;
	}
	
	/**
	 * Return the corresponding resource path corresponding to the 
	 * local location for a candidate solution. The 
	 * resource path may not represent an existing resource when the 
	 * corresponding path is a local file or folder.
	 *
	 * The simple algorithm assumes the default location when 
	 * no explicit local locations have been specified.
	 * 
	 * @param local		a path representing location on the local file system	
	 * 
	 * @return IPath	the resource path within the workbench
	 * @exception CoreException
	 */
	public IPath resourcePathFor(ISolution solution, IPath local) throws CoreException {
		// The location must not be null; a solution with no matching mapping yields null.
		Assert.isNotNull(local);
		
		/* scan all the project mappings for the solution to find the mapping
		   that "best" matches the local location */
		Mapping mapping = getMapping(solution, local);
		if (mapping == null)
			return null;
		/* compute the corresponding logical path for the project
			based on the mapping */
		IPath path = mapping.getProject().getFullPath();
		// The explicit default mapping and DEFAULT_DEFAULT map straight to the project root. Any
		// other mapping name becomes a segment below the project.
		if (!mapping.getName().equals("") && //$NON-NLS-1$
			!mapping.getName().equals(FileSystemResourceManager.DEFAULT_DEFAULT)) {
			path = path.append(mapping.getName());
		}
			
		// For project /sol/proj, a mapping named src at C:/work/src and the location
		// C:/work/src/A.java, the two mapping segments are removed, giving /sol/proj/src/A.java.
		return path.append(local.removeFirstSegments(mapping.getLocalLocation().segmentCount()));
	}
	
	/**
	 * Method to clear the local contents of a resource.
	 * 
	 * @param resource	the resource in the workbench corresponding to a file 	
	 * 					on the local file system
	 * @param depth		the resource depth
	 * @param monitor		a progress monitor
	 */
	public void scrubLocal(IResource resource, int depth, IProgressMonitor monitor) throws CoreException {
	
		// This monitor is not wrapped, so it must not be null. Each visited resource reports one
		// unit in the finally block, even on cancellation or failure.
		try {
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			
			Resource r = (Resource)resource;
			r.checkExists(false, false);
			
			// An inaccessible project or solution is skipped along with all of its members.
			if ((r.getType() & (PROJECT | SOLUTION)) != 0 && 
				!r.isAccessible()) {
					return;
			}
					
			// Members are scrubbed before the resource itself.
			if (depth != DEPTH_ZERO && resource.getType() != FILE) {
				if (depth == DEPTH_ONE)
					depth = DEPTH_ZERO;
		
				Enumeration members = ((IContainer) resource).members();
				while (members.hasMoreElements()) {
					IResource member = (IResource) members.nextElement();
					scrubLocal(member, depth, monitor);
				}
			}
			
			/* we do not scrub projects or solutions */
			if ((r.getType() & (PROJECT | SOLUTION)) != 0)
				return;
		
			int syncStatus = getSynchronizer().getSyncStatus(r);
			if (syncStatus == Y_IN_SYNC || syncStatus == Y_SERVER_BETTER) {
		
				/* if the resource is local  - otherwise there is nothing to scrub */
				if (!r.isLocal(DEPTH_ZERO))
					return;

				boolean isFile = (r.getType() == FILE);
				
				/* delete the content of the files from the local store */
				if (isFile)
					getStore().delete(r.getLocalLocation().toFile());
					
				/* scrub the resource properties */
				r.getPropertyManager().scrubProperties(r);
				
				/* clear session properties and increment the content id */
				ResourceInfo sr = r.getResourceInfo(false, true);
				sr.clearSessionProperties();
				sr.incrementContentId();
				
				/* reset the local sync information */
				getSynchronizer().updateLocalSync(r, -1L, 
					true, isFile);
								
				/* update the sync status and sync aspect of the scrubbed resource */
				((Synchronizer)workbench.getSynchronizer()).updateSyncStatus(r, Y_IN_SYNC);
				((Synchronizer)workbench.getSynchronizer()).setSyncAspect(r, 0, DEPTH_ZERO);
			}
		} finally {
			monitor.worked(1);
		}
	}
	
	/**
	 * There is nothing to load or release; the store is created in the constructor.
	 */
	public void shutdown(IProgressMonitor monitor) { }
	
	public void startup(IProgressMonitor monitor) { }
		
	protected Vector sync(IResource resource, int depth, IProgressMonitor monitor) throws CoreException {

		monitor = Policy.monitorFor(monitor);
		
		try {
			// Refresh gets nine tenths of the work and reporting the changes gets the rest. With
			// 900 resources the total is 1000 and buildWork is 100. For very small counts, integer
			// division leaves buildWork at zero.
			int refreshWork = ((Resource)resource).countResources(depth, false);
			
			/* reserve an extra share of the work for reporting the changes */	
			int totalWork = refreshWork * 10 / 9;
			int buildWork = totalWork - refreshWork;
			monitor.beginTask("", totalWork); //$NON-NLS-1$
			
			DirectoryTree w = new DirectoryTree(this);
			// The refresh reports directly on the whole monitor, not through a sub-monitor.
			w.refresh(resource, depth, monitor);
			// Checked after the refresh and before any actions run, so a cancelled refresh applies
			// no changes.
			if (monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			/* report difference in the workbench */
			reportChanges(w.getDelta(), Policy.subMonitorFor(monitor, buildWork));
			
			return w.getDelta();
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Synchronize the contents of the resources in
	 * the local file system with the resource space.
	 * 
	 * @param resource		the resource
	 * @param depth 		depth (zero, one or infinite)
	 * @param monitor 		a progress monitor, or
	 * 					<code>null</code> if progress reporting
	 * 					and cancellation are not desired
	 * @return			list of tree differences
	 * 
	 * @exception CoreException 	if the request fails 
	 */
	public Vector synchronize(IResource resource, int depth, IProgressMonitor monitor) throws CoreException {
	
		// Files and folders are refreshed directly. Projects go through their mappings, and
		// solutions go through their projects.
		switch (resource.getType()) {
			case FILE :	
			case FOLDER : 
				return sync(resource, depth, monitor);
			case PROJECT :
				return synchronizeProject((IProject) resource, depth, monitor);
			case SOLUTION :
				return synchronizeSolution((ISolution) resource, depth, monitor);
		}
		// Any other type yields an empty list.
		return new Vector();	
	}

	/**
	 * Synchronize the contents of a project with the local file system
	 *   @param project the project to refresh from the local file system
	 *   @param depth the depth of the refresh
	 *   @param monitor a progress monitor, or <code>null</code> if progress reporting and cancellation are not desired
	 *   @return list of tree differences
	 */
	protected Vector synchronizeProject(IProject project, int depth, IProgressMonitor monitor) throws CoreException {

		monitor = Policy.monitorFor(monitor);
		
		try {
			/* set the progress notification value */
			int totalWork = 5000;
			monitor.beginTask(Policy.bind("refreshing", new String[] {project.getFullPath().toString()}), totalWork); //$NON-NLS-1$
			
			Vector delta = new Vector();
			// A missing or closed project yields an empty list.
			if (project.exists() && project.isOpen()) {

				int nResources;
				int eachResource;
				boolean runDefault = false;
				
				/* check whether the default location is explicitly specified */
				IResourceMapping defaultMapping = project.getMapping("");		 //$NON-NLS-1$
	
				/* if the default location is not explicitly specified, the default
				   content area is synchronized as well and gets a share of the progress */
				if ( defaultMapping != null && defaultMapping.getLocalLocation() != null ) {
					nResources = project.getMappings().size();
				} else {
					runDefault = true;
					nResources = project.getMappings().size() + 1;
				}
				// With two mappings and no explicit default, there are three shares of 1666 each.
				eachResource = totalWork / nResources;
	
				Enumeration mappings = project.getMappings().elements();
				
				while (mappings.hasMoreElements()) {				
					IResourceMapping mapping = (IResourceMapping)mappings.nextElement();
					IPath local = mapping.getLocalLocation();
		
					/* ignore unspecified locations */
					if (local != null) {
						IResource resource = resourceFor(project.getSolution(), local);
						// A location that maps to no resource still uses up its share, so the
						// progress adds up to the total.
						if (resource != null) {
							delta = addElements(
								sync(resource, depth, Policy.subMonitorFor(monitor, eachResource)), 
								delta);
						} else {
							monitor.worked(eachResource);
						}
					} else {
						monitor.worked(eachResource);
					}
				} 
		
				if (runDefault) {
					IPath defaultContentLocation = workbench.getDefaultContentLocation(project);
					IResource resource = resourceFor(project.getSolution(), defaultContentLocation);
					delta = addElements(
						sync(resource, depth, Policy.subMonitorFor(monitor, eachResource)), 
						delta);
				}
				return delta;
			}
		} finally {
			monitor.done();
		}	
		return new Vector();
	}
	
	/**
	 * Synchronize the contents of the solution with the local file system 
	 * @param solution the solution to refresh from the local file system
     *   @param depth the depth of the refresh
     *   @param monitor a progress monitor, or <code>null</code> if progress reporting and cancellation are not desired
     */
	protected Vector synchronizeSolution(ISolution solution, int depth, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);	

		try {
			int totalWork = 5000;
			monitor.beginTask(Policy.bind("refreshing", new String[] {solution.getFullPath().toString()}), totalWork); //$NON-NLS-1$

			Vector delta = new Vector();

			// Depth zero refreshes nothing and returns an empty list.
			if (depth != DEPTH_ZERO && 
				solution.exists() && 
				solution.isOpen()) {
	
				// At depth one each project is itself refreshed at depth zero.
				if (depth == DEPTH_ONE)
					depth = DEPTH_ZERO;
		
				int nResources = ((Solution)solution).countResources(DEPTH_ONE, false);
				// One is subtracted from the count. The floor of 1 keeps the division below from
				// dividing by zero when the solution has no projects.
				nResources = Math.max(nResources - 1, 1);
				int eachResource = totalWork / nResources;
				// With three shares of 1666, workLeft ends at 2 and is reported after the loop.
				int workLeft = totalWork;
				
				Enumeration members = solution.members();
		
				while (members.hasMoreElements()) {
					/* each member is a project */
					IProject project = (IProject) members.nextElement();
					delta = addElements(
						synchronizeProject(project, depth, Policy.subMonitorFor(monitor, eachResource)), 
						delta);
					workLeft -= eachResource;
				}
				if (workLeft > 0) {
					monitor.worked(workLeft);
				}
			}
			return delta;
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * Write the contents of a file to the local file system. 
	 * Updates synchronization information.
	 * File existence is not assumed.
	 * Folder existence is assumed.
	 * 
	 * @param file		the file
	 * @param content		the new contents of the file
	 * @param force		whether to write no matter what
	 * @param monitor		a progress monitor
	 * 
	 * @exception CoreException		if the local file is out of sync or already exists
	 */
	public void write(IFile file, InputStream content, boolean force, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(null);
		
		try {
			File fileImage = locationFor(file).toFile();
		
			// Without force, a local file must still match its recorded time, and a non-local file
			// must not exist on disk. In either failure the file is synchronized first, so the
			// workbench reflects the disk before the write is rejected.
			if (!force) {
				if (file.isLocal(DEPTH_ZERO)) {
					/* check for out-of-synch-ness */
					ResourceInfo info = ((Resource)file).getResourceInfo(true, false);
					if (fileImage.lastModified() != info.getLocalSyncInfo()) {
						synchronize(file, DEPTH_ZERO, monitor);
						throw new CoreException(OUT_OF_SYNC_LOCAL, file.getFullPath(), 
							Policy.bind("fileChanged", null), //$NON-NLS-1$
							null); 
					}
				} else {
					if (fileImage.exists()) {
						synchronize(file, DEPTH_ZERO, monitor);
						throw new CoreException(EXISTS_LOCAL, file.getFullPath(), 
							Policy.bind("resourceExists", null), //$NON-NLS-1$
							null); 
					}
				}
			}
				
			getStore().write(fileImage, content, monitor);
			
			/* update the sync information for the file */
			getSynchronizer().updateLocalSync(file, fileImage.lastModified(), true, true);
		} finally {
			// The stream is always closed, whether the write succeeded or failed. A close failure
			// is ignored so that it cannot replace an earlier exception.
			try {
				content.close();
			} catch(IOException failure) {
				/* intentionally ignored */
			}
		}
	}
		
	/**
	 * Write a folder to the local file system. 
	 * Updates synchronization information.
	 *
	 * @param folder	the folder
	 *
	 * @exception CoreException		if the folder or a file already exists at its location
	 */
	public void write(IFolder folder, boolean force, IProgressMonitor monitor) throws CoreException {
		File folderImage = locationFor(folder).toFile();
		
		// Without force, an existing directory and an existing non-directory at the location are
		// both rejected, with different codes.
		if (!force) {
			if (folderImage.isDirectory()) {
				throw new CoreException(EXISTS_LOCAL, folder.getFullPath(), 
					Policy.bind("resourceExists", null), //$NON-NLS-1$
					null); 
			} else if (folderImage.exists()) {
				throw new CoreException(OUT_OF_SYNC_LOCAL, folder.getFullPath(), 
					Policy.bind("fileExists", null), //$NON-NLS-1$
					null); 
			}
		}
	
		getStore().writeFolder(folderImage);
	
		/* update the sync information for the folder */
		getSynchronizer().updateLocalSync(folder, folderImage.lastModified(), true, false);
	}

	/**
	 * Write the meta-information for a project to the local file system. 
	 * Updates synchronization information.
	 *
	 * @param resource		the resource
	 *
	 * @exception CoreException		if the request fails
	 */
	public void write(IProject resource, IProgressMonitor monitor) throws CoreException {
		/* create the root folder for the project */
		IPath local = locationFor(resource);
		
		if (local != null) {
			getStore().writeFolder(local.toFile());
		}
		
		/* write the metadata */
		getWorkbench().getMetaArea().write((Project)resource);
		
		// A project's local sync time is the modification time of its description file, not of its
		// folder.
		long metaTimeStamp = 
			getWorkbench().getMetaArea().getDescriptionPathFor((Project)resource).toFile().lastModified();
			
		ResourceInfo info = ((Resource)resource).getResourceInfo(true, false);
		info.setLocalSyncInfo(metaTimeStamp);
		
		info.set(8);
	}

	/**
	 * Write the meta-information for a solution to the local file system. 
	 * Updates synchronization information.
	 *
	 * @param resource		the resource
	 *
	 * @exception CoreException		if the request fails
	 */
	public void write(ISolution resource, IProgressMonitor monitor) throws CoreException {
		/* write the metadata */
		getWorkbench().getMetaArea().write((Solution)resource);
				
		// No folder is created for a solution, since it has no file system location; only its
		// description file is written.
		long metaTimeStamp = 
			getWorkbench().getMetaArea().getDescriptionPathFor((Solution)resource).toFile().lastModified();
			
		ResourceInfo info = ((Resource)resource).getResourceInfo(true, false);
		info.setLocalSyncInfo(metaTimeStamp);
		
		info.set(8);
	}

	/**
	 * Return the synchronizer for the resource manager.
	 */
	protected Synchronizer getSynchronizer() {
		// The cast assumes the workbench returns the Synchronizer implementation.
		return (Synchronizer) getWorkbench().getSynchronizer();
	}

	/**
	 * Method to return the resource workbench 
	 */
	protected Workbench getWorkbench() {
		return workbench;
	}


}
