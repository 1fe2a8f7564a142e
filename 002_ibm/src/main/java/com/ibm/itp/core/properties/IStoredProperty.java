package com.ibm.itp.core.properties;

import com.ibm.itp.common.QualifiedName;

/**
 * A property as kept in a property store: a name paired with
 * a string value.
 */
public interface IStoredProperty {

/**
 * Return the name of the property.
 */
QualifiedName getName();
/**
 * Return the value of the property.
 */
String getStringValue();
}
