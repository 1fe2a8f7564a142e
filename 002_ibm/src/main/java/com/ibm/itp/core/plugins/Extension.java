/*
 * Presents the extension model through IExtension, turning a null description or label into an
 * empty string and deriving identifiers from the stored id. The simple identifier is the last
 * dot-separated segment of the id, and the qualified identifier pairs it with the declaring
 * plugin's unique identifier.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.common.QualifiedName;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.plugins.model.ExtensionModel;

public class Extension
	extends ExtensionModel
	implements IExtension
{
	/*
	 *    @see IExtension#getConfigurationElements()
	 */
	public IConfigurationElement[] getConfigurationElements()
	{
		// Copies the configuration relation into a fresh array, so callers get an empty array
		// rather than null when there are no elements.
		int		size = _getSizeOfConfigurationRel();

		if ( size == 0 )
			return new IConfigurationElement[0];

		IConfigurationElement[] list = new IConfigurationElement[size];

		_copyConfigurationRelInto( list );

		return list;
	}

	/*
	 *    @see IExtension#getDeclaringPluginDescriptor()
	 */
	public IPluginDescriptor getDeclaringPluginDescriptor()
	{
		return (IPluginDescriptor)_getDeclaringPluginDescriptor();
	}

	/*
	 *    @see IExtension#getDescription()
	 */
	public String getDescription()
	{
		String		s = _getDescription();

		return s == null ? "" : s;
	}

	/*
	 *    @see IExtension#getExtensionPointUniqueIdentifier()
	 */
	public String getExtensionPointUniqueIdentifier()
	{
		return _getExtensionPoint();
	}

	/*
	 *    @see IExtension#getLabel()
	 */
	public String getLabel()
	{
		String    s = _getName();

		return s == null ? "" : s;
	}

	/*
	 *    @see IExtension#getQualifiedIdentifier()
	 */
	public QualifiedName getQualifiedIdentifier()
	{
		String id = getSimpleIdentifier();

		// An empty simple id, e.g. from an id that ends in a dot, yields null instead of a
		// qualified name.
		if (id == null || id.equals("")) {
			return null;
		}

		return new QualifiedName(getDeclaringPluginDescriptor().getUniqueIdentifier(),
								 id);
	}

	/*
	 *    @see IExtension#getSimpleIdentifier()
	 */
	public String getSimpleIdentifier()
	{
	  	String id = _getId();

	  	if (id == null) {
			return null;
	  	}

		// With no dot, lastIndexOf gives -1, so the index becomes 0 and the whole id is returned;
		// "a.b.run" gives "run", and a trailing dot gives an empty string.
		int index = id.lastIndexOf(".") + 1;

		return id.substring(index);
	}

	/*
	 *    @see IExtension#getUniqueIdentifier()
	 */
	public String getUniqueIdentifier()
	{
		return _getId();
	}
}
