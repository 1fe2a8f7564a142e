package com.ibm.itp.core.properties;

import com.ibm.itp.common.IPath;

/**
 * A resource name is a pair of a path and a qualifier which
 * is used as a key to store properties in a property store. 
 */
public interface IResourceName {
/**
 * Return the path of the resource name.
 */
IPath getPath();
/**
 * Return the qualifier of the resource name.
 */
String getQualifier();
}
