package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.utils.Assert;

import java.net.URL;

/**
 * A URL as a table key. Two keys are equal when their URLs name the same resource: the protocol
 * and host are compared without case and a missing port stands for the protocol's default port.
 * Unlike URL.equals, no host name is looked up.
 */
public class URLKey {

    private URL fURL;
    private String fKey;

    /**
     * @throws AssertionFailed if argument null
     */
    public URLKey(URL pURL) {
        Assert.isNotNull(pURL);
        fURL = pURL;
        int port = pURL.getPort() == -1 ? pURL.getDefaultPort() : pURL.getPort();
        fKey = new StringBuffer(pURL.getProtocol().toLowerCase()).append("://")
            .append(pURL.getHost().toLowerCase()).append(':').append(port)
            .append(pURL.getFile()).toString();
    }

    public boolean equals(Object object) {
        return (object instanceof URLKey) && fKey.equals(((URLKey) object).fKey);
    }

    /**
     * Returns the URL this key was made of.
     */
    public URL getURL() {
        return fURL;
    }

    public int hashCode() {
        return fKey.hashCode();
    }

    public String toString() {
        return fURL.toString();
    }
}
