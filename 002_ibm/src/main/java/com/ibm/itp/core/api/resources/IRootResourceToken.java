package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IElement;

/**
 * This identifies a token that can be resolved back to a solution or a project
 */
public interface IRootResourceToken extends IElement {
/**
 * Return the name of the resource
 */
public String getName();
/**
 * Return the server index as the resource's parent
 */
public IServerIndex getServerIndex();
/**
 * Return a resource type
 */
public int getType();
/**
 * Return the version name as a string
 */
public String getVersionName();
/**
 * Returns true if this is the default version of the resource
 */
public boolean isDefault();
/**
 * Return true if this references a versioned resource
 */
public boolean specifiesVersion();
}
