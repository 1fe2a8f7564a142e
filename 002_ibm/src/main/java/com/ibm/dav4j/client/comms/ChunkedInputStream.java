package com.ibm.dav4j.client.comms;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the HTTP chunked transfer coding one byte at a time: a hex size line, optional
 * extensions after ';', then that many data bytes.
 */
public class ChunkedInputStream extends InputStream {

    protected int position = 0;
    /**
     * -1 forces a size line to be parsed on the first read. 0 marks the final chunk, after which
     * every read returns -1.
     */
    protected int chunkSize = -1;
    protected InputStream wrappedStream;

    public ChunkedInputStream(InputStream in) {
        wrappedStream = in;
    }

    /**
     * The count comes from the wrapped stream, so it includes chunk framing bytes, not just data.
     */
    public int available() throws IOException {
        return wrappedStream.available();
    }

    public void close() throws IOException {
        wrappedStream.close();
    }

    public int read() throws IOException {
        int chunkChar = 0;

        if ((chunkSize == 0) || (position < chunkSize)) {
            // Ok we're in this chunk. Read the next byte.
            ;
        } else {
            // Ok. We need to read in the chunk size's ascii char
            //skip any whitespace,
            while (Character.isWhitespace((char) (chunkChar = wrappedStream.read())))
                ;
            // Skipping whitespace also consumes the CRLF that ends the previous chunk's data. End
            // of stream here ends the content without error.
            if (chunkChar == -1) {
                return -1;
            }

            // Now we gather up our digits.
            StringBuffer chunkSizeBuffer = new StringBuffer();
            chunkSizeBuffer.append(new Character((char) chunkChar).charValue());
            chunkChar = wrappedStream.read();
            // The size runs up to LF or ';'. A trailing CR is removed by the trim below.
            while ((chunkChar != '\n') && (chunkChar != ';')) {
                if (chunkChar == -1) {
                    throw new EOFException("Unexpected end of stream in chunk size");
                }
                chunkSizeBuffer.append(new Character((char) chunkChar).charValue());
                chunkChar = wrappedStream.read();
            }
            // Ok, we should have our chunk size. Trim any whitespace first.
            String chunkSizeStr = chunkSizeBuffer.toString().trim();
            try {
                // The size is hex, so "1a" gives 26 data bytes. A size that does not parse is
                // rethrown to the caller.
                chunkSize = Integer.parseInt(chunkSizeStr, 16);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                throw nfe;
            }
            // Hmkay. Now we just have to read until the trailing whitespace.
            if (chunkChar == ';') {
                // Skips extension characters through the LF that ends the size line.
                while (((chunkChar = wrappedStream.read()) != -1)
                       && (chunkChar != '\n'))
                    ;
            }
            position = 0;
        }
        // Trailer headers after the zero-size chunk are never read.
        if (chunkSize == 0) {
            return -1;
        }
        position++;

        return wrappedStream.read();
    }
}
