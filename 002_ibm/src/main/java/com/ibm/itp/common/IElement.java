package com.ibm.itp.common;

/**
 * IElement defines a generic element for extension from other plugins.
 * 
 * @see IExtenderManager extension manager
 * @see IExtender	 extender
 */
public interface IElement {
/**
 * Returns a property for this element.  Returns null if the property doesn't exist. 
 */
public Object getElementProperty(Object aKey);
}
