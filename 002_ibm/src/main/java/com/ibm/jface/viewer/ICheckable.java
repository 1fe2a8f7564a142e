package com.ibm.jface.viewer;

/**
 * An interface for viewers where each element can have a checked state.
 *
 * @see CheckboxTableViewer
 * @see CheckboxTreeViewer
 */
public interface ICheckable {
/**
 * Adds a listener to the sequence of listeners who will be notified when the checked state changes.
 *
 * @param listener the listener we want to add
 */
void addCheckStateListener(ICheckStateListener listener);
/**
 * @param element the element contained in the this checkable
 * @return whether the given element is checked
 */
boolean getChecked(Object element);
/**
 * Removes a listener from the sequence of listeners who will be notified when the checked state changes.
 *
 * @param listener the listener we want to remove
 */
void removeCheckStateListener(ICheckStateListener listener);
/**
 * Sets whether the given element is checked
 *
 * @param element the element contained in the this checkable we want to set
 * @param state whether the given element is checked
 * @return <code>true</code> if the checked state was accepted, and <code>false</code> otherwise
 */
boolean setChecked(Object element, boolean state);
}
