package com.ibm.itp.core.properties;

import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.indexing.indexedstore.IndexCursor;

/**
 * A visitor to a property store. The property store invokes
 * the VISIT callback for each property queried for.
 */
public interface IVisitor 
{
/**
 * Answer a boolean indicating whether the client desires properties matching 
 * the given <code>resourceName</code> and <code>name</code> to have their
 * values returned by the property store.
 */
public boolean requiresValue(IResourceName resourceName, com.ibm.itp.common.QualifiedName name);
/**
 * Visit the given property in the given property store, together with
 * a cursor on the property store.
 */
public void visit(IResourceName resourceName, IStoredProperty property, IndexCursor cursor) throws CoreException;
}
