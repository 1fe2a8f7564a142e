package com.ibm.jface.viewer.celleditors;

import com.ibm.jface.JFaceResources;

/**
 * A specialized cell editor that uses a boolean combo box.
 */
public class BooleanCellEditor extends ComboBoxCellEditor { 
	/**
	 * Overridden to return the items for true and false
	 */
	protected ComboBoxItem[] createItems() {
		// Values are Boolean objects, matched with equals against the editor's value; labels come
		// from the resource keys "true" and "false".
		return new ComboBoxItem[] {
			new ComboBoxItem(JFaceResources.getString("true"), new Boolean(true)),
			new ComboBoxItem(JFaceResources.getString("false"), new Boolean(false)) 
		};
	}
}
