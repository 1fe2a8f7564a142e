/*
 * Builds the plug-in registry at startup. loadRegistry creates a fresh registry and reads the list
 * of plug-in directories from a properties file in the meta area, writing that file with the
 * workbench default when it is missing. It then parses each subdirectory's plugin.xml into a
 * plug-in descriptor, resolves the registry and the platform class loader's imported and friend
 * plug-ins, and hands the registry to the workbench. Problems with single manifests are gathered
 * as warnings in one MultiStatus that is returned, so one bad plug-in does not stop the load.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.plugins.Plugin;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.startup.PlatformClassLoader;
import com.ibm.itp.core.startup.zip.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

public class RegistryManager {
	private Workbench fWorkbench;
	private Factory fFactory;
	/**
	 * Gathers every warning raised while loading; it is shared with the Factory and with each
	 * PluginParser, and loadRegistry returns it.
	 */
	private MultiStatus fStatus;
	private PluginRegistry fRegistry = null;
	/**
	 * Time of the previous trace point, which traceTime uses to print the elapsed milliseconds.
	 */
	private long fLastTick = new Date().getTime();

	static final boolean TRACE = false;
	static final boolean DEBUG = false;

	public RegistryManager(Workbench workbench) {
		fWorkbench = workbench;
		fStatus = new MultiStatus("Problems encountered loading the plug-in registry.");
		fFactory = new Factory(fStatus);
		ToBe.done("Temporary code to ensure we have a valid static reference to workbench");
		Plugin.workbench = workbench;
	}

	/**
	 * Splits a semicolon-separated list, trimming each entry and dropping empty ones. For "a; ;b"
	 * the first pass adds "a" and leaves ";b", the second finds an empty entry and leaves "b", and
	 * the tail adds "b".
	 */
	private void addToToolpath(Vector path, String toolpath) {

		int ix = toolpath.indexOf(";");
		while (ix != -1) {
			String element = toolpath.substring(0, ix).trim();
			if (!element.equals("")) {
				path.addElement(element);
			}
			toolpath = toolpath.substring(ix + 1).trim();
			ix = toolpath.indexOf(";");
		}
		if (!toolpath.equals("")) {
			path.addElement(toolpath);
		}
	}

	private void createNewRegistry() {
		fRegistry = (PluginRegistry) fFactory.createPluginRegistry();
		fRegistry.setWorkbench(fWorkbench);
	}

	private void error(String msg) {
		error(msg, null);
	}

	private void error(String msg, Throwable ex) {
		fStatus.addStatus(new Status(IStatusConstants.PLUGIN_WARNING, null, msg, ex));
	}

	/**
	 * Modification time of the manifest in milliseconds; java.io.File returns 0 when the time
	 * cannot be read.
	 */
	private long fileStamp(File file) {
		ToBe.done("need to handle daylight/ standard time change 'magic' on some Win platforms");
		return file.lastModified();
	}

	/**
	 * Every property value adds entries, whatever its key, so several keys can each hold part of
	 * the path. Keys come back in Properties enumeration order, which is not the order in the
	 * file.
	 */
	private Vector getProgramPath() throws CoreException {
		String defaultPluginPath = fWorkbench.getDefaultPluginPath();
		IPath iniName = fWorkbench.getMetaArea().getPluginPathPath();
		Properties ini = new Properties();
		Vector path = new Vector(5);

		// create stays true unless the file loads without error, so a missing or unreadable file
		// is written back holding the default entry.
		boolean create = true;
		try {
			FileInputStream fis = new FileInputStream(iniName.toOSString());
			try {
				ini.load(fis);
			} finally {
				fis.close();
			}
			create = false;
		} catch (FileNotFoundException e) {
			ini.put("default", defaultPluginPath);
		} catch (IOException e) {
			fFactory.error(new StringBuffer("Unable to load plug-in path from ").append(iniName.toOSString()).append(". Using default").toString());
			ini.put("default", defaultPluginPath);
		}
		if (create) {
			try {
				FileOutputStream fos = new FileOutputStream(iniName.toOSString());
				try {
					ini.save(fos, null);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				fFactory.error(new StringBuffer("Unable to save plug-in path in ").append(iniName.toOSString()).toString());
			}
		}
		for (Enumeration keys = ini.propertyNames(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			addToToolpath(path, ini.getProperty(key).trim());
		}
		return path;
	}

	public IStatus loadRegistry(IProgressMonitor progress) {
		ToBe.done("handle progress monitor");

		// Constructed only for its side effect; this class keeps no reference to the instance.
		new PlatformClassLoader(null);

		ToBe.done("remove once full bootstrap app operational");
		Handler.register();

		// The steps run in order: manifests load into the empty registry, resolution runs once
		// every manifest is loaded, and the platform class loader is resolved after the registry.
		rehydrateRegistry();
		try {
			// A CoreException while reading the plug-in path ends the load. Its status is returned
			// in place of the gathered warnings, and the workbench does not receive a registry.
			processManifestFiles();
		} catch (CoreException e) {
			return e.getStatus();
		}
		resolveRegistry();

		resolvePlatformClassLoader();
		fWorkbench.setPluginRegistry(fRegistry);

		return fStatus;
	}

	/**
	 * Directories without a plugin.xml are skipped without a message. Parse errors are recorded as
	 * warnings without the exception and other failures with it; in both cases loading goes on
	 * with the next directory.
	 */
	private void processManifestFile(String path, String dir) {

		String manifest = path + System.getProperty("file.separator") + dir + System.getProperty("file.separator") + "plugin.xml";
		File manifestFile = new File(manifest);
		if (manifestFile.exists()) {
			try {
				PluginParser p = new PluginParser(fStatus);
				Document doc = p.parse(manifest);
				Node root = doc.getDocumentElement();
				// The descriptor records its install root, directory and manifest time before
				// _load fills it from the parsed document against the registry.
				PluginDescriptor plugin = (PluginDescriptor) fFactory.createPluginDescriptor();
				plugin._setInstallRoot(path);
				plugin._setInstallDirectory(dir);
				plugin._setStamp(fileStamp(manifestFile));
				plugin._load(root, fRegistry, false, fFactory);
			} catch (SAXParseException e) {
				error(new StringBuffer("Error while processing ").append(manifest).toString());
			} catch (java.lang.Exception e) {
				error(new StringBuffer("Error while processing ").append(manifest).toString(), e);
			}
		}
	}

	/**
	 * Each child name of every path entry is tried as a plug-in directory. dir.list() returns null
	 * when the entry is not a readable directory, yet such an entry is still recorded as a program
	 * path.
	 */
	private void processManifestFiles() throws CoreException {
		Vector pgm = getProgramPath();
		if (pgm.size() == 0) {
			return;
		}

		ToBe.done("get date/time/size stamps");
		for (int programix = 0; programix < pgm.size(); programix++) {
			String currentPath = (String) pgm.elementAt(programix);

			File dir = new File(currentPath);
			String[] pluginDir = dir.list();
			if (pluginDir != null) {
				for (int i = 0; i < pluginDir.length; i++) {
					ToBe.done("at this point should filter out unchanged plugin directories");
					processManifestFile(currentPath, pluginDir[i]);
				}
			}
			fRegistry._addToProgramPathsRel(currentPath);
		}
	}

	private void rehydrateRegistry() {
		ToBe.done("for now, always recreate ... add code to read/ merge updates");
		createNewRegistry();

	}

	/**
	 * Finds the class loader of each plug-in that the platform loader names as imported or friend;
	 * a null or empty name list leaves the matching array null when it is passed to setResolved.
	 */
	private void resolvePlatformClassLoader() {
		PlatformClassLoader loader = PlatformClassLoader.getDefault();
		String[] freebies = loader.getImportedPlugins();
		String[] friends = loader.getFriendPlugins();
		PluginClassLoader[] freebieLoaders = null;
		PluginClassLoader[] friendLoaders = null;
		if (freebies != null && freebies.length > 0) {
			freebieLoaders = new PluginClassLoader[freebies.length];
			for (int i = 0; i < freebies.length; i++) {
				freebieLoaders[i] = ((PluginDescriptor) fRegistry.getPluginDescriptor(freebies[i]))
					.getPluginClassLoader();
			}
		}
		if (friends != null && friends.length > 0) {
			friendLoaders = new PluginClassLoader[friends.length];
			for (int i = 0; i < friends.length; i++) {
				friendLoaders[i] = ((PluginDescriptor) fRegistry.getPluginDescriptor(friends[i]))
					.getPluginClassLoader();
			}
		}
		loader.setResolved(freebieLoaders, friendLoaders);
	}

	private void resolveRegistry() {
		fRegistry._resolve(fFactory);
	}

	private void traceTime(String label) {
		ToBe.done("remove trace points");
		long thisTick = new Date().getTime();
		System.out.println(label + " " + thisTick + " [" + (thisTick - fLastTick) + " miliseconds]");
		fLastTick = thisTick;
	}

}
