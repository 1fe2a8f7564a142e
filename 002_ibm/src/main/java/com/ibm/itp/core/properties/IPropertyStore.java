package com.ibm.itp.core.properties;

import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;

import java.util.Enumeration;

/**
 * A property store maintains a collection of resources containing
 * stored properties.
 */
public interface IPropertyStore {
/**
 * Close this property store.
 */
public void close(); 
/**
 * Copy any properties associated with <code>sourceName</code> matching
 * the names and qualifiers in <code>names</code> to <code>destinationName</code>.
 * If <code>overwriteExisting</code> is <code>false</code>, and the <code>destinationName</code>
 * already has properties matching <code>names</code> in its qualifiers, then the
 * method fails.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public QueryResults copy(IResourceName sourceName, IResourceName destinationName, QualifiedName names[], boolean overwriteExisting) 
	throws CoreException;
/**
 * Copy all the information associated with <code>sourceName</code> (including
 * all descendants) to <code>destinationName</code>. If <code>overwriteExisting</code>
 * is <code>false</code>, and the <code>destinationName</code> already has
 * properties, then the method fails.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public void copyAll(IResourceName sourceName, IResourceName destinationName, boolean overwriteExisting) 
	throws CoreException;
/**
 * Return the enumeration of all the names of resources under a given
 * resource name, including the resource itself.
 */
public Enumeration deepResourceNames(IResourceName resourceName) 
	throws CoreException;
/**
 * Answers <code>true</code> if a property exists for <code>resourceName</code>
 * matching <code>name</code>.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public boolean exists(IResourceName fileName, QualifiedName attributeName) 
	throws CoreException;
/**
 * Get the properties associated with <code>resourceName</code> matching
 * the names and qualifiers in <code>names</code>, down to the given depth.
 *
 * If no property is found for a name and qualifier, then the name and
 * qualifier is not part of the results.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public QueryResults get(IResourceName resourceName, QualifiedName queryNames[], int depth) 
	throws CoreException;
/**
 * Return the property associated with <code>resourceName</code> and
 * <code>name</code> or <code>null</code> if no matching property exists.
 */
public IStoredProperty get(IResourceName resourceName, QualifiedName queryName) 
	throws CoreException;
/**
 * Return the properties set on the resource specified in
 * resourceName or contained in resourceName's scope in an instance
 * of QueryResults.
 *
 * When depth is ZERO, only properties applied to resourceName are
 * considered.
 *
 * When depth is INFINITY, properties applied to all resources whose
 * full name is prefixed with resourceName are included.
 */
public QueryResults getAll(IResourceName resourceName, int depth)
	throws CoreException;
/**
 * Return the qualifiers for resources included in the scope of <code>resourceName</code>.
 */
public QueryResults getNameQualifiers(IResourceName resourceName, int depth)
	throws CoreException;
/**
 * Return the names for resources included in the scope of <code>resourceName</code>.
 */
public QueryResults getNames(IResourceName resourceName, int depth)
	throws CoreException;
/**
 * Return the names defined in the given qualifier.
 */
public QueryResults getNamesWithQualifier(IResourceName resourceName, String qualifier, int depth)
	throws CoreException;
/**
 * Move any properties associated with <code>sourceName</code> matching
 * the names and qualifiers in <code>names</code> to <code>destinationName</code>.
 * If <code>overwriteExisting</code> is <code>false</code>, and the <code>destinationName</code>
 * already has properties matching <code>names</code> in its qualifiers, then the
 * method fails.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public void move(IResourceName sourceName, IResourceName destinationName, QualifiedName names[], boolean overwriteExisting) 
	throws CoreException;
/**
 * Move all the information associated with <code>sourceName</code> (including
 * all descendants) to <code>destinationName</code>.
 *
 * If <code>overwriteExisting</code>
 * is <code>false</code>, and the <code>destinationName</code> already has
 * properties, then the method fails.
 *
 * An API client must not rely on the atomic execution of this method.
 */

public void moveAll(IResourceName sourceName, IResourceName destinationName, boolean overwriteExisting) 
	throws CoreException;
/**
 * Remove the properties associated with <code>resourceName</code> matching
 * the names and qualifiers in <code>names</code>, down to the given depth.
 * Missing properties are handled according to <code>missingPolicy</code>.
 */
public QueryResults remove(IResourceName resourceName, QualifiedName names[], int depth, int missingPolicy) 
	throws CoreException;
/**
 * Remove the property associated with <code>resourceName</code> matching
 * <code>name</code>.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public void remove(IResourceName resourceName, QualifiedName name) 
	throws CoreException;
/**
 * Remove all the information associated with <code>resourceName</code> (and /
 * or the graph descending from it given by <code>depth</code>).
 *
 * An API client must not rely on the atomic execution of this method.
 */
public void removeAll(IResourceName resourceName, int depth) 
	throws CoreException;
/**
 * Return the enumeration of all the names of resources.
 */
public Enumeration resourceNames()
	throws CoreException;
/**
 * Set the properties in propertySet on the resource specified
 * by the resourceName.
 *
 * Missing properties are handled according to the policy specified
 * in <code>missingPolicy</code>.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public QueryResults set(IResourceName resourceName, IStoredProperty properties[], int reuseUUIDPolicy, int missingPolicy) 
	throws CoreException;
/**
 * Set the property on the resource specified by the resourceName.
 * Any other property with the same name and qualifier is replaced.
 *
 * An API client must not rely on the atomic execution of this method.
 */
public void set(IResourceName resourceName, IStoredProperty property) 
	throws CoreException;
}
