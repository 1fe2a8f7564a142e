package com.ibm.itp.core.api.plugins;

import com.ibm.itp.core.api.resources.CoreException;

/**
 * An executable extension is a configuration element attribute whose
 * value is a concrete subclass or class that implements this interface.
 * This interface is used for initializing new instances of the said class.
 * <p>
 * Once it has created an instance of a class that implements this interface,
 * the plug-in runtime will then call the setInitializationData method of this
 * interface to perform the class-specific initialization. This initialization
 * data is supplied in a section of the plug-in manifest (plugin.xml file)
 * that follows the pattern of example below. The name(s) of the element(s) declared
 * are not fixed and can be anything the plug-in author sees fit.
 * <pre>
 * &lt;extension point="...">
 *    &lt;factory class="acme.MyExecutableClass">
 *       &lt;parameter name="a" value="b"/>
 *       &lt;parameter name="c" value="d"/>
 *    &lt;/factory>
 * &lt;/extension>
 * </pre>
 * <p>
 * Based on the above manifest, the plug-in runtime will create an instance of
 * <code>acme.MyExecutableClass</code> and pass as initializationData a
 * Hashtable with elements of this form: {name -> value}, e.g., {"a" -> "b",
 * "c" -> "d"}
 */
public interface IExecutableExtension {
/**
 * Initializes this executable extension with the given configuration data.
 */
public  void setInitializationData(IConfigurationElement config,
                                String propertyName,
                                Object data) throws CoreException;
}
