/*
 * Exposes a runtime library's name, empty when unset, and its type, which defaults to "java";
 * PluginClassLoader puts only "java" libraries on its load path, so untyped libraries are
 * included.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.core.api.plugins.ILibrary;
import com.ibm.itp.core.plugins.model.LibraryModel;

public class Library
	extends LibraryModel
	implements ILibrary
{
	/*
	 *    @see ILibrary#getName()
	 */
	public String getName()
	{
		String		s = _getName();

		return s == null ? "" : s;
	}

	/*
	 *    @see ILibrary#getType()
	 */
	public String getType()
	{
		String		s = _getType();

		return s == null ? "java" : s;
	}
}
