/*
 * Stand-in for the WebDAV API's com.ibm.webdav.Server: the WebDAV server that the dav4j client's
 * ServerProxy stands for. Its callers call no method through this type (ServerProxy declares the
 * WebDAV methods itself), so it declares none.
 */
package com.ibm.webdav;

public interface Server {
}
