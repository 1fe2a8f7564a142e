package com.ibm.itp.common;

/**
 * IExtenderManager defines a generic manager for all extenders from
 * other plugins who describe themselves as implementing an
 * extension for an extension point on this plugin.
 * 
 * @see IExtender	 extender
 */
public interface IExtenderManager {
/**
 * Get the property value by <code>aKey</code> for the given
 * input <code>anIdentifier</code>.
 * @param aKey The key for a property
 * @param anIdentifier The extension point Key
 * @return The property value.
 */
public Object getProperty(Object aKey, Object anIdentifier);
/**
 * Register the given extender <code>anExtender</code> for the
 * passed input key <code>anIdentifier</code>.
 * @param anExtender The given extender
 * @param anIdentifier The extension point Key
 */
public void registerExtender(IExtender anExtender, Class anIdentifier);
/**
 * Unregister all extensions.
 */
public void unregisterAllExtenders();
/**
 * Unregister the given extender <code>anExtender</code> for the
 * passed input key <code>anIdentifier</code>.
 * @param anExtender The given extender
 * @param anIdentifier The extension point Key
 */
public void unregisterExtender(IExtender anExtender, Class anIdentifier);
/**
 * Unregister the given extenders for the
 * passed input key <code>anIdentifier</code>.
 * @param anIdentifier The extension point Key
 */
public void unregisterExtenders(Class anIdentifier);
}
