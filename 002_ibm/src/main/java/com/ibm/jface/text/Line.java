package com.ibm.jface.text;

/**
 * The description of one line as kept by a line tracker. The length includes the
 * line's delimiter, if it has one.
 */
public class Line {

	/** The length of the line including its delimiter */
	public int fLength;
	/** Whether the line ends with a delimiter */
	public boolean fClosed;

	/**
	 * Creates a line description.
	 *
	 * @param start the offset of the first character
	 * @param end the offset of the last character, delimiter included
	 * @param closed whether the line ends with a delimiter
	 */
	public Line(int start, int end, boolean closed) {
		fLength= end - start + 1;
		fClosed= closed;
	}
}
