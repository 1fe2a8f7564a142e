package com.ibm.itp.core.plugins;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.plugins.IExecutableExtension;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IExtensionPoint;
import com.ibm.itp.core.api.plugins.ILibrary;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.Plugin;
import com.ibm.itp.core.api.plugins.PluginException;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.plugins.model.PluginDescriptorModel;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.startup.DelegatingClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Runtime descriptor of one plug-in. The plug-in is activated (its plug-in object created and
 * started) when an executable extension is created from it, when its plug-in object is asked
 * for, or when its class loader first loads a class of its own libraries.
 */
public class PluginDescriptor extends PluginDescriptorModel implements IPluginDescriptor {
	/**
	 * Class name to descriptor, for the plug-in and extension classes that were loaded from the
	 * program's class path instead of a plug-in library (development mode).
	 */
	public static Hashtable fNameMap = new Hashtable();

	private PluginClassLoader fLoader = null;
	private Plugin fPlugin = null;
	private boolean fActivationPending = false;

	/**
	 * Creates the class className of the named plug-in (this one when pluginName is null or
	 * empty), and hands an IExecutableExtension its configuration element, attribute name and
	 * init data.
	 */
	public Object createExecutableExtension(String pluginName, String className, Object initData, ConfigurationElement config, String propertyName) throws PluginException {
		PluginDescriptor plugin = this;
		if (pluginName != null && !pluginName.equals("")) {
			plugin = (PluginDescriptor) getPluginRegistry().getPluginDescriptor(pluginName);
			if (plugin == null)
				throw new PluginException(this, "Plug-in \"" + pluginName + "\" of executable extension " + className + " is not installed");
		}
		plugin.doPluginActivation();
		Object result;
		try {
			result = plugin.loadClass(className).newInstance();
		} catch (Exception e) {
			throw plugin.error("Unable to create executable extension " + className, e);
		} catch (LinkageError e) {
			throw plugin.error("Unable to create executable extension " + className, e);
		}
		if (result instanceof IExecutableExtension) {
			try {
				((IExecutableExtension) result).setInitializationData(config, propertyName, initData);
			} catch (CoreException e) {
				throw new PluginException(plugin, e.getStatus());
			}
		}
		return result;
	}

	public static PluginDescriptor developmentModeGetPluginDescriptorFor(String className) {
		return (PluginDescriptor) fNameMap.get(className);
	}

	/**
	 * Creates and starts the plug-in object once: the class the manifest names, or DefaultPlugin.
	 * A call made while the plug-in is being activated returns at once.
	 */
	public synchronized void doPluginActivation() throws PluginException {
		if (fPlugin != null || fActivationPending)
			return;
		if (!_getEnabled())
			throw new PluginException(this, "Plug-in " + _getId() + " is disabled");
		fActivationPending = true;
		try {
			String name = _getPluginClass();
			Class pluginClass = (name == null || name.equals("")) ? DefaultPlugin.class : loadClass(name);
			fPlugin = (Plugin) pluginClass.getConstructor(new Class[] {IPluginDescriptor.class}).newInstance(new Object[] {this});
			fPlugin.startup();
		} catch (CoreException e) {
			fPlugin = null;
			throw new PluginException(this, e.getStatus());
		} catch (InvocationTargetException e) {
			throw error("Unable to activate plug-in " + _getId(), e.getTargetException());
		} catch (Exception e) {
			fPlugin = null;
			throw error("Unable to activate plug-in " + _getId(), e);
		} catch (LinkageError e) {
			fPlugin = null;
			throw error("Unable to activate plug-in " + _getId(), e);
		} finally {
			fActivationPending = false;
		}
	}

	private PluginException error(String message, Throwable e) {
		return new PluginException(this, new Status(IStatusConstants.PLUGIN_ERROR, null, message, e));
	}

	public IExtension getExtension(String extensionName) {
		if (extensionName.indexOf('.') == -1)
			extensionName = _getId() + "." + extensionName;
		return (IExtension) _lookupExtension(extensionName);
	}

	public IExtensionPoint getExtensionPoint(String extensionPointName) {
		// points are kept by their simple id
		String prefix = _getId() + ".";
		if (extensionPointName.startsWith(prefix))
			extensionPointName = extensionPointName.substring(prefix.length());
		return (IExtensionPoint) _lookupExtensionPoint(extensionPointName);
	}

	public IExtensionPoint[] getExtensionPoints() {
		IExtensionPoint[] result = new IExtensionPoint[_getSizeOfExtensionPointsRel()];
		_copyExtensionPointsRelInto(result);
		return result;
	}

	public IExtension[] getExtensions() {
		IExtension[] result = new IExtension[_getSizeOfExtensionsRel()];
		_copyExtensionsRelInto(result);
		return result;
	}

	/**
	 * The plug-in's directory: the plug-in path entry it was found in, then its own folder.
	 */
	public IPath getInstallLocation() {
		return new Path(_getInstallRoot()).append(_getInstallDirectory());
	}

	public String getLabel() {
		String s = _getName();
		return s == null ? "" : s;
	}

	public Plugin getPlugin() throws PluginException {
		doPluginActivation();
		return fPlugin;
	}

	/**
	 * The loader of the plug-in's runtime libraries, created on first use with the loaders of its
	 * prerequisites.
	 */
	public synchronized PluginClassLoader getPluginClassLoader() {
		if (fLoader == null) {
			fLoader = new PluginClassLoader(this);
			fLoader.initializeImportedLoaders();
		}
		return fLoader;
	}

	public PluginRegistry getPluginRegistry() {
		return (PluginRegistry) _getRegistry();
	}

	/**
	 * The plugin.properties of the plug-in's directory, or null when it has none.
	 */
	public ResourceBundle getResourceBundle() throws MissingResourceException {
		File file = getInstallLocation().append("plugin.properties").toFile();
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			try {
				return new PropertyResourceBundle(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new MissingResourceException(file.toString(), getClass().getName(), "plugin");
		}
	}

	public ILibrary[] getRuntimeLibraries() {
		ILibrary[] result = new ILibrary[_getSizeOfRuntimeRel()];
		_copyRuntimeRelInto(result);
		return result;
	}

	public String getUniqueIdentifier() {
		return _getId();
	}

	public String getVendorName() {
		String s = _getVendorName();
		return s == null ? "" : s;
	}

	public String getVersion() {
		String s = _getVersion();
		return s == null ? "" : s;
	}

	public IWorkbench getWorkbench() {
		return getPluginRegistry().getWorkbench();
	}

	/**
	 * True when the platform runs from the program's class path rather than from a plug-in loader,
	 * so that plug-in classes are found by name (fNameMap) instead of by their loader.
	 */
	public static boolean isDevelopmentMode() {
		return !(PluginDescriptor.class.getClassLoader() instanceof DelegatingClassLoader);
	}

	public boolean isPluginActivated() {
		return fPlugin != null;
	}

	/**
	 * Loads through the plug-in's loader; a class that comes from the class path is remembered
	 * for developmentModeGetPluginDescriptorFor.
	 */
	private Class loadClass(String className) throws ClassNotFoundException {
		Class c = getPluginClassLoader().loadClass(className);
		if (!(c.getClassLoader() instanceof PluginClassLoader))
			fNameMap.put(className, this);
		return c;
	}

	/**
	 * True when the manifest changed since the registry read it.
	 */
	public boolean wasModified() {
		return getInstallLocation().append("plugin.xml").toFile().lastModified() != _getStamp();
	}
}
