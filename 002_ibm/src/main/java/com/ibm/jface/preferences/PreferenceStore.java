package com.ibm.jface.preferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A preference store backed by two property tables, one for values and one for
 * defaults. Values can be loaded from a stream in properties format.
 */
public class PreferenceStore implements IPreferenceStore {

	/** The values */
	private Properties fValues= new Properties();
	/** The defaults */
	private Properties fDefaults= new Properties();

	/**
	 * Creates an empty preference store.
	 */
	public PreferenceStore() {
	}
	/**
	 * @see IPreferenceStore#contains(String)
	 */
	public boolean contains(String name) {
		return fValues.containsKey(name) || fDefaults.containsKey(name);
	}
	/**
	 * @see IPreferenceStore#getBoolean(String)
	 */
	public boolean getBoolean(String name) {
		return "true".equalsIgnoreCase(getString(name).trim()); //$NON-NLS-1$
	}
	/**
	 * @see IPreferenceStore#getDefaultString(String)
	 */
	public String getDefaultString(String name) {
		return fDefaults.getProperty(name, ""); //$NON-NLS-1$
	}
	/**
	 * @see IPreferenceStore#getString(String)
	 */
	public String getString(String name) {
		String value= fValues.getProperty(name);
		if (value == null)
			return getDefaultString(name);
		return value;
	}
	/**
	 * Adds the values read from the given stream, in properties format, to this store.
	 * A <code>null</code> stream (no such resource) loads nothing. The stream is closed.
	 *
	 * @param in the stream to read, or <code>null</code>
	 * @exception IOException if the stream cannot be read
	 */
	public void load(InputStream in) throws IOException {
		if (in == null)
			return;
		try {
			fValues.load(in);
		} finally {
			in.close();
		}
	}
	/**
	 * Writes the values (not the defaults) to the given stream in properties format, with the
	 * given header comment. The stream is closed.
	 *
	 * @exception IOException if the stream cannot be written
	 */
	public void save(OutputStream out, String header) throws IOException {
		try {
			fValues.store(out, header);
		} finally {
			out.close();
		}
	}
	/**
	 * @see IPreferenceStore#setDefault(String, String)
	 */
	public void setDefault(String name, String value) {
		fDefaults.setProperty(name, value);
	}
	/**
	 * @see IPreferenceStore#setToDefault(String)
	 */
	public void setToDefault(String name) {
		fValues.remove(name);
	}
	/**
	 * @see IPreferenceStore#setValue(String, String)
	 */
	public void setValue(String name, String value) {
		if (value == null)
			fValues.remove(name);
		else
			fValues.setProperty(name, value);
	}
}
