package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.utils.Assert;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps one ServerProxy for each WebDAV server (protocol, host and port) that the client talks
 * to, and the HTTP proxy through which new server proxies connect.
 */
public class ServerManager {

    private WebDavFactory fFactory = new WebDavFactory();
    private Hashtable fServerProxies = new Hashtable(); // URLKey of the origin server -> ServerProxy
    private URL fDefaultHttpProxy = null;

    public ServerManager() {
    }

    /**
     * Registers the given server proxy for its origin server, in place of the one there was.
     * Its contexts are collapsed, so it no longer shows what the proxy it was copied from holds.
     */
    public synchronized void addServerProxy(ServerProxy serverProxy) {
        Assert.isNotNull(serverProxy);
        serverProxy.collapse();
        fServerProxies.put(new URLKey(serverProxy.getOriginServer()), serverProxy);
    }

    /**
     * Returns the HTTP proxy that server proxies connect through, or null when they connect
     * to the servers directly.
     */
    public synchronized URL getDefaultHttpProxy() {
        return fDefaultHttpProxy;
    }

    public WebDavFactory getFactory() {
        return fFactory;
    }

    /**
     * Returns a copy of the server proxy of the server of the given resource, for the caller to
     * change (for instance its authorizations) and register again with addServerProxy.
     */
    public ServerProxy getServerProxy(URL resource) {
        return (ServerProxy) serverProxyFor(resource).clone();
    }

    /**
     * Sets the HTTP proxy that server proxies connect through (null: directly). Registered server
     * proxies that used the former default follow the new one.
     */
    public synchronized void setDefaultHttpProxy(URL httpProxy) {
        String former = String.valueOf(fDefaultHttpProxy);
        for (Enumeration e = fServerProxies.elements(); e.hasMoreElements();) {
            ServerProxy serverProxy = (ServerProxy) e.nextElement();
            if (former.equals(String.valueOf(serverProxy.getHttpProxy())))
                serverProxy.setHttpProxy(httpProxy);
        }
        fDefaultHttpProxy = httpProxy;
    }

    /**
     * Returns the registered server proxy of the server of the given resource, registering a new
     * one (connecting through the default HTTP proxy) if there is none.
     */
    synchronized ServerProxy serverProxyFor(URL resource) {
        URL originServer;
        try {
            originServer = new URL(resource.getProtocol(), resource.getHost(), resource.getPort(), "/"); //$NON-NLS-1$
        } catch (MalformedURLException e) {
            // the parts come from a URL that parsed
            throw new IllegalArgumentException(e.getMessage());
        }
        URLKey key = new URLKey(originServer);
        ServerProxy serverProxy = (ServerProxy) fServerProxies.get(key);
        if (serverProxy == null) {
            serverProxy = new ServerProxyImpl(fFactory, originServer);
            serverProxy.setHttpProxy(fDefaultHttpProxy);
            fServerProxies.put(key, serverProxy);
        }
        return serverProxy;
    }
}
