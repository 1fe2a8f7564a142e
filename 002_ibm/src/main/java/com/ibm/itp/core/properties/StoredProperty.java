/*
 * Immutable-by-API pair of a qualified name and its string value, set once in the constructor and
 * read back through two getters.
 */
package com.ibm.itp.core.properties;

import com.ibm.itp.common.QualifiedName;

public class StoredProperty implements IStoredProperty {
	
	protected QualifiedName name = null;
	protected String        value = null;
	
	/**
	 * Both arguments are stored as given without checks, so either getter may return null.
	 */
	public StoredProperty(QualifiedName qName, String stringValue) {
		name = qName;
		value = stringValue;
	}
	public QualifiedName getName() {
		return  name;
	}
	public String getStringValue() {
		return  value;
	}
}
