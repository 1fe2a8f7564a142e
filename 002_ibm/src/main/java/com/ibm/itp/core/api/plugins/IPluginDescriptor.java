package com.ibm.itp.core.api.plugins;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.IWorkbench;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in runtime maintains a registry of all plug-ins known to the system
 * (plugin manifest URL entries that it has discovered in the plug-in search path).
 * A plug-in descriptor is part of this registry.  It represents a plug-in definition
 * in the platform.  More specifically, one plugin descriptor will exist for each
 * plugin.xml file existing in the plugin search path (for normal cases, only one
 * in any given situation).
 * <p>
 * Although the runtime creates all plugin descriptors at startup, only a subset
 * of those plugins actually become activated, that is, have their plugin class
 * loaded and an instance of their plugin class created.  Some implicit event must
 * occur asking for a particular plugin class to be loaded in order for an instance
 * of that class to be created. Once it has been activated, a plugin will remain
 * active for the duration of the session.
 * <p>
 * Basically, a plugin descriptor stores all the information about the data processed
 * by the plug-in runtime.  Hence, the extensions and extension-points known to the
 * platform are available through plugin descriptors, and so are the different topics
 * that help plug-in developers put together their plugin.xml files (i.e., plugin,
 * plugin-fragment and extension element definitions).
 */
public interface IPluginDescriptor {
/**
 * Get the extension with the given simple identifer. The name supplied is
 * assumed to be relative to this plugin. If the name does not have a ".", it will
 * be prepended with the name of this plugin.
 * @param extensionName the name of the extension being requested
 * @return the matching extension (<code>null</code> if not found)
 */
public IExtension getExtension(String extensionName);
/**
 * Get an extension point for the given simple identifer. The name supplied is
 * assumed to be relative to this plugin. If the name does not have a ".", it
 * will be prepended with the name of this plugin.
 * @param extensionPointName the name of the extension point being requested
 * @return the matching extension point (<code>null</code> if not found)
 */
public IExtensionPoint getExtensionPoint(String extensionPointName);
/**
 * Get extension points of this plugin as a list.
 * @return extension points of this plugin
 */
public IExtensionPoint[] getExtensionPoints();
/**
 * Get extensions of this plugin as a list.
 * @return extensions of this plugin
 */
public IExtension[] getExtensions();
/**
 * Get the install location of this plugin.
 * @return installed location
 */
public IPath getInstallLocation();
/**
 * Get the user-friendly name of this plugin.
 * @return the user-friendly name
 */
public String getLabel();
/**
 * Return the plugin instance associated with this descriptor. Activates the
 * plugin if not already active. Throws a PluginException if the plugin object
 * cannot be created for some reason, or if the plugin is disabled.
 */
public Plugin getPlugin() throws PluginException;
/**
 * Returns the resource bundle associated with this plugin or <code>null</code>.
 * @return the resource bundle
 * @exception MissingResourceException if the resource bundle identified by the
 * catalog attribute in the manifest cannot be found
 */
public ResourceBundle getResourceBundle() throws MissingResourceException;
/**
 * Returns the libraries associated with this plugin as an (possibly empty) array.
 */
public ILibrary[] getRuntimeLibraries();
/**
 * Get the unique id of this plugin.
 * @return the unique id of this plugin
 */
public String getUniqueIdentifier();
/**
 * Get the vendor of this plugin.
 * @return the vendor of this plugin
 */
public String getVendorName();
/**
 * Get the version of this plugin.
 * @return the version of this plugin
 */
public String getVersion();
/**
 * Returns the workbench instance associated with this plugin descriptor.
 * @return the reference to IWorkbench object
 */
public IWorkbench getWorkbench();
/**
 * Returns true if the plugin associated with this descriptor has been
 * activated.
 * @return true if plugin associated with this descriptor has been activated
 */
public boolean isPluginActivated();
/**
 * Return true if manifest info of this plugin has changed.
 * @return true if manifest info of this plugin has changed
 */
public boolean wasModified();
}
