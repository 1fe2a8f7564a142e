package com.ibm.itp.core.utils;

import com.ibm.itp.common.IExtender;
import com.ibm.itp.common.IExtenderManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the extenders that other plugins register for a kind of element (a class or interface).
 * A property of an element is asked of the extenders registered for any class the element is an
 * instance of, in the order they were registered; the first answer that is not null is returned.
 */
public class ExtenderManager implements IExtenderManager {
	/**
	 * Class -> Vector of IExtender.
	 */
	protected Hashtable extenders = new Hashtable(5);
	/**
	 * Object[] {Class, IExtender} in the order the extenders were registered.
	 */
	private Vector registrations = new Vector(5);

public ExtenderManager() {
	super();
}
/**
 * Returns the property named anIdentifier of the element aKey, or null when no extender
 * registered for the element's kind has it.
 */
public synchronized Object getProperty(Object aKey, Object anIdentifier) {
	for (int i = 0; i < registrations.size(); i++) {
		Object[] entry = (Object[]) registrations.elementAt(i);
		if (!((Class) entry[0]).isInstance(aKey))
			continue;
		Object value = ((IExtender) entry[1]).getProperty(aKey, anIdentifier);
		if (value != null)
			return value;
	}
	return null;
}
public synchronized void registerExtender(IExtender anExtender, Class anIdentifier) {
	Vector list = (Vector) extenders.get(anIdentifier);
	if (list == null) {
		list = new Vector(2);
		extenders.put(anIdentifier, list);
	}
	if (!list.contains(anExtender)) {
		list.addElement(anExtender);
		registrations.addElement(new Object[] {anIdentifier, anExtender});
	}
}
private void removeRegistrations(Class kind, IExtender anExtender) {
	for (int i = registrations.size() - 1; i >= 0; i--) {
		Object[] entry = (Object[]) registrations.elementAt(i);
		if (entry[0] == kind && (anExtender == null || anExtender.equals(entry[1])))
			registrations.removeElementAt(i);
	}
}
public synchronized void unregisterAllExtenders() {
	extenders.clear();
	registrations.removeAllElements();
}
public synchronized void unregisterExtender(IExtender anExtender, Class anIdentifier) {
	Vector list = (Vector) extenders.get(anIdentifier);
	if (list == null)
		return;
	list.removeElement(anExtender);
	removeRegistrations(anIdentifier, anExtender);
	if (list.isEmpty())
		extenders.remove(anIdentifier);
}
public synchronized void unregisterExtenders(Class anIdentifier) {
	extenders.remove(anIdentifier);
	removeRegistrations(anIdentifier, null);
}
}
