package com.ibm.itp.core.api.resources;

/**
 * Returning false prunes only that resource's members; siblings are still visited.
 */
public interface IResourceVisitor {
/**
 * Visits the given workbench resource.
 *
 * @param resource the resource to visit
 * @return <code>true</code> if the resource's members should be visited;
 *   <code>false</code> if they should be skipped
 * @exception CoreException if the visit fails for some reason.
 */
boolean visit(IResource resource) throws CoreException;
}
