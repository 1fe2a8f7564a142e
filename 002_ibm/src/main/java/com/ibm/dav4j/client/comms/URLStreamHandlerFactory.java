/*
 * Supplies URL stream handlers: http URLs, in any letter case, get a new Handler, and every other
 * protocol gets null.
 */
package com.ibm.dav4j.client.comms;

import java.net.URLStreamHandler;

public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory
{
  public URLStreamHandlerFactory()
  {
  }

  public URLStreamHandler createURLStreamHandler(final String protocol)
  {
    // We only handle http: protocols.
    if (protocol.equalsIgnoreCase("http"))
    {
      return new Handler();
    }

    // A null result lets java.net.URL fall back to its built-in handler for that protocol.
    return null ;
  }

}
