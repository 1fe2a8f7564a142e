package com.ibm.dav4j.kernel;

/**
 * Encapsulates a WebDAV error message. Carries additional exception data that may be
 * returned.
 */
public class ServerException extends WebDAVException {

	/**
	 * Passes only the status code and description on, so getData returns null.
	 */
	public ServerException(
		int statusCode,
		String exceptionDescription) {

		super(statusCode, exceptionDescription);
	}

	public ServerException(
		int statusCode,
		String exceptionDescription,
		Object exceptionData) {

		super(statusCode, exceptionDescription, exceptionData);
	}
}
