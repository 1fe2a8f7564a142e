package com.ibm.itp.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

/**
 * IURI is an interface defining the behavior of a Universal Resource Identifier.
 * 
 * For more information about URIs, see RFC2396
 */
public interface IURI extends Cloneable {

/**
 * Path segments are split and joined on this character. For example, the path "a/b/c" has the
 * segments a, b and c, so pathSegment(1) answers b and lastPathSegment answers c. By the contracts
 * below, the append, remove, copy and resolve methods answer new IURI instances and leave the
 * receiver as it was. The set methods, by contrast, change the receiver in place. Clone a URI
 * before setting anything on it if other code still holds a reference to it. The interface extends
 * Cloneable and redeclares clone as public, so callers outside the implementing class can make
 * that copy.
 */
public final static char SEPARATOR = '/';

/**
 * Answer a new URI equal to this one with a trailing
 * path separator.
 */
public IURI addTrailingSeparator();

/**
 * Answer a new <code>IURI</code> that is an extension of the receiver
 * by appending <code>path</code>.
 *
 * @param path the path to be cloned and appended to receiver
 * @see	IURI
 */
public IURI appendPath(IPath path);

/**
 * Answer a new <code>IURI</code> that is an extension of the receiver
 * by appending <code>path</code>.
 *
 * @param path the string to be cloned and appended to receiver
 * @see	IURI
 */
public IURI appendPath(String path);

/**
 * Answer a copy of the URI object.
 */
public Object clone();

/**
 * Answer a new <code>IURI</code> instance formed by taking the first
 * n path segments of the receiver.
 *
 * @see	IURI
 */
public IURI copyUptoPathSegment(int n);

/**
 * Answer a boolean that indicates if two objects are logically the
 * same path.
 */
public boolean equals(Object obj);

/**
 * Answer a cleared version of the receiver.
 * In this version, the query and fragment are cleared,
 * as well as the path.
 */
public IURI getBasicURI();

/**
 * Answer a <code>String</code> which describes the file extension of 
 * the receiver.
 */
public String getFileExtension();

/**
 * Return the fragment, or null if none was found.
 */
public String getFragment();

/**
 * Return the host, or null if none was found.
 */
public String getHost();

/**
 * Return a URI with the last path segment removed.  If no path segments exist, answer null.
 */
public IURI getParentURI();

/**
 * Answer a new <code>IPath</code> formed by taking the path of the receiver.
 *
 * @see	IPath
 */
public IPath getPath();

/**
 * Return the prefix common to all paths on a URI, or null
 * if not set or no paths exist.
 */
public IPath getPathPrefix();

/**
 * Return the port.
 */
public int getPort();

/**
 * Return the query, or null if not found.
 */
public String getQuery();

/**
 * Answer the path scheme of the receiver, or
 * null if not found.
 */
public String getScheme();

/**
 * Answer a boolean indicating if the receiver has a trailing
 * separator.
 */
public boolean hasTrailingSeparator();

/**
 * Answer a boolean indicating if the receiver has an absolute path (and
 * therefore, by definition, a scheme and host).
 */
public boolean isAbsolute();

/**
 * Answer a boolean indicating if the receiver and <code>other</code>
 * start with the same segments for the length of the receiver.
 */
public boolean isPrefixOf(IURI prefixPath);

/**
 * Answer the last path segment.
 */
public String lastPathSegment();

/**
 * Given a URI with a non-absolute path, fix up as an absolute path, 
 * as necessary, and answer the result.
 */
public IURI makeAbsolute(IURI base);

/**
 * Answer the n'th path segment or null if index is out of bounds.
 */
public String pathSegment(int index);

/**
 * Answer a enumeration over the individual path segments
 */
public Enumeration pathSegments();

/**
 * Answer a new <code>IURI</code> that is an extension of the receiver
 * by removing the first <code>nbrSegments</code> segments.
 *
 * @see	IURI
 */
public IURI removeFirstPathSegments(int nbrSegments);

/**
 * Answer a new <code>IURI</code> that is an extension of the receiver
 * by removing the last <code>nbrSegments</code> segments.
 *
 * @see	IURI
 */
public IURI removeLastPathSegments(int nbrSegments);

/**
 * Answer a new <code>IURI</code> with a trailing path separator
 * removed
 */
public IURI removeTrailingSeparator();

/**
 * Answer a new version of the receiver but with <code>deltaURI</code>
 * appended.  If <code>deltaURI</code> is absolute, this method will 
 * return <code>deltaURI</code>.
 */
public IURI resolve(String deltaURI);

/**
 * Set the fragment.
 */
public void setFragment(String fragment);

/**
 * Set the host.
 */
public void setHost(String host);

/**
 * Set the path.
 */
public void setPath(IPath path);

/**
 * Set the path
 */
public void setPath(String path);

/**
 * Set the path prefix
 */
public void setPathPrefix(IPath prefix);

/**
 * Set the path prefix
 */
public void setPathPrefix(String prefix);

/**
 * Set the port.
 */
public void setPort(int port);

/**
 * Set the query.
 */
public void setQuery(String query);

/**
 * Set the scheme.
 */
public void setScheme(String scheme);

/**
 * Answers a <code>String</code> which describes the receiver.
 */
public String toString();

/**
 * Answer a new <code>URL</code> instance formed from the receiver.
 */
public URL toURL() throws MalformedURLException;
}
