package com.ibm.jface.parts;

/**
 * To support a selection, a 
 * visual part must
 * 1. add the interface <code>ISelectionProvider</code> to the main part
 * 2. create an getSelection method
 * 3. create and set add / remove methods
 * 4. move control / update selection logic to the provider
 * 5. fire selection changed events out
 *
 * The provider needs to know about the widget.
 * 
 * To update the provider, the visual part calls setSelection, then fires off the
 * selection changed event.
 * 
 * Any relevant pieces that need to know about the selection interact via the 
 * ISelectionListener interface.
 */
public interface ISelectionProvider {
/**
 *		adds a selection changed listener
 * @param listener the listener to add
 */
void addSelectionChangedListener(ISelectionChangedListener listener);
/**
 *		returns the selection
 * @return com.ibm.jface.parts.ISelection
 */
ISelection getSelection();
/**
 *		removes a selection changed listener
 * @param listener the listener to remove
 */
void removeSelectionChangedListener(ISelectionChangedListener listener);
/**
 *		sets the selection
 * @param selection com.ibm.jface.parts.ISelection
 */
void setSelection(ISelection selection);
}
