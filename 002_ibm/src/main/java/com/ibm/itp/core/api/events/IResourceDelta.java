package com.ibm.itp.core.api.events;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;

/**
 * A resource delta describes the changes to a resource and its descendants
 * between two states of the workbench. The kind and flag values are the
 * K_ and F_ constants of IResourceConstants.
 */
public interface IResourceDelta {
/**
 * Visits this delta and, as long as the visitor answers true, the deltas
 * of its affected children.
 *
 * @param visitor the visitor
 * @exception CoreException if the visitor fails
 */
void accept(IResourceDeltaVisitor visitor) throws CoreException;
/**
 * Returns the deltas of the children that were added, removed or changed.
 */
IResourceDelta[] getAffectedChildren();
/**
 * Returns the F_ flags of this delta, 0 if there are none.
 */
int getFlags();
/**
 * Returns the full path of the resource this delta describes.
 */
IPath getFullPath();
/**
 * Returns the kind of this delta: K_ADDED, K_REMOVED, K_CHANGED,
 * K_ADDED_PHANTOM or K_REMOVED_PHANTOM, or 0 if nothing changed.
 */
int getKind();
/**
 * Returns the resource this delta describes, or null for the workbench root.
 */
IResource getResource();
}
