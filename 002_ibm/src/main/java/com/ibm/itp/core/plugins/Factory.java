/*
 * Gives the model builder runtime subclasses instead of bare model classes, so each plug-in it
 * builds is, for example, a PluginDescriptor that can activate its plug-in. Both error overloads
 * add a PLUGIN_WARNING to one shared MultiStatus, with or without a cause.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.plugins.model.ConfigurationElementModel;
import com.ibm.itp.core.plugins.model.ConfigurationPropertyModel;
import com.ibm.itp.core.plugins.model.ExtensionModel;
import com.ibm.itp.core.plugins.model.ExtensionPointModel;
import com.ibm.itp.core.plugins.model.IFactory;
import com.ibm.itp.core.plugins.model.LibraryModel;
import com.ibm.itp.core.plugins.model.PluginDescriptorModel;
import com.ibm.itp.core.plugins.model.PluginRegistryModel;
import com.ibm.itp.core.resources.MultiStatus;
import com.ibm.itp.core.resources.Status;

/**
 * Creates the runtime classes of the plug-in model while manifests are loaded and resolved, and
 * collects the problems reported meanwhile as warnings in the status it was given.
 */
public class Factory implements IFactory {
	/**
	 * Set only by the constructor and only appended to, so whoever passed it in sees every report.
	 */
	private MultiStatus fStatus;

	/**
	 * The status must not be null, or the first error report throws a NullPointerException.
	 */
	public Factory(MultiStatus status) {
		super();
		fStatus = status;
	}

	public void error(String msg) {
		// Delegates so that a report without a cause builds the same kind of status.
		error(msg, null);
	}

	public void error(String msg, Throwable t) {
		fStatus.addStatus(new Status(IStatusConstants.PLUGIN_WARNING, null, msg, t));
	}

	public ConfigurationElementModel createConfigurationElement() {
		return new ConfigurationElement();
	}

	public ConfigurationPropertyModel createConfigurationProperty() {
		return new ConfigurationProperty();
	}

	public ExtensionModel createExtension() {
		return new Extension();
	}

	public ExtensionPointModel createExtensionPoint() {
		return new ExtensionPoint();
	}

	public LibraryModel createLibrary() {
		return new Library();
	}

	public PluginDescriptorModel createPluginDescriptor() {
		// The runtime descriptor is returned so that registry entries can later activate plug-ins
		// and load their classes.
		return new PluginDescriptor();
	}

	public PluginRegistryModel createPluginRegistry() {
		return new PluginRegistry();
	}
}
