package com.ibm.itp.core.serverstore;

import com.ibm.dav4j.client.AbstractResourceHandle;
import com.ibm.dav4j.client.CollectionHandle;
import com.ibm.dav4j.client.PropertyStatus;
import com.ibm.dav4j.client.ResourceHandle;
import com.ibm.dav4j.client.ServerManager;
import com.ibm.dav4j.client.URLTable;
import com.ibm.dav4j.client.comms.CommunicationsHandler;
import com.ibm.dav4j.client.comms.DAV4JInputStream;
import com.ibm.dav4j.kernel.DAV4JException;
import com.ibm.dav4j.kernel.DAV4JSystemException;
import com.ibm.dav4j.kernel.WebDAVConstants;
import com.ibm.dav4j.kernel.WebDAVException;
import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IURI;
import com.ibm.itp.common.URI;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.properties.IStoredProperty;
import com.ibm.itp.core.properties.StoredProperty;
import com.ibm.itp.core.utils.HackFinder;
import com.ibm.itp.core.utils.Policy;
import com.ibm.itp.core.utils.SizedInputStream;
import com.ibm.webdav.Locator;
import com.ibm.webdav.dom.MalformedElementException;
import com.ibm.webdav.dom.QualifiedName;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* A wrapper for the DAV package.  All use of the DAV package should
* be done via this class.
*/
public class DavStore implements WebDAVConstants, IResourceConstants, IStatusConstants {

	// the default DavStore for the system 
	static public DavStore defaultStore = new DavStore();
	
	// For now, we have one ServerManager.  
	protected ServerManager serverManager = new ServerManager();
	
	// Have we started up the CommunicationsHandler
	private static boolean clientStarted = false;
	
/**
 * Does the specified URL exist on the server.
 * This method first ensures that the URI is valid,
 * then delegates to the DAV client. 
 */
public boolean basicExists(IURI uri) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		return davResource.basicExists();
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
	
/**
 * The ServerStore interface exposes depth as an int, 
 * but the underlying DAV client uses a String.
 */
protected String convertDepth(int depth) {
	// Only depths 0, 1 and 2 are accepted, and 2 stands for the whole subtree ("infinity"). Any
	// other value fails the assertion, so 3 does not mean three levels.
	switch (depth) {
		case D_ZERO :
			return "0";
		case D_ONE :
			return "1";
		case D_INFINITE :
			return "infinity";
		default :
			String message = Policy.bind("invalidDepthParameter", new String[] { "" + depth });
			Assert.isLegal(false, message);
			return ""; // keep compiler happy
	}
}
/**
 * Exceptions from the server are surfaced by the DAV package
 * into DAV4JException and its subtypes.  We convert these to 
 * CoreExceptions using a Status whose code comes from this 
 * mapping.
 */
protected CoreException convertException(IURI uri, DAV4JException e) {
	// the default exception message
	String message = (e.getMessage() == null ? Policy.bind("serverException", null):e.getMessage());
	
	// The sub-exceptions that we care about.  If other errors are detected
	// pass them through with the generic server error code.

	if (e instanceof WebDAVException) {
		int code = ((WebDAVException)e).getStatusCode();
		// The codes chosen here are relied on elsewhere. delete and removeProperties treat 169 as
		// "already gone", so a 404 must keep mapping to 169.
		switch (code) {
			// HTTP 404 response means that the resource was not found
			case 404:
				// For not-found, the server's message is replaced by one naming the URI. The other
				// cases keep the server text, or the generic serverException text when the server
				// gave none.
				return new CoreException(NOT_FOUND_SERVER, null, Policy.bind("resourceNotFound", new String[] { uri.toString()}), e);
				
			// HTTP 409 (conflict)
			case 409:
				return new CoreException(FAILED_WRITE_SERVER, null, message, e);
			default:
				return new CoreException(SERVER_ERROR, null, message, e);
		}
	}
	
	// Only unknown-host and refused-connection causes get their own codes. Any other wrapped cause
	// falls through to the generic 176.
	if (e instanceof DAV4JSystemException) {
		Exception wrappedException = ((DAV4JSystemException)e).getWrappedException();
		if (wrappedException instanceof UnknownHostException) {
			message = Policy.bind("hostNotFoundException", new String[] { uri.getHost() });
			return new CoreException(NO_SUCH_HOST, null, message, e);
		} else if (wrappedException instanceof ConnectException) {
			message = Policy.bind("connectionException", null);
			return new CoreException(SERVER_UNREACHABLE, null, message, e);
		}
	}
	
 	return new CoreException(SERVER_ERROR, null, message, e);	
}
/*
 * The table format is
 * 		table.key -> resourceURL
 *		table.value -> Hashtable (ht)
 *			ht.key -> QualifiedName
 *			ht.value -> PropertyStatus (ps)
 *				three interesting things from ps:
 *				- QualifiedName, ps.getPropertyName();
 *				- statusCode, ps.getStatusCode();
 *				- property value, ps.getProperty().getChildNodes();
 */
protected Hashtable convertPropertiesFromDAV(URLTable table) throws CoreException {
	// The result maps IURI to a Vector of IStoredProperty. With depth 1 or infinity it holds one
	// entry per resource the server reported.
	Hashtable result = new Hashtable(2);
	
	String message = null;

	// For each individual resource
	Enumeration resourceURLs = table.keys();
	while (resourceURLs.hasMoreElements()) {
		URL url = (URL)resourceURLs.nextElement();
		
		// DAV property information for this resource
		Hashtable davProps = (Hashtable)table.get(url);
		
		// set of returned properties
		Vector newProps = new Vector(4);
		
		// Keys are rebuilt as IURI from the server's URLs. Callers should look entries up by the
		// form the server returns, not by the URI they passed in.
		IURI uri = new URI(url);

		// For each property in the collection
		Enumeration e = davProps.elements();
		while (e.hasMoreElements()) {
			
			// Extract the PropertyName for this property
			PropertyStatus propertyStatus = (PropertyStatus)e.nextElement();
			QualifiedName davName;
			try {
			 	davName = propertyStatus.getPropertyName();
			 } catch (MalformedElementException ex) {
			 	message = Policy.bind("malformedPropertyValue", null);
			 	throw new CoreException(INTERNAL_ERROR, null, message, ex);
			 }

			// Convert the name into a QualifiedName that we use
			String qualifier = convertQualifierFromDAV(davName.getQualifier());
			String local = davName.getLocalName();
			com.ibm.itp.common.QualifiedName propertyName = new com.ibm.itp.common.QualifiedName(qualifier, local);

			// Get the property's value, if present; properties without
			// status 200 are skipped.
			int status = propertyStatus.getStatusCode();
			// Properties whose status is not 200 are dropped without an error. A name the caller
			// asked for can therefore be absent from the result.
			if (status == 200) {
				NodeList children = propertyStatus.getProperty().getChildNodes();
				int length = children.getLength();
				Writer writer = new StringWriter();
				for (int i = 0; i < length; ++i) {
					try {
						Node child = children.item(i);
						// Text nodes contribute their data, elements their XML form
						if (child instanceof TXText)
							writer.write(((TXText)child).getData());
						else
							((TXElement)child).toXMLString(writer);
					} catch (IOException ex) {
						message = Policy.bind("errorMarshallingProperty", null);
						throw new CoreException(INTERNAL_ERROR, null, message, ex);
					}
				}
				// A property with no child nodes becomes the empty string, not null.
				String propertyValue = (length == 0 ? "" : writer.toString());
				IStoredProperty stored = new StoredProperty(propertyName, propertyValue);
				newProps.addElement(stored);
			}
		}
		// Every resource URL in the table gets an entry, even when none of its properties had
		// status 200. In that case the Vector is empty.
		result.put(uri, newProps);
	}
	return result;
}
	
/**
 * Convert the IStoredProperty array to an Enumeration of TXElements
 */
protected Enumeration convertPropertiesToDAV(IStoredProperty[] props) {
	
	// If we have nothing to convert, return null
	if (props == null) return null;
	
	Vector v = new Vector(2);
	
	// A null array yields null and an empty array yields an empty Enumeration. The two are passed
	// on to the DAV client unchanged.
	for (int i=0; i<props.length; ++i) {
		// Set up the qualifier for the property.  
		String qualifier = convertQualifierToDAV(props[i].getName().getQualifier());
		Assert.isLegal(qualifier != null);
		String local = props[i].getName().getLocalName();
	
		// Create a new TXElement bound to the qualifier via the "A" prefix
		Element element = new TXElement("A:"+local);
		// Each element declares its own "A" namespace, so properties with different qualifiers can
		// sit in one request without prefix clashes.
		element.setAttribute("xmlns:A",qualifier);
		String stringValue = props[i].getStringValue();
		element.appendChild(new TXText(stringValue));
		v.addElement(element);
	}
	return v.elements();
}
	
/**
 * Convert the QualifiedName array to an Enumeration of DAV QualifiedNames.
 */
protected Enumeration convertPropertyNamesToDAV(com.ibm.itp.common.QualifiedName[] names) {
	
	// If we have nothing to convert, return null
	if (names == null) return null;
	
	// A null names array gives a null Enumeration, which getProperties hands straight to the DAV
	// client.
	Vector v = new Vector(names.length);
	
	for (int i=0; i<names.length; ++i) {
		// Set up the qualifier for the property.  
		String qualifier = convertQualifierToDAV(names[i].getQualifier());
		String local = names[i].getLocalName();
	
		// Create a new QualifiedName
		com.ibm.webdav.dom.QualifiedName name = serverManager.getFactory().newQualifiedName(qualifier, local);
		v.addElement(name);
	}
	return v.elements();
}
/**
 * Convert a qualifier string that was returned by the dav package
 */
private String convertQualifierFromDAV(String s) {
	if (s != null && !"DAV:".equals(s) && s.endsWith(":")) {
		return s.substring(0, s.length() - 1);
	}
	return s;
}
/**
 * Convert our internal qualifier to the form expected
 * by the dav package.  They have a trailing ":" character,
 * where we do not.  The exception is the special DAV namespace.
 */
private String convertQualifierToDAV(String s) {
	if (s != null && !"DAV:".equals(s) && !s.endsWith(":")) {
		return s + ":";
	}
	return s;
}
/**
 * Copy the resource at source to destination with infinite depth.
 */
public void copy(IURI source, IURI destination) throws CoreException {
	Assert.isLegal(source != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	Assert.isLegal(destination != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(source));
		// The copy always covers the full subtree of the source. Errors are reported against the
		// source URI, even when the destination caused them.
		davResource.copy(locatorFor(destination), "infinity", false, null);
	} catch (DAV4JException e) {
		throw convertException(source, e);
	}
}
/**
 * Delete the resource at the given URI.
 */
public void delete(IURI uri) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		davResource.delete();
	} catch (DAV4JException e) {
		// A 404 turns into success, so deleting a missing resource is not an error. Every other
		// failure is still thrown.
		CoreException exception = convertException(uri, e);
		// if the resource doesn't exist, hey, we have nothing left to do;  it's already deleted
		if (exception.getStatus().getCode() == NOT_FOUND_SERVER)
			return;
		throw exception;
	}
}

/**
 * Does the specified URI exist on the server, without checking its type.
 */
public boolean exists(IURI uri) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		return davResource.exists(false);
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}

/**
 * Does the specified URI exist on the server.  If the type is checked and
 * the URI has a trailing "/" character, we need to use the CollectionHandle class.
 * Otherwise we use the ResourceHandle class.
 */
public boolean exists(IURI uri, boolean checkType) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	AbstractResourceHandle davResource;
	// A CollectionHandle is used only when the type is checked and the URI ends in a separator.
	// Otherwise a plain ResourceHandle does the check, even for a trailing "/".
	if (checkType && uri.hasTrailingSeparator()) {
		davResource = new CollectionHandle(serverManager, locatorFor(uri));
	} else {
		davResource = new ResourceHandle(serverManager, locatorFor(uri));
	}

	try {
		return davResource.exists(checkType);
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
/**
 * Returns the singleton DavStore
 */
public static DavStore getDefault() {
	return defaultStore;
}
/**
 * Fetch the named properties of the resource at the given URI to the given depth.
 */
public Hashtable getProperties(IURI uri, com.ibm.itp.common.QualifiedName[] names, int depth) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		// Convert the required property names
		Enumeration propertyNames = convertPropertyNamesToDAV(names);

		// Fetch the properties from the server
		ResourceHandle source = new ResourceHandle(serverManager, locatorFor(uri));
		// The DAV package takes the depth as the string from convertDepth, so an illegal int depth
		// fails here before any request is sent.
		URLTable properties = source.getProperties(propertyNames, convertDepth(depth));
	
		// convert the returned URLTable into a Hashtable of property Vectors
		return convertPropertiesFromDAV(properties);
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
/**
 * Return the serverManager that we are using
 */
public ServerManager getServerManager() {
	return serverManager;
}
/**
 * Convert the IURI to a Locator
 */
protected Locator locatorFor(IURI uri) {
	// The Locator is built from the URI's string form, so two URIs that differ only in their
	// string form address different resources.
	return serverManager.getFactory().newLocator(uri.toString());
}
/**
 * Move the resource at source to destination.
 */
public void move(IURI source, IURI destination) throws CoreException {
	Assert.isLegal(source != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	Assert.isLegal(destination != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(source));
		davResource.move(locatorFor(destination));
	} catch (DAV4JException e) {
		// As in copy, failures name the source URI, not the destination.
		throw convertException(source, e);
	}
}
/**
 * Return the content of the resource at the given URI.
 */
public InputStream read(IURI uri) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		return davResource.getContent();
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
/**
 * Remove the named properties from the resource at the given URI.
 */
public void removeProperties(IURI uri, com.ibm.itp.common.QualifiedName[] names) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	Assert.isLegal(names != null, Policy.bind("needPropertyNames", null));
	
	try {
		// Convert the required property names
		Enumeration propertyNames = convertPropertyNamesToDAV(names);
	
		// Remove the properties
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		davResource.removeProperties(propertyNames);
	} catch (DAV4JException e) {
		CoreException exception = convertException(uri, e);
		// As in delete, removing properties from a resource that does not exist counts as success.
		if (exception.getStatus().getCode() == NOT_FOUND_SERVER)
			return;
		throw exception;
	}

}
/**
 * Can we treat this resource as a folder
 */
public boolean resourceTypeIsCollection(IStoredProperty property) {
	String pvalue = property.getStringValue();
	
	// If there is no resource type return false
	if (pvalue == null) return false;

	// Heuristic: any mention of "collection" in the resource type value
	// is taken to mean a folder.
	HackFinder.fixMeSoon("should actually check type");
	// The check is case-insensitive and matches anywhere in the text. For example, a value of
	// "<D:collection/>" counts as a folder.
	if (pvalue.toLowerCase().indexOf("collection") != -1)
		return true;
	return false;
	
}
/**
 * Set the given properties on the resource at the given URI.
 */
public void setProperties(IURI uri, IStoredProperty[] properties) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		// Convert the properties to set to an Enumeration
		Enumeration e = convertPropertiesToDAV(properties);
	
		// Set the properties
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		davResource.setProperties(e);
	} catch (DAV4JException ex) {
		throw convertException(uri, ex);
	}
}
/**
 * Make sure that we have started up the Communications package
 */
public void startup() {
	// The flag is static, so the CommunicationsHandler is started once per class, not once per
	// DavStore instance.
	if (!clientStarted) {
		CommunicationsHandler.startup();
		clientStarted = true;
	}
}
/**
 * Return whether two URIs are the same resource
 */
public boolean uriEquals(IURI u1, IURI u2) {
	// A trailing separator is ignored, so ".../a/b/" and ".../a/b" compare equal.
	return u1.removeTrailingSeparator().equals(u2.removeTrailingSeparator());
}
/**
 * Write the content of the input stream to the resource at the given URI.
 */
public void writeFile(IURI uri, InputStream input) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	// Pass the known length on to the DAV client
	if (input instanceof SizedInputStream)
		input = new DAV4JInputStream(input, ((SizedInputStream)input).getLength());
		
	try {
		ResourceHandle davResource = new ResourceHandle(serverManager, locatorFor(uri));
		davResource.setContent(input);
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
/**
 * Create a folder on the server at the designated URL.
 */
public void writeFolder(IURI uri) throws CoreException {
	Assert.isLegal(uri != null, Policy.bind("invalidServerLocation", new String[] { "<null>" }));
	
	try {
		CollectionHandle davResource = new CollectionHandle(serverManager, locatorFor(uri));
		davResource.create();
	} catch (DAV4JException e) {
		throw convertException(uri, e);
	}
}
}
