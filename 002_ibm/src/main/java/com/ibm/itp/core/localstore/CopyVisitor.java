package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.Policy;

import java.util.Vector;

/**
 * A resource visitor for copying resources.
 */
public class CopyVisitor extends SkipVisitor {
	protected IProgressMonitor monitor;
	protected IPath destination;
	protected MultiStatus status;

public CopyVisitor(Vector skipList, IPath destination, IProgressMonitor monitor) {
	super(skipList);
	this.destination = destination;
	this.monitor = monitor;
	this.status = new MultiStatus(Policy.bind("copyProblem", null));	//$NON-NLS-1$
}
/**
 * Copies the resource to its destination, collecting any failure in the status.
 */
protected void copy(IResource resource, int depth, IProgressMonitor monitor) {	
	try {
		((Resource)resource).getLocalManager().copy(resource, getDestination(resource), depth, monitor);
	} catch (CoreException e) {
		status.addStatus(e.getStatus());		
	}
}
/**
 * Returns a handle for the equivalent resource in the destination.
 */
protected IResource getDestination(IResource target) throws CoreException {
	int dropSegments = destination.matchingFirstSegments(target.getFullPath());
	dropSegments++;
	IPath dest = destination.append(target.getFullPath().removeFirstSegments(dropSegments));
	// extract the matching parts and use the new name
	return ((Workbench)target.getWorkbench()).newResource(dest, target.getType());
}
/**
 * Returns the status for the subtree.
 */
public IStatus getStatus() {
	return this.status;
}
public boolean visit(IResource resource) throws CoreException {
	if (shouldSkip(resource)) {
		removeFromSkipList(resource);
		// increment progress.  We won't visit any of these children
		int ticks = ((Resource)resource).countResources(ICoreConstants.DEPTH_INFINITE, false);
		monitor.worked(ticks);
		return false;
	}
	// copy with depth zero if it is a parent of a resource to skip
	if (isAncestorOfResourceToSkip(resource)) {
		IProgressMonitor sub = Policy.subMonitorFor(monitor, 1);
		copy(resource, 0, sub);
		// carry on in the loop.
		return true;
	} else {
		// copy the whole subtree
		int ticks = ((Resource)resource).countResources(ICoreConstants.DEPTH_INFINITE, false);
		IProgressMonitor sub = Policy.subMonitorFor(monitor, ticks);
		copy(resource, 2, sub);
		return false;
	}
}
}
