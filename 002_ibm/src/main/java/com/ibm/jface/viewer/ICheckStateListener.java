package com.ibm.jface.viewer;

/**
 * A listener which is notified when the state of a checkbox in a viewer changes
 *
 * @see ICheckable
 */
public interface ICheckStateListener {
/**
 * Notifies that the checked state has changed for the given element.
 *
 * @param event the check state changed event
 */
void checkStateChanged(CheckStateChangedEvent event);
}
