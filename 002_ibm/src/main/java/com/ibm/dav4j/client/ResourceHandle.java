package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.DAV4JException;
import com.ibm.webdav.Context;
import com.ibm.webdav.Locator;
import com.ibm.webdav.Response;
import com.ibm.xml.parser.TXDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A resource on a WebDAV server: its content (GET, PUT), its properties (PROPFIND, PROPPATCH),
 * and the resource itself (HEAD, DELETE, COPY, MOVE).
 */
public class ResourceHandle extends AbstractResourceHandle {

    /**
     * @throws AssertionFailed if any argument null
     */
    public ResourceHandle(ServerManager serverManager, Locator locator) {
        super(serverManager, locator);
    }

    /**
     * Returns whether the server has something at this URL, asking with plain HTTP (HEAD).
     */
    public boolean basicExists() throws DAV4JException {
        Response response;
        try {
            response = serverProxy().head(fLocator, newContext());
        } catch (IOException e) {
            throw systemException(e);
        }
        close(response);
        if (response.getStatusCode() == 404 || response.getStatusCode() == 410)
            return false;
        check(response);
        return true;
    }

    /**
     * Copies this resource to the destination.
     *
     * @param depth            "0" or "infinity" (a collection with all its members)
     * @param overwrite        whether a resource at the destination is replaced
     * @param propertyBehavior a DAV:propertybehavior document, or null
     */
    public void copy(Locator destination, String depth, boolean overwrite, Document propertyBehavior)
        throws DAV4JException {
        Context context = propertyBehavior == null ? newContext() : newXMLContext();
        context.put("Depth", depth); //$NON-NLS-1$
        context.put("Overwrite", overwrite ? "T" : "F"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Response response;
        try {
            response = serverProxy().copy(fLocator, destination, context, propertyBehavior);
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }

    /**
     * Deletes this resource (a collection with all its members).
     */
    public void delete() throws DAV4JException {
        Response response;
        try {
            response = serverProxy().delete(fLocator, newContext());
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }

    /**
     * Returns the content of this resource, to be read and closed by the caller.
     */
    public InputStream getContent() throws DAV4JException {
        Response response;
        try {
            response = serverProxy().get(fLocator, newContext());
        } catch (IOException e) {
            throw systemException(e);
        }
        check(response);
        return response.getInputStream();
    }

    /**
     * Returns the named properties (QualifiedNames; all properties when null) of this resource
     * and, to the given depth ("0", "1" or "infinity"), of its members: for each resource URL a
     * Hashtable from property name to PropertyStatus.
     */
    public URLTable getProperties(Enumeration names, String depth) throws DAV4JException {
        Response response = propfind(names, depth);
        check(response);
        return readMultiStatus(response);
    }

    protected boolean isCollection() {
        return false;
    }

    /**
     * Moves this resource to the destination.
     */
    public void move(Locator destination) throws DAV4JException {
        Response response;
        try {
            response = serverProxy().move(fLocator, destination, newContext(), null);
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }

    /**
     * Removes the named properties (QualifiedNames) from this resource.
     */
    public void removeProperties(Enumeration names) throws DAV4JException {
        TXDocument document = new TXDocument();
        Element update = davElement(document, "propertyupdate"); //$NON-NLS-1$
        document.appendChild(update);
        Element remove = davElement(document, "remove"); //$NON-NLS-1$
        update.appendChild(remove);
        remove.appendChild(propElement(document, names));
        proppatch(document);
    }

    /**
     * Replaces the content of this resource, creating it if need be. The stream is read to its
     * end and closed.
     */
    public void setContent(InputStream content) throws DAV4JException {
        Response response;
        try {
            response = serverProxy().put(fLocator, newContext(), content);
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }

    /**
     * Sets the given properties on this resource: each element is a property, its name the
     * property's name and its children the value. Nothing is sent when there are none (null).
     */
    public void setProperties(Enumeration properties) throws DAV4JException {
        if (properties == null)
            return;
        TXDocument document = new TXDocument();
        Element update = davElement(document, "propertyupdate"); //$NON-NLS-1$
        document.appendChild(update);
        Element set = davElement(document, "set"); //$NON-NLS-1$
        update.appendChild(set);
        Element prop = davElement(document, "prop"); //$NON-NLS-1$
        set.appendChild(prop);
        while (properties.hasMoreElements())
            prop.appendChild(document.importNode((Element) properties.nextElement(), true));
        proppatch(document);
    }

    private void proppatch(TXDocument document) throws DAV4JException {
        Response response;
        try {
            response = serverProxy().proppatch(fLocator, newXMLContext(), document);
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }
}
