package com.ibm.itp.core.api.events;

import com.ibm.itp.core.api.resources.CoreException;

/** 
 * The visitor pattern for visiting a resource delta.
 */
 
public interface IResourceDeltaVisitor {
/** 
 * Visits the given resource delta.
 *
 * @param delta the resource delta to visit
 * @return if the children of the delta should be visited 
 * @exception CoreException if the visit fails for some reason.
 */
boolean visit(IResourceDelta delta) throws CoreException;
}
