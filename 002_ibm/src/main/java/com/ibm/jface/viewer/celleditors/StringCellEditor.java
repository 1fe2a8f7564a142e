package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;

/**
 * A string cell editor stores a String object.
 */
public class StringCellEditor extends TextCellEditor {
	private String fValue;
/**
 * Default StringCellEditor constructor
 */
public StringCellEditor() {
	super();
}
/**
 * Return the new value
 */
protected Object doGetValue() {
	return fValue;
}
/**
 * Set the value
 */
protected void doSetValue(Object value) {
	// Only String values are stored; null fails the instanceof check.
	Assert.isTrue(value instanceof String);
	fValue= (String) value;
}
/**
 * Returns a string representation of the value
 */
protected String getValueAsString() {
	return fValue;
}
/**
 * Returns an object with the value represented by the string
 */
protected Object getValueFromString(String value) {
	// The text itself is the value, with no conversion.
	return value;
}
}
