package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.BaseVisualPart;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Shell;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A celleditor edits a value in a table, tree or list.
 */
public abstract class CellEditor extends BaseVisualPart {
	/**
	 * Created by the first addListener; while null, no listener was ever added, so every fire
	 * method checks for null first.
	 */
	private Vector fListeners;
	/**
	 * Set by setValue through the validator and by fireEditValueChanged; while false, getValue
	 * returns null.
	 */
	private boolean fValid;
	private ICellEditorValidator fValidator;
	private String fErrorMessage;
	/**
	 * Cleared by setValue and set by every fireEditValueChanged, even while firing is turned off.
	 */
	private boolean fDirty;
	/**
	 * Indicator to fire any value changes
	 */
	private boolean fFireValueChanges= true;
/**
 * The LayoutData class has public fields that provide information to table
 * layouts. It is used by cell editors to provide specific layout data to 
 * the layout manager.
 */
public static class LayoutData {
	/**
	 * Indicates the horizontal alignment style.
	 */
	public int horizontalAlignment= 524288;
	/**
	 * Whether the cell editor wants to acquire excess space (default is true).
	 */
	public boolean grabHorizontal= true;
	/**
	 * The minimum width for the column that contains this cell editor (default
	 * is 50 pts).
	 */
	public int minimumWidth= 50;
}
/**
 * Creates a new cell editor with no control and no set of choices.
 */
protected CellEditor() {
	super();
}
/**
 * Creates a new cell editor with a validator.
 */
protected CellEditor(ICellEditorValidator validator) {
	super();
	// This constructor requires a validator, but setValidator still accepts null, which makes
	// every value correct.
	Assert.isNotNull(validator);
	fValidator= validator;
}
/**
 * Adds the given listener.
 * Has no effect if an identical listener is already registered.
 *
 * @param listener a cell editor listener
 */
public void addListener(ICellEditorListener listener) {
	if (fListeners == null)
		fListeners= new Vector();
	// The duplicate check uses equals, so a listener is notified at most once per event.
	if (!fListeners.contains(listener))
		fListeners.addElement(listener);
}
/**
 * Creates the LayoutData for this CellEditor
 */
protected LayoutData createLayoutData() {
	LayoutData result = new LayoutData();
	Control control= getControl();
	
	if (Utilities.okToUse(control)) {
		// The minimum width follows the control's preferred size only when the control is usable;
		// otherwise the default of 50 stays.
		result.minimumWidth = control.computeSize(-1, -1, true).x;
	}
	return result;
}
	
/**
 * Return the current value
 */
protected abstract Object doGetValue();
/**
 * Set the new value
 */
protected abstract void doSetValue(Object value);
/**
 * Informs all listeners that this cell editor's value has changed validity and
 * that the value of the <code>getValue</code> method
 * may have changed. Should be called whenever the value of this cell
 * editor changes.
 */

protected void fireEditValueChanged(boolean oldValidState, boolean newValidState) {
	// Validity and dirtiness are recorded before the early return, so they stay current even when
	// listeners are not told.
	fValid = newValidState;
	fDirty = true;
	if (!fFireValueChanges) {
		return;
	}
	if (fListeners != null) {
		Enumeration e = fListeners.elements();
		while (e.hasMoreElements()) {
			ICellEditorListener l = (ICellEditorListener) e.nextElement();
			l.editValueChanged(oldValidState, newValidState);
		}
	}
}
/**
 * Fires a cancel cell editor event.
 */
protected void fireRequestCancel() {
	if (fListeners != null) {
		Enumeration e = fListeners.elements();
		while (e.hasMoreElements()) {
			ICellEditorListener l = (ICellEditorListener) e.nextElement();
			l.requestCancel();
		}
	}
}
/**
 * Fires an apply cell editor event.
 */
protected void fireRequestFinish() {
	if (fListeners != null) {
		Enumeration e = fListeners.elements();
		while (e.hasMoreElements()) {
			ICellEditorListener l = (ICellEditorListener) e.nextElement();
			l.requestFinish();
		}
	}
}
/**
 * Returns the error message string that indicates why the value is wrong
 *
 * @return the error message string or null
 */
public String getErrorMessage() {
	return fErrorMessage;
}
/**
 * Returns the <code>LayoutData</code> for this <code>CellEditor</code>.
 * If <code>createLayoutData</code> returns null, a default
 * <code>LayoutData</code> is returned instead.
 */
public LayoutData getLayoutData() {
	LayoutData data= createLayoutData();
	if (data == null)
		return new LayoutData();
	else
		return data;
}
/**
 * Returns the cell editor's validator.
 *
 * @return the validator, or <code>null</code> if none
 * @see ICellEditorValidator
 */
public ICellEditorValidator getValidator() {
	return fValidator;
}
/**
 * Return the current value
 */
public final Object getValue() {
	// An invalid state hides the stored value, so callers get null instead of a value that failed
	// validation.
	if (!fValid)
		return null;
	return doGetValue();
}
/**
 * Returns whether the new value is valid
 */
protected boolean isCorrect(Object value) {
	// Cleared first so that a message from an earlier check never outlives a value that passes.
	fErrorMessage = null;
	if (fValidator == null) return true;
	fErrorMessage = fValidator.isValid(value);
	// An empty message counts as valid, just like null.
	if (fErrorMessage == null || fErrorMessage.length() == 0)
		return true;
	return false;
}
/**
 * Return whether the cell editor value is dirty (differs from what was passed
 * in with setValue).
 */
public boolean isDirty() {
	return fDirty;
}
/**
 * Returns whether the cell editor's current value is valid.
 */
public boolean isValueValid() {
	return fValid;
}
/**
 * Removes the given listener.
 * Has no affect if an identical listener is not registered.
 *
 * @param listener a cell editor listener
 */
public void removeListener(ICellEditorListener listener) {
	if (fListeners != null)
		fListeners.removeElement(listener);
}
/**
 * Sets the error message string that indicates why
 * value is wrong.
 */
public void setErrorMessage(String message) {
	fErrorMessage = message;
}
/**
 * @see CellEditor#fFireValueChanges
 */
public void setFireValueChanged(boolean b) {
	fFireValueChanges= b;
}
/**
 * Puts the focus in the edit widget
 */
public void setFocus() {
	Control window= getControl();
	if (window != null)
		window.setFocus();
}
/**
 * Sets the cell editor's validator.
 *
 * @param validator an applicable validator
 * @see ICellEditorValidator
 */
public void setValidator(ICellEditorValidator validator) {
	fValidator = validator;
}
/**
 * Set a new value
 */
public final void setValue(Object value) {
	// Validity is decided before storing, and doSetValue runs even for an invalid value; the
	// editor is clean again afterwards.
	fValid = isCorrect(value);
	fDirty = false;
	doSetValue(value);
}
/**
 * Sets whether the current value is valid.
 */
protected void setValueValid(boolean valid) {
	fValid= valid;
}
/**
 * Display an error box with Yes/No. Return the id "yes" or "no" depending on the answer.
 */
public static String showErrorBox(Shell parent) {
	MessageDialog d= new MessageDialog(1,
		new String[][] { 
			{ "yes", JFaceResources.getString("yes") }, { "no", JFaceResources.getString("no") } 
		}
		, "yes"); //$NON-NLS-2$ //$NON-NLS-1$
	d.setTitle(JFaceResources.getString("CellEditor.errorBox.title"));
	d.setMessage(JFaceResources.getString("CellEditor.errorBox.message"));
	d.openAndWait(parent);
	return d.getReturnId();
}
}
