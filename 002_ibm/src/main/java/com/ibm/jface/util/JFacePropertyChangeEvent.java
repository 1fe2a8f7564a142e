package com.ibm.jface.util;

import java.util.EventObject;

/**
 * An event object describing a change to a property managed by a property 
 * change event source.
 */ 
public class JFacePropertyChangeEvent extends EventObject {

	/**
	 * Fields are protected so subclasses can fill them in; any of the three may be null.
	 */
	protected String fPropertyName;
	protected Object fOldValue;
	protected Object fNewValue;

/**
 * Creates a new event for the given source.
 * @param source the object whose property has changed
 */ 
public JFacePropertyChangeEvent(Object source) {
	// The property name, old value and new value are all left null.
	this(source, null, null, null);
}

/**
 * Creates a new event for the given source and property name.
 * @param source the object whose property has changed
 * @param propertyName the name of the property that has changed
 */ 
public JFacePropertyChangeEvent(Object source, String propertyName) {
	this(source, propertyName, null, null);
}

/**
 * Creates a new event for the given source and property name.
 * @param source the object whose property has changed
 * @param propertyName the name of the property that has changed
 * @param newValue the new value 
 */ 
public JFacePropertyChangeEvent(Object source, String propertyName, Object newValue) {
	// The old value is passed as null, so getOldValue returns null for events built this way.
	this(source, propertyName, null, newValue);
}

/**
 * Creates a new event for the given source and property name.
 * @param source the object whose property has changed
 * @param propertyName the name of the property that has changed
 * @param oldValue the old value 
 * @param newValue the new value 
 */ 
public JFacePropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
	// EventObject rejects a null source with an IllegalArgumentException.
	super(source);
	fPropertyName= propertyName;
	fOldValue= oldValue;
	fNewValue= newValue;
}
/**
 * Returns the new value.
 * @return the new value, or <code>null</code> if not known or not relevant
 */
public Object getNewValue() {
	return fNewValue;
}
/**
 * Returns the old value.
 * @return the old value, or <code>null</code> if not known or not relevant
 */
public Object getOldValue() {
	return fOldValue;
}
/**
 * Returns the name of the property that changed.
 * @return the name of the property that changed, or <code>null</code> if not known or not relevant
 */
public String getPropertyName() {
	return fPropertyName;
}
}
