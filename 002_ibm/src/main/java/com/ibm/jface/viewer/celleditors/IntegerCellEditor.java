package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;

/**
 * An integer cell editor.
 */
public class IntegerCellEditor extends TextCellEditor {
	/**
	 * The validator to apply
	 */
	private static class IntegerValidator implements ICellEditorValidator {
		public String isValid(Object value) {
			if (value instanceof Integer)
				return null;
			else
				return JFaceResources.getString("IntegerCellEditor.genericErrorMessage");
		}
	}
	private Integer fValue;
/**
 * Creates a new integer cell editor with no control
 */
public IntegerCellEditor() {
	// The default validator accepts only Integer objects, so text that fails to parse, which
	// yields null, is reported as invalid.
	super(new IntegerValidator());
}
/**
 * Creates a new integer cell editor with a validator.
 * 
 * @param validator the validator to apply
 */
public IntegerCellEditor(ICellEditorValidator validator) {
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
	// Only Integer values are stored; setValue passes its value here even when validation failed.
	Assert.isTrue(value instanceof Integer);
	fValue= (Integer) value;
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
		// Text such as "12.5" or "abc" fails to parse and leaves the result null.
		result= Integer.valueOf(value);
	} catch (NumberFormatException e) {};
	return result;
}
}
