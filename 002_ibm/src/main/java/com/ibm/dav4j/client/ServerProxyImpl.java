/*
 * Turns each WebDAV call of the ServerProxy API into one HTTP request. The public methods pick the
 * method name and pass on to one of three private send overloads, which build the request context
 * from the caller's context and the locator, and add a Destination field for COPY, MOVE and BIND.
 * All of them finish in the five-argument send, which builds a Request, hands it to this proxy's
 * CommunicationsHandler and wraps the reply in a Response. Copies made through clone get a handler
 * of their own, so a copy shares no handler with the proxy it came from.
 */
package com.ibm.dav4j.client;

import com.ibm.dav4j.client.comms.BasicResponse;
import com.ibm.dav4j.client.comms.CommunicationsHandler;
import com.ibm.webdav.Context;
import com.ibm.webdav.Locator;
import com.ibm.webdav.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * The ServerProxy that the ServerManager hands out: every WebDAV method is sent as an HTTP
 * request through a CommunicationsHandler, with the server's context, the given context and the
 * locator's host, selectors and authorization as its header fields.
 */
public class ServerProxyImpl extends ServerProxy {

    /**
     * Carries every request of this proxy; each constructor makes one and it is never replaced.
     */
    private CommunicationsHandler fCommunicationsHandler;

    public ServerProxyImpl(WebDavFactory pWebDavFactory, URL originServer) {
        super(pWebDavFactory, originServer);
        fCommunicationsHandler = new CommunicationsHandler(pWebDavFactory);
    }

    /**
     * A copy of the given proxy, with contexts of its own (see ServerProxy(ServerProxy)).
     */
    public ServerProxyImpl(ServerProxyImpl serverProxy) {
        super(serverProxy);
        // Reads fWebDavFactory after super(serverProxy) has run, so the copy's handler comes from
        // the factory the superclass copy holds, not from the original's handler.
        fCommunicationsHandler = new CommunicationsHandler(fWebDavFactory);
    }

    protected Object clone() {
        // ServerManager.getServerProxy returns this copy for the caller to change and register
        // again with addServerProxy.
        return new ServerProxyImpl(this);
    }

    /**
     * Sends one request and returns the reply.
     */
    private Response send(String method, Locator locator, Context context, Document body, InputStream content)
        throws IOException {
        // The locator's URL string is parsed here. A MalformedURLException is an IOException, so a
        // bad URL reaches callers the same way a failed connection does, and ResourceHandle turns
        // both into a system exception.
        Request request = new Request(method, new URL(locator.getResourceURL()), getConnectionUrl(),
                                      context, body, content);
        BasicResponse reply = fCommunicationsHandler.invoke(request);
        // The reply's header fields, body stream, status code and message are handed over as they
        // are; the stream is not read here, so the caller of a GET reads and closes it.
        return new Response(reply.getContext(), reply.getInputStream(),
                            reply.getStatusCode(), reply.getStatusMessage());
    }

    /**
     * For methods whose body, if any, is an XML document: newContext builds the context from the
     * caller's context and the locator, and no content stream is sent.
     */
    private Response send(String method, Locator locator, Context pCtx, Document body) throws IOException {
        return send(method, locator, newContext(pCtx, locator), body, null);
    }

    /**
     * Sends a method that names a second resource in its Destination field.
     */
    private Response send(String method, Locator locator, Locator destination, Context pCtx, Document body)
        throws IOException {
        Context context = newContext(pCtx, locator);
        // Set on the context that newContext built, so the caller need not put Destination; the
        // value is the destination's full resource URL.
        context.put("Destination", destination.getResourceURL()); //$NON-NLS-1$
        return send(method, locator, context, body, null);
    }

    public Response baseline(Locator locator, Context pCtx) throws IOException {
        // The Java name differs from the HTTP method it sends; version does the same with
        // VERSION-CONTROL.
        return send("BASELINE-CONTROL", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response bind(Locator locator, Locator pSourceLocator, Context pCtx) throws IOException {
        // The arguments change places here: the request goes to pSourceLocator, and locator
        // becomes its Destination field.
        return send("BIND", pSourceLocator, locator, pCtx, null); //$NON-NLS-1$
    }

    public Response checkin(Locator locator, Context pCtx, Document body) throws IOException {
        return send("CHECKIN", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response checkout(Locator locator, Context pCtx) throws IOException {
        return send("CHECKOUT", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response copy(Locator pSourceLocator, Locator pDestLocator, Context pCtx, Document body) throws IOException {
        return send("COPY", pSourceLocator, pDestLocator, pCtx, body); //$NON-NLS-1$
    }

    public Response delete(Locator locator, Context pCtx) throws IOException {
        return send("DELETE", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response get(Locator locator, Context pCtx) throws IOException {
        return send("GET", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response head(Locator locator, Context pCtx) throws IOException {
        return send("HEAD", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response label(Locator locator, Context pCtx, Document body) throws IOException {
        return send("LABEL", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response lock(Locator locator, Context pCtx, Document body) throws IOException {
        return send("LOCK", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response merge(Locator locator, Context pCtx, Document body) throws IOException {
        return send("MERGE", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response mkcol(Locator locator, Context pCtx, Document body) throws IOException {
        return send("MKCOL", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response mkresource(Locator locator, Context pCtx, Document body) throws IOException {
        return send("MKRESOURCE", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response move(Locator pSourceLocator, Locator pDestLocator, Context pCtx, Document body) throws IOException {
        return send("MOVE", pSourceLocator, pDestLocator, pCtx, body); //$NON-NLS-1$
    }

    public Response options(Locator locator, Context pCtx) throws IOException {
        return send("OPTIONS", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response post(Locator locator, Context pCtx, InputStream pIS) throws IOException {
        // POST and PUT carry a byte stream instead of a document, so they build the context
        // themselves and call the five-argument send with a null body.
        return send("POST", locator, newContext(pCtx, locator), null, pIS); //$NON-NLS-1$
    }

    public Response propfind(Locator locator, Context pCtx, Document body) throws IOException {
        return send("PROPFIND", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response proppatch(Locator locator, Context pCtx, Document body) throws IOException {
        return send("PROPPATCH", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response put(Locator locator, Context pCtx, InputStream pIS) throws IOException {
        return send("PUT", locator, newContext(pCtx, locator), null, pIS); //$NON-NLS-1$
    }

    public Response report(Locator locator, Context pCtx, Document body) throws IOException {
        return send("REPORT", locator, pCtx, body); //$NON-NLS-1$
    }

    public Response trace(Locator locator, Context pCtx) throws IOException {
        return send("TRACE", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response uncheckout(Locator locator, Context pCtx) throws IOException {
        return send("UNCHECKOUT", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response unlock(Locator locator, Context pCtx) throws IOException {
        return send("UNLOCK", locator, pCtx, null); //$NON-NLS-1$
    }

    public Response version(Locator locator, Context pCtx) throws IOException {
        return send("VERSION-CONTROL", locator, pCtx, null); //$NON-NLS-1$
    }
}
