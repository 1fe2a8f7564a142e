package com.ibm.jface.viewer.celleditors;

/**
 * Listens for changes in the editors value.
 * <p>
 * There are two possible implementations for this interface: 
 * 1. Receive notification of changes while the user is changing the value<br>
 * event the user must explicitely push a button; and<br>
 * 2. Receive notification only after when the user has changed the cell value<br>
 * in a way that will be saved if the user presses, say, the OK button.
 * </p>
 * <p>
 * Clients may implement this interface.
 * </p>
 */
public interface ICellEditorListener {
/**
 * Notifies that this cell editor's value has changed validity.
 * This method may be called while the user is modifying
 * the value for every keystroke. Shall be called after one of the
 * following events:
 *  - every keystroke (implementation 1)
 *  - when the user clicks the OK button (implementation 2)
 */
public void editValueChanged(boolean oldValidState, boolean newValidState);
/**
 * Notifies that the user has canceled editing of this
 * cell editor and that the value of this cell editor
 * should not be used.
 */
public void requestCancel();
/**
 * Notifies that the user has finished editing of this
 * cell editor and that its value should be applied.
 */
public void requestFinish();
}
