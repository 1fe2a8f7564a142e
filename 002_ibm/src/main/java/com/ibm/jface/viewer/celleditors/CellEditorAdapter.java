package com.ibm.jface.viewer.celleditors;

/**
 * An adapter that implements ICellEditorListener with empty methods
 */
public class CellEditorAdapter implements ICellEditorListener {
	/**
	 * Empty bodies let a listener override only the events it needs.
	 */
	public void editValueChanged(boolean oldValidState, boolean newValidState) {}
	public void requestCancel() {}
	public void requestFinish() {}
}
