package com.ibm.jface.parts;

/**
 *		Listen to changes to a selection
 */
public interface ISelectionChangedListener {
/**
 * @param event is the event that was fired.
 */
public void selectionChanged(SelectionChangedEvent event);
}
