package com.ibm.dav4j.client.comms;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An <code>DAV4JInputStream</code>.
 */
public class DAV4JInputStream extends FilterInputStream {

    /**
     * The declared length is never checked against the stream's content; CommunicationsHandler
     * sends it as Content-Length.
     */
    private long fLength;

    /**
     * Creates a <code>DAV4JInputStream</code> by
     * saving     the argument, <code>in</code>,
     * for later access.
     *
     * @param in the underlying input stream, or <code>null</code> if
     *   this instance is to be created without an underlying stream.
     * @param length the length of the stream content.
     */
    public DAV4JInputStream(InputStream in, long length) {
        super(in);
        fLength = length;
    }

    public long getLength() {
        return fLength;
    }
}
