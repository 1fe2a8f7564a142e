package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IProgressMonitor;

import java.io.InputStream;

/**
 * setContents leaves the stream open, so the caller must close it. With force false, it fails if
 * the resource changed since its last save. The content ID is a generation value, not a hash.
 * Compare it only within one solution.
 */
public interface IFile extends IResource {
/**
 * Creates a file resource with the given content.
 *
 * If force is false, the operation fail if this file and ancestors do not exist.  
 * The failures is also signalled if this file's parent is an IProject and the 
 * project is closed or does not exist.
 * If force is true, the operation will succeed even if ancestor folders are missing.  
 */
public void create(InputStream content, boolean force, IProgressMonitor monitor) throws CoreException;
/**
 * Return a "content ID".  The content ID is not a generated hash value or checksum.  It is meant to be used as a generation value.
 * If the contents on the local and remote resource are guaranteed to be the same, the content IDs will always be the same.
 *
 * These IDs are only valid within the scope of a single solution.
 */
public long getContentID() throws CoreException;
/**
 * Returns the contents of this file.
 */
public InputStream getContents() throws CoreException;
/**
 * Sets the content of this file to the given stream.
 * In this case, sets the content from the supplied stream, connects the resource to the 
 * server and then disconnects once the content has been sent.
 *
 * Note that the InputStream is not closed.
 *
 * If force is true, the stream is written and replaces the content even if the resource
 * has been changed since it was last saved.  If false, save will fail if this resource has
 * been changed.
 */
public void setContents(InputStream content, boolean force, IProgressMonitor monitor) throws CoreException;
}
