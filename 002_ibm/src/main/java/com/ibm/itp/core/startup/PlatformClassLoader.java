package com.ibm.itp.core.startup;

import java.net.URL;

/**
 * The loader of the platform: parent of every plug-in loader. It looks in the program's class
 * path, then in its own search path, then in the loaders of the plug-ins it imports (their
 * exported classes) and of its friend plug-ins (also their protected exports).
 */
public class PlatformClassLoader extends DelegatingClassLoader {
	private static PlatformClassLoader defaultLoader;
	private DelegateLoader[] friendLoaders = null;

	public PlatformClassLoader(URL[] searchPath) {
		super(PlatformClassLoader.class.getClassLoader(), searchPath);
		defaultLoader = this;
	}

	/**
	 * The last platform loader created; one is made when there is none yet.
	 */
	public static synchronized PlatformClassLoader getDefault() {
		if (defaultLoader == null)
			new PlatformClassLoader(null);
		return defaultLoader;
	}

	/**
	 * Ids of the plug-ins whose protected exports this loader sees. None are named in this program.
	 */
	public String[] getFriendPlugins() {
		return new String[0];
	}

	/**
	 * Ids of the plug-ins whose exports every plug-in sees through this loader. None are named in
	 * this program.
	 */
	public String[] getImportedPlugins() {
		return new String[0];
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		try {
			return super.loadClass(name, resolve);
		} catch (ClassNotFoundException e) {
			Class c = findImportedClass(name, friendLoaders, true);
			if (c == null)
				throw e;
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	/**
	 * Takes the loaders of the imported and friend plug-ins (either may be null), in the order of
	 * getImportedPlugins and getFriendPlugins.
	 */
	public void setResolved(Object[] imported, Object[] friends) {
		setImportedLoaders(delegates(imported));
		friendLoaders = delegates(friends);
	}

	private static DelegateLoader[] delegates(Object[] loaders) {
		if (loaders == null)
			return null;
		DelegateLoader[] result = new DelegateLoader[loaders.length];
		for (int i = 0; i < loaders.length; i++)
			result[i] = new DelegateLoader((DelegatingClassLoader) loaders[i], true);
		return result;
	}
}
