package com.ibm.jface.util;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.ImageDescriptor;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A list of helper functions to get attributes from a ResourceBundle
 */
public class JFaceResourceBundle {
	ResourceBundle fBundle;

public JFaceResourceBundle(ResourceBundle bundle) {
	fBundle= bundle;
}
/**
 * Get the ResourceBundle.
 */
public ResourceBundle getBundle() {
	return fBundle;
}
/**
 * Get a Image from the JFaceResourceBundle.
 * @param clazz Class identifying the location of the bitmap file
 * @param key String for the resource
 * @return IImage for the resource
 * @exception MissingResourceException when there is no value for the keystring
 *  or the value is neither an IImage nor a String
 */
public IImage getImage(Class clazz, String key) throws MissingResourceException {
	// A failed assertion here is not a MissingResourceException, so the defaulting overload does
	// not catch it.
	Assert.isTrue(clazz != null && key != null);
	// A missing key already throws MissingResourceException here.
	Object object= getObject(key);
	// An IImage value is returned as is and clazz is not used.
	if (object instanceof IImage)
		return (IImage)object;
	// Any value that is neither an IImage nor a String is reported as missing, so callers see one
	// exception type for both cases.
	if (!(object instanceof String))
		throw new MissingResourceException("Missing Resource. Key: \"" + key + "\"", fBundle.getClass().getName(), key);
	// A String value is taken as an image name that is located relative to clazz.
	String imageName= (String)object;
	return new ImageDescriptor(clazz, imageName);
}
/**
 * Get a IImage from the JFaceResourceBundle. Returns the given default
 * value, if none is found.
 * @param clazz Class identifying the location of the bitmap file
 * @param key String for the resource
 * @param dflt IImage which is returned if the key doesn't exist
 * @return IImage or <code>dflt</code> if not found
 */				
public IImage getImage(Class clazz, String key, IImage dflt) {
	try {
		// A value of the wrong type also yields dflt, because it raises the same exception as a
		// missing key.
		return getImage(clazz, key);
	} catch (MissingResourceException exception) {
		return dflt;
	}
}
public Enumeration getKeys() {
	return fBundle.getKeys();
}
public Object getObject(String key) throws MissingResourceException {
	return fBundle.getObject(key);
}
/**
 * Get a object from the JFaceResourceBundle. Returns the given default
 * value, if none is found.
 * @param key String for the resource
 * @param dflt Object which is returned if the key doesn't exist
 */
public Object getObject(String key, Object dflt) {
	try {
		return fBundle.getObject(key);
	} catch (MissingResourceException exception) {
		return dflt;
	}
}
/**
 * Get a string from the JFaceResourceBundle.
 * @param key String for the resource
 * @return String for the resource
 * @exception MissingResourceException when there is no value for the keystring
 */
public String getString(String key) throws MissingResourceException {
	// ResourceBundle.getString throws ClassCastException for a non-string value, and the
	// defaulting overload does not catch that exception.
	return fBundle.getString(key);
}
/**
 * Get a string from the JFaceResourceBundle. Returns the given default
 * value, if none is found.
 * @param key String for the resource
 * @param dflt String which is returned if the key doesn't exist
 */
public String getString(String key, String dflt) {
	try {
		return fBundle.getString(key);
	} catch (MissingResourceException exception) {
		return dflt;
	}
}
/**
 * Get a string array from the JFaceResourceBundle. If one key isn't found
 * this method throws a MissingResourceException.
 * @param keys String array of the keys to get
 * @return String array or <code>null</code> if keys is <code>null</code>
 * @exception MissingResourceException when there is a key with no value
 */
public String[] getStrings(String[] keys) throws MissingResourceException {
	// An empty keys array yields an empty array, not null.
	if (keys == null)
		return null;
	int size= keys.length;
	String[] result= new String[size];
	// The first missing key aborts the loop, so no partial array is ever returned.
	for (int i= 0; i < size; i++)
		result[i]= this.getString(keys[i]);
	return result;
}
/**
 * Get a string array from the JFaceResourceBundle. For every key that
 * isn't found the dflttag is put at its position.
 * @param keys String array of the keys to get
 * @param dflttag default used for every missing key
 * @return String array or <code>null</code> if keys is <code>null</code>
 */
public String[] getStrings(String[] keys, String dflttag) {
	if (keys == null)
		return null;
	int size= keys.length;
	String[] result= new String[size];
	// Each missing key gets dflttag at its own index; the other entries keep their looked-up
	// values.
	for (int i= 0; i < size; i++)
		result[i]= this.getString(keys[i], dflttag);
	return result;
}
}
