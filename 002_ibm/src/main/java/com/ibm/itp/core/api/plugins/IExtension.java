package com.ibm.itp.core.api.plugins;

/**
 * An extension represents a well-defined means of inserting PDE content into PDE
 * or into other plugins. Plugins inserting a new extension point must declare it
 * in their plugin manifests, i.e. in their plugin.xml files.
 */
public interface IExtension {
/**
 * Returns the corresponding elements that declared in this extension. If the
 * extension has no configuration elements, an empty array is returned.
 *
 * For example, <configurationElement> is the child element of <extension>:
 *        <extension>
 *           <configurationElement .../>
 *        </extension>
 */
public IConfigurationElement[] getConfigurationElements();
/**
 * Returns the plugin descriptor object that declared this extension.
 */
public IPluginDescriptor getDeclaringPluginDescriptor();
/**
 * Returns the extension point that this extension plugs into.  This is the fully
 * qualified extension point identifier that the extension is extending.  For
 * example, if 'foo.bar.abc' is declared as the extension point element of
 * <extension> in the plugin manifest, then the return value will be 'foo.bar.abc'.
 */
public String getExtensionPointUniqueIdentifier();
/**
 * Gets the label of this extension.
 */
public String getLabel();
/**
 * The short identifier within the extension point. getUniqueIdentifier joins the two with a dot:
 * point "foo.bar.abc" and simple id "x" give "foo.bar.abc.x". The simple id should therefore
 * contain no dot of its own.
 */
public String getSimpleIdentifier();
/**
 * Gets the identifier associated with the extension. It has form
 * "getExtensionPointUniqueIdentifier() + "." + this.simpleId".
 */
public String getUniqueIdentifier();
}
