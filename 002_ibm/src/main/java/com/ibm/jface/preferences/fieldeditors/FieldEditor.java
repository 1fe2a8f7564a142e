package com.ibm.jface.preferences.fieldeditors;

import com.ibm.jface.parts.BaseVisualPart;
import com.ibm.jface.preferences.IPreferenceStore;
import com.ibm.jface.util.IPropertyChangeListener;
import com.ibm.jface.util.JFacePropertyChangeEvent;

import java.util.Vector;

/**
 * Base of field editors: a control editing one named value of a preference store.
 * Subclasses load, load the default and store the value; this class does so only
 * when a store is set, and tells its listeners about state and value changes
 * ("field_editor_is_valid", "field_editor_value").
 */
public abstract class FieldEditor extends BaseVisualPart {

	/** The name of the preference edited */
	protected String fName;
	/** The store the value is loaded from and stored to */
	protected IPreferenceStore fPreferenceStore;
	/** Whether the value shown is the default */
	protected boolean fIsDefaultPresented;

	private String fLabelText;
	private String fErrorMessage;
	private Vector fListeners;

	/**
	 * Creates a field editor.
	 *
	 * @param name the name of the preference
	 * @param labelText the label of the editor
	 */
	protected FieldEditor(String name, String labelText) {
		fName= name;
		fLabelText= labelText;
	}
	/**
	 * Registers a listener for state and value changes.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (fListeners == null)
			fListeners= new Vector();
		if (!fListeners.contains(listener))
			fListeners.addElement(listener);
	}
	/**
	 * Clears the error message.
	 */
	protected void clearErrorMessage() {
		fErrorMessage= null;
	}
	/**
	 * Shows the value of the store in the editor.
	 */
	protected abstract void doLoad();
	/**
	 * Shows the default of the store in the editor.
	 */
	protected abstract void doLoadDefault();
	/**
	 * Writes the editor's value to the store.
	 */
	protected abstract void doStore();
	/**
	 * Tells the listeners about an event.
	 */
	private void fire(JFacePropertyChangeEvent event) {
		if (fListeners == null)
			return;
		Vector v= (Vector) fListeners.clone();
		for (int i= 0; i < v.size(); i++)
			((IPropertyChangeListener) v.elementAt(i)).propertyChange(event);
	}
	/**
	 * Tells the listeners that a state property changed.
	 */
	protected void fireStateChanged(String property, boolean oldValue, boolean newValue) {
		fire(new JFacePropertyChangeEvent(this, property, Boolean.valueOf(oldValue), Boolean.valueOf(newValue)));
	}
	/**
	 * Tells the listeners that a value property changed.
	 */
	protected void fireValueChanged(String property, String oldValue, String newValue) {
		fire(new JFacePropertyChangeEvent(this, property, oldValue, newValue));
	}
	/**
	 * Returns the last error message shown, or <code>null</code>.
	 */
	public String getErrorMessage() {
		return fErrorMessage;
	}
	/**
	 * Returns the label text.
	 */
	public String getLabelText() {
		return fLabelText;
	}
	/**
	 * Returns the store, or <code>null</code>.
	 */
	public IPreferenceStore getPreferenceStore() {
		return fPreferenceStore;
	}
	/**
	 * Returns whether the value is valid. This implementation always accepts.
	 */
	public boolean isValid() {
		return true;
	}
	/**
	 * Shows the value of the store.
	 */
	public void load() {
		if (fPreferenceStore != null)
			doLoad();
	}
	/**
	 * Shows the default of the store.
	 */
	public void loadDefault() {
		if (fPreferenceStore != null)
			doLoadDefault();
	}
	/**
	 * Unregisters a listener.
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		if (fListeners != null)
			fListeners.removeElement(listener);
	}
	/**
	 * Sets the label text.
	 */
	public void setLabelText(String text) {
		fLabelText= text;
	}
	/**
	 * Sets the store the value is loaded from and stored to.
	 */
	public void setPreferenceStore(IPreferenceStore store) {
		fPreferenceStore= store;
	}
	/**
	 * Shows the given error message.
	 */
	protected void showErrorMessage(String message) {
		fErrorMessage= message;
	}
	/**
	 * Writes the value to the store; a default shown is stored by removing the value.
	 */
	public void store() {
		if (fPreferenceStore == null)
			return;
		if (fIsDefaultPresented)
			fPreferenceStore.setToDefault(fName);
		else
			doStore();
	}
}
