package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.resources.IRootResource;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.utils.HackFinder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *<p>Description: An abstract Resource in the workbench that may appead as the
 * root Resource in a MetaArea hierarchy.
 *<p>The base-class is intented to be the anchor for syncronization with
 * server resources.
 *  This modelObject is the anchor for syncronization with
 * server resources.  It is the only model object that has an actual
 * object which can be renamed independently from its name.
 *
 */
public abstract class RootResource extends ModelObject implements
    IRootResource, ICoreConstants {

    protected IRootResourceToken token; // token: (onject/version)
    protected String owner;
    protected String comment;
    protected boolean populated;
    protected boolean mustPopulate;
    /**
     * Initial capacity is 5. getEnvironment hands out this live table, and edits made through it
     * do not mark the resource dirty.
     */
    protected Hashtable environment = new Hashtable(5);
    /**
     * -1 means the resource has never been synced with a server, and isFromServer tests for
     * exactly that value.
     */
    protected long workbenchSyncInfo = -1;
    protected boolean dirty;
    protected Vector serverProperties = null;

    /**
     * Constructor for the Project object
     *
     * @param aToken        the token of this resource
     * @param doPopulate    whether this resource must be populated to be valid
     */
    public RootResource(
            IRootResourceToken aToken,
            boolean doPopulate) {
        super();
        this.token = aToken;
        this.mustPopulate = doPopulate;
        // A new resource starts dirty, so its state counts as unsaved until clean() is called.
        dirty = true;
    }

    /**
     * Marks the resource as clean
     */
     public void clean() {
        // Every setter here sets dirty again, except setServerProperties.
        dirty = false;
    }

    /**
     * Returns the comment associated with this resource, or <code>null</code>
     * if no comment is associated with this resource or if this resource
     * is invalid.

     * @return the associated comment
     * @see IRootResource#setComment
     */
    public String getComment() {
        // getComment, getOwner, getVariable and getVariables all answer null while population is
        // required but has not happened. getEnvironment and getServerProperties do not check this.
        if (!hasValidState())
            return null;

        return comment;
    }

    /**
     * Returns this resource's table of environment variables.
     *
     * @return    The environment value
     */
    public Hashtable getEnvironment() {
        return environment;
    }

    /**
     * Returns the owner of this resource, or <code>null</code> if this resource
     * has no owner, or if this resource is not populated (invalid).
     *
     * @return the owner
     * @see IRootResource#setOwner
     */
    public String getOwner() {
        if (!hasValidState())
            return null;

        return owner;
    }

    /**
     *
     * @return    The serverIndex value
     */
    public IServerIndex getServerIndex() {
        // Throws NullPointerException when the token is null. SolutionDescription supplies a
        // token, but this class does not.
        return token.getServerIndex();
    }

    /**
     * Returns this resources vector of server property objects
     *
     * @return    The serverProperties value
     */
    public Vector getServerProperties() {
        // Null until setServerProperties is called.
        return this.serverProperties;
    }

    /**
     *
     * @return    The token value
     */
    public IRootResourceToken getToken() {
        return this.token;
    }

    /**
     * Returns this resource's value for the specified environment variable.
     * Returns <code>null</code> if this resource has no value for the
     * environment variable or if this resource has not been associated with
     * a server resource.
     *
     * @param key    the environment variable name
     *
     * @return    The variable value
     */
    public String getVariable(String key) {
        if (!hasValidState())
            return null;

        return (String) environment.get(key);
    }

    /**
     * Returns the environment variable names associated with this
     * resource.<br>
     * Returns <code>null</code> if this resource has not been associated
     * with a server resource.
     *
     * @return    The variables value
     */
    public Enumeration getVariables() {
        if (!hasValidState())
            return null;

        return environment.keys();
    }
    /**
     *
     * @return    The workbenchSyncInfo value
     */
    public long getWorkbenchSyncInfo() {
        return workbenchSyncInfo;
    }
    /**
     * @return whether this is a valid root Resource
     */
    protected boolean hasValidState() {
        // Return true if we don't have to get data from server.
        if (!this.mustPopulate || (this.mustPopulate && this.populated))
            return true;
        else
            return false;
    }

    /**
     * Determines if the modelObject is dirty
     *
     * @return    The dirty value
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Determines if this resource originated from a server-object or is just a
     * local object for now
     *
     * @return
     */
    public boolean isFromServer() {
        // Any value other than -1, including 0, counts as coming from a server.
        if (workbenchSyncInfo != -1)
            return true;
        else
            return false;
    }

    /**
     * Indicates if this resource has been successfully populated.
     * Returns <code>true</code> if this root-resource has been populated, and
     * <code>false</code> otherwise.
     * @return <code>true</code> if this resource has been populated,
     * and <code>false</code> otherwise
     */
    public boolean isPopulated() {
        return populated;
    }
    /**
     * @return whether this resource must be populated in order to be valid
     */
    public boolean mustPopulate() {
        return mustPopulate;
    }
    /**
     * Handles a rename operation.  In may be the case that the resource does
     * not actually exist, but that the user is updating its name before
     * registering it.
     */
    void rename(String oldName, String newName) {
        HackFinder.fixMeSoon("retain old name so we can update the server");
        setName(newName);
    }

    /**
     * Sets the comment for this resource.  Use <code>null</code> to
     * represent the empty comment.
     *
     * @param value    The new comment value
     * @see IRootResource#getComment
     */
    public void setComment(String value) {
        comment = value;
        dirty = true;
    }

    /**
     * Sets this resource's environment table.
     *
     * @param environment    The new environment value
     */
    void setEnvironment(Hashtable environment) {
        // Null is rejected so getVariable and setVariable can always use the table. The caller's
        // table is kept by reference.
        Assert.isLegal(environment != null);

        this.environment = environment;
        dirty = true;
    }

    /**
     * Sets the modelObject's name. This operation must be
     * performed via the owning model object to update the access structures
     * in the model object. If this is the root Resource, then this
     * method has to set the symbolic name of the token object also.
     *
     * @param value    The new name value
     * @see ModelObject#setName
     */
    public void setName(String value) {
        // The token cast assumes a RootResourceToken. Any other IRootResourceToken throws
        // ClassCastException. A null token is skipped.
        dirty = true;
        super.setName(value);
        // keep the token's symbolic name in step with this name
        if (token != null)
            ((RootResourceToken)token).setName(value);
    }

    /**
     * Sets the owner of this resource.  Use <code>null</code> to represent
     * an undefined owner.
     *
     * @param value    The new owner value
     * @see IRootResource#getOwner
     */
    public void setOwner(String value) {
        owner = value;
        dirty = true;
    }
    /**
     *
     * @param value    The new populated value
     */
    protected void setPopulated(boolean value) {
        // setPopulated(true) is what lets hasValidState answer true when mustPopulate is set.
        populated = value;
        dirty = true;
    }
    /**
     * Sets the server index being used by this resource.
     *
     * @param value    The new serverIndex value
     */
    public void setServerIndex(IServerIndex value) {
        ((RootResourceToken)token).setServerIndex(value);
        // Reached only after the cast succeeds. A null token, or one that is not a
        // RootResourceToken, throws first and leaves dirty unchanged.
        dirty = true;
    }
    /**
     * Sets the vector of this resources server properties objects, if any
     *
     * @param propertyVector    The new serverProperties value
     */
    public void setServerProperties(Vector propertyVector) {
        // Not tracked by the dirty flag.
        this.serverProperties = propertyVector;
    }
    /**
     * Sets this resource's value for the specified environment variable to
     * the specified string.<br>
     * The list of environment variable names for this resource is updated
     * accordingly.<br>
     * If <code>value</code> is <code>null</code>, then the environment
     * variable is removed.
     *
     * @param key      the environment variable name
     * @param value    The new variable value
     * @see IRootResource#getVariable
     */
    public void setVariable(String key, String value) {

        dirty = true;
        // A null value removes the key, because Hashtable rejects null values. A null key throws
        // NullPointerException. Dirty is set even when nothing changes.
        if (value == null)
            environment.remove(key);
        else
            environment.put(key, value);

    }
    /**
     *
     * @param value    The new workbenchSyncInfo value
     */
    public void setWorkbenchSyncInfo(long value) {
        workbenchSyncInfo = value;
        dirty = true;
    }
}
