package com.ibm.itp.core.api.events;

/**
 * Notification manager is a central registry for resource change listeners.
 */
public interface INotificationManager {
/**
 * Add a resource change listener under the given id.
 *
 * @param id	the id to register the listener under
 * @param listener	a listener to be registered
 */
void addListener(String id, IResourceChangeListener listener);
/**
 * Remove a listener registered with <code>addListener</code>.
 *
 * @param id	the id the listener was registered under
 */
void removeListener(String id);
}
