package com.ibm.itp.core.startup.zip;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of "zip:" URLs, which name an entry of a zip or jar file as
 * <code>zip:/path/file.zip!/entry</code>. The entry is read through the JDK's jar handler.
 */
public class Handler extends URLStreamHandler {
	private static final String PACKAGES = "java.protocol.handler.pkgs";
	private static final String PREFIX = "com.ibm.itp.core.startup";

	/**
	 * Makes the JDK find this handler for "zip:" URLs (a handler package is named by its prefix,
	 * the class being prefix.protocol.Handler).
	 */
	public static synchronized void register() {
		String packages = System.getProperty(PACKAGES);
		if (packages == null || packages.equals(""))
			System.setProperty(PACKAGES, PREFIX);
		else if (("|" + packages + "|").indexOf("|" + PREFIX + "|") == -1)
			System.setProperty(PACKAGES, packages + "|" + PREFIX);
	}

	protected URLConnection openConnection(URL url) throws IOException {
		String spec = url.getFile();
		int sep = spec.indexOf("!/");
		if (sep == -1)
			throw new IOException("No entry named in " + url);
		String archive = new File(spec.substring(0, sep)).toURI().toString();
		return new URL("jar:" + archive + spec.substring(sep)).openConnection();
	}
}
