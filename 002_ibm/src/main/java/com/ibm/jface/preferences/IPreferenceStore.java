package com.ibm.jface.preferences;

/**
 * A store of named preference values, each with an optional default.
 * Values are kept as strings.
 */
public interface IPreferenceStore {

	/**
	 * Returns whether the store has a value or a default for the given name.
	 */
	boolean contains(String name);

	/**
	 * Returns the value of the given name as a boolean: <code>true</code> only for the
	 * string "true" (any case).
	 */
	boolean getBoolean(String name);

	/**
	 * Returns the default of the given name, or the empty string if it has none.
	 */
	String getDefaultString(String name);

	/**
	 * Returns the value of the given name, its default if it has no value, or the
	 * empty string if it has neither.
	 */
	String getString(String name);

	/**
	 * Sets the default of the given name.
	 */
	void setDefault(String name, String value);

	/**
	 * Removes the value of the given name, so that its default applies.
	 */
	void setToDefault(String name);

	/**
	 * Sets the value of the given name.
	 */
	void setValue(String name, String value);
}
