package com.ibm.itp.core.localstore;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceVisitor;

import java.util.Vector;

/**
 * A resource visitor that leaves out the subtrees of a list of resources (for example those
 * found out of sync). Subclasses ask whether a resource is to be skipped, or lies above one that
 * is, before they act on it.
 */
public abstract class SkipVisitor implements IResourceVisitor {
	/** the resources whose subtrees are left out */
	protected Vector skipList;

public SkipVisitor(Vector skipList) {
	this.skipList = skipList == null ? new Vector() : (Vector) skipList.clone();
}
/**
 * Returns whether a resource to be skipped lies below the given resource.
 */
public boolean isAncestorOfResourceToSkip(IResource resource) {
	IPath path = resource.getFullPath();
	for (int i = 0; i < skipList.size(); i++) {
		IPath skipped = ((IResource) skipList.elementAt(i)).getFullPath();
		if (skipped.segmentCount() > path.segmentCount() && path.isPrefixOf(skipped))
			return true;
	}
	return false;
}
/**
 * Forgets a resource once its subtree has been left out.
 */
public void removeFromSkipList(IResource resource) {
	skipList.removeElement(resource);
}
/**
 * Returns whether the given resource is one to be skipped.
 */
public boolean shouldSkip(IResource resource) {
	return skipList.contains(resource);
}
}
