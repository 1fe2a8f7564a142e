package com.ibm.dav4j.client;

import com.ibm.dav4j.kernel.DAV4JException;
import com.ibm.webdav.Locator;
import com.ibm.webdav.Response;

import java.io.IOException;

/**
 * A collection (a folder) on a WebDAV server.
 */
public class CollectionHandle extends AbstractResourceHandle {

    /**
     * @throws AssertionFailed if any argument null
     */
    public CollectionHandle(ServerManager serverManager, Locator locator) {
        super(serverManager, locator);
    }

    /**
     * Creates the collection on the server (MKCOL); its parent must exist.
     */
    public void create() throws DAV4JException {
        Response response;
        try {
            response = serverProxy().mkcol(fLocator, newContext(), null);
        } catch (IOException e) {
            throw systemException(e);
        }
        checkDone(response);
    }

    protected boolean isCollection() {
        return true;
    }
}
