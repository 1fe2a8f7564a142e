/*
 * Answers queries about the loaded plug-ins, their extension points, extensions and configuration
 * elements, and sends lifecycle events to every activated plug-in. Lookups by a dotted unique id
 * split at the last dot into a plug-in id and a simple id, then go from the plug-in descriptor to
 * its extension point and on to an extension; a miss at any step gives null or an empty array. The
 * lifecycle methods all go through runForAllActivePlugins, which turns an event code into one
 * Plugin call per activated plug-in and logs failures instead of stopping. The workbench must be
 * set through setWorkbench before save, logging or shutdown is used.
 */
package com.ibm.itp.core.plugins;

import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.core.api.plugins.IConfigurationElement;
import com.ibm.itp.core.api.plugins.IExtension;
import com.ibm.itp.core.api.plugins.IExtensionPoint;
import com.ibm.itp.core.api.plugins.IPluginDescriptor;
import com.ibm.itp.core.api.plugins.IPluginRegistry;
import com.ibm.itp.core.api.plugins.Plugin;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IProject;
import com.ibm.itp.core.api.resources.ISolution;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;
import com.ibm.itp.core.plugins.model.PluginRegistryModel;
import com.ibm.itp.core.protectedApi.IWorkbenchProtected;
import com.ibm.itp.core.resources.Status;
import com.ibm.itp.core.resources.Workbench;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PluginRegistry extends PluginRegistryModel implements IPluginRegistry {
	/**
	 * Owning workbench; supplies the registry file location and the error log used by logError.
	 */
	private Workbench fWorkbench;

	/**
	 * Event codes passed to runForAllActivePlugins and dispatched by the switch in
	 * runForActivePlugin.
	 */
	private static final int STARTUP = 0;
	private static final int SAVE = 1;
	private static final int SNAPSHOT = 2;
	private static final int SHUTDOWN = 3;
	private static final int CLOSING_PROJECT = 4;
	private static final int CLOSING_SOLUTION = 5;
	private static final int DELETING_PROJECT = 6;
	private static final int DELETING_SOLUTION = 7;

	/**
	 * The target travels as a plain Object; runForActivePlugin casts it back to IProject or
	 * ISolution according to the event code.
	 */
	public void closing(IProject target, IProgressMonitor progress) { 	
		runForAllActivePlugins(CLOSING_PROJECT, "Closing Project for Active Plug-Ins", progress, target);
	}

	public void closing(ISolution target, IProgressMonitor progress) {
		runForAllActivePlugins(CLOSING_SOLUTION, "Closing Solution for Active Plug-Ins", progress, target);
	}

	public void deleting(IProject target, IProgressMonitor progress) { 
		runForAllActivePlugins(DELETING_PROJECT, "Deleting Project for Active Plug-Ins", progress, target);
	}

	public void deleting(ISolution target, IProgressMonitor progress) {
		runForAllActivePlugins(DELETING_SOLUTION, "Deleting Solution for Active Plug-Ins", progress, target);
	}

	/**
	 * An unknown extension point gives an empty array rather than null, so callers can loop over
	 * the result without a null check.
	 */
	public IConfigurationElement[] getConfigurationElementsFor(String xptUniqueId) {
		IExtensionPoint xpt = getExtensionPoint(xptUniqueId);
		if (xpt == null) {
			return new IConfigurationElement[0];
		}
		return xpt.getConfigurationElements();
	}

	public IConfigurationElement[] getConfigurationElementsFor(String pluginId, String xptSimpleId) {
		IExtensionPoint xpt = getExtensionPoint(pluginId, xptSimpleId);
		if (xpt == null) {
			return new IConfigurationElement[0];
		}
		return xpt.getConfigurationElements();
	}

	/**
	 * Elements come from the one named extension only, not from every extension of the point.
	 */
	public IConfigurationElement[] getConfigurationElementsFor(String pluginId, String xptSimpleId, String extUniqueId) {
		IExtension ext = getExtension(pluginId, xptSimpleId, extUniqueId);
		if (ext == null) {
			return new IConfigurationElement[0];
		}
		return ext.getConfigurationElements();
	}

	/**
	 * Splits at the last dot, so for "a.b.views" the plug-in id is "a.b" and the simple id is
	 * "views"; an id with no dot gives null.
	 */
	public IExtension getExtension(String xptUniqueId, String extUniqueId) {
		int lastdot = xptUniqueId.lastIndexOf('.');
		if (lastdot == -1)
			return null;
		return getExtension(xptUniqueId.substring(0, lastdot), xptUniqueId.substring(lastdot + 1), extUniqueId);
	}

	public IExtension getExtension(String pluginId, String xptSimpleId, String extId) {
		IExtensionPoint xpt = getExtensionPoint(pluginId, xptSimpleId);
		if (xpt == null) {
			return null;
		}
		return xpt.getExtension(extId);
	}

	/**
	 * Uses the same last-dot split as getExtension, so plug-in ids may contain dots but simple
	 * extension-point ids may not.
	 */
	public IExtensionPoint getExtensionPoint(String xptUniqueId) {
		int lastdot = xptUniqueId.lastIndexOf('.');
		if (lastdot == -1)
			return null;
		return getExtensionPoint(xptUniqueId.substring(0, lastdot), xptUniqueId.substring(lastdot + 1));
	}

	public IExtensionPoint getExtensionPoint(String plugin, String xpt) {
		IPluginDescriptor pd = getPluginDescriptor(plugin);
		if (pd == null) {
			return null;
		}
		return pd.getExtensionPoint(xpt);
	}

	/**
	 * Gathers the extension points of each plug-in, in plug-in order, into a growable vector
	 * because the total is known only after every plug-in has been walked.
	 */
	public IExtensionPoint[] getExtensionPoints() {

		Vector xpt = new Vector(100);
		Enumeration pluginList = _enumeratePluginsRel();
		while (pluginList.hasMoreElements()) {
			Enumeration xptList = ((PluginDescriptor) pluginList.nextElement())._enumerateExtensionPointsRel();
			while (xptList.hasMoreElements())
				xpt.addElement(xptList.nextElement());
		}

		if (!xpt.isEmpty()) {
			IExtensionPoint[] result = new IExtensionPoint[xpt.size()];
			xpt.copyInto(result);
			return result;
		}

		return new IExtensionPoint[0];
	}

	public IPluginDescriptor getPluginDescriptor(String plugin) {
		return (IPluginDescriptor) _lookupPluginDescriptor(plugin); 
	}

	/**
	 * Sizes the array from the plug-in count and lets the model copy its plug-ins in; an empty
	 * registry gives a zero-length array.
	 */
	public IPluginDescriptor[] getPluginDescriptors() {
		int size = _getSizeOfPluginsRel();
		if (size == 0) {
			return new IPluginDescriptor[0];
		} else {
			IPluginDescriptor[] list = new IPluginDescriptor[size];
			_copyPluginsRelInto(list);
			return list;
		}
	}

	/**
	 * Directories that were scanned for plug-ins, as recorded by the registry loader.
	 */
	public String[] getPluginSearchPath() {
		int size = _getSizeOfProgramPathsRel();
		if (size <= 0) {
			return new String[0];
		}

		String[] path = new String[size];
		_copyProgramPathsRelInto(path);
		return path;
	}

	Workbench getWorkbench() {
		return fWorkbench;
	}

	private void logError(IStatus status) {
		((IWorkbenchProtected) getWorkbench()).log(status);
	}

	/**
	 * Maps one event code to the matching Plugin call; a CoreException thrown by the plug-in
	 * reaches the caller, which logs it.
	 */
	private void runForActivePlugin(int event, Plugin plugin, Object target) throws CoreException {
		switch (event) {
			case SAVE:
				plugin.save();
				break;
			case SNAPSHOT:
				plugin.snapshot();
				break;
			case SHUTDOWN:
				plugin.shutdown();
				break;
			case CLOSING_PROJECT:
				plugin.closing((IProject) target);
				break;
			case CLOSING_SOLUTION:
				plugin.closing((ISolution) target);
				break;
			case DELETING_PROJECT:
				plugin.deleting((IProject) target);
				break;
			case DELETING_SOLUTION:
				plugin.deleting((ISolution) target);
				break;
		}
	}

	/**
	 * Progress is sized as one unit per plug-in plus one more. Each plug-in uses a unit whether or
	 * not it is active, and the extra unit is left for the caller; shutdown uses it for the
	 * registry save. With 3 plug-ins the task has 4 units and this loop reports 3.
	 */
	private void runForAllActivePlugins(int event, String label, IProgressMonitor progress, Object target) {
		IPluginDescriptor[] list = getPluginDescriptors();

		if (progress != null) {
			progress.beginTask(label, 1 + list.length);
		}
		for (int i = 0; i < list.length; i++) {
			if (list[i].isPluginActivated()) {
				// A failure in one plug-in is logged and the remaining plug-ins are still
				// notified; a CoreException keeps its own status, while any other exception is
				// wrapped in a PLUGIN_ERROR status that names the plug-in.
				try {
					// ToBe.done does nothing, so the plug-in call below runs on the calling
					// thread.
					ToBe.done("look at using separate thread(s) for this");
					runForActivePlugin(event, list[i].getPlugin(), target);
				} catch (CoreException ce) {
					logError(ce.getStatus());
				} catch (Exception t) {
					IStatus status =
						new Status(
							IStatusConstants.PLUGIN_ERROR,
							null,
							new StringBuffer("Error in ").append(list[i].getUniqueIdentifier()).toString(),
							t);
					logError(status);
				}
			}
			if (progress != null) {
				progress.worked(1);
			}
		}
	}

	/**
	 * Writes the registry model as text to the workbench registry path, replacing any earlier
	 * file. PrintWriter does not throw on write errors, so checkError after flush is the only
	 * failure signal; it is read before close and turned into an IOException.
	 */
	public void save() throws IOException {
		String path = fWorkbench.getMetaArea().getRegistryPath().toOSString();
		FileOutputStream fs = new FileOutputStream(path);
		PrintWriter w = new PrintWriter(fs);
		_write(w, 0);
		w.flush();
		boolean failed = w.checkError();
		w.close();
		if (failed)
			throw new IOException("Unable to write plug-in registry");
	}

	public void save(IProgressMonitor progress) {
		runForAllActivePlugins(SAVE, "Save Active Plug-Ins", progress, null);
	}

	void setWorkbench(Workbench workbench) {
		fWorkbench = workbench;
	}

	/**
	 * Plug-ins are shut down before the registry is saved. A failed save is logged, not thrown,
	 * and the final worked(1) uses the extra progress unit that runForAllActivePlugins set aside.
	 */
	public void shutdown(IProgressMonitor progress) {
		runForAllActivePlugins(SHUTDOWN, "Shutdown Active Plug-Ins", progress, null);
		try {
			save();
		} catch (IOException e) {
			IStatus status = new Status(IStatusConstants.PLUGIN_ERROR, null, "Unable to write plug-in registry", e);
			logError(status);
		}
		if (progress != null) {
			progress.worked(1);
		}
		ToBe.done("Temporary code for VA/Java");
		// Replaces the static name map on PluginDescriptor with an empty table once the registry
		// has been saved.
		PluginDescriptor.fNameMap = new Hashtable();
	}

	public void snapshot(IProgressMonitor progress) {
		runForAllActivePlugins(SNAPSHOT, "Snapshot Active Plug-Ins", progress, null);
	}

	public void startup(IProgressMonitor progress) {
	}

}
