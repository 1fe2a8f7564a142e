package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.DAV4JException;
import com.ibm.dav4j.kernel.DAV4JSystemException;
import com.ibm.dav4j.kernel.RedirectionException;
import com.ibm.dav4j.kernel.ServerException;
import com.ibm.dav4j.kernel.WebDAVConstants;
import com.ibm.dav4j.kernel.WebDAVException;
import com.ibm.dav4j.kernel.WebDAVPropertyNames;
import com.ibm.dav4j.kernel.utils.Assert;
import com.ibm.webdav.Context;
import com.ibm.webdav.Locator;
import com.ibm.webdav.Response;
import com.ibm.webdav.dom.MalformedElementException;
import com.ibm.webdav.dom.QualifiedName;
import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A resource on a WebDAV server, named by a locator, that is worked on through the server proxy
 * the ServerManager keeps for its server. A reply whose status is not a success becomes a
 * WebDAVException with that status (RedirectionException for 3xx, ServerException for 5xx); a
 * failure on the way to the server becomes a DAV4JSystemException.
 */
public abstract class AbstractResourceHandle implements WebDAVConstants, WebDAVPropertyNames {

    protected ServerManager fServerManager;
    protected Locator fLocator;

    /**
     * @throws AssertionFailed if any argument null
     */
    protected AbstractResourceHandle(ServerManager serverManager, Locator locator) {
        Assert.isNotNull(serverManager);
        Assert.isNotNull(locator);
        fServerManager = serverManager;
        fLocator = locator;
    }

    /**
     * Returns whether the resource exists on the server (PROPFIND of its resource type, depth 0).
     * With <code>checkType</code> it must also be of this handle's kind: a collection for a
     * CollectionHandle, any other resource for a ResourceHandle.
     */
    public boolean exists(boolean checkType) throws DAV4JException {
        Vector names = new Vector(1);
        names.addElement(DAV_RESOURCE_TYPE);
        Response response = propfind(names.elements(), "0"); //$NON-NLS-1$
        if (response.getStatusCode() == 404 || response.getStatusCode() == 410) {
            close(response);
            return false;
        }
        check(response);
        if (!checkType) {
            close(response);
            return true;
        }
        boolean collection = false;
        URLTable table = readMultiStatus(response);
        for (Enumeration urls = table.keys(); urls.hasMoreElements();) {
            Hashtable properties = (Hashtable) table.get((URL) urls.nextElement());
            PropertyStatus resourceType = (PropertyStatus) properties.get(DAV_RESOURCE_TYPE);
            if (resourceType != null && resourceType.getStatusCode() == 200)
                collection |= holds(resourceType.getProperty(), "collection"); //$NON-NLS-1$
        }
        return collection == isCollection();
    }

    /**
     * Whether this handle stands for a collection.
     */
    protected abstract boolean isCollection();

    /**
     * Returns the server proxy of this resource's server.
     */
    protected ServerProxy serverProxy() throws DAV4JException {
        try {
            return fServerManager.serverProxyFor(new URL(fLocator.getResourceURL()));
        } catch (IOException e) {
            throw systemException(e);
        }
    }

    /**
     * Returns a new context for the header fields of one request.
     */
    protected Context newContext() {
        return fServerManager.getFactory().newContext();
    }

    /**
     * Sends a PROPFIND for the given property names (all properties when null) to the given depth.
     */
    protected Response propfind(Enumeration names, String depth) throws DAV4JException {
        TXDocument document = new TXDocument();
        Element propfind = davElement(document, "propfind"); //$NON-NLS-1$
        document.appendChild(propfind);
        if (names == null)
            propfind.appendChild(davElement(document, "allprop")); //$NON-NLS-1$
        else
            propfind.appendChild(propElement(document, names));
        Context context = newXMLContext();
        context.put("Depth", depth); //$NON-NLS-1$
        try {
            return serverProxy().propfind(fLocator, context, document);
        } catch (IOException e) {
            throw systemException(e);
        }
    }

    /**
     * Returns a context for a request whose body is an XML document.
     */
    protected Context newXMLContext() {
        Context context = newContext();
        context.put("Content-Type", "text/xml; charset=\"utf-8\""); //$NON-NLS-1$ //$NON-NLS-2$
        return context;
    }

    /**
     * Returns a new element of the DAV: namespace (prefix "D", declared on it).
     */
    protected Element davElement(Document document, String localName) {
        Element element = document.createElement("D:" + localName); //$NON-NLS-1$
        element.setAttribute("xmlns:D", DAV_URI); //$NON-NLS-1$
        return element;
    }

    /**
     * Returns a DAV:prop element holding an empty element for each of the given property names.
     */
    protected Element propElement(Document document, Enumeration names) {
        Element prop = davElement(document, "prop"); //$NON-NLS-1$
        while (names.hasMoreElements()) {
            QualifiedName name = (QualifiedName) names.nextElement();
            if (name.getQualifier() == null) {
                prop.appendChild(document.createElement(name.getLocalName()));
            } else {
                Element element = document.createElement("A:" + name.getLocalName()); //$NON-NLS-1$
                element.setAttribute("xmlns:A", name.getQualifier()); //$NON-NLS-1$
                prop.appendChild(element);
            }
        }
        return prop;
    }

    /**
     * Throws the exception for a reply whose status is not a success (2xx).
     */
    protected void check(Response response) throws DAV4JException {
        int code = response.getStatusCode();
        if (code >= 200 && code < 300)
            return;
        close(response);
        throw statusException(code, response.getStatusMessage(), response.getContext().get("location")); //$NON-NLS-1$
    }

    /**
     * Checks the reply to a request that changes the server, then closes it. A 207 (Multi-Status)
     * reply fails when any status in it is not a success.
     */
    protected void checkDone(Response response) throws DAV4JException {
        if (response.getStatusCode() != 207) {
            check(response);
            close(response);
            return;
        }
        Element root = readReply(response);
        int failed = 0;
        String message = null;
        Vector statuses = new Vector();
        collect(root, "status", statuses); //$NON-NLS-1$
        for (int i = 0; i < statuses.size(); i++) {
            String line = textOf((Element) statuses.elementAt(i));
            int code = statusCode(line);
            // 424 (Failed Dependency) only says that another part failed: report that part
            if ((code < 200 || code >= 300) && (failed == 0 || failed == 424)) {
                failed = code;
                message = line;
            }
        }
        if (failed != 0)
            throw statusException(failed, message, null);
    }

    /**
     * Reads a 207 (Multi-Status) reply to a PROPFIND: for each resource URL in it, a Hashtable from
     * property name (QualifiedName) to PropertyStatus. A property whose name cannot be read is
     * kept under its element's name, without qualifier; its PropertyStatus says what is wrong.
     */
    protected URLTable readMultiStatus(Response response) throws DAV4JException {
        Element root = readReply(response);
        URLTable table = new URLTable();
        try {
            URL base = new URL(fLocator.getResourceURL());
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!isDAV(node, "response")) //$NON-NLS-1$
                    continue;
                Element href = child((Element) node, "href"); //$NON-NLS-1$
                if (href == null)
                    throw new DAV4JException("A response of the server's reply names no resource: " + fLocator.getResourceURL());
                Hashtable properties = new Hashtable();
                for (Node propstat = node.getFirstChild(); propstat != null; propstat = propstat.getNextSibling()) {
                    if (!isDAV(propstat, "propstat")) //$NON-NLS-1$
                        continue;
                    Element status = child((Element) propstat, "status"); //$NON-NLS-1$
                    int code = status == null ? -1 : statusCode(textOf(status));
                    Element prop = child((Element) propstat, "prop"); //$NON-NLS-1$
                    for (Node property = prop == null ? null : prop.getFirstChild(); property != null; property = property.getNextSibling()) {
                        if (!(property instanceof Element))
                            continue;
                        PropertyStatus propertyStatus = new PropertyStatus((Element) property, code);
                        QualifiedName name;
                        try {
                            name = propertyStatus.getPropertyName();
                        } catch (MalformedElementException e) {
                            name = new QualifiedName(null, ((Element) property).getTagName());
                        }
                        properties.put(name, propertyStatus);
                    }
                }
                table.put(new URL(base, textOf(href).trim()), properties);
            }
        } catch (IOException e) {
            throw systemException(e);
        }
        return table;
    }

    /**
     * Parses the XML body of a reply, which must be a DAV:multistatus element, and closes it.
     */
    private Element readReply(Response response) throws DAV4JException {
        InputStream body = response.getInputStream();
        TXDocument document;
        try {
            document = new Parser("dav4j").readStream(body); //$NON-NLS-1$
        } finally {
            close(response);
        }
        Element root = document.getDocumentElement();
        if (root == null || !isDAV(root, "multistatus")) //$NON-NLS-1$
            throw new DAV4JException("The server's reply is not a WebDAV multistatus: " + fLocator.getResourceURL());
        return root;
    }

    /**
     * Whether the node is an element of the DAV: namespace with the given local name.
     */
    protected static boolean isDAV(Node node, String localName) {
        if (!(node instanceof Element))
            return false;
        try {
            QualifiedName name = PropertyStatus.nameOf((Element) node);
            return DAV_URI.equals(name.getQualifier()) && localName.equals(name.getLocalName());
        } catch (MalformedElementException e) {
            return false;
        }
    }

    /**
     * Whether the element holds a DAV: element of the given local name.
     */
    protected static boolean holds(Element element, String localName) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isDAV(node, localName))
                return true;
        }
        return false;
    }

    private static Element child(Element element, String localName) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isDAV(node, localName))
                return (Element) node;
        }
        return null;
    }

    private static void collect(Node node, String localName, Vector into) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (isDAV(child, localName))
                into.addElement(child);
            else
                collect(child, localName, into);
        }
    }

    private static String textOf(Node node) {
        StringBuffer text = new StringBuffer();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(child.getNodeValue());
            else
                text.append(textOf(child));
        }
        return text.toString();
    }

    /**
     * Returns the code of a status line ("HTTP/1.1 200 OK" gives 200), or -1 if it has none.
     */
    private static int statusCode(String line) {
        String[] parts = line.trim().split("\\s+"); //$NON-NLS-1$
        try {
            return parts.length < 2 ? -1 : Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static DAV4JException statusException(int code, String message, String location) {
        if (code >= 300 && code < 400)
            return new RedirectionException(code, message, location);
        if (code >= 500)
            return new ServerException(code, message);
        return new WebDAVException(code, message);
    }

    /**
     * Wraps a failure on the way to the server.
     */
    protected DAV4JSystemException systemException(IOException e) {
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        return new DAV4JSystemException(message, e);
    }

    /**
     * Closes the body of a reply that is not handed on.
     */
    protected static void close(Response response) {
        try {
            response.getInputStream().close();
        } catch (IOException e) {
            // the reply has been read as far as it is needed
        }
    }
}
