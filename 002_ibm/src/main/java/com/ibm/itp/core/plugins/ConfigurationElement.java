/*
 * Exposes one parsed configuration element of a plug-in extension: its name, its text value, its
 * attributes and its child elements, all read from the relations held by the model superclass.
 * createExecutableExtension finds a class reference in one of two forms. The first is a
 * "plugin/class:data" string, taken from an attribute or from the element's text. The second is a
 * child element with plugin and class attributes and parameter children. The result goes to the
 * declaring PluginDescriptor. The declaring plugin is reached through the declaring extension,
 * which is also the route used to log errors to the workbench.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.PluginException;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.plugins.model.ConfigurationElementModel;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.resources.Status;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigurationElement
	extends ConfigurationElementModel
	implements IConfigurationElement
{
	/*
	 *    @see IConfigurationElement#createExecutableExtension(String)
	 */
	public Object createExecutableExtension( String attributeName )
		throws PluginException
	{
		String      prop = null;

		String      pluginName = null;
		String      className = null;
		Object		initData = null;

		// With an attribute name, the specification comes from that attribute; without one, it
		// comes from the element's trimmed text, and blank text counts as absent.
		if ( attributeName != null )
		{
			prop = getAttribute( attributeName );
		}
		else
		{
			prop = getValue();

			if ( prop != null )
			{
				prop = prop.trim();
				
				if ( prop.equals( "" ) )
					prop = null;
			}
		}

		if ( prop == null )
		{
			// With no inline string, the method looks for child elements named after the
			// attribute; with no attribute name there is nothing to look up, so the empty array
			// leads straight to the exception.
			IConfigurationElement[] exec = ( attributeName == null )
				? new IConfigurationElement[0]
				: getChildren( attributeName );

			if ( exec.length == 0 )
			{
				throw new PluginException(
					null,
					"Executable extension definition for \"" +
			   		attributeName +
			   		"\" not found" );
			}

			// Only the first matching child is used; any further ones are ignored.
			IConfigurationElement       element = exec[0];

			pluginName = element.getAttribute( "plugin" );
			className = element.getAttribute( "class" );

			IConfigurationElement[]     parms = element.getChildren( "parameter" );

			if ( parms != null )
			{
				// Each parameter child that has a name becomes a name-to-value entry and nameless
				// ones are skipped; init data stays null unless at least one entry was added.
				Hashtable       initParms = new Hashtable( parms.length + 1 );

				for ( int i = 0; i < parms.length; i++ )
				{
					String      pname = parms[i].getAttribute( "name" );

					if ( pname != null )
					{
						initParms.put(
							pname,
							parms[i].getAttribute( "value" ) );
					}
				}

				if ( ! initParms.isEmpty() )
				{
					initData = initParms;
				}
			}
		}
		else
		{
			// Splits at the first ':' and then at the first '/', e.g. "p1/com.x.Run:fast" gives
			// plugin "p1", class "com.x.Run" and init data "fast", while "com.x.Run" alone gives
			// only a class name.
			int         i = prop.indexOf( ':' );

      	  	String      executable;

			if ( i != -1 )
			{
				executable = prop.substring( 0, i ).trim();
				initData = prop.substring( i + 1 ).trim();
			}
			else
			{
				executable = prop;
			}

			i = executable.indexOf( '/' );

			if ( i != -1 )
			{
				pluginName = executable.substring( 0, i ).trim();
				className = executable.substring( i + 1 ).trim();
			}
			else
			{
				className = executable;
			}
		}

		// Both paths can end without a class name, e.g. a child with no class attribute or the
		// string "p1/"; the status is logged before it is thrown.
		if ( (className == null) || className.equals( "" ) )
		{
			IStatus     status =
				new Status(
		        		IStatusConstants.PLUGIN_ERROR,
		        		/* plugin */ null,
		        		"Executable extension definition "
		        		+ "\"" + attributeName + "\" does not specify a class name",
		        		null );

			logError( status );
		  	throw new PluginException( null, status );
		}
		
		IPluginDescriptor		plugin = getDeclaringPlugin();

		// The declaring plugin must be a PluginDescriptor, which does the actual instantiation;
		// this element and the attribute name are passed along to it.
		return ((PluginDescriptor)plugin).createExecutableExtension(
			pluginName, className, initData, this, attributeName );
	}

	/*
	 *    @see IConfigurationElement#getAttribute(String)
	 */
	public String getAttribute(String name)
	{
		// Linear scan that returns the value of the first property whose name matches; name must
		// not be null, since equals is called on it.
		Enumeration		list = _enumeratePropertiesRel();

		while ( list.hasMoreElements() )
		{
			ConfigurationProperty   property =
				(ConfigurationProperty)list.nextElement();

			if ( name.equals( property._getName() ) )
				return property._getValue();
		}

		return null;
	}

	/*
	 *    @see IConfigurationElement#getAttributeNames()
	 */
	public String[] getAttributeNames()
	{
		// The array is sized from the relation count and filled in enumeration order.
		int             size = _getSizeOfPropertiesRel();

		if ( size == 0 )
			return new String[0];

		String[]        result = new String[size];
		int             i = 0;
		Enumeration		list = _enumeratePropertiesRel();

		while ( list.hasMoreElements() )
		{
			ConfigurationProperty   property =
				(ConfigurationProperty)list.nextElement();

			result[i] = property._getName();
			i++;
		}

		return result;
	}

	/*
	 *    @see IConfigurationElement#getChildren()
	 */
	public IConfigurationElement[] getChildren()
	{
		int		size = _getSizeOfSubElementsRel();

		if ( size == 0 )
			return new IConfigurationElement[0];

		IConfigurationElement[] list = new IConfigurationElement[size];

		_copySubElementsRelInto( list );

		return list;
	}

	/*
	 *    @see IConfigurationElement#getChildren(String)
	 */
	public IConfigurationElement[] getChildren(String name)
	{
	  	// Keeps the matching sub-elements in their stored order; each sub-element must be a
	  	// ConfigurationElement for the cast to hold.
	  	int just_in_case = _getSizeOfSubElementsRel();

		if (just_in_case == 0) {
			return new IConfigurationElement[0];
		}

		Vector result = new Vector(just_in_case);

		Enumeration it = _enumerateSubElementsRel();
		while (it.hasMoreElements()) {
			ConfigurationElement element = (ConfigurationElement)it.nextElement();

			if (name.equals(element._getName())) {
				result.addElement(element);
			}
		}

		if (result.isEmpty() == false) {
			IConfigurationElement[] output = new IConfigurationElement[result.size()];

			result.copyInto(output);
			return output;
		}

		return new IConfigurationElement[0];
	}

	/*
	 *    @see IConfigurationElement#getDeclaringExtension()
	 */
	public IExtension getDeclaringExtension()
	{
		// The model's declaring extension must be an Extension for this cast.
		return (Extension)_getDeclaringExtension();
	}

	/*
	 *    @see IConfigurationElement#getDeclaringPlugin()
	 */
	public IPluginDescriptor getDeclaringPlugin()
	{
		return getDeclaringExtension().getDeclaringPluginDescriptor();
	}

	/*
	 *    @see IConfigurationElement#getName()
	 */
	public String getName()
	{
		return _getName();
	}

	/*
	 *    @see IConfigurationElement#getValue()
	 */
	public String getValue()
	{
		return _getValue();
	}
	
	/**
	 * Reaches the workbench through the declaring plugin descriptor; the workbench must implement
	 * IWorkbenchProtected to accept the log call.
	 */
	private void logError( IStatus status )
	{
		IPluginDescriptor   plugin_d = getDeclaringExtension().getDeclaringPluginDescriptor();
		((IWorkbenchProtected)plugin_d.getWorkbench()).log( status );
	}
}
