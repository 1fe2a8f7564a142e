package com.ibm.itp.core.api.plugins;

/**
 * The plug-in runtime maintains a registry of all plugins known to the system
 * (i.e plug-in manifest URL entries that it finds in the plugin search path).
 * The plug-in registry is an internal table that holds ALL the plug-ins, the
 * extensions and the extension-points known to the platform.
 * See the IPluginDescriptor interface
 */
public interface IPluginRegistry {
/**
 * Get configuration elements of the extensions of the identified plugin as a list.
 * @param pluginId the unique identifier of the plugin extensions
 * @return configuration elements of the extensions of this plugin
 */
public IConfigurationElement[] getConfigurationElementsFor(String pluginId);
/**
 * Get configuration elements of identified extension as a list.
 * @param pluginId the unique identifier of the plugin
 * @param simpleExtensionPointId the simple identifier of the extension
 * @return configuration elements of this extension
 */
public IConfigurationElement[] getConfigurationElementsFor(String pluginId,String simpleExtensionPointId);
/**
 * Get configuration elements of identified extension as a list.
 * @param pluginId the unique identifier of the plugin
 * @param simpleExtensionPointId the simple identifier of the extension
 * @param simpleExtensionId the simple identifier of the extension
 * @return configuration elements of this extension
 */
public IConfigurationElement[] getConfigurationElementsFor(String pluginId, String simpleExtensionPointId, String simpleExtensionId);
/**
 * Get extension with the given unique identifier. Return <code>null</code>
 * if no matching extension is found.
 * @param pluginId the unique identifer of the plugin being requested
 * @param simpleExtensionPointId the simple identifier of the extension point being requested
 * @param simpleExtensionId the extension identifier
 * @return the matching extension (<code>null</code> if not found)
 */
public IExtension getExtension(String pluginId, String simpleExtensionPointId, String simpleExtensionId);
/**
 * Get extension with the given unique identifier. Return <code>null</code>
 * if no matching extension is found.
 *
 * @param pluginId the unique identifer of the plugin being requested
 * @param simpleExtensionPointId the simple identifier of the extension point being requested
 * @return the matching extension (<code>null</code> if not found)
 */
public IExtension getExtension(String pluginId, String simpleExtensionPointId);
/**
 * Get the extension point with the given unique identifier.
 * Return <code>null</code> if no matching extension point is found.
 * @param pluginId the unique identifer of the plugin being requested
 * @return the matching extension point (<code>null</code> if not found)
 */
public IExtensionPoint getExtensionPoint(String pluginId);
/**
 * Get the extension point with the given unique identifier.
 * Return <code>null</code> if no matching extension point is found.
 * @param pluginId the unique identifer of the plugin being requested
 * @param simpleExtensionPointId the simple identifer of the extension point being requested
 * @return the matching extension point (<code>null</code> if not found)
 */
public IExtensionPoint getExtensionPoint(String pluginId, String simpleExtensionPointId);
/**
 * Get extension points of all plugins as a list.
 * @return extension points of all plugins
 */
public IExtensionPoint[] getExtensionPoints();
/**
 * Get the plugin with the given unique identifier.
 * Return <code>null</code> if no matching plugin is found.
 * @param pluginId the unique identifer of the plugin being requested
 * @return the matching plugin (<code>null</code> if not found)
 */
public IPluginDescriptor getPluginDescriptor(String pluginId);
/**
 * Get a list of all plugins known in the system
 * @return IPluginDescriptor[] an array of plugins
 */
public IPluginDescriptor[] getPluginDescriptors();
/**
 * Return the plug-in search path.  Each plug-in search path entry points
 * to a description of the plug-in descriptors it contains. For e.g., it has
 * the full name (i.e., terminating in file/plugin.xml) to a central manifest
 * definition file.
 */
public String[] getPluginSearchPath();
}
