/*
 * Deletes each visited subtree whole, except where the inherited skip list applies. A listed
 * resource is removed from that list, and its subtree is counted as work done without being
 * visited. An ancestor of a listed resource is descended into so its children are visited
 * separately.
 */
package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.resources.ICoreConstants;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.utils.Policy;

import java.util.Vector;

/**
 * A resource visitor for deleting local resources.
 */
public class DeleteVisitor extends SkipVisitor {
	protected IProgressMonitor monitor;
	protected boolean convertToPhantom;

public DeleteVisitor(Vector skipList, boolean convertToPhatom, IProgressMonitor monitor) {
	super(skipList);
	this.convertToPhantom = convertToPhatom;
	this.monitor = monitor;
}
public boolean visit(IResource resource) throws CoreException {
	if (shouldSkip(resource)) {
		removeFromSkipList(resource);
		// increment progress.  We won't visit any of these children
		int ticks = ((Resource)resource).countResources(ICoreConstants.DEPTH_INFINITE, false);
		monitor.worked(ticks);
		return false;
	}
	if (isAncestorOfResourceToSkip(resource))
		return true;
	// delete the whole subtree
	int ticks = ((Resource)resource).countResources(ICoreConstants.DEPTH_INFINITE, false);
	// The sub-monitor is sized by the same subtree count, so deletion progress stays in proportion
	// to subtree size.
	IProgressMonitor sub = Policy.subMonitorFor(monitor, ticks);
	((Resource)resource).delete(sub, true, convertToPhantom);
	return false;
}
}
