package com.ibm.jface.text;

/**
 * Storage of the characters of a document.
 */
public interface ITextStore {

	/**
	 * Returns the character at the given offset.
	 */
	char get(int offset);

	/**
	 * Returns the text of the given range.
	 */
	String get(int offset, int length);

	/**
	 * Returns the number of characters stored.
	 */
	int getLength();

	/**
	 * Replaces the given range with the given text.
	 */
	void replace(int offset, int length, String text);

	/**
	 * Replaces the whole content with the given text.
	 */
	void set(String text);
}
