package com.ibm.dav4j.kernel;

/**
 * Encapsulates a WebDAV exception with its status code and optional additional data.
 */
public class WebDAVException extends DAV4JException {

	/**
	 * fData is not set here, so getData returns null for exceptions built this way.
	 */
	public WebDAVException(int statusCode, String exceptionDescription) {
		super(exceptionDescription);
		this.statusCode = statusCode;
	}

	public WebDAVException(int statusCode, String exceptionDescription, Object exceptionData) {
		super(exceptionDescription);
		this.statusCode = statusCode;
		this.fData = exceptionData;
	}

	/**
	 * @return value of the exceptionData.
	 */
	public Object getData() {
		return fData;
	}

	/**
	 * @return value of the statusCode.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public String toString() {
		// Gives for example "WebDAVException(404: Not Found)". Subclasses inherit this, so their
		// text also starts with WebDAVException.
		return (new StringBuffer("WebDAVException(")).append(statusCode).append(": ").append(getMessage()).append(")").toString();
	}

	/**
	 * Status code of the error.
	 */
	private int statusCode = 0;

	/**
	 * Holds value of property exceptionData.
	 */
	protected Object fData = null;
}
