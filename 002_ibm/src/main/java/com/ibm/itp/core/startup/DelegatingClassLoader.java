package com.ibm.itp.core.startup;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Class loader that looks first in its parent, then in its own load path (the libraries of its
 * load path), then in the loaders it imports. An importing loader sees only the classes that a
 * library exports, and the classes of the imports that the imported loader exports in turn.
 * Subclasses hear through aboutFound and foundClass of each class found in their own load path.
 */
public class DelegatingClassLoader extends URLClassLoader {
	public static final boolean TRACE = false;

	/**
	 * An imported loader; when exported, its classes are seen by the loaders that import the
	 * loader holding this delegate.
	 */
	public static class DelegateLoader {
		DelegatingClassLoader loader;
		boolean isExported;

		public DelegateLoader(DelegatingClassLoader loader, boolean isExported) {
			this.loader = loader;
			this.isExported = isExported;
		}
	}

	/**
	 * A library (a directory or a jar/zip file) of the load path with the class names it shows
	 * to importing loaders: "*" for all, "a.b.*" for a package prefix, or a full class name. The
	 * protected names are seen only by the platform loader's friends.
	 */
	public static class LoadLibrary {
		URL url;
		String prefix;
		String[] exports;
		String[] protectedExports;

		public LoadLibrary(String path, String[] exports, String[] protectedExports) {
			File file = new File(path);
			try {
				url = file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(path);
			}
			// Class resources of a directory are below its URL, those of an archive below "jar:<url>!/".
			prefix = file.isDirectory() ? url.toString() : "jar:" + url + "!/";
			this.exports = exports;
			this.protectedExports = protectedExports;
		}

		boolean exports(String className, boolean friend) {
			return matches(exports, className) || (friend && matches(protectedExports, className));
		}

		private static boolean matches(String[] masks, String className) {
			if (masks == null)
				return false;
			for (int i = 0; i < masks.length; i++) {
				String mask = masks[i];
				if (mask.equals("*") || mask.equals(className))
					return true;
				if (mask.endsWith(".*") && className.startsWith(mask.substring(0, mask.length() - 1)))
					return true;
			}
			return false;
		}
	}

	private LoadLibrary[] loadPath = new LoadLibrary[0];
	private DelegateLoader[] importedLoaders = new DelegateLoader[0];

	public DelegatingClassLoader(ClassLoader parent, URL[] searchPath) {
		super(searchPath == null ? new URL[0] : searchPath, parent);
	}

	/**
	 * Called before a class of the own load path is defined; true asks for foundClass once it is.
	 */
	protected boolean aboutFound(String className, int nestCount) {
		return false;
	}

	/**
	 * Called after a class asked for by aboutFound is defined; false when the subclass could not
	 * take it up.
	 */
	protected boolean foundClass(Class loadedClass, int nestCount) {
		return true;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		return findLocalClass(name, 0);
	}

	/**
	 * The class as seen by an importing loader: one of this loader's exported classes, or one of
	 * the loaders it imports and exports. Visited loaders are skipped, so imports may form cycles.
	 */
	Class findClassForImporter(String name, int nestCount, boolean friend, Vector visited) {
		if (visited.contains(this))
			return null;
		visited.addElement(this);
		LoadLibrary lib = libraryOf(name);
		if (lib != null && lib.exports(name, friend)) {
			Class c = findLoadedClass(name);
			if (c == null) {
				try {
					c = findLocalClass(name, nestCount);
				} catch (ClassNotFoundException e) {
					c = null;
				}
			}
			if (c != null)
				return c;
		}
		for (int i = 0; i < importedLoaders.length; i++) {
			if (importedLoaders[i].isExported) {
				Class c = importedLoaders[i].loader.findClassForImporter(name, nestCount + 1, friend, visited);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/**
	 * The class from the imported loaders, or null.
	 */
	protected Class findImportedClass(String name, DelegateLoader[] loaders, boolean friend) {
		Vector visited = new Vector();
		visited.addElement(this);
		for (int i = 0; loaders != null && i < loaders.length; i++) {
			Class c = loaders[i].loader.findClassForImporter(name, 1, friend, visited);
			if (c != null) {
				if (TRACE)
					traceLoad("found " + name + " in " + loaders[i].loader.traceLoadIdentifier(), 1);
				return c;
			}
		}
		return null;
	}

	private Class findLocalClass(String name, int nestCount) throws ClassNotFoundException {
		if (findResource(name.replace('.', '/') + ".class") == null)
			throw new ClassNotFoundException(name);
		boolean notify = aboutFound(name, nestCount);
		Class c = super.findClass(name);
		if (TRACE)
			traceLoad("loaded " + name, nestCount);
		if (notify && !foundClass(c, nestCount) && TRACE)
			traceLoad("not taken up: " + name, nestCount);
		return c;
	}

	/**
	 * The library of the load path that holds the class, or null.
	 */
	private LoadLibrary libraryOf(String className) {
		URL res = findResource(className.replace('.', '/') + ".class");
		if (res == null)
			return null;
		String location = res.toString();
		for (int i = 0; i < loadPath.length; i++)
			if (location.startsWith(loadPath[i].prefix))
				return loadPath[i];
		return null;
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		try {
			// parent first, then the own load path
			return super.loadClass(name, resolve);
		} catch (ClassNotFoundException e) {
			Class c = findImportedClass(name, importedLoaders, false);
			if (c == null)
				throw e;
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	public void setImportedLoaders(DelegateLoader[] loaders) {
		importedLoaders = loaders == null ? new DelegateLoader[0] : loaders;
	}

	public void setLoadPath(LoadLibrary[] libraries) {
		for (int i = 0; i < libraries.length; i++)
			addURL(libraries[i].url);
		LoadLibrary[] path = new LoadLibrary[loadPath.length + libraries.length];
		System.arraycopy(loadPath, 0, path, 0, loadPath.length);
		System.arraycopy(libraries, 0, path, loadPath.length, libraries.length);
		loadPath = path;
	}

	public void traceLoad(String message, int nestCount) {
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < nestCount; i++)
			line.append("  ");
		System.out.println(line.append(traceLoadIdentifier()).append(": ").append(message).toString());
	}

	protected String traceLoadIdentifier() {
		return getClass().getName();
	}
}
