/*
 * Supplies the loaders with new model objects for each manifest or cache node, and takes their
 * error reports, so load and resolve failures are reported rather than thrown.
 */
package com.ibm.itp.core.plugins.model;

/**
 * Defines factory interface
 * needs for building plugin model
 */
public interface IFactory {
 
    void error(String msg, Throwable t);
    void error(String msg);
 
    PluginDescriptorModel createPluginDescriptor();
    LibraryModel createLibrary();
    ExtensionPointModel createExtensionPoint();
    ExtensionModel createExtension();
    PluginRegistryModel createPluginRegistry();
    ConfigurationElementModel createConfigurationElement();
    ConfigurationPropertyModel createConfigurationProperty();
 
}
