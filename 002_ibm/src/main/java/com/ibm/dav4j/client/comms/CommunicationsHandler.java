package com.ibm.dav4j.client.comms;

import com.ibm.dav4j.client.Request;
import com.ibm.dav4j.client.WebDavFactory;
import com.ibm.webdav.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

/**
 * Sends one Request over a WebDAVURLConnection held in a field. invoke is synchronized because
 * that field is replaced on every call.
 */
public class CommunicationsHandler {

  private static int BUFFER_SIZE = 8192;

  private WebDavFactory fWebDavFactory;
  private WebDAVURLConnection fConnection = null;

  public CommunicationsHandler(WebDavFactory webDavFactory)
  {
    fWebDavFactory = webDavFactory;
  }

  private BasicResponse getResponse(Request request) throws IOException
  {
    String keyName = null;
    Context privateContext = fWebDavFactory.newContext();
    // Index 0 is the status line, whose key is null, so headers start at 1 and end at the first
    // null key. Keys are lowercased so lookups do not depend on the server's casing.
    for (int i = 1; (keyName = fConnection.getHeaderFieldKey(i)) != null; i++) {
      privateContext.put(keyName.toLowerCase(), fConnection.getHeaderField(i));
    }
    // The JDK's HTTP connection decodes a chunked body itself (and keeps the header), so the
    // body is not wrapped for decoding again.
    boolean chunkedEncoding = false;

    // Ok. we know that then we wrap the inputstream in the ChunkedInputStream class.
    InputStream inputStream = fConnection.getInputStream();
    if (chunkedEncoding) {
      inputStream = new ChunkedInputStream(inputStream);
    }

    return new BasicResponse(privateContext,
                             inputStream,
                             ((HttpURLConnection) fConnection).getResponseCode(),
                             ((HttpURLConnection) fConnection).getResponseMessage());
  }

  /**
   * The order is fixed: the connection must exist before headers are set, and headers and body go
   * out before the response is read. The request is closed even when a step throws.
   */
  public synchronized BasicResponse invoke(Request request) throws IOException
  {
    try {

       openConnection(request);

       putHeader(request);

       putBody(request);

       return getResponse(request);
    } finally {
       request.close();
    }
  }

  private void openConnection(Request request) throws IOException
  {
    URL httpProxy = request.getConnection();
    URL resource = request.getResource();
    URL url = null;
    // Same host means the proxy is bypassed. Otherwise the proxy's protocol, host and port are
    // combined with the full resource URL as the file, so the request line carries an absolute
    // URI.
    if (httpProxy.getHost().equals(resource.getHost())) {
      // Ok, then we should not contact the proxy and direct to the real server.
      url = resource;
    } else {
      url = new URL(httpProxy.getProtocol(),
                    httpProxy.getHost(),
                    httpProxy.getPort(),
                    resource.toString());
    }

    // The cast works only when the http handler yields a WebDAVURLConnection; startup installs the
    // factory that supplies that handler.
    fConnection = (WebDAVURLConnection) url.openConnection();
    fConnection.setDoOutput(true);

  }

  private void putBody(Request request) throws IOException
  {
    OutputStream os = null;
    try {

       if (request.hasDocumentBody()) {

         os = fConnection.getOutputStream();
         request.writeDocumentBody(os);

       } else {

         InputStream inputStream = request.getInputStream();
         if (inputStream != null) {
           // If the length of the inputStream is known, then pass the inputstream directly.
           if ((inputStream instanceof DAV4JInputStream) ||
               (inputStream instanceof ByteArrayInputStream)) {
             fConnection.setRequestBody(inputStream);
           } else {

              // Copy the stream to the connection as we don't know the length.

              os = fConnection.getOutputStream();

              byte[] buff = new byte[BUFFER_SIZE];
              int count = 0;

              while (true) {
                count = inputStream.read(buff);
                if (count == -1)
                  break;
                os.write(buff, 0, count);
              }
           }
         }

       }
    } finally {
       // The output stream is closed even if writing fails.
       if (os != null)
         os.close();
    }
  }

  private void putHeader(Request request) throws IOException
  {
    fConnection.setRequestMethod(request.getMethod());

    // Context headers are copied before "Connection: close", so that value wins over any context
    // entry of the same name.
    for (Enumeration e = request.getContext().keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      String value = request.getContext().get(key);
      fConnection.setRequestProperty(key, value);
    }

    // Set the Connection header to close.
    fConnection.setRequestProperty("Connection", "close");

    // Specify a Content-Length when the length of the body is known.

    InputStream inputStream = request.getInputStream();
    // The DAV4JInputStream length is its declared length. For a ByteArrayInputStream, available()
    // equals the bytes not yet read.
    if (inputStream instanceof DAV4JInputStream) {
      fConnection.setRequestProperty("Content-Length",
                                     new StringBuffer("").
                                     append(((DAV4JInputStream) inputStream).getLength()).toString());
    } else if (inputStream instanceof ByteArrayInputStream) {
      fConnection.setRequestProperty("Content-Length",
                                     new StringBuffer("").append(inputStream.available()).toString());
    }
  }

  public static void startup()
  {
    // URL.setURLStreamHandlerFactory may be called only once per JVM; a second call throws an
    // Error.
    URL.setURLStreamHandlerFactory(new com.ibm.dav4j.client.comms.URLStreamHandlerFactory());
  }

}
