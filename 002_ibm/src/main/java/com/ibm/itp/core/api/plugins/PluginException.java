package com.ibm.itp.core.api.plugins;

import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IStatus;
import com.ibm.itp.core.api.resources.IStatusConstants;

public class PluginException extends CoreException {
	/**
	 * May be null. toString then omits the identifier prefix.
	 */
	IPluginDescriptor descriptor = null;
/**
 * Creates a plug-in exception with the given plug-in descriptor and status.
 */
public PluginException(IPluginDescriptor plugin, IStatus status) {
	// The status must be non-null; the CoreException constructor asserts this.
	super(status);
	this.descriptor= plugin;
}
/**
 * Creates a plug-in exception with the given plug-in descriptor
 * and message.
 */
public PluginException(IPluginDescriptor plugin, String message) {
	// Builds a status with code 66, no path and no cause. The message becomes the status message.
	super(IStatusConstants.PLUGIN_ERROR, null, message, null);
	this.descriptor= plugin;	
}
/**
 * Returns the plug-in descriptor of the plug-in associated with
 * this exception.
 */
public IPluginDescriptor getPluginDescriptor() {
	return descriptor;
}
/**
 * @see java.lang.Object#toString
 */
public String toString() {
	// Throwable.toString picks up the status message through the overridden getMessage.
	String msg = super.toString();
	// Example: "[my.plugin] com.ibm.itp.core.api.plugins.PluginException: disabled".
	return (descriptor == null) ? msg : "[" + descriptor.getUniqueIdentifier() + "] " + msg;
}
}
