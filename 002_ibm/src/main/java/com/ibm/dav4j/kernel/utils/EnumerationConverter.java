/*
 * Base for enumerations that convert a source enumeration's elements; subclasses implement
 * nextElement, while the source alone decides when the enumeration ends.
 */
package com.ibm.dav4j.kernel.utils;

import java.util.Enumeration;

public abstract class EnumerationConverter extends EnumerationFilter {

	public EnumerationConverter(Enumeration sourceEnum) {
		this.sourceEnum = sourceEnum;
	}

	public abstract Object nextElement();
	
	/**
	 * Since this delegates directly, each nextElement call must consume one source element, or the
	 * end check drifts out of step.
	 */
	public boolean hasMoreElements() {
		return sourceEnum.hasMoreElements();
	}

	protected Enumeration sourceEnum;
}
