package com.ibm.dav4j.kernel;

import com.ibm.webdav.dom.QualifiedName;

/**
 * Names of the live properties that WebDAV servers keep (RFC 2518, section 13).
 */
public interface WebDAVPropertyNames {

	/**
	 * The time the resource was last modified, an HTTP date.
	 */
	public static final QualifiedName DAV_GET_LAST_MODIFIED = new QualifiedName(WebDAVConstants.DAV_URI, "getlastmodified"); //$NON-NLS-1$

	/**
	 * The kind of resource: empty for a plain resource, holding a <code>collection</code> element
	 * for a collection.
	 */
	public static final QualifiedName DAV_RESOURCE_TYPE = new QualifiedName(WebDAVConstants.DAV_URI, "resourcetype"); //$NON-NLS-1$
}
