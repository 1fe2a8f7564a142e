package com.ibm.itp.core.serverstore;

import com.ibm.dav4j.kernel.WebDAVPropertyNames;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.properties.IStoredProperty;
import com.ibm.itp.core.resources.Container;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Project;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.Solution;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.Policy;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DiffTree implements ICoreConstants, IResourceConstants, WebDAVPropertyNames, IStatusConstants {
	private DavResourceManager resourceManager;
	public DiffTree(DavResourceManager davRM) {
		resourceManager = davRM;
	}

	/**
	 * Matches by full path, not by object identity, and consumes the enumeration.
	 */
	private boolean contains(Enumeration e, IResource target) {
		while (e.hasMoreElements()) {
			IResource resource = (IResource) e.nextElement();
			if (resource.getFullPath().equals(target.getFullPath()))
				return true;
		}
		return false;
	}

	/**
	 * Create a phantom for the given resource and all of its parents that
	 * do not exist in the workbench.
	 */
	private void createPhantom(Resource resource) throws CoreException {
		Container parent = (Container) resource.getParent();
		if (parent == null)
			return;
		
		// Missing parents are created first by recursion, so phantoms are always built from the
		// top down.
		if (!parent.exists(false, true))
			createPhantom(parent);
		else if (!parent.exists(true, true)) {
			String message = Policy.bind("differentTypes", new String[] {parent.getFullPath().toString()});
			throw new CoreException(RESOURCE_WRONG_TYPE, parent.getFullPath(), message, null);
		}
		((Workbench) resource.getWorkbench()).createResource(resource, true);	
	}	
	
	/**
	 * Creates phantoms in the workbench for the server resources under root,
	 * to the given depth, that are not found in the workbench.
	 */
	private void createPhantoms(Resource root, MultiStatus status, int depth, IProgressMonitor monitor) throws CoreException {
		QualifiedName[] pnames = {	DavResourceManager.RESOURCE_TYPE,
			   					 	DavResourceManager.GET_LAST_MODIFIED,
			   					 	DavResourceManager.SYNC_INFO	};
		Hashtable properties = null;			   					 	
		try {							 	
			properties = resourceManager.getProperties(root, pnames, depth, monitor); 
		} catch (CoreException e) {
			// this status code is tolerated silently
			if (e.getStatus().getCode() == NOT_FOUND_SERVER)
				return;
			else
				throw e;
		}
		Synchronizer synchronizer = (Synchronizer) root.getWorkbench().getSynchronizer();
		Enumeration enumeration = properties.keys();
		while (enumeration.hasMoreElements()) {
			Resource resource = (Resource) enumeration.nextElement();
			if (! resource.exists(false, true)) {
				createPhantom(resource);
			} else if (!resource.exists(true, true)) {
				String message = Policy.bind("differentTypes", new String[] {resource.getFullPath().toString()});
				throw new CoreException(RESOURCE_WRONG_TYPE, resource.getFullPath(), message, null);
			}
			// A value of 0 means the properties held no usable time, so a separate server request
			// is made.
			long lastModified = resource.getServerManager().extractLastModified(resource, (Vector) properties.get(resource));
			if(lastModified == 0)
				lastModified = resource.getServerManager().getLastModified(resource, monitor);
			
			ResourceInfo info = resource.getResourceInfo(true, true);
			info.setServerSyncInfo(lastModified);
			// These flags are set to match the type, so a later visit sees no type change for this
			// phantom.
			if (resource.getType() == R_FOLDER) {
				info.clear(2048);
				info.clear(524288);
			} else {
				info.set(2048);
				info.set(524288);
			}
			synchronizer.updateSyncStatus(resource, Y_SERVER_BETTER);
			synchronizer.setSyncAspect(resource, synchronizer.getDefaultSyncAspect(), D_ZERO);
		}
	}
	
	/**
	 * Gets the list of children from the server. Returns a hashtable of the
	 * form IResource->Long (last modified time). A value of 0 for the IResource
	 * key means that the last modified time was not obtained from the server.
	 * Uses properties to do the query.
	 */
	private Hashtable getMembers(Resource target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
		String message = null;

		// Type 8 targets are queried project by project in the overload below.
		if (target.getType() == R_SOLUTION)
			return getMembers((Solution) target, status, monitor);

		if (target.getType() == R_PROJECT) {
			if (((Project) target).getServerIndex() == null) {
				message = Policy.bind("noServerIndex", new String[] {"Project", target.getFullPath().toString()});
				log(status, REFRESH_SKIPPED, target.getFullPath(), message);
				// Problems are logged into status and an empty table is returned, so the refresh
				// of other resources continues.
				return new Hashtable(1);
			}
			try {
				if (!((Project) target).canContentsExistOnServer()) {
					message = Policy.bind("invalidServerLocation", new String[] {target.getFullPath().toString()});
					log(status, REFRESH_SKIPPED, target.getFullPath(), message);
					return new Hashtable(1);
				}
			} catch (CoreException e) {
				message = Policy.bind("errorAccessingResource", new String[] {target.getFullPath().toString()});
				log(status, SYNC_PROBLEM, target.getFullPath(), message, e);
				return new Hashtable(1);
			}
		}

		QualifiedName[] pnames = {	DavResourceManager.RESOURCE_TYPE,
			   					 	DavResourceManager.GET_LAST_MODIFIED,
			   					 	DavResourceManager.SYNC_INFO	};	
		
		Hashtable properties = null;			   					 	
		try {							 	
			properties = resourceManager.getProperties(target, pnames, D_ONE, monitor); 
		} catch (CoreException e) {
			if (e.getStatus().getCode() != NOT_FOUND_SERVER) {
				message = Policy.bind("errorAccessingResource", new String[] {target.getFullPath().toString()});
				log(status, FAILED_READ_SERVER, target.getFullPath(), message, e);
			}
			// Code 169 returns no members without logging anything.
			return new Hashtable(1);
		}

		// remove the target since one of the pairs is ourself not a child.
		properties.remove(target);

		Hashtable result = new Hashtable(5);				   					
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			IResource child = (IResource) e.nextElement();
			Vector props = (Vector) properties.get(child);
			// The timestamp may be 0 when the server gave no time.
			long timestamp = resourceManager.extractLastModified(child, props);
			result.put(child, new Long(timestamp) );
		}
		return result;
	}

	/**
	 * Gets the children from the server for a solution by querying each of
	 * its projects at depth zero.
	 */
	private Hashtable getMembers(Solution target, MultiStatus status, IProgressMonitor monitor) throws CoreException {
		String message = null;

		QualifiedName[] pnames = {	DavResourceManager.RESOURCE_TYPE,
			   					 	DavResourceManager.GET_LAST_MODIFIED,
			   					 	DavResourceManager.SYNC_INFO	};	
		
		Hashtable result = new Hashtable(5);				   					
		Hashtable properties = null;			   					 	
		for (Enumeration e = target.members(); e.hasMoreElements(); ) {
			Project project = (Project) e.nextElement();
			if (project.getServerIndex() == null) {
				message = Policy.bind("noServerIndex", new String[] { "Project", project.getFullPath().toString()});
				log(status, REFRESH_SKIPPED, project.getFullPath(), message);
				// Skips a project without a server index and goes on with the remaining
				// projects.
				continue;
			}
			try {							 	
				// Depth 0 returns only the project itself, so the keys are the solution's
				// projects.
				properties = resourceManager.getProperties(project, pnames, D_ZERO, monitor); 
			} catch (CoreException e2) {
				if (e2.getStatus().getCode() != NOT_FOUND_SERVER) {
					message = Policy.bind("errorAccessingResource", new String[] { project.getFullPath().toString()});
					log(status, FAILED_READ_SERVER, project.getFullPath(), message, e2);
				}
				return result;	// return the results retrieved so far
			}
			
			for (Enumeration e2 = properties.keys(); e2.hasMoreElements(); ) {
				IResource child = (IResource) e2.nextElement();
				Vector props = (Vector) properties.get(child);
				long timestamp = resourceManager.extractLastModified(child, props);
				result.put(child, new Long(timestamp) );
			}
		}
		return result;
	}

	/**
	 * Extract a property value from a vector of properties.
	 */
	private IStoredProperty getProperty(Vector properties, QualifiedName pname) {
		for (Enumeration e = properties.elements(); e.hasMoreElements(); ) {
			IStoredProperty prop = (IStoredProperty) e.nextElement();
			if (pname.equals(prop.getName()))
				return prop;
		}
		return null;
	}

	/**
	 * Utility method for logging an error to provide context for failures.
	 */
	private void log(MultiStatus status, int code, IPath path, String message) {
		log(status, code, path, message, null);
	}

	/**
	 * Utility method for logging an error to provide context for failures.
	 */
	private void log(MultiStatus status, int code, IPath path, String message, Throwable e) {
		status.addStatus(new Status(code, path, message, e));
	}

	/**
	 * Recursively refreshes the status of the given resource and all
	 * of its children.
	 */
	private void recurse(Resource target, long serverSyncInfo, MultiStatus status, int depth, IProgressMonitor monitor) throws CoreException {
		String message = null;
		if (target.getType() == R_SOLUTION && (!((ISolution)target).isOpen())) {
			message = Policy.bind("refreshSkippedClosed", new String[] {"solution", target.getFullPath().toString()});
			log(status, REFRESH_SKIPPED, target.getFullPath(), message);
			return;
		}
		if (target.getType() == R_PROJECT && (!((IProject)target).isOpen())) {
			message = Policy.bind("refreshSkippedClosed", new String[] {"project", target.getFullPath().toString()});
			log(status, REFRESH_SKIPPED, target.getFullPath(), message);
			return;
		}

		visit(target, serverSyncInfo, monitor);

		// Depth 0 visits only the target; type 1 resources and targets missing from the workbench
		// end here after their visit.
		if (depth == D_ZERO || target.getType() == R_FILE || !target.exists(true, true))
			return;
		// Only depth 1 is lowered, so children are visited but not descended into; any other
		// nonzero depth is passed on unchanged.
		if (depth == D_ONE)
			depth = D_ZERO;
			
		Hashtable times = new Hashtable(4);
		if (target.getType() == R_PROJECT || 
			target.getType() == R_SOLUTION || 
			serverSyncInfo != -1) {	// only go to server if the resource(container) exists
			times = getMembers(target, status, monitor);
		}

		// Post-process list of children, adding any children that exist locally
		// but not on the server. 
		// NOTE: this must be done AFTER getMembers() call 
		Enumeration members = ((Container)target).members(true);
		while (members.hasMoreElements()) {
			IResource child = (IResource) members.nextElement();
			if (!contains(times.keys(), child))
				times.put(child, new Long(-1));	
		}

		for (Enumeration e = times.keys(); e.hasMoreElements();) {
			Resource child = (Resource) e.nextElement();
			long time = ((Long) times.get(child)).longValue();
			if (child.exists(false, true)) {
				recurse(child, time, status, depth, monitor);
			} else {
				// Children reported by the server but absent locally become phantoms instead of
				// being visited.
				createPhantoms(child, status, depth, monitor);
			}
		}
	}

	/**
	 * Refreshes the status of all resources below the given target
	 * resource, to the given depth.
	 */
	public void refresh(IResource target, MultiStatus status, int depth, IProgressMonitor monitor) throws CoreException {
		String message = null;
		monitor = Policy.monitorFor(monitor);
		Resource resource = (Resource) target;
		// A missing target is logged with code 368 instead of thrown.
		if (!resource.exists(true, true)) {
			message = Policy.bind("refreshSkippedExists", new String[] {target.getFullPath().toString()});
			log(status, RESOURCE_NOT_FOUND, resource.getFullPath(), message);
			return;
		}
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
		// Cancellation is checked on both sides of this server call.
		long serverSyncInfo = resourceManager.getLastModified(resource, monitor);
		
		if (monitor.isCanceled())
			throw new OperationCanceledException();
		recurse(resource, serverSyncInfo, status, depth, monitor);
	}

	/**
	 * Checks the sync status for a given resource based on its server sync
	 * info.
	 */
	private void visit(Resource resource, long newInfo, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.subTask(resource.getFullPath().toString());
			if (monitor.isCanceled())
				throw new OperationCanceledException();
	
			ResourceInfo info = resource.getResourceInfo(true, true);
			long oldInfo = info.getServerSyncInfo();
			boolean wasOnServer = info.isSet(16);
	
			// True when the type-2 test and flag 2048 disagree, for example a type-2 resource
			// whose flag 2048 is still set; the next line does the same for flag 524288 and
			// negates the result.
			boolean serverGenderChange = (resource.getType() != R_FOLDER) ^ info.isSet(2048);
			boolean genderSameInWorkbench = !((resource.getType() != R_FOLDER) ^ info.isSet(524288));
			// a missing server resource that is a phantom should simply be deleted
			if (info.isSet(8192) && newInfo == -1 && !wasOnServer) {
				((Workbench) resource.getWorkbench()).deleteResource(resource);
				return;
			}
			// no action necessary if the server sync information did not change since last refresh 
			if (oldInfo == newInfo)
				return;				
				
			// take sync aspect into account when updating sync status
			switch (info.getSyncAspect()) {
				case 0 :
					// clear workbench change flag if server resource has just appeared or disappeared 
					if (((wasOnServer && newInfo != -1 && genderSameInWorkbench) || (!wasOnServer && newInfo == -1)))
						info.clear(2);
					// unchanged kind on the server
					else if((oldInfo != -1 && newInfo != -1) && !serverGenderChange) 
						break;
					// any other changes on the server are reported as workbench
					// changes
					else
						info.set(2);
					break;
				case 1 :
					info.set(2);
					break;
				default :
					break;
			}
			// Reached for every sync aspect, including after the early break in case 0, so the
			// stored info and flag 2048 always track the latest server state.
			info.setServerSyncInfo(newInfo);
			if (resource.getType() == R_FOLDER)
				info.clear(2048);
			else
				info.set(2048);
		} finally {
			// Counts one unit per visited resource, even on early return or exception.
			monitor.worked(1);
		}
	}
}
