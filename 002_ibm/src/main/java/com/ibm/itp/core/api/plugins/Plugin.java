package com.ibm.itp.core.api.plugins;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.plugins.PluginClassLoader;
import com.ibm.itp.core.plugins.PluginDescriptor;
import com.ibm.itp.core.plugins.ToBe;

/**
 * Base class for plug-in runtime objects, one instance per activated plug-in. The constructor only
 * accepts the class named in the manifest, or DefaultPlugin when none is named.
 */
public abstract class Plugin {
/**
 * Assigned only in the constructor, after the class checks pass. Every instance accessor delegates
 * to it.
 */
private IPluginDescriptor descriptor;
/**
 * Shared by all plug-ins and written by getWorkbenchFor. It stays null until the first successful
 * lookup. Because it is public, any code can overwrite it.
 */
public static IWorkbench workbench= null;
/**
 * Filled lazily by the first constructor call and then reused by later ones.
 */
static Class defaultPluginClass;
/**
 * Creates a new plug-in runtime object for the given plug-in date. A plug-in
 * typically creates a plugin runtime class corresponding to the entry in the
 * <plugin/> element in its plug-in manifest (plugin.xml file).  This information
 * is declared in the plugin descriptor.  The name of class is given by
 * "<plugin class="org.eclipse.myPlugin.myPluginClass"/>.
 * <p>
 * The plug-in runtime objects have also a correspondence relationship to the
 * workbench in that a single instance of the workbench corresponds to multiple
 * plug-in runtime objects - a single workbench object exists for the duration
 * of the platform being running, whereas multiple plug-in runtime objects exist,
 * one per plug-in in the system, for the duration of the platform being running. A
 * plug-in runtime object only exists and becomes active if the plug-in it
 * represents becomes active at some implicit or explicit point in time.
 * This happens if some other entity in the platform asks for that plug-in to be
 * active - at that point a plugin runtime object is created as part of the
 * plugin activation process. Once activated, a plug-in remains active for the
 * duration of the platform.
 */
public Plugin(IPluginDescriptor descriptor) {
	super();
	Assert.isNotNull(descriptor);
	ToBe.done("Activate next assertion once we are off VA/Java 1.1.7");
	// The descriptor must be the runtime's own PluginDescriptor class. Any other IPluginDescriptor
	// fails this cast with a ClassCastException.
	String className = ((PluginDescriptor) descriptor)._getPluginClass();
	Class pluginClass = this.getClass();
	// Two threads may both find the cache empty. Both then store the same Class object.
	Class defaultClass = defaultPluginClass;
	if (defaultClass == null) {
		try {
			defaultClass =
				Class.forName("com.ibm.itp.core.plugins.DefaultPlugin");
		} catch (ClassNotFoundException e) {
			// not expected
			throw new NoClassDefFoundError(e.getMessage());
		}
		defaultPluginClass = defaultClass;
	}
	// DefaultPlugin is allowed only when the manifest names no class (null or ""). Any other
	// instance must be exactly the named class, so a subclass of it is rejected.
	if (pluginClass == defaultClass)
		Assert.isTrue(
			className == null || className.equals(""),
			"Invalid attempt to construct plug-in object");
	else
		Assert.isTrue(
			this.getClass().getName().equals(className),
			"Invalid attempt to construct plug-in object");
	// Stored last, so a rejected construction never leaves a descriptor attached.
	this.descriptor= descriptor;
}
/**
 * Hook to save project state for plug-in just before a project is closed during
 * workbench shutdown, project close, or project delete.
 * By default, do nothing.
 *
 * @param project the project about to be closed or deleted
 * @exception CoreException
 */
public void closing(IProject project) throws CoreException {
	// The condition is constant true, so this default has no effect and overrides need not call
	// it.
	Assert.isTrue(true);
}
/**
 * Hook to save solution state for plug-in just before a solution is closed
 * during workbench shutdown, e.g. close or delete.
 * By default, do nothing.
 *
 * @param solution the solution about to be closed or deleted
 * @exception CoreException
 */
public void closing(ISolution solution) throws CoreException {
	Assert.isTrue(true);
}
/**
 * Hook to save project state for plug-in just before a project is deleted
 * from the workbench.
 * By default, do nothing.
 * <p>
 * Note that this method is called BEFORE project has been removed.
 *
 * @param project the project about to be deleted
 * @exception CoreException
 */
public void deleting(IProject project) throws CoreException {
	Assert.isTrue(true);
}
/**
 * Hook to save solution state for plug-in just before a solution is deleted
 * from the workbench.
 * By default, do nothing.
 * <p>
 * Note that this method is called BEFORE the solution has been removed.
 *
 * @param solution the solution about to be deleted
 * @exception CoreException
 */
public void deleting(ISolution solution) throws CoreException {
	Assert.isTrue(true);
}
/**
 * Returns the plugin install location defined for the associated plugin
 * @return plugin install location defined for this plugin
 */
public final IPath getInstallLocation() {
	// Each call re-reads the location through the descriptor; nothing is cached here.
	return descriptor.getInstallLocation();
}
/**
 * Returns the plugin descriptor associated with this plugin runtime class
 * @return plugin descriptor associated with this plugin runtime class used
 * for delayed plugin activation
 */
public final IPluginDescriptor getPluginDescriptor() {
	return descriptor;
}
/**
 * Returns the plug-in descriptor corresponding to the given plug-in identifier.
 * Returns null if this plug-in identifier does not correspond to any plug-in.
 * <p>
 * This is an optimized shorthand for getWorkbench().getPluginRegistry()
 * .getPluginDescriptor(id).
 *
 * @see IPluginRegistry#getPluginDescriptor
 */
public final IPluginDescriptor getPluginDescriptorFor(String pluginId) {
	// Resolves the workbench through this plug-in's descriptor on every call.
	return getWorkbench().getPluginRegistry().getPluginDescriptor(pluginId);
}
/**
 * Returns the plugin for the given class object, or null if no
 * plugin can be found.
 * <p>
 * The plugin activation breaks down in this case.  Instances of
 * plugin classes are typically created by the platform, not by
 * users, so this method is the only way the platform has of
 * finding its plugin objects given the class objects that they create.
 */
public static Plugin getPluginFor(Class clazz) {
	// A null class is answered with null instead of throwing.
	if (clazz == null) {
		return null;
	}
	PluginDescriptor pluginDesc;
	// This is null for bootstrap classes, which then fall through to the development-mode check.
	ClassLoader loader = clazz.getClassLoader();
	if ((loader != null) && (loader instanceof PluginClassLoader)) {
		// A class loaded by a plug-in loader maps directly to that loader's descriptor.
		pluginDesc = ((PluginClassLoader) loader).getPluginDescriptor();
	} else if (PluginDescriptor.isDevelopmentMode()) {
		// Outside a plug-in loader, the class name is matched only when development mode is on.
		pluginDesc =
			PluginDescriptor.developmentModeGetPluginDescriptorFor(
				clazz.getName());
		if (pluginDesc == null)
			return null;
	} else
		return null;
	try {
		// This may activate the plug-in as a side effect. An activation failure is turned into
		// null, so callers cannot tell "no plug-in" from "activation failed".
		return pluginDesc.getPlugin();
	} catch (PluginException e) {
		return null;
	}
}
/**
 * Returns the plug-in registry in use by this plug-in.
 * <p>
 * This is an optimized shorthand for getWorkbench().getPluginRegistry()
 * .
 *
 * @see IWorkbench#getPluginRegistry
 */
public final IPluginRegistry getPluginRegistry() {
	return getWorkbench().getPluginRegistry();
}
/**
 * This method returns the plugin state location for this plugin. This is a place where a plugin
 * can keep local state (e.g. caches) and the contents of this location does not need to be
 * persisted. One example where this method could be used are to persist a property file that is
 * updated all the time and requires fast access.
 * We recommend that the plugin extracts the state location from the plugin and hold onto it.
 * @return path to the plugin's state location
 * @see IPluginDescriptor#getWorkbench
 * @see IWorkbench#getPluginStateLocation
 */
public final IPath getPluginStateLocation() {
	// The location is keyed by this plug-in's descriptor, so each plug-in gets its own area.
	return descriptor.getWorkbench().getPluginStateLocation(descriptor);
}
/**
 * Metods to retrieve a path location relative to the current
 * plugin that can be used as a temporary storage area
 * @return a unique place on the server from where to retrieve the file
 */
public final IPath getPluginWorkingLocation(IProject project) {
	// The project must be non-null; it is dereferenced directly.
	return project.getPluginWorkingLocation(descriptor);
}
/**
 * Metods to retrieve a path location relative to the current
 * plugin that can be used as a temporary storage area
 * @return a unique place on the server from where to retrieve the file
 */
public final IPath getPluginWorkingLocation(ISolution solution) {
	// The solution must be non-null; it is dereferenced directly.
	return solution.getPluginWorkingLocation(descriptor);
}
/**
 * Method to retrieve the workbench where this plugin is executing
 */
public final IWorkbench getWorkbench() {
	return descriptor.getWorkbench();
}
/**
 * Returns the workbench instance in which the given type is running,
 * or null if not found.  Once it is found, the workbench instance
 * is remembered and returned in all subsequent invocations.
 *
 * This is an optimized shorthand for getPluginFor(clazz)
 * .getWorkbench().
 *
 * @see #getPluginFor
 * @see #getWorkbench
 * @see IPluginDescriptor#getWorkbench
 */
public static IWorkbench getWorkbenchFor(Class clazz) {
	// Once set, the cached workbench is returned whatever class is passed, including null.
	if (workbench != null) {
		return workbench;
	}
	Plugin p= getPluginFor(clazz);
	// A failed lookup is not cached, so a later call retries.
	if (p == null) {
		return null;
	}
	workbench= p.getWorkbench();
	return workbench;	
}
/**
 * Hook to save plug-in state just before the workbench is shut down after the workbench
 * has been made read-only (at which point APIs which modify the workbench
 * can no longer be invoked).
 * By default, do nothing.
 *
 * @exception CoreException
 */
public void save() throws CoreException {}
/**
 * Hook to shutdown plug-in just before the workbench is shut down. Note that
 * this method will not be called if the workbench is aborted.
 * By default, do nothing.
 *
 * @exception CoreException
 */
public void shutdown() throws CoreException {}
/**
 * Hook to handle workbench snapshot for this plugin just as workbench is
 * automatically snapshotted early in the shutdown process.
 * By default, do nothing.
 *
 * @exception CoreException
 */
public void snapshot() throws CoreException {}
/**
 * Hook to do any plug-in specific startup just before the workbench is open for
 * use after a normal startup and before a normal startup.
 * By default, do nothing.
 *
 * @exception CoreException
 */
public void startup() throws CoreException {}
}
