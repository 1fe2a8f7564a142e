package com.ibm.itp.core.resources;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;

/**
 * This class exists to hold desription specific information about
 * the contents of a Workbench.  If the Workbench is not connected,
 * then this information is used to reconnect the Workbench.
 */

public class WorkbenchDescription extends ModelObject 
{

    protected Workbench workbench;
    /**
     * Null until setContentArea is called.
     */
    protected IPath contentArea = null; // relative to the metaArea
    /**
     * Defaults to "/.itp".
     */
    protected IPath defaultServerIndexLocation = new Path("/.itp");
    protected boolean autoBuilding = true;
    /**
     * Starts at 0 until setNextNodeID is called.
     */
    protected long nextNodeID;
/**
 * Constructor.
 */
public WorkbenchDescription(String name) {
    super(name);
}
public void clean() {
    this.dirty = false;
}
/*
 * @return the relativePath to the content area
 */
public IPath getContentArea() {
    return this.contentArea;
}
public IPath getDefaultServerIndexLocation() {
    return this.defaultServerIndexLocation;
}
public long getNextNodeID() {
    return this.nextNodeID;
}
public boolean isAutoBuilding() {
    return this.autoBuilding;
}
public boolean isDirty() {
    return this.dirty;
}
/**
 * A new description starts dirty, so isMetaInfoDirty reports it and the next snapshotIfNeeded
 * snapshots. The setters below set dirty even when the value is unchanged.
 */
protected boolean dirty = true;
public void setAutoBuilding(boolean value) {
    this.dirty = true;
    this.autoBuilding = value;
}
public void setContentArea(IPath newContentAreaPath) {
    this.dirty = true;
    this.contentArea = newContentAreaPath;
}    
public void setDefaultServerIndexLocation(IPath value) {
    this.dirty = true;
    this.defaultServerIndexLocation = value;
}
public void setNextNodeID(long value) {
    this.dirty = true;
    this.nextNodeID = value;
}    
}
