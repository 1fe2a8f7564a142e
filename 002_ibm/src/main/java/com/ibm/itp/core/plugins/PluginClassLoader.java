package com.ibm.itp.core.plugins;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.plugins.ILibrary;
import com.ibm.itp.core.api.plugins.PluginException;
import com.ibm.itp.core.plugins.model.PluginDescriptorModel;
import com.ibm.itp.core.startup.DelegatingClassLoader;
import com.ibm.itp.core.startup.DelegatingClassLoader.DelegateLoader;
import com.ibm.itp.core.startup.DelegatingClassLoader.LoadLibrary;
import com.ibm.itp.core.startup.PlatformClassLoader;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class loader for one plugin. Its parent is the platform loader, and it delegates to the loaders
 * of the plugin's prerequisites.
 */
public final class PluginClassLoader
	extends DelegatingClassLoader
{
	private PluginDescriptor		fParentDescriptor;
	private String					activationClass;

	public PluginClassLoader(PluginDescriptor parentDesc)
	{
		super(PlatformClassLoader.getDefault(),
			  				// The parent is the platform loader

			  null);

		// This must be set before the load path is built, because initializeLoadPath reads the
		// descriptor.
		fParentDescriptor = parentDesc;

		if (TRACE)
			traceLoad("*********** Loader created ***********", 0);

		// Setup the path that is needed before anything else happens

		initializeLoadPath();
	}

	// Sniff class loads for a class to load to trigger our activation

	protected final boolean aboutFound(String className, int nestCount)
	{
		// Only the first class name seen is recorded and answered true; every later call returns
		// false.
		if (activationClass == null) {
			// The first class about to be loaded becomes
			// the activation class

			activationClass = className;

			return true;
		}

		return false;

	}

	protected final boolean foundClass(Class loadedClass, int nestCount)
	{
		// Activate the parent plugin once the class has been found

		try {
			// Activation is requested on every found class. A PluginException is turned into a
			// false result rather than thrown.
			fParentDescriptor.doPluginActivation();

		} catch (PluginException pe) {
			return false;
		}

		return true;
	}

	// Tweak the library path to force an absolute path

	private final String getLibraryAbsoluteName(String eName)
	{
		// See if we have an absolute path or no

		File        lib = new File(eName);

		// Absolute library names are kept; relative ones are resolved against the plugin's install
		// location.
		if (lib.isAbsolute()) {
	  		return eName;
		}

		// Relative names are resolved against the plugin installation location

		IPath	root = fParentDescriptor.getInstallLocation();
		String	libName = root.append(eName).toOSString();

		return libName;
	}

	// Be a little less verbose than toString()
	protected final String traceLoadIdentifier()
	{
		return ("Loader "
				+ "[" + fParentDescriptor.getUniqueIdentifier() + "]")
					;
	}

	public final PluginDescriptor getPluginDescriptor()
	{
		return fParentDescriptor;
	}

	final void initializeImportedLoaders()
	{
		PluginDescriptor		plugin = getPluginDescriptor();
		int			size = plugin._getSizeOfRequiresRel();

		if ( size == 0 )
			return;

		PluginRegistry			registry = plugin.getPluginRegistry();
		Vector					require = new Vector( size );
		Enumeration				refs = plugin._enumerateRequiresRel();

		while ( refs.hasMoreElements() )
		{
			PluginDescriptorModel.Prerequisite prereq =
				(PluginDescriptorModel.Prerequisite)refs.nextElement();

			// Prerequisites missing from the registry are skipped without error. The plugin
			// variable is reused here for each prerequisite.
			plugin = (PluginDescriptor)registry._lookupPluginDescriptor( prereq._getId() );

			if ( plugin != null )
			{
				// The prerequisite's export flag is handed to the delegate along with its loader.
				require.addElement(
					new DelegateLoader(
						plugin.getPluginClassLoader(),
						prereq._isExported() ) );
			}
		}

		// If no prerequisite resolves, imported loaders are never set.
		if ( require.isEmpty() )
			return;

		DelegateLoader[]       prereqs = new DelegateLoader[require.size()];

		require.copyInto( prereqs );
		setImportedLoaders( prereqs );
	}

	final void initializeLoadPath()
	{
		ILibrary[]		libs = getPluginDescriptor().getRuntimeLibraries();

		int size = 0;

		// The first pass counts java libraries so the load path array has exact size. Libraries of
		// other types are left out.
		for ( int i = 0; i < libs.length; i++ )
		{
			if ( "java".equals( libs[i].getType() ) )
				size++;
		}

		// With no java libraries, setLoadPath is never called.
		if ( size == 0 )
			return;

		LoadLibrary[]	loadPath = new LoadLibrary[size];

		for ( int i = 0, n = 0; i < libs.length; i++ )
		{
			if ( "java".equals( libs[i].getType() ) )
			{
				Library		lib = (Library)libs[i];

				// Enforce an absolute path

				String libName = getLibraryAbsoluteName(lib.getName());

				loadPath[n++] = new LoadLibrary(
									libName,
									lib._getExportMaskAsArray(),
									null);
			}
		}

		setLoadPath(loadPath);
	}

	// Identify ourselves easily
	public final String toString()
	{
		return traceLoadIdentifier() + "@" + Integer.toHexString( hashCode() );
	}
}
