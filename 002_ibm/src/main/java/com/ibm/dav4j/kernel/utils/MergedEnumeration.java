/*
 * Yields every remaining element of the first enumeration, then those of the second, by checking
 * the first on each call.
 */
package com.ibm.dav4j.kernel.utils;

import java.util.Enumeration;

/**
 * Combines two enumerations into one
 */
public class MergedEnumeration
	extends EnumerationFilter {

	public MergedEnumeration(Enumeration firstBase, Enumeration lastBase) {

		this.first = firstBase;
		this.second = lastBase;
	}

	/**
	 * @see Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements() {
		return first.hasMoreElements() || second.hasMoreElements();
	}

	/**
	 * @see Enumeration#nextElement()
	 */
	public Object nextElement() {
		// The second enumeration is read only once the first reports no more elements; when both
		// are exhausted, the call still goes to the second.
		if (first.hasMoreElements())
			return first.nextElement();
		return second.nextElement();
	}

	protected Enumeration first;
	protected Enumeration second;
}
