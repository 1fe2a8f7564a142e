/*
 * Presents the extension point model through IExtensionPoint: text getters turn null into empty
 * strings, and extensions are listed or looked up from the configured-extension relation.
 * getConfigurationElements flattens the configuration elements of every configured extension into
 * one array. Identifiers are built from the declaring plugin descriptor, whose unique identifier
 * prefixes the stored id.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IExtensionPoint;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.plugins.model.ExtensionPointModel;

import java.util.Enumeration;
import java.util.Vector;

public class ExtensionPoint
	extends ExtensionPointModel
	implements IExtensionPoint
{
	/*
	 *    @see IExtensionPoint#getConfigurationElements()
	 */
	public IConfigurationElement[] getConfigurationElements()
	{
		// Elements are collected extension by extension, keeping each extension's own order; 100
		// is only the starting capacity of the vector.
		Vector		cfig = new Vector( 100 );
		Enumeration extList = _enumerateConfiguredExtensionsRel();

		while ( extList.hasMoreElements() )
		{
			// Each configured extension must be an Extension for this cast to reach its
			// configuration relation.
			Enumeration cfigList = ((Extension)extList.nextElement())._enumerateConfigurationRel();

			while ( cfigList.hasMoreElements() )
			{
				cfig.addElement( cfigList.nextElement() );
			}
		}

		if ( ! cfig.isEmpty() )
		{
			IConfigurationElement[] result =
				new IConfigurationElement[cfig.size()];

			cfig.copyInto( result );

			return result;
		}

		return new IConfigurationElement[0];
	}

	/*
	 *    @see IExtensionPoint#getDeclaringPluginDescriptor()
	 */
	public IPluginDescriptor getDeclaringPluginDescriptor()
	{
		return (IPluginDescriptor)_getDeclaringPluginDescriptor();
	}

	/*
	 *    @see IExtensionPoint#getDefinition()
	 */
	public String getDefinition()
	{
		// The definition is the stored schema string, or an empty string when none is set.
		String		s = _getSchema();

		return s == null ? "" : s;
	}

	/*
	 *    @see IExtensionPoint#getDescription()
	 */
	public String getDescription()
	{
		String		s = _getDescription();

		return s == null ? "" : s;
	}

	/*
	 *    @see IExtensionPoint#getExtension(String)
	 */
	public IExtension getExtension( String extensionId )
	{
		return (IExtension)_lookupConfiguredExtension( extensionId );
	}

	/*
	 *    @see IExtensionPoint#getExtensions()
	 */
	public IExtension[] getExtensions()
	{
		int		size = _getSizeOfConfiguredExtensionsRel();

		if ( size == 0 )
			return new IExtension[0];

		IExtension[] list = new IExtension[size];

		_copyConfiguredExtensionsRelInto( list );

		return list;
	}

	/*
	 *    @see IExtensionPoint#getLabel()
	 */
	public String getLabel()
	{
		String		s = _getName();

		return s == null ? "" : s;
	}

	/*
	 *    @see IExtensionPoint#getQualifiedIdentifier()
	 */
	public QualifiedName getQualifiedIdentifier()
	{
		String id = getSimpleIdentifier();

		if (id == null || id.equals("")) {
	  		return null;
		}

		return new QualifiedName(getDeclaringPluginDescriptor().getUniqueIdentifier(),
								 id);
	}

	/*
	 *    @see IExtensionPoint#getSimpleIdentifier()
	 */
	public String getSimpleIdentifier()
	{
		// Unlike Extension, this returns the stored id as is, without stripping a dotted prefix.
		return _getId();
	}

	/*
	 *    @see IExtensionPoint#getUniqueIdentifier()
	 */
	public String getUniqueIdentifier()
	{
		// Joins the plugin id and the simple id with a dot, e.g. "org.x" and "pt" give "org.x.pt".
		return getDeclaringPluginDescriptor().getUniqueIdentifier()
			+ "."
			+ getSimpleIdentifier();
	}
}
