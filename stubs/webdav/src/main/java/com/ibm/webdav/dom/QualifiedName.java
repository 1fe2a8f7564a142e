/*
 * Stand-in for the WebDAV API's com.ibm.webdav.dom.QualifiedName, as the dav4j client and the
 * server store call it: the name of an XML element (a WebDAV property), a namespace name (the
 * qualifier) and a local name. Two names are equal when both parts are.
 */
package com.ibm.webdav.dom;

public class QualifiedName {

    private final String qualifier;
    private final String localName;

    /** A name in the given namespace (null for none). */
    public QualifiedName(String qualifier, String localName) {
        this.qualifier = qualifier;
        this.localName = localName;
    }

    /** The namespace name, or null. */
    public String getQualifier() {
        return qualifier;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean equals(Object object) {
        if (!(object instanceof QualifiedName))
            return false;
        QualifiedName other = (QualifiedName) object;
        return same(qualifier, other.qualifier) && same(localName, other.localName);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        return String.valueOf(qualifier).hashCode() * 31 + String.valueOf(localName).hashCode();
    }

    public String toString() {
        return qualifier == null ? localName : qualifier + localName;
    }
}
