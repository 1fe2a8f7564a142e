package com.ibm.dav4j.client.comms;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ProtocolException;
import java.net.URL;

import sun.net.www.MessageHeader;
import sun.net.www.protocol.http.HttpURLConnection;

/**
 * When setRequestBody has supplied a body, this class writes the request line, headers and body
 * itself and parses the response. Without one, every call defers to the inherited behaviour.
 */
public class WebDAVURLConnection extends HttpURLConnection
{

  /**
   * Every request line written here says HTTP/1.0.
   */
  public final static String httpVersion = "HTTP/1.0";

  private static int BUFFER_SIZE = 8192;

  private InputStream fRequestBody = null;
  private InputStream fServerIn;
  private MessageHeader fRequests;
  private MessageHeader fResponses;

  private boolean fSetRequests = false;

  /**
   * setRequestMethod accepts only these names, matched with case.
   */
  private static final String methods[] = {
    "GET", "POST", "HEAD", "OPTIONS", "PUT",
    "DELETE", "TRACE", "MKCOL", "COPY", "MOVE",
    "PROPFIND", "PROPPATCH", "LOCK", "UNLOCK", "BIND"
  };

  protected WebDAVURLConnection(URL url, Handler handler) throws IOException
  {
    super(url, handler);
    fRequests = new MessageHeader();
    fResponses = new MessageHeader();
  }

  public WebDAVURLConnection(URL url, String host, int port) throws IOException
  {
    super(url, host, port);
    fRequests = new MessageHeader();
    fResponses = new MessageHeader();
  }

  public String getHeaderField(int n)
  {
     // With a body set, reading a header sends the request first. If sending fails, the exception
     // is dropped and the value comes from whatever fResponses holds.
     if (fRequestBody == null) {
       return super.getHeaderField(n);
     }
     try {
       getInputStream();
     } catch (IOException ioe) {}  // Ignore for now.
     return fResponses.getValue(n);
  }

  public String getHeaderField(String name)
  {
     if (fRequestBody == null) {
       return super.getHeaderField(name);
     }
     try {
       getInputStream();
     } catch (IOException ioe) {}  // Ignore for now.
     return fResponses.findValue(name);
  }

  public String getHeaderFieldKey(int n)
  {
     if (fRequestBody == null) {
       return super.getHeaderFieldKey(n);
     }
     try {
       getInputStream();
     } catch (IOException ioe) {}  // Ignore for now.
     return fResponses.getKey(n);
  }

  public synchronized InputStream getInputStream() throws IOException
  {
    // An error status (400 and up; the JDK throws FileNotFoundException for a 404, an IOException
    // for the others) becomes an empty stream.
    // Callers then rely on getResponseCode for the status.
    if (fRequestBody == null) {
      InputStream is = null;
      try
      {
        is = super.getInputStream();
      } catch (IOException fnfe)
      {
        // Return an empty stream if a 404 or similar occurs.
        if (responseCode < 400) throw fnfe;
        is = new ByteArrayInputStream(new byte[0]);
      }
      return is;
    }
    if (!doInput)
    {
       throw new ProtocolException("Cannot read from URLConnection"
                                       + " if doInput=false (call"
                                       + " setDoInput(true))");
    }

    // The response stream is cached, so the request is sent at most once.
    if (fServerIn != null)
       return fServerIn;

    try {
    // pi, ps, http, url, method and connected are inherited fields.
    connect();

    ps = (PrintStream) http.getOutputStream();

    writeRequests();

    // The request must be fully written before the response is parsed from the same connection.
    http.parseHTTP(fResponses, pi, this);
    fServerIn = http.getInputStream();

    // Don't need to read for HEAD or TRACE requests,
    // so close and don't ever return the InputStream.
    if (method.equals("HEAD") || method.equals("TRACE")) {
     disconnect();
     fServerIn = new ByteArrayInputStream(new byte[0]);
    }

    } catch (RuntimeException e) 
    {
      // Any failure drops the connection before the exception propagates.
      disconnect();
      throw e;
    } catch (IOException e)
    {
      disconnect();
      throw e;
    }

    return fServerIn;
  }

  public synchronized OutputStream getOutputStream() throws IOException
  {
    OutputStream os = null;

    // If we're not a WebDAV supporting module, we always want to do a pseudo-put
    // Webdav methods.
    //  POST, PUT, PROPFIND, PROPPATCH, MKCOL, COPY, MOVE, LOCK
    // http
    //  PUT
    // default
    //  DELETE

    // Hmkay, we're going to protect ourselves against someone actually using
    // the getOutputStream API within a GET.
    if (method.equals("GET")) {
       // tempMethod is taken after this change, so a GET stays POST from here on.
       method = "POST";
    }
    String tempMethod = method;

    // The inherited getOutputStream runs under the name PUT or DELETE. The real method is restored
    // afterwards, so the request line still names the WebDAV method. Any http URL takes the PUT
    // branch.
    if ("POST".equals(method) ||
        "PUT".equals(method) ||
        "PROPFIND".equals(method) ||
        "PROPPATCH".equals(method) ||
        "MKCOL".equals(method) ||
        "COPY".equals(method) ||
        "MOVE".equals(method) ||
        "LOCK".equals(method) ||
         "http".equals(url.getProtocol())) {
       method = "PUT";
     } else {
       method = "DELETE";
     }

    // In body mode, writing is refused once the response has been read.
    if (fRequestBody!= null && fServerIn != null) {
       throw new ProtocolException("Cannot write output after reading input.");
    }
    os = super.getOutputStream();

    method = tempMethod;

    return os;
  }

public void setRequestBody(InputStream is) {
  fRequestBody = is;
}


public void setRequestMethod(String method) throws ProtocolException
{
  // The method is fixed once connected.
  if (connected) {
    throw new ProtocolException("Can't change the request method because the request may have already been sent.");
  }
  for (int i = 0; i < methods.length; i++) {
    if (methods[i].equals(method)) {
      this.method = method;
      return;
    }
  }
  throw new ProtocolException("Invalid WebDAV method: " + method);
}
  
public void setRequestProperty (String key, String value)
{
    // The header goes both to the inherited request and to fRequests; writeRequests sends only
    // fRequests.
    super.setRequestProperty(key, value);
    if (connected) throw new IllegalAccessError("Already connected");

    // set-cookie values accumulate; every other key replaces its earlier value.
    if ("set-cookie".equalsIgnoreCase(key)) {
	// Multiple set-cookie headers are allowed; old ones aren't cleared.
	fRequests.add(key, value);
    } else
	fRequests.set(key, value);
}

private void writeRequests() throws IOException 
{

   // The request line is added with a null key, using the file part that http reports, ahead of
   // all headers.
   fRequests.prepend(method + " " +
		     http.getURLFile() +
		     " " + httpVersion, null);

   http.writeRequests(fRequests);

   try {
     byte[] buff = new byte[BUFFER_SIZE];
     int count = 0;

     while (true) {
       count = fRequestBody.read(buff);
       if (count == -1)
         break;
       ps.write(buff, 0, count);
     }
     ps.flush();
 
     // PrintStream does not throw on write failure, so checkError is the only sign that the body
     // was not sent.
     if (ps.checkError()) {
       disconnect();
       throw new IOException("Error writing to server");
     }
    } finally {
      // The body stream is closed whether or not copying succeeded.
      fRequestBody.close();
    }
}

}
