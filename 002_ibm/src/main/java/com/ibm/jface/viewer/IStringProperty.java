package com.ibm.jface.viewer;

import com.ibm.itp.common.OperationFailedException;

/**
 * A simple interface for retrieving and setting String values.
 */
public interface IStringProperty {
/**
 * @return the contents of this string property
 */
String getString();
/**
 * Sets the contents of this string property
 *
 * @param string the new contents of the string property
 */
void setString(String string) throws OperationFailedException;
}
