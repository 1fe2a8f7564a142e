package com.ibm.itp.app.api;

/**
 * An instance of ApplicationRoot exists in an application at start-up time.  It plays 2 roles:
 * <ol>
 * <li>It hangs on to the application object for the duration of the application so that components
 * that don't otherwise have access to the application object can obtain it.
 * <li>When garbage collection occurs, the application instance cannot be garbage collected because
 * it is reachable via this class.  This means that whatever static variables the application refers
 * to also cannot be garbage collected.
 * </ol>
 */
public class ApplicationRoot {
	/**
	 * The application.
	 */
	private static IApplication application;

public ApplicationRoot(IApplication anApplication) {
	// The application is kept in a static field, so constructing another ApplicationRoot replaces
	// what getApplication returns for every caller.
	application = anApplication;
}
	/**
	 * Get the application.
	 */
	public static IApplication getApplication() { return application; }
}
