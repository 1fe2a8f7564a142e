package com.ibm.itp.core.utils;

import java.io.InputStream;

/**
 * An input stream that knows how many bytes it holds, so that a writer can announce the length
 * before sending the contents (the server store passes it on as the content length).
 */
public abstract class SizedInputStream extends InputStream {
/**
 * Returns the number of bytes the stream holds.
 */
public abstract long getLength();
}
