package com.ibm.dav4j.client.comms;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Handler of "http:" URLs that URLStreamHandlerFactory installs once CommunicationsHandler has
 * started: its connections are WebDAVURLConnections, which take the WebDAV methods. It is the
 * JDK's own HTTP handler otherwise (WebDAVURLConnection extends the JDK's HTTP connection).
 */
public class Handler extends sun.net.www.protocol.http.Handler {

  protected URLConnection openConnection(URL url) throws IOException
  {
    return new WebDAVURLConnection(url, this);
  }
}
