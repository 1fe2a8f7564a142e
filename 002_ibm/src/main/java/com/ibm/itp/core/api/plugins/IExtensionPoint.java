package com.ibm.itp.core.api.plugins;

/**
 * An extension is used to define an extension point: a point in PDE that
 * other plugins can extend.
 */
public interface IExtensionPoint {
/**
 * Returns the corresponding elements that declared in this extension point.
 * If the extension point has no configuration elements, an empty array is
 * returned.
 *
 * For example, <configurationElement> is the child element of <extension>:
 *        <extension-point>
 *           <configurationElement .../>
 *        </extension-point>
 */
public IConfigurationElement[] getConfigurationElements();
/**
 * Returns the plugin descriptor object that declared this extension point.
 */
public IPluginDescriptor getDeclaringPluginDescriptor();
/**
 * Returns the extension associated with this extension point using the
 * simple name suppied.
 */
public IExtension getExtension(String id);
/**
 * Returns the extensions plugged into this extension point.
 */
public IExtension[] getExtensions();
/**
 * Returns the label of this extension point.
 */
public String getLabel();
/**
 * Returns the simple identifer of this extension point. For example, in
 * the case the extension point id is org.apache.catalina.loader.catalinaData
 * then the simple identifier is 'catalinaData'
 */
public String getSimpleIdentifier();
/**
 * Returns the unique identifier of this extension point. For example,
 * in the case the extension point id is org.apache.catalina.loader.catalinaData
 * then the unique identifier is 'org.apache.catalina.loader.catalinaData'.
 */
public String getUniqueIdentifier();
}
