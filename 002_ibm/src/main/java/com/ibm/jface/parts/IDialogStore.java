package com.ibm.jface.parts;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Objects that perform persisted storage of dialog information.
 * 
 * This can be thought of as a simple Map object on steriods.  Basically, the
 * key/value pair storage is based in Java Objects.  All it really adds is 
 * methods to pouplate itself with values, and to store the values.
 */
public interface IDialogStore {
/**
 * Enumerates the values.
 * This is provided for the convenience of load/save methods.
 * Caution is advised in many other situations.
 * 
 * @return java.util.Enumeration
 */
public Enumeration elements();
/**
 * Gets a value from the dialog store.
 * @param key java.lang.Object
 * @return java.lang.Object
 */
public Object get(Object key);

/**
 * Enumerates the keys.
 * This is provided for the convenience of load/save methods.
 * Caution is advised in many other situations.
 * 
 * @return java.util.Enumeration
 */
public Enumeration keys();
/**
 * Loads values stored in the store.
 * 
 * @exception java.lang.ClassNotFoundException - Thrown only if the 
 *		the Object being retrieved has had its class file removed.
 * @exception java.io.IOException, if at least some of the key/object pairs
 *		could not be retrieved.
 */
public void load() throws ClassNotFoundException, IOException;
/**
 * Returns if this store can be saved or not.
 */
public boolean needsSaving();
/**
 * Adds a value to the store.
 * 
 * @param key java.lang.Object
 * @param value java.lang.Object
 */
public void put(Object key, Object value);
/**
 * Saves the store under the respective data store to this object.
 * By default this stores the key/object pairs serialized under 
 * the key name.
 * 
 * @exception java.io.IOException, if at least some of the key/object pairs
 *		could not be saved.
 */
public void save() throws IOException;
}
