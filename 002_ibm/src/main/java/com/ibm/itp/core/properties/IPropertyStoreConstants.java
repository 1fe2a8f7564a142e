package com.ibm.itp.core.properties;

/**
 * The root interface for property store constants.
 */
public interface IPropertyStoreConstants {
	// Depth constants
	public int D_ZERO = 0;
	/**
	 * D_INFINITE is 2. No depth 1 is named in these constants.
	 */
	public int D_INFINITE = 2;
	
	// Reuse UUID constants
	public int CREATE = 0;
	/**
	 * UPDATE and CREATE are reuse-UUID values.
	 */
	public int UPDATE = 1;
	
	// Set constants
	public int SET_UPDATE = 2;
	public int SET_SKIP = 3;
	
	// Desynchronization policy constants
	public int IGNORE_MISSING = 0;
	/**
	 * Missing policies for the set and remove calls.
	 */
	public int FAIL_MISSING = 1;
	
}
