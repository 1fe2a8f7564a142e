/*
 * Plugin subclass that adds no behavior and only passes the descriptor to the Plugin constructor.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.Plugin;

public class DefaultPlugin
	extends Plugin
{
	public DefaultPlugin(IPluginDescriptor desc)
	{
		super( desc );
	}
}
