package com.ibm.itp.common;

/**
 * IExtender defines a generic extension registered by an IExtenderManager on
 * behalf of another plugin.
 * 
 * @see IExtenderManager extension manager
 */
public interface IExtender {
/**
 * Returns a property for this element.  Returns null if the property doesn't exist. 
 */
public Object getProperty(Object aKey, Object anIdentifier);
/**
 * Returns an array of all properties for this element. Returns empty array if no properties exist.
 */
public Object[] getPropertyList();
}
