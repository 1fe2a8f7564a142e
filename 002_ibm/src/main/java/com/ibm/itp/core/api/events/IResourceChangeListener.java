package com.ibm.itp.core.api.events;

import java.util.EventListener;

/**
 * resourceChanged is the only callback. EventListener adds no methods of its own.
 */
public interface IResourceChangeListener extends EventListener {
/**
 * Notifies this listener that resources have been changed.
 *
 * @param event the event to which to react
 */
void resourceChanged(IResourceChangeEvent event);
}
