package com.ibm.amit.api;

/**
 * This Interface defines constants that are required for different modules in the AMIT system.    
 * 
 * 
 */
public interface AmitConstants {
	/**
	 * Single-character constant; interface fields are implicitly public static final.
	 */
	String PARAMETER_SIGN = "$";
}
