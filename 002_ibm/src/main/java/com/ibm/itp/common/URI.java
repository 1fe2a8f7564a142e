/*
 * Represents a URI as a scheme, host, port, path prefix, path, query and fragment, built either
 * through java.net.URL or by splitting plain text into path, query and fragment. Most path
 * operations return a new URI and leave this one unchanged, while the setters change this one in
 * place. The joined prefix and path printed by toString are the basis of equals and hashCode.
 * toURL, resolve and makeAbsolute use java.net.URL's own relative-reference rules.
 */
package com.ibm.itp.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class URI implements IURI, Cloneable {

protected String scheme = "";
protected String host = "";
protected int port = -1;
protected IPath pathPrefix = new Path("");
protected IPath path = new Path("");
protected String query = "";
protected String fragment = "";

/**
 * Text that is not a valid URL, such as "docs/a.html?x=1#top", is split by initializePath instead,
 * which gives path "docs/a.html", query "x=1" and fragment "top". The scheme and host stay "" and
 * the port stays -1.
 */
public URI(String spec) {
	try {
		URL url = new URL (spec);
		initializeFromURL(url);
	} catch (MalformedURLException e){
		initializePath(spec);
	}
}
public URI(String scheme, String host, int port, IPath path) {
	this(scheme, host, port, new Path(""), path, "", "");
}
public URI(String scheme, String host, int port, IPath pathPrefix, IPath path, String query, String fragment) {
	// Every part must be non-null. An empty string means the part is absent, and a port of -1
	// means no port.
	Assert.isLegal((scheme != null) && (host != null) && (pathPrefix != null) && (path != null) && (query != null) && (fragment != null));
	this.scheme = scheme;
	this.host = host;
	this.port = port;
	this.pathPrefix = pathPrefix;
	this.path = path;
	this.query = query;
	this.fragment = fragment;
}
public URI(String scheme, String host, int port, String path) {
	this(scheme, host, port, new Path(""), new Path(path), "", "");
}
public URI(String scheme, String host, IPath path) {
	this(scheme, host, -1, new Path(""), path, "", "");
}
public URI(URL url) {
	initializeFromURL(url);
}
public IURI addTrailingSeparator(){
	if (hasTrailingSeparator())
		return this;
	return new URI(scheme, host, port, pathPrefix, path.addTrailingSeparator(), query, fragment);
}
public IURI appendPath(IPath tail) {
	return new URI(scheme, host, port, pathPrefix, path.append(tail), query, fragment);
}
public IURI appendPath(String tail) {
	return new URI(scheme, host, port, pathPrefix, path.append(tail), query, fragment);
}
/**
 * Object.clone copies the fields shallowly, so the clone shares the same path and prefix objects.
 */
public Object clone() {
	try {
		return super.clone();
	} catch(CloneNotSupportedException e){
		return null;
	}
}
public IURI copyUptoPathSegment(int count) {
	return new URI(scheme, host, port, pathPrefix, path.uptoSegment(count), query, fragment);
}
public boolean equals(Object obj) {
	if (this == obj) // Try for cheap test.
		return true;
	if (obj == null || this.getClass() != obj.getClass())
		return false;
	// Equality is by printed form, so two URIs that split the same text differently between
	// pathPrefix and path are equal.
	return(this.toString().equals(((IURI)obj).toString()));
}
/**
 * Keeps only the scheme, host, port and path, and drops the prefix, query and fragment.
 */
public IURI getBasicURI() {
	return new URI(scheme, host, port, path);
}
public String getFileExtension() {
	return path.getFileExtension();
}
public String getFragment(){
	return fragment;
}
public String getHost() {
	return host;
}
public IURI getParentURI() {
	return new URI(scheme, host, port, pathPrefix, path.removeLastSegments(1), query, fragment);
}
public IPath getPath() {
	return path;
}
public IPath getPathPrefix() {
	return pathPrefix;
}
public int getPort() {
	return port;
}
public String getQuery(){
	return query;
}
public String getScheme() {
	return scheme;
}
/**
 * Because the hash comes from toString, calling a setter on a URI already stored in a hash table
 * changes its hash.
 */
public int hashCode() {
	return this.toString().hashCode();
}
public boolean hasTrailingSeparator() {
	return path.hasTrailingSeparator();
}
private void initializeFromURL(URL url) {
	scheme = url.getProtocol();
	host = url.getHost();
	port = url.getPort();
	// URL.getFile returns the path and query without the reference, so the fragment is put back
	// with '#' for initializePath to split again.
	String s = url.getRef() == null ? "" : "#" + url.getRef();
	initializePath(url.getFile() + s);
}
/**
 * Splits the given string into path, query and fragment.
 */
private void initializePath(String s) {
	pathPrefix = new Path("");
	if (s.length() == 0){
		path = Path.ROOT;
		fragment = "";
		query = "";
		return;
	}
	path = new Path(s);
	query = null;
	fragment = null;
	// StringTokenizer skips empty tokens, and text with more than two '?'-separated pieces, such
	// as "a?b?c", throws.
	StringTokenizer parser = new StringTokenizer(s, "?");
	int tokenCount = parser.countTokens();
	if (tokenCount == 2) {
		path = new Path((String)parser.nextElement());
		query = (String)parser.nextElement();
	} else if (tokenCount != 1) {
		throw new IllegalArgumentException();
	}
	// The '#' split applies to the query when there is one, otherwise to the path. For
	// "a.html?x=1#top" the query "x=1#top" becomes query "x=1" and fragment "top".
	String str = query == null ? path.toString() : query;
	parser = new StringTokenizer(str, "#");
	tokenCount = parser.countTokens();
	if  (tokenCount == 2) {
		if (query == null) {
			path = new Path((String)parser.nextElement());
		} else {
			query = (String)parser.nextElement();
		}
		fragment = (String)parser.nextElement();
	} else if (tokenCount > 1) {
		throw new IllegalArgumentException();
	}
	fragment = fragment == null ? "" : fragment;
	query = query == null ? "" : query;
}
public boolean isAbsolute(){
	if (scheme.length() > 0)
		return true;
	return false;
}
public boolean isPrefixOf(IURI identifier){
	if (!(scheme.equals(identifier.getScheme())))
		return false;
	if (!(host.equals(identifier.getHost())))
		return false;
	if (!(port == (identifier.getPort())))
		return false;
	return identifier.toString().startsWith(this.toString());
}
public String lastPathSegment() {
	return path.lastSegment();
}
/**
 * Returns null when the base or the combined text is not a valid URL.
 */
public IURI makeAbsolute(IURI baseURI){
	URI answer = null;
	try{
		answer = new URI(new URL (baseURI.toURL(), this.toString()));
		return answer;
	} catch (MalformedURLException e){
		return null;
	}
}
public String pathSegment(int index) {
	return path.segment(index);
}
public Enumeration pathSegments() {
	return path.segments();
}
public IURI removeFirstPathSegments(int count){
	return new URI(scheme, host, port, pathPrefix, path.removeFirstSegments(count), query, fragment);
}
public IURI removeLastPathSegments(int count) {
	return new URI(scheme, host, port, pathPrefix, path.removeLastSegments(count), query, fragment);
}
public IURI removeTrailingSeparator(){
	if (!hasTrailingSeparator())
		return this;
	return new URI(scheme, host, port, pathPrefix, path.removeTrailingSeparator(), query, fragment);
}
public IURI resolve(String reference) {
	try {
		return new URI(new URL (toURL(), reference));
	} catch (MalformedURLException e) {
		return null;
	}
}
public void setFragment(String value){
	fragment = value;
}
public void setHost(String value) {
	host = value;
}
public void setPath(IPath value){
	Assert.isNotNull(value);
	path = value;
}
public void setPath(String value){
	setPath(new Path(value));
}
public void setPathPrefix(IPath value){
	Assert.isNotNull(value);
	pathPrefix = value;
}
public void setPathPrefix(String value){
	setPathPrefix(new Path(value));
}
public void setPort(int value){
	port = value;
}
public void setQuery(String value){
	query = value;
}
public void setScheme(String value){
	scheme = value;
}
public String toString() {
	String result = "";
	String fullPath = pathPrefix.append(path).toString();
	if (scheme.length() > 0)
		result = scheme + ":";
	if (host.length() > 0) {
		result += '/';
		result += '/';
		result += host;
		if (port != -1)
			result += ":"+ port;
		if (fullPath.length() == 0 || fullPath.charAt(0) != '/')
			result += '/';
	}
	return(result + urlPath());
}
public URL toURL() throws MalformedURLException {
	return new URL (scheme,host,port,urlPath());
}
/**
 * The query and fragment are written with their '?' and '#' only when they are non-empty.
 */
private String urlPath() {
	String result = "";
	String filePath = pathPrefix.append(path).toString();
	result += filePath;
	if (query.length() > 0)
		result += "?" + query;
	if (fragment.length() > 0)
		result += "#" + fragment;
	return result;
}
}
