package com.ibm.jface.text;

import com.ibm.swt.events.VerifyEvent;

/**
 * Auto indentation that starts a new line with the blanks and tabs leading the line
 * on which the line break was typed.
 */
public class DefaultAutoIndentStrategy implements IAutoIndentStrategy {

	/** The text part this strategy works for */
	protected TextPart fPart;
	/** The indentation to insert after the pending line break, or <code>null</code> */
	protected String fIndent;
	/** The document offset at which the indentation goes */
	protected int fOffset;

	/**
	 * Creates an auto indent strategy.
	 */
	public DefaultAutoIndentStrategy() {
	}
	/**
	 * @see IAutoIndentStrategy#dispose()
	 */
	public void dispose() {
		fPart= null;
		fIndent= null;
	}
	/**
	 * @see IAutoIndentStrategy#init(TextPart)
	 */
	public void init(TextPart part) {
		fPart= part;
		fIndent= null;
	}
	/**
	 * Returns whether the given text is exactly one line break.
	 */
	protected boolean isLineBreak(String text) {
		if (text == null || text.length() == 0)
			return false;
		if (text.equals(fPart.getLineDelimiter()))
			return true;
		return text.equals("\r\n") || text.equals("\n") || text.equals("\r"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	/**
	 * Returns the insertion of the indentation that follows the line break seen by the
	 * last verify event, once; otherwise <code>null</code>.
	 *
	 * @see IAutoIndentStrategy#modifyEvent()
	 */
	public TextEvent modifyEvent() {
		if (fIndent == null)
			return null;
		TextEvent e= new TextEvent(fOffset, fOffset, fIndent, null);
		fIndent= null;
		return e;
	}
	/**
	 * Remembers the indentation of the current line when a line break is typed.
	 *
	 * @see IAutoIndentStrategy#verifyEvent(VerifyEvent)
	 */
	public void verifyEvent(VerifyEvent e) {
		fIndent= null;
		if (fPart == null || !isLineBreak(e.text))
			return;
		ILineDelimiterConverter c= fPart.getConverter();
		int start= Math.min(e.start, e.end);
		if (c.modifiesPositions())
			start= c.toOrigin(start);
		String indent= fPart.getAutoIndentString(start);
		if (indent.length() > 0) {
			fIndent= indent;
			fOffset= start + c.toOrigin(e.text).length();
		}
	}
}
