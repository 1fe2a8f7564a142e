package com.ibm.itp.core.api.events;

import java.util.Hashtable;

/**
 * Represents an invocation of a builder.
 */

public interface ICommand {
/**
 * Returns this command's builder's argument settings.
 */
Hashtable getArguments();
/**
 * Returns the name of this command's builder.
 */
String getBuilderName();
/**
 * Sets this command's builder's argument settings.
 */
void setArguments(Hashtable arguments);
/**
 * Sets the name of this command's builder.
 */
void setBuilderName(String builderName);
}
