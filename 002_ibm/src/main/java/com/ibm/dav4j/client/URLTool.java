package com.ibm.dav4j.client;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helpers for the URLs of WebDAV resources.
 */
public class URLTool {

    private URLTool() {
    }

    /**
     * Returns the URL of the collection that holds the given resource, with a trailing "/":
     * the parent of "http://h/a/b" and of "http://h/a/b/" is "http://h/a/". The server's root
     * ("http://h/") has no parent: null is returned.
     */
    public static URL getParent(URL url) {
        String path = url.getPath();
        if (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        int separator = path.lastIndexOf('/');
        if (separator == -1)
            return null;
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), path.substring(0, separator + 1));
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
