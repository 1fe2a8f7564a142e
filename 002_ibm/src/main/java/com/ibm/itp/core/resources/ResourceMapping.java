package com.ibm.itp.core.resources;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IResourceMapping;
import com.ibm.itp.core.utils.Policy;

/**
 * This class defines the mapping between local location and server location.
 *
 * <p>Structure and content of entire tree must be preserved between both local
 * and server locations.
 */

public class ResourceMapping extends ModelObject implements
        IResourceMapping, IResourceConstants {

    protected IPath localLocation; // path to an accessable location in this FS

    protected IPath serverLocation; // path within repos

/**
 * The name goes through setName so it is checked like any later rename. The two locations are
 * stored as given and never checked.
 */
public ResourceMapping(String aName, IPath local, IPath server) {
    super();

    setName(aName);

    localLocation = local;
    serverLocation = server;
}

/** Returns the mapping's local location.
 */

public IPath getLocalLocation() {
    return localLocation;
}

/** Returns the mapping's server location.
These are segments relative to the rep.
 */

public IPath getServerLocation() {
    return serverLocation;
}

/** Sets the mapping's local location. <b>This is unverified.</b>
 */
public void setLocalLocation(IPath location) {
    this.localLocation = location;
}


/** Sets the modelObject's name. This operation must be
 * performed via the owning model object to update the access structures
 * in the model object.
 */
public void setName(String value) {
    // An empty name skips validation. Any other name must pass internalValidateName with argument
    // 3, or the assertion fails with the invalidMapName message. A null name throws
    // NullPointerException at equals, before the assertion runs.
    Assert.isTrue(value.equals("") ||
            Workbench.internalValidateName(value, 3).isOK(),
            Policy.bind("invalidMapName", null));
    name = value;
}

/** Sets the mapping's server location. <b>This is unverified.</b>
 */

public void setServerLocation(IPath location) {
    this.serverLocation = location;
}

/**
 * Produces "{name, local, server}". Null fields print as "null".
 */
public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("{");
    sb.append(this.name);
    sb.append(", ");
    sb.append(this.localLocation);
    sb.append(", ");
    sb.append(this.serverLocation);    
    sb.append("}");

    return sb.toString();
}


}
