package com.ibm.itp.core.properties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The answer of a property store query: for each resource name, the results
 * found for it, in the order they were found.
 */
public class QueryResults {
	protected Hashtable table = new Hashtable(11);
	protected Vector names = new Vector(11);

	/**
	 * Adds a result for the given resource name.
	 */
	public void add(IResourceName name, Object result) {
		Vector results = (Vector) table.get(name);
		if (results == null) {
			results = new Vector(5);
			table.put(name, results);
			names.addElement(name);
		}
		results.addElement(result);
	}

	/**
	 * Returns the results for the resource name; the vector is empty when there are none.
	 */
	public Vector getAllResults(IResourceName name) {
		Vector results = (Vector) table.get(name);
		return results == null ? new Vector(0) : results;
	}

	/**
	 * Returns the resource names that have results.
	 */
	public Enumeration getResourceNames() {
		return names.elements();
	}
}
