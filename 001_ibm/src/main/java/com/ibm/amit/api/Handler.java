/*
 * Declares an empty interface; implementing classes need no methods.
 */
package com.ibm.amit.api;

public interface Handler {
}
