package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.utils.Assert;
import com.ibm.dav4j.kernel.utils.NestedHashtable;
import com.ibm.webdav.Context;
import com.ibm.webdav.Locator;
import com.ibm.webdav.Response;
import com.ibm.webdav.Server;
import com.ibm.webdav.utils.URLEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import org.w3c.dom.Document;

/**
 * Base for a client-side WebDAV server: holds the origin server URL, an optional HTTP proxy URL, a
 * base context copied into every call, and authorization values keyed by resource URL. Subclasses
 * implement the WebDAV methods.
 */
public abstract class ServerProxy implements Server {

    private URL fOriginServer = null;
    private URL fHttpProxy = null;
    private Context fContext; //Context of this Server.
    private NestedHashtable fAuthorization = new NestedHashtable(); //Authorization values of this Server.

    protected WebDavFactory fWebDavFactory;

    ////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////

    /**
     * Creates a new ServerProxy that is a duplicate of the ServerProxy passed in except for the contexts which are
     * copied (new contexts but still equal).
     *
     * @param serverProxy Given ServerProxy to duplicate.
     */
    public ServerProxy(ServerProxy serverProxy) {
        fWebDavFactory = serverProxy.fWebDavFactory;
        fOriginServer = serverProxy.fOriginServer;
        fHttpProxy = serverProxy.fHttpProxy;
        // The factory and both URLs are shared with the source, but the context is built anew from
        // the source's, so later changes to one proxy's context do not reach the other.
        fContext = fWebDavFactory.newContext(serverProxy.fContext);
        // The authorization table is also rebuilt from the source's, so adding or removing entries
        // on the copy leaves the source untouched.
        fAuthorization = new NestedHashtable(serverProxy.fAuthorization);
    }

    /**
     * @param pWebDavFactory Factory to make Context/Request/Response objects.
     * @param originServer   Root of server.
     *
     * @throws AssertionFailed if any argument null
     */
    public ServerProxy(WebDavFactory pWebDavFactory,
                       URL originServer) {

        // Both arguments are required. The HTTP proxy starts null, so connections go straight to
        // the origin server until setHttpProxy is called.
        Assert.isNotNull(pWebDavFactory);
        Assert.isNotNull(originServer);

        fWebDavFactory = pWebDavFactory;
        fOriginServer = originServer;
        fContext = pWebDavFactory.newContext();
    }

    ////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////

    /**
     * Adds authentication method for given resource.
     *
     * @param resource Resource to authorize.
     * @param auth     Authorization code (ie: Basic+<some-crypted-2-chars-login:pwd>)
     */
    public void addAuthorization(URL resource, String auth) {
        // The value applies to this URL and is inherited by every URL whose parent chain reaches
        // it in getAuthorization.
        fAuthorization.put(resource, auth);
    }

    protected abstract Object clone();

    /**
     * Collapses the context and the authorization table of this server.
     */
    void collapse() {
        fContext.collapse();
        fAuthorization.collapse();
    }

    /**
     * Gets the inherited authentication for the given resource. If there is
     * none then a null is returned.<br> This API attempts to find the
     * authorization of a resource by going up the tree and finding the
     * first occurence of an authorization registered by an
     * <code>addAuthorization</code> call.
     *
     * @return Inherited authentication value for the given resource.
     */
    public String getAuthorization(URL resource) {

        Assert.isNotNull(resource);

        // Tries the URL itself, then each URL returned by URLTool.getParent. It stops at the first
        // registered value, or when getParent returns null, which yields null.
        String auth = null;
        while (auth == null && resource != null) {
            auth = (String) fAuthorization.get(resource);
            resource = URLTool.getParent(resource);
        }
        return auth;
    }

    /**
     * Returns the URL connection for this proxy server.<p> Currently the
     * connection is either directly to the server or through a proxy
     * server.
     */
    protected URL getConnectionUrl() {
        // A proxy, when set, takes precedence over the origin server.
        return (fHttpProxy == null) ? fOriginServer : fHttpProxy;
    }

    /**
     * Gets the context associated with this proxy server connection.
     *
     * @return Context associated with this proxy server connection.
     */
    public Context getContext() {
        return fContext;
    }

    /**
     * Gets the HTTP proxy server associated with this WebDAV protacol layer.
     *
     * @return HTTP proxy server associated with this WebDAV protacol layer.
     */
    public URL getHttpProxy() {
        return fHttpProxy;
    }

    /**
     * Gets the WebDAV origin server for this WebDAV protacol layer.
     *
     * @return WebDAV origin server for this WebDAV protacol layer.
     */
    public URL getOriginServer() {
        return fOriginServer;
    }

    /**
     * Returns a new context to be associated to a call of the system. It's
     * based on the context of the server, augmented with the given
     * context. <br> The workspace and revision selectors of the given
     * <code>locator</code>, when present, are set on the new context.
     *
     * @param context
     * @param locator
     */
    protected Context newContext(Context context, Locator locator) throws MalformedURLException {

        // The locator is used without a check, so it must be non-null as well.
        Assert.isNotNull(context);

        // Get the Context on the WebDAV factory.
        Context newContext = fWebDavFactory.newContext(getContext());

        // re-set all the headers of the given Context.
        for (Enumeration e = context.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Entries copied from the given context overwrite entries of the same name inherited
            // from the server's base context.
            newContext.put(key, context.get(key));
        }

        // set the Workspace Selector if present.
        if (locator.getWorkspaceSelector() != null) {

            // The workspace selector is URL-encoded before it is stored; the revision selector is
            // stored as is.
            newContext.setWorkspace(URLEncoder.encode(locator.getWorkspaceSelector()));
        }
        if (locator.getRevisionSelectorValue() != null)

            newContext.setRevisionSelector(locator.getRevisionSelectorValue());

        // Set the Host from the given locator.
        URL resourceUrl = new URL(locator.getResourceURL());
        String host = resourceUrl.getHost();
        int port = resourceUrl.getPort();
        if (port > -1) {
            host = host + ":" + port;
        }
        newContext.setHost(host);

        // Set the Authorization from the given locator.
        newContext.setAuthorization(getAuthorization(resourceUrl));

        // The authorization set above is null when no entry covers the resource or any of its
        // parents.
        return newContext;
    }

    /**
     * Removes authlorization method for given resource.
     *
     * @param resource Resource to authorize.
     */
    public String removeAuthorization(URL resource) {
        // Only the entry for this exact URL is removed; an ancestor's entry may still apply
        // through getAuthorization.
        return (String) fAuthorization.remove(resource);
    }

    /**
     * Sets the context for this proxy server connection.
     *
     * @param pContext Context for this proxy server connection.
     */
    public void setContext(Context pContext) {
        // Replaces the base context that newContext copies for each call; existing copies are
        // unaffected.
        fContext = pContext;
    }

    /**
     * Sets the HTTP proxy server associated with this WebDAV protacol layer.
     *
     * @param httpProxy HTTP proxy server associated with this WebDAV protacol layer.
     */
    public void setHttpProxy(URL httpProxy) {
        // Passing null switches getConnectionUrl back to the origin server.
        fHttpProxy = httpProxy;
    }


    ////////////////////////////////////////////////////////////
    // abstract methods of the WebDAV interface
    ////////////////////////////////////////////////////////////

    public abstract Response baseline(Locator locator, Context pCtx) throws IOException;

    public abstract Response bind(Locator locator, Locator pSourceLocator, Context pCtx) throws IOException;

    public abstract Response checkin(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response checkout(Locator locator, Context pCtx) throws IOException;

    public abstract Response copy(Locator pSourceLocator, Locator pDestLocator, Context pCtx, Document body) throws IOException;

    public abstract Response delete(Locator locator, Context pCtx) throws IOException;

    public abstract Response get(Locator locator, Context pCtx) throws IOException;

    public abstract Response head(Locator locator, Context pCtx) throws IOException;

    public abstract Response label(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response lock(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response merge(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response mkcol(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response mkresource(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response move(Locator pSourceLocator, Locator pDestLocator, Context pCtx, Document body) throws IOException;

    public abstract Response options(Locator locator, Context pCtx) throws IOException;

    public abstract Response post(Locator locator, Context pCtx, InputStream pIS) throws IOException;

    public abstract Response propfind(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response proppatch(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response put(Locator locator, Context pCtx, InputStream pIS) throws IOException;

    public abstract Response report(Locator locator, Context pCtx, Document body) throws IOException;

    public abstract Response trace(Locator locator, Context pCtx) throws IOException;

    public abstract Response uncheckout(Locator locator, Context pCtx) throws IOException;

    public abstract Response unlock(Locator locator, Context pCtx) throws IOException;

    public abstract Response version(Locator locator, Context pCtx) throws IOException;


}
