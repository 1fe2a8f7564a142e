package com.ibm.itp.core.api.plugins;

/**
 * A node in the tree parsed from a plug-in manifest. Lookups report absence in two ways:
 * getAttribute returns null for an undeclared attribute, while both getChildren forms return an
 * empty array rather than null. createExecutableExtension reads a class name from the named
 * attribute and instantiates it, and any instantiation failure surfaces as a PluginException.
 */
public interface IConfigurationElement {
/**
 * Creates an instance of the configuration element's attribute "propertyName".
 * The name of the class to instantiate is looked up in the configuration data:
 * its key is "propertyName" in the default name space. For non-executable
 * extensions this attribute will be null.
 *
 * Throws a PluginException if instantiation of the class fails for whatever reason.
 */
public Object createExecutableExtension(String propertyName) throws PluginException;
/**
 * Returns the declared attribute for the current element. Returns null if
 * the configuration element does not have such attribute.
 *
 * For example, name/value pairs in <runtimeLibrary implementationToolkit="mvs"/>
 * will be "implementationToolkit"->"mvs".
 */
public String getAttribute(String name);
/**
 * Returns the names of the declared attributes for the current element.
 */
public String[] getAttributeNames();
/**
 * Returns the corresponding elements that declared in this configuration
 * element. If the element has no children, an empty array is returned.
 *
 * For example, <runtimeLibrary implementationToolkit="mvs"/> is the child
 * element of <extension point="org.eclipse.j2mts.metamodel.runtimeExt"/>
 */
public IConfigurationElement[] getChildren();
/**
 * Returns the named children of this element. If the element is not declared,
 * an empty array is returned.
 *
 * For example, <configurationElement> of <extension> will return elements
 * for <objectState>, <objectAction>, <objectVisibility> in the following:
 *           <configurationElement>
 *              <objectState .../>
 *              <objectAction .../>
 *              <objectVisibility .../>
 *           </configurationElement>
 */
public IConfigurationElement[] getChildren(String name);
/**
 * Returns the extension that declares this configuration element.
 */
public IExtension getDeclaringExtension();
/**
 * Returns the name of the configuration element.
 *
 * For example, for <runtimeLibrary implementationToolkit="mvs"/>, the
 * name would be <runtimeLibrary>
 */
public String getName();
/**
 * Returns the value of the configuration element.
 *
 * For example, for
 *    <projectNature>
 *       org.eclipse.jdt.core.javanature
 *    </projectNature>
 * the value of <projectNature> is org.eclipse.jdt.core.javanature
 */
public String getValue();
}
