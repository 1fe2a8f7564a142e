package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.LocatorImpl;
import com.ibm.webdav.Context;
import com.ibm.webdav.Locator;
import com.ibm.webdav.dom.QualifiedName;

/**
 * Makes the objects of the WebDAV API that the client hands to servers: contexts, locators and
 * property names.
 */
public class WebDavFactory {

    /**
     * Returns a new, empty context.
     */
    public Context newContext() {
        return new Context();
    }

    /**
     * Returns a new context that starts with the fields of the given one; setting fields on it
     * leaves the given context unchanged.
     */
    public Context newContext(Context context) {
        return new Context(context);
    }

    /**
     * Returns a locator of the resource at the given URL, selecting no workspace and no revision.
     */
    public Locator newLocator(String resourceURL) {
        return new LocatorImpl(resourceURL, null, null, null);
    }

    /**
     * Returns a property name. The qualifier is the namespace name (for instance "DAV:").
     */
    public QualifiedName newQualifiedName(String qualifier, String localName) {
        return new QualifiedName(qualifier, localName);
    }
}
