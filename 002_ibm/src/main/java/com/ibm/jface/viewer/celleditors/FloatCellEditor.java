package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;

/**
 * A float cell editor.
 */
public class FloatCellEditor extends TextCellEditor {
	/**
	 * The validator to apply
	 */
	private static class FloatValidator implements ICellEditorValidator {
		public String isValid(Object value) {
			if (value instanceof Float)
				return null;
			else
				return JFaceResources.getString("FloatCellEditor.genericErrorMessage"); //$NON-NLS-1$
		}
	}
	private Float fValue;
/**
 * Creates a new float cell editor with no control
 */
public FloatCellEditor() {
	// The default validator accepts only Float objects, so text that fails to parse, which yields
	// null, is reported as invalid.
	super(new FloatValidator());
}
/**
 * Creates a new float cell editor with a validator.
 * 
 * @param validator the validator to apply
 */
public FloatCellEditor(ICellEditorValidator validator) {
	super(validator);
}
/**
 * Return the new value
 */
protected Object doGetValue() {
	return fValue;
}
/**
 * Store the value
 */
protected void doSetValue(Object value) {
	// Only Float values are stored; setValue passes its value here even when validation failed.
	Assert.isTrue(value instanceof Float);
	fValue= (Float) value;
}
/**
 * Return a string representation of the value
 */
protected String getValueAsString() {
	return fValue.toString();
}
/**
 * Return an object with the value represented by the string
 */
protected Object getValueFromString(String value) {
	Object result= null;
	try {
		// Unparsable text such as "abc" leaves the result null instead of throwing.
		result= Float.valueOf(value);
	} catch (NumberFormatException e) {};
	return result;
}
}
