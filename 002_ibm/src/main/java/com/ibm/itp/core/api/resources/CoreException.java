package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Status;

public class CoreException extends Exception {
/**
 * Holds the exception's real content. Throwable's own detail message is never set here.
 */
protected IStatus status;
/**
 * Creates a new core exception for the given set of IStatus objects
 * with the given message.
 * The status objects are copied into a MultiStatus object.
 */
public CoreException(IStatus[] stati, IPath path, String message, Throwable exception) {
	// No detail message is passed to Exception; getMessage reads the status instead.
	super();
	Assert.isNotNull(stati);
	MultiStatus multi = new MultiStatus(message);
	// Null entries are skipped. An empty array yields a multi-status with no children.
	for (int i = 0; i < stati.length; i++)
		if (stati[i] != null)
			multi.addStatus(stati[i]);
	// The cause and path attach to the enclosing multi-status, not to the individual children.
	multi.setException(exception);
	multi.setPath(path);
	this.status= multi;	
}
/**
 * Creates a new core exception with the given status code,
 * path, message, and exception.
 */
public CoreException(int code, IPath path, String message, Throwable exception) {
	// No null checks apply here: path, message and exception may each be null.
	this.status= new Status(code, path, message, exception);
}
/**
 * Creates a new core exception from the given status object.
 */
public CoreException(IStatus status) {
	super();
	Assert.isNotNull(status);
	this.status= status;
}
/* (non-Javadoc)
 * Method declared on Throwable
 */
public String getMessage() {
	// Returns null whenever the status has no message.
	return status.getMessage();
}
/**
 * Returns the status object wrapped by this exception.
 */
public IStatus getStatus() {
	return status;
}
}
