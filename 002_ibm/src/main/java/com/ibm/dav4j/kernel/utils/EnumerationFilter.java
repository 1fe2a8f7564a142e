/*
 * Abstract Enumeration base that leaves both hasMoreElements and nextElement to subclasses.
 */
package com.ibm.dav4j.kernel.utils;

import java.util.Enumeration;

public abstract class EnumerationFilter implements Enumeration {
	
	public abstract boolean hasMoreElements();

	public abstract Object nextElement();
}
