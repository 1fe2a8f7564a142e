/*
 * Stand-in for the WebDAV API's com.ibm.webdav.dom.MalformedElementException: thrown when an
 * element of a server's reply cannot be read as WebDAV says it should be (for instance its name
 * uses a namespace prefix that is not declared).
 */
package com.ibm.webdav.dom;

public class MalformedElementException extends Exception {

    public MalformedElementException(String message) {
        super(message);
    }
}
