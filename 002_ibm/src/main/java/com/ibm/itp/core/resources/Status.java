package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The standard implementation of the <code>IStatus</code> interface.
 *
 * <p>Directly instantiatable as a concrete class or may be used as a base
 * class for custom status objects.
 *
 */
public class Status implements IStatus, IStatusConstants {

    protected IPath path;
    protected int code;
    protected String message;
    protected Throwable exception;
/**
 * Creates a new status object.
 *
 * @param code    the severity and category code
 * @param path    the problem path, or <code>null</code>
 * @param message the status message
 */
public Status(int code, IPath path, String message) {
    this(code, path, message, null);
}
/**
 * Creates a new status object.
 *
 * @param code    the severity and category code
 * @param path    the problem path, or <code>null</code>
 * @param message the status message
 * @param exception the low-level exception
 */
public Status(int code, IPath path, String message, Throwable exception) {
    super();
    this.code = code;
    this.path = path;
    this.message = message;
    this.exception = exception;
}
/**
 * Creates a new status object.
 *
 * @param code    the severity and category code
 * @param message the status message
 */
public Status(int code, String message) {
    this(code, null, message, null);
}
/**
 * Two status objects are equal if they have the same code, path, message,
 * and underlying throwable.
 *
 */
public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof IStatus))
        return false;
    IStatus status = (IStatus)obj;
    if (getCode() != status.getCode())
        return false;
    // The exception is compared by identity. Path and message are compared with equals.
    if (getException() != status.getException())
        return false;
    if (getPath() == null) {
        if (status.getPath() != null)
            return false;
    } else
        if (!getPath().equals(status.getPath()))
            return false;
    if (getMessage() == null) {
        if (status.getMessage() != null)
            return false;
    } else
        if (!getMessage().equals(status.getMessage()))
            return false;
    return true;
}
protected int getBits() {
    // The last two digits of the code give the severity and the hundreds give the category. For
    // code 134: 34/33=1 gives severity bit 2, and 1+3=4 gives category bit 16. Code 1 gives 1 and
    // 8.
    int severityBits = 1 << ((this.code % 100) / 33);
    int categoryBits = 1 << ((this.code / 100) + 3);
    return severityBits | categoryBits;
}
/**
 * @see IStatus#getChildren
 */
public Vector getChildren() {
    // Always a new empty vector, because a plain status has no children.
    return new Vector(0);
}
/**
 * @see IStatus#getCode
 */
public int getCode() {
    return code;
}
/**
 * @see IStatus#getException
 */
public Throwable getException() {
    return exception;
}
/**
 * @see IStatus#getMessage
 */
public String getMessage() {
    return message;
}
/**
 * @see IStatus#getPath
 */
public IPath getPath() {
    return path;
}
/**
 * Returns a hash code for this status object
 *
 * @see Object#hashCode for the general contract of this method
 */
public int hashCode() {
    // Uses only the message. Statuses that are equal share a message, so they hash alike.
    return this.message == null ? 0 : this.message.hashCode();
}
/**
 * @see IStatus#isMultiStatus
 */
public boolean isMultiStatus() {
    return false;
}
/**
 * @see IStatus#isOK
 */
public boolean isOK() {
    // Only code 1 counts as OK, and shutdown reports success with it.
    if (code == OK)
        return true;
    else
        return false;
}
public boolean matches(int sevCatBits) {
    // the low three bits hold the severity, the rest the category
    int severityBits = sevCatBits & 7;
    int categoryBits = sevCatBits & ~7;
    int myBits = getBits();

    if (severityBits != 0 && ((myBits & severityBits) == 0))
        return false;
    if (categoryBits != 0 && ((myBits & categoryBits) == 0))
        return false;
    return true;
}
/**
 * Merges the given status into this status.
 *
 * @param other the status to be merged into this one
 * @see IStatus#merge
 */
public Status merge(IStatus other) {
    // An equal status is not duplicated. Otherwise a new MultiStatus carries this message, and a
    // multi-status side is flattened into its direct children.
    if (this.equals(other))
        return this;

    // merge the two statuses together and return
    // a new one.
    MultiStatus result = new MultiStatus(message);
    if (this.isMultiStatus()) {
        for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
            result.addStatus((IStatus)e.nextElement());            
        }
            
    }
    else
        result.addStatus(this);

    if (other.isMultiStatus()) {
        for (Enumeration e = other.getChildren().elements(); e.hasMoreElements();)
            result.addStatus((IStatus)e.nextElement());            
    }
    else
        result.addStatus(other);    
    return result;
}
public void setCode(int i) {
    code = i;
}
/**
 * @see IStatus#setException
 */
public void setException(Throwable t) {
    exception = t;
}
/**
 * @see IStatus#setMessage
 */
public void setMessage(String s) {
    message = s;
}
/**
 * @see IStatus#setPath
 */
public void setPath(IPath p) {
    path = p;
}
public String toString() {
    // The names below follow the bit layout of getBits.
    int sevBit = this.getBits() & 7;
    int catBit = this.getBits() & ~7;
    char newLine = '\n';
    StringBuffer sb = new StringBuffer("Status(");
    sb.append(this.message);
    sb.append(")");
    sb.append(newLine);

    sb.append(" - Severity: ");
    switch (sevBit) {
        case V_INFO : sb.append("Info"); break;
        case V_WARNING : sb.append("Warning"); break;
        case V_ERROR : sb.append("Error"); break;
        default : sb.append("Unknown severity: " + sevBit);
    }

    sb.append(newLine);
    sb.append(" - Category: ");
    switch (catBit) {
        case C_GENERAL: sb.append("General"); break;
        case C_SERVER: sb.append("Server"); break;
        case C_LOCAL: sb.append("Local"); break;
        case C_WORKBENCH: sb.append("Workbench"); break;
        case C_SYNC: sb.append("Sync"); break;
        case C_INTERNAL: sb.append("Internal"); break;
        default : sb.append("Unknown category: " + catBit);
    }

    sb.append(newLine);   
    return sb.toString();
}
}
