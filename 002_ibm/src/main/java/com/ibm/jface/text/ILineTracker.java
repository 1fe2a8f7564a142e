package com.ibm.jface.text;

import java.util.Enumeration;

/**
 * The interface of an object observing and tracking the line structure of
 * a text document.
 */
public interface ILineTracker {

	/**
	 * Appends the given text at the end of this line tracker.
	 *
	 * @param text the text to append
	 */
	void append(String text) throws BadLocationException;

	/**
	 * Returns the end offset of the specified document line.
	 *
	 * @param line the line of interest
	 * @return the offset of the last character of the given line
	 * @exception BadLocationException if line is invalid in this document
	 */
	int getLineEndOffset(int line) throws BadLocationException;

	/**
	 * Returns the line in which the specified offset lies.
	 *
	 * @param position the offset for which to determine the line
	 * @return the line in which offset is
	 * @exception BadLocationException if the offset is invalid in this document
	 */
	int getLineOfOffset(int position) throws BadLocationException;

	/**
	 * Returns an enumeration of the line descriptions of all lines.
	 *
	 * @return an enumeration of the line descriptors of all lines
	 */
	Enumeration getLines();

	/**
	 * Returns the start offset of the specified document line.
	 *
	 * @param line the line of interest
	 * @return the offset of the first character of the given line
	 * @exception BadLocationException if line is invalid in this document
	 */
	int getLineStartOffset(int line) throws BadLocationException;

	/**
	 * Sets the text whose lines are to be tracked.
	 *
	 * @param text the text for which to determine the lines
	 */
	void set(String text);

	/**
	 * Reflects the replacement of a given text range by a given text.
	 *
	 * @param position the offset of the replace text specified
	 * @param length the length of the replace text specified
	 * @param text the text that replaces the deleted text segment
	 * @exception BadLocationException if position is invalid in this document
	 */
	public void replace(int  position, int length, String text) throws BadLocationException;
}
