package com.ibm.jface.text;

/**
 * Describes a change of a text: the range from <code>start</code> to <code>end</code>
 * was replaced by the inserted text; <code>replacedText</code> is what was there before.
 */
public class TextEvent {

	/** The start offset of the replaced range */
	protected int fStart;
	/** The end offset of the replaced range */
	protected int fEnd;
	/** The inserted text */
	protected String fText;
	/** The replaced text */
	protected String fReplacedText;

	/**
	 * Creates a text event.
	 *
	 * @param start the start offset of the replaced range
	 * @param end the end offset of the replaced range
	 * @param text the inserted text
	 * @param replacedText the replaced text, may be <code>null</code>
	 */
	public TextEvent(int start, int end, String text, String replacedText) {
		fStart= start;
		fEnd= end;
		fText= text;
		fReplacedText= replacedText;
	}
	/**
	 * Returns the end offset of the replaced range.
	 */
	public int getEnd() {
		return fEnd;
	}
	/**
	 * Returns the inserted text.
	 */
	public String getInsertion() {
		return fText;
	}
	/**
	 * Returns the replaced text, or <code>null</code>.
	 */
	public String getReplacedText() {
		return fReplacedText;
	}
	/**
	 * Returns the start offset of the replaced range.
	 */
	public int getStart() {
		return fStart;
	}
}
