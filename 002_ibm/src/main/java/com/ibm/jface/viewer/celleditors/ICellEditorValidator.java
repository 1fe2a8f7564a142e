package com.ibm.jface.viewer.celleditors;

/**
 * A cell editor validator is used to check the value before
 * it is applied by a <code>CellEditor</code>. This allows user
 * input to be validated immediately.
 * <p>
 * Clients may implement this interface, or use one of the standard ones provided.
 * </p>
 */
public interface ICellEditorValidator {
/**
 * Returns error message as a String if the value is invalid; null if valid.
 *
 * @param value the value to check
 */
public String isValid(Object value);
}
