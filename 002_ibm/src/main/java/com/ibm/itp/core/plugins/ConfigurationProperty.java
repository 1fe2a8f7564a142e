/*
 * Empty subclass of the property model; ConfigurationElement casts each enumerated property to
 * this type.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.plugins.model.ConfigurationPropertyModel;

public class ConfigurationProperty
	extends ConfigurationPropertyModel
{
}
