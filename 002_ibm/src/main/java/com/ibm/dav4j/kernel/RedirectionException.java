package com.ibm.dav4j.kernel;

/**
 * Encapsulates a WebDAV error message. Carries additional exception data that may be
 * returned.
 */
public class RedirectionException extends WebDAVException {

	/**
	 * Passes only the status code and description on, so getData returns null.
	 */
	public RedirectionException(
		int statusCode,
		String exceptionDescription) {

		super(statusCode, exceptionDescription);
	}

	public RedirectionException(
		int statusCode,
		String exceptionDescription,
		Object exceptionData) {

		super(statusCode, exceptionDescription, exceptionData);
	}
}
