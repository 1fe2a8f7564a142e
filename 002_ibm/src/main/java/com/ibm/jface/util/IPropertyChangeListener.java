package com.ibm.jface.util;

/**
 * A listener to changes of the properties of an object (action, font
 * registry, wizard page).
 */
public interface IPropertyChangeListener {
/**
 * Notifies that a property has changed.
 */
public void propertyChange(JFacePropertyChangeEvent event);
}
