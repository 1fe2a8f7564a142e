package com.ibm.itp.core.resources;

import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IRootResourceToken;
import com.ibm.itp.core.api.resources.IServerIndex;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.api.resources.PlatformObject;

/**
 * Handle to a version of a ServerResource Object on some server.
 * <p>The RootResources associated with this token do not belong to a
 * Workbench until they have been created.
 */
public class RootResourceToken extends PlatformObject
implements IRootResourceToken, Cloneable, IResourceConstants {

    protected String name; // this is the symbolic name
    protected IServerIndex index;
    protected Object object; // metadata object id
    protected Object version; // store client identifier not a MARS URL
    protected String versionName; // for human consumption only
    protected int type;
    
    // marker version object for the default version
    static final String DEFAULT_VERSION = "$$default_version$$";

/**
 * Package-private, so callers outside the package obtain tokens from newProject or newSolution.
 */
RootResourceToken() {
}
public Object clone() {
    try {
      // Object.clone is shallow. The copy shares name, index, object and version references with
      // this token.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen - satisfies compiler error
      return null;
    }
}
/**
  * Answers the logical name for this object.
  * 
  * @return the logical name
**/
public String getName() {
    return this.name;
}
/**
  * Answers the object's name in a version-specific format.
  * The returned value is a server-specific concept such as 
  * "/UMSC_META0/PROJ_BASE/SOL1/PROJ1"
  *
  * @return the object
**/
public Object getObject() {
    return this.object;
}
public IServerIndex getServerIndex() {
    return this.index;
}
/**
   * Answers the type of this object. 
**/
public int getType() {
    return this.type;
}
/**
  * Answers the virtual version name for this object.
  * This is undefinedfor specific version object.
  *
  * @return the version name
**/
public String getVersionName() {
    return this.versionName;
}
public Object getVersionObject() {
    return this.version;
}
protected IWorkbench getWorkbench() {
    // The index must be a ServerMetaArea, otherwise this throws ClassCastException.
    return ((ServerMetaArea)this.index).getWorkbench();
}
public boolean isDefault() {
    // Throws NullPointerException when no version is set, so check specifiesVersion first.
    return this.version.equals(DEFAULT_VERSION);
}
/**
 *
 * @param newindex         The new serverIndex value
 * @param newobject        The new object value
 * @param newversion       The new versionObject value
 */
static RootResourceToken newProject(IServerIndex newindex, Object newobject,
    Object newversion) {
    RootResourceToken result = new RootResourceToken();
    result.setServerIndex(newindex);
    result.setObject(newobject);
    result.setVersionObject(newversion);
    // newProject always sets type 4 and newSolution type 8. The name stays null until setName.
    result.setType(R_PROJECT);
    return result;
}
/**
 *
 * @param newindex         The new serverIndex value
 * @param newobject        The new object value
 * @param newversion       The new versionObject value
 */
static RootResourceToken newSolution(IServerIndex newindex, Object newobject,
    Object newversion) {
    RootResourceToken result = new RootResourceToken();
    result.setServerIndex(newindex);
    result.setObject(newobject);
    result.setVersionObject(newversion);
    result.setType(R_SOLUTION);
    return result;
}
/**
  * 
  * Set the logical name for this object.
  *
  */
public void setName(String name) {
    // Overwrites object with the name, so an object passed to newProject or newSolution is lost.
    // Whichever of setName and setObject runs last wins.
    this.name = name;
    // set the symbolic object - its the name and the name is the object
    this.object = this.name;
}
/**
  * 
  * Set the object's symbolic name.
  *
  */
void setObject(Object newObject) {
    this.object = newObject;
}
/**
  * 
  * Set the server index.
  *
  */
void setServerIndex(IServerIndex newIndex) {
    this.index = newIndex;
}
/**
  * 
  * Set the type of this object.
  *
  */
void setType(int newType) {
    this.type = newType;
}
/**
  * 
  * Set the virtual version name for this object.
  *
  */
public void setVersionName(String newName) {
    this.versionName = newName;
}
/**
  * 
  * Set the object's version.
  *
  */
public void setVersionObject(Object newVersion) {
    this.version = newVersion;
}
public boolean specifiesVersion() {
    // DEFAULT_VERSION is non-null, so it still counts as specifying a version.
    if (this.version != null)
        return true;
    else
        return false;
}
}
