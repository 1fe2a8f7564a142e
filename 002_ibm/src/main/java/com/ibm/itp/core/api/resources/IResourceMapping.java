package com.ibm.itp.core.api.resources;

import com.ibm.itp.common.IPath;

/**
 * Setters change the mapping in place. Cloneable is declared, but no clone method is declared
 * here.
 */
public interface IResourceMapping extends Cloneable {
/**
 * Returns the local location of this mapping.
 * @return the local location
 */
public IPath getLocalLocation();
/**
 * Return the name of this link
 */
public String getName();
/**
 * Get the project on the server
 */
public IPath getServerLocation();
/**
 * Sets the local location of this mapping.
 * @param path the new localLocation as a path
 */
public void setLocalLocation(IPath path);
/**
 * Sets the name.
 * @param name the new name
 */
public void setName(String name);
/**
 * Sets the server path that getServerLocation returns.
 */
public void setServerLocation(IPath path);
}
