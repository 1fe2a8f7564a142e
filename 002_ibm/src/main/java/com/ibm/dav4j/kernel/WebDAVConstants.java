package com.ibm.dav4j.kernel;

/**
 * Useful constants for WebDAV specifications.
 */
public interface WebDAVConstants {
	
	/**
	 * Namespace URI of the WebDAV core elements and properties.
	 */
	public static final String DAV_URI = "DAV:"; //$NON-NLS-1$
	
}
