package com.ibm.itp.core.plugins.model;

/**
 * Marks the classes of the plug-in model (registry, descriptors, extension points, extensions,
 * configuration elements and properties, libraries), which the factory creates and which load
 * themselves from a manifest or the registry cache and write themselves back.
 */
public interface IModel {
}
