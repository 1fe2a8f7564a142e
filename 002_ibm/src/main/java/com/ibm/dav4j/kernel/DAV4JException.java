package com.ibm.dav4j.kernel;

/**
 * A failure of a WebDAV operation. WebDAVException and its subclasses carry the status code that
 * the server answered; DAV4JSystemException the exception that kept the client from getting an
 * answer.
 */
public class DAV4JException extends Exception {

	public DAV4JException(String message) {
		super(message);
	}
}
