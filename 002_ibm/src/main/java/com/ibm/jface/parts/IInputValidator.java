package com.ibm.jface.parts;

/**
 *		Validates if a string is a valid input
 *
 *		It is also used for content assistance.
 */
public interface IInputValidator {
/**
 * Returns null or an empty string for valid text, otherwise the error message to show.
 */
public String isValid(String newText);
}
