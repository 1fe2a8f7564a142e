package com.ibm.itp.core.watson;

/**
 * An interface for representing a delta filter
 */
public interface IDeltaFilter {
	/*
	 * Answer whether the status of the object at the given index is to be included in
	 * the delta being calculated.
	 */
	public boolean includeElement(int offset);
}
