package com.ibm.dav4j.client;

import com.ibm.webdav.dom.MalformedElementException;
import com.ibm.webdav.dom.QualifiedName;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One property of one resource as a PROPFIND reply gives it: the property element (its children
 * are the value) and the status the server gave for it (200 when it has the property).
 */
public class PropertyStatus {

    private static final String XML_NAMESPACE = "http://www.w3.org/XML/1998/namespace"; //$NON-NLS-1$

    private Element fProperty;
    private int fStatusCode;

    PropertyStatus(Element property, int statusCode) {
        fProperty = property;
        fStatusCode = statusCode;
    }

    /**
     * Returns the property element as the server sent it.
     */
    public Element getProperty() {
        return fProperty;
    }

    /**
     * Returns the name of the property: its namespace name and local name.
     *
     * @throws MalformedElementException if the element's prefix is not declared
     */
    public QualifiedName getPropertyName() throws MalformedElementException {
        return nameOf(fProperty);
    }

    public int getStatusCode() {
        return fStatusCode;
    }

    /**
     * Returns the namespace name and local name of an element of a reply, read with the
     * namespace declarations ("xmlns:p" and "xmlns" attributes) of the element and the elements
     * around it. An element without prefix and without default namespace has the qualifier null.
     */
    static QualifiedName nameOf(Element element) throws MalformedElementException {
        String tag = element.getTagName();
        int colon = tag.indexOf(':');
        String prefix = colon == -1 ? null : tag.substring(0, colon);
        String localName = tag.substring(colon + 1);
        if ("xml".equals(prefix))
            return new QualifiedName(XML_NAMESPACE, localName);
        String declaration = prefix == null ? "xmlns" : "xmlns:" + prefix;
        for (Node node = element; node instanceof Element; node = node.getParentNode()) {
            Attr attribute = ((Element) node).getAttributeNode(declaration);
            if (attribute != null) {
                String namespace = attribute.getValue();
                return new QualifiedName(namespace.length() == 0 ? null : namespace, localName);
            }
        }
        if (prefix != null)
            throw new MalformedElementException("Undeclared namespace prefix in element " + tag);
        return new QualifiedName(null, localName);
    }
}
