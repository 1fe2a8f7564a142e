package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;

import java.util.Vector;

/**
 * getMessage, getException and getPath may each return null. For a leaf status, getChildren
 * contains the status itself, so it is never empty. The children of a multi-status have a severity
 * at least that of their parent. matches tests the code against a severity mask.
 */
public interface IStatus {
/**
 * Returns a vector of status object at this node in the status tree.  If
 * this node represents an object with no children, this includes the object itself.
 */
public Vector getChildren();
/**
 * Gets the severity and item of status represented by this status object. 
 *
 * @return the severity mask
 */
public int getCode();
/**
 * Returns the exception associated with this fStatus, or <code>null</code>
 * if none.
 */
public Throwable getException();
/**
 * Gets the message describing this fStatus.
 *
 * @return a message or <code>null</code>
 */
public String getMessage();
/**
 * Returns the path associated with this status, or <code>null</code> if none.
 */
public IPath getPath();
/**
 * Returns true if this status is a MultiStatus object.
 * <p>
 * A <code>MultiStatus</code> is a kind of <code>IStatus</code> that contains
 * additional status objects. These children are vetted upon construction to 
 * ensure that their severity is greater than or equal to that of the multi-status.
 * </p>
 */
public boolean isMultiStatus();
/**
 * Returns true if this status is fine (not a fStatus or warning).
 *
 * @return <code>true</code> if this status is fine (not a fStatus
 *   or warning), and <code>false</code> otherwise
 **/
public boolean isOK();
/**
 * Returns <code>true</code> if this status matches the given severity mask.
 *
 * @return <code>true</code> if there is a match, and <code>false</code> otherwise.
 */
public boolean matches(int severityMask);
}
