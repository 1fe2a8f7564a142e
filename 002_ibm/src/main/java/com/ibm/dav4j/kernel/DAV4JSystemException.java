package com.ibm.dav4j.kernel;

/**
 * A WebDAV operation failed in the client or on the way to the server (no such host, connection
 * refused, broken connection, a URL that does not parse). The exception that caused it is kept.
 */
public class DAV4JSystemException extends DAV4JException {

	private Exception fWrappedException;

	public DAV4JSystemException(String message, Exception wrappedException) {
		super(message);
		fWrappedException = wrappedException;
	}

	/**
	 * Returns the exception that caused this one, for instance an UnknownHostException.
	 */
	public Exception getWrappedException() {
		return fWrappedException;
	}
}
