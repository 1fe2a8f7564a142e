/*
 * Stand-in for the WebDAV API's com.ibm.webdav.Locator, as the dav4j client calls it: where a
 * resource is (its URL) and, for versioned resources, which workspace and revision are meant.
 */
package com.ibm.webdav;

public interface Locator {

    /** The resource's URL. */
    String getResourceURL();

    /** The workspace selected, or null. */
    String getWorkspaceSelector();

    /** The kind of revision selector, or null when no revision is selected. */
    String getRevisionSelectorType();

    /** The revision selected, or null. */
    String getRevisionSelectorValue();
}
