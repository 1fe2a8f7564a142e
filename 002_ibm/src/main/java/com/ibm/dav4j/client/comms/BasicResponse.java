package com.ibm.dav4j.client.comms;

import com.ibm.dav4j.kernel.utils.Assert;
import com.ibm.webdav.Context;

import java.io.InputStream;

/**
 * Result of one HTTP exchange: the response headers as a context, the body stream, and the status
 * line.
 */
public class BasicResponse {

    // The context that was returned from the server with the reply.
    private Context fContext;
    // The content associated to the response.
    private InputStream fInputStream;
    // The status code returned from the server.
    private int fStatusCode;
    // The status message returned from the server.
    private String fStatusMessage;

    /**
     * With this constructor the status code stays 0 and the status message stays null.
     */
    public BasicResponse(Context pContext, InputStream pInputStream) {

        Assert.isNotNull(pContext);
        Assert.isNotNull(pInputStream);

        fContext = pContext;
        fInputStream = pInputStream;
    }

    public BasicResponse(Context pContext,
                         InputStream pInputStream,
                         int pStatusCode,
                         String pStatusMessage) {

        // The context, stream and message must be non-null; the status code is not checked.
        Assert.isNotNull(pContext);
        Assert.isNotNull(pInputStream);
        Assert.isNotNull(pStatusMessage);

        fContext = pContext;
        fInputStream = pInputStream;
        fStatusCode = pStatusCode;
        fStatusMessage = pStatusMessage;
    }

    /**
     * Returns the context of this response
     */
    public Context getContext() {
        return fContext;
    }

    /**
     * Gets the InputStream associated to this response.
     */
    public InputStream getInputStream() {
        return fInputStream;
    }

    /**
     * Gets the status code associated to this response.
     */
    public int getStatusCode() {
        return fStatusCode;
    }

    /**
     * Gets the status message associated to this response.
     */
    public String getStatusMessage() {
        return fStatusMessage;
    }
}
