package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IProgressMonitor;

/**
 * The parent must exist. force creates the folder even when it is out of sync.
 */
public interface IFolder extends IContainer {
/**
 * Creates a folder resource.
 * The parent container must exist and the folder namespace must not be occupied by a peer resource.
 * Note that this method will terminate communication with the server as soon as the request has been accepted.
 *
 * @param force true if the resources is created even if out of sync, false otherwise
 */
public void create(boolean force, IProgressMonitor monitor) throws CoreException;
}
