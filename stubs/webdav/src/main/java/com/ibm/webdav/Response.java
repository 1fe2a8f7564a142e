/*
 * Stand-in for the WebDAV API's com.ibm.webdav.Response, as the dav4j client calls it: a server's
 * reply to one request, with its status, its header fields and its body.
 */
package com.ibm.webdav;

import java.io.InputStream;

public class Response {

    private final Context context;
    private final InputStream inputStream;
    private final int statusCode;
    private final String statusMessage;

    public Response(Context context, InputStream inputStream, int statusCode, String statusMessage) {
        this.context = context;
        this.inputStream = inputStream;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /** The reply's header fields. */
    public Context getContext() {
        return context;
    }

    /** The reply's body. */
    public InputStream getInputStream() {
        return inputStream;
    }

    /** The status code, for instance 207. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The text of the status line, for instance "Multi-Status". */
    public String getStatusMessage() {
        return statusMessage;
    }
}
