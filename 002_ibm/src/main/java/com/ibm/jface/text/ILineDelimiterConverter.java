package com.ibm.jface.text;

/**
 * The <code>ILineDelimiterConverter</code> interface
 * allows line delimiter conversions between an origin and a target text.
 */
public interface ILineDelimiterConverter {
	
	/**
	 * Return the original text's line delimiter.
	 *
	 * @return the line delimiter of the original text
	 */
	String getOriginDelimiter();
	
	/**
	 * Returns the line delimiter used by the target text.
	 */
	String getTargetDelimiter();
	
	/**
	 * Returns <code>true</code> if the converter modifies positional
	 * information. Otherwise <code>false</code> is returned.
	 *
	 * @return true if the converter modifies positional information, otherwise false
	 */
	boolean modifiesPositions();
	
	/**
	 * Returns <code>true</code> if the converter modifies text.
	 * Otherwise <code>false</code> is returned.
	 *
	 * @return true if the converter modifies text, otherwise false
	 */
	boolean modifiesText();
	
	/**
	 * Sets the line tracker to be used by the receiver.
	 */
	void setOriginLineTracker(ILineTracker tracker);
	
	/**
	 * Translates the target offset into the corresponding document offset.
	 *
	 * @return the corresponding document offset
	 */
	int toOrigin(int target);
	
	/**
	 * Translates the target text to a text adhering to the origin requirements.
	 *
	 * @return the corresponding document text
	 */
	String toOrigin(String target);
	
	/**
	 * Translates the origin offset into the corresponding target offset.
	 *
	 * @return the corresponding target offset
	 */
	int toTarget(int origin);
	
	/**
	 * Translates the origin text to a text adhering to the target requirements.
	 *
	 * @return the corresponding target text
	 */
	String toTarget(String origin);
}
