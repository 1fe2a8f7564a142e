package com.ibm.dav4j.client;

import com.ibm.webdav.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * One request that the CommunicationsHandler sends: the method, the resource, where to connect
 * (the origin server or an HTTP proxy), the header fields, and a body that is either an XML
 * document or a stream of content.
 */
public class Request {

    private String fMethod;
    private URL fResource;
    private URL fConnection;
    private Context fContext;
    private Document fDocument;
    private InputStream fInputStream;

    /**
     * @param document    XML body, or null
     * @param inputStream content body (when there is no document), or null
     */
    public Request(String method, URL resource, URL connection, Context context,
                   Document document, InputStream inputStream) {
        fMethod = method;
        fResource = resource;
        fConnection = connection;
        fContext = context;
        fDocument = document;
        fInputStream = inputStream;
    }

    /**
     * Closes the content stream of the request, if there is one. Called once the exchange is over.
     */
    public void close() {
        if (fInputStream != null) {
            try {
                fInputStream.close();
            } catch (IOException e) {
                // the exchange is over; the stream is the caller's content
            }
        }
    }

    /**
     * Returns the server to connect to: the origin server or an HTTP proxy.
     */
    public URL getConnection() {
        return fConnection;
    }

    public Context getContext() {
        return fContext;
    }

    /**
     * Returns the content to send, or null.
     */
    public InputStream getInputStream() {
        return fInputStream;
    }

    public String getMethod() {
        return fMethod;
    }

    public URL getResource() {
        return fResource;
    }

    public boolean hasDocumentBody() {
        return fDocument != null;
    }

    /**
     * Writes the XML body, encoded in UTF-8.
     */
    public void writeDocumentBody(OutputStream os) throws IOException {
        OutputFormat format = new OutputFormat(fDocument, "UTF-8", false);
        new XMLSerializer(os, format).serialize(fDocument);
        os.flush();
    }
}
