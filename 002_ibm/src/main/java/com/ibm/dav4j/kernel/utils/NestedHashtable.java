package com.ibm.dav4j.kernel.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table that may be nested on another one: it shows the entries of the table it is nested on
 * until it puts or removes its own, and its changes never reach that table. <code>collapse</code>
 * copies what it shows of the other table into itself and lets go of it.
 */
public class NestedHashtable {

	/**
	 * Marks an entry removed here that the outer table still has.
	 */
	private static final Object REMOVED = new Object();

	private NestedHashtable fOuter;
	private Hashtable fTable = new Hashtable();

	/**
	 * Creates an empty table.
	 */
	public NestedHashtable() {
	}

	/**
	 * Creates a table nested on the given one.
	 */
	public NestedHashtable(NestedHashtable outer) {
		fOuter = outer;
	}

	/**
	 * Copies the entries of the outer table into this one and drops the outer table.
	 */
	public void collapse() {
		if (fOuter == null)
			return;
		fTable = entries();
		fOuter = null;
	}

	/**
	 * Returns the value for the key, or null.
	 */
	public Object get(Object key) {
		Object value = fTable.get(key);
		if (value == REMOVED)
			return null;
		if (value == null && fOuter != null)
			return fOuter.get(key);
		return value;
	}

	/**
	 * Puts the value for the key and returns the value it had.
	 */
	public Object put(Object key, Object value) {
		Object old = get(key);
		fTable.put(key, value);
		return old;
	}

	/**
	 * Removes the key and returns the value it had.
	 */
	public Object remove(Object key) {
		Object old = get(key);
		if (fOuter != null && fOuter.get(key) != null)
			fTable.put(key, REMOVED);
		else
			fTable.remove(key);
		return old;
	}

	private Hashtable entries() {
		Hashtable result = fOuter == null ? new Hashtable() : fOuter.entries();
		for (Enumeration e = fTable.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object value = fTable.get(key);
			if (value == REMOVED)
				result.remove(key);
			else
				result.put(key, value);
		}
		return result;
	}
}
