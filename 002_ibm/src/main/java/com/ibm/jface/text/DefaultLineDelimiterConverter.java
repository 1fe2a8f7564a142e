package com.ibm.jface.text;

import java.util.Enumeration;

/**
 * Converts texts and offsets between a document using one line delimiter (origin) and
 * a copy of it using another (target), for example a text widget. The lines of the
 * document are taken from its line tracker: every closed line before an offset shifts
 * it by the difference of the two delimiter lengths.
 */
public class DefaultLineDelimiterConverter implements ILineDelimiterConverter {

	/** The line tracker of the origin document */
	protected ILineTracker fLineTracker;
	/** The line delimiter of the origin document */
	protected String fOriginDelimiter;
	/** The line delimiter of the target text */
	protected String fTargetDelimiter;

	/**
	 * Creates a converter.
	 *
	 * @param originTracker the line tracker of the origin document
	 * @param originDelimiter the origin line delimiter
	 * @param targetDelimiter the target line delimiter
	 */
	public DefaultLineDelimiterConverter(ILineTracker originTracker, String originDelimiter, String targetDelimiter) {
		fLineTracker= originTracker;
		fOriginDelimiter= originDelimiter;
		fTargetDelimiter= targetDelimiter;
	}
	/**
	 * Returns every occurrence of <code>from</code> in the text replaced by <code>to</code>.
	 */
	private static String convert(String text, String from, String to) {
		if (text == null || from.equals(to) || text.indexOf(from) < 0)
			return text;
		StringBuffer b= new StringBuffer(text.length() + 16);
		int start= 0;
		int index= text.indexOf(from);
		while (index >= 0) {
			b.append(text.substring(start, index));
			b.append(to);
			start= index + from.length();
			index= text.indexOf(from, start);
		}
		b.append(text.substring(start));
		return b.toString();
	}
	/**
	 * @see ILineDelimiterConverter#getOriginDelimiter()
	 */
	public String getOriginDelimiter() {
		return fOriginDelimiter;
	}
	/**
	 * @see ILineDelimiterConverter#getTargetDelimiter()
	 */
	public String getTargetDelimiter() {
		return fTargetDelimiter;
	}
	/**
	 * Offsets change only when the two delimiters differ in length.
	 *
	 * @see ILineDelimiterConverter#modifiesPositions()
	 */
	public boolean modifiesPositions() {
		return fOriginDelimiter.length() != fTargetDelimiter.length();
	}
	/**
	 * @see ILineDelimiterConverter#modifiesText()
	 */
	public boolean modifiesText() {
		return !fOriginDelimiter.equals(fTargetDelimiter);
	}
	/**
	 * @see ILineDelimiterConverter#setOriginLineTracker(ILineTracker)
	 */
	public void setOriginLineTracker(ILineTracker tracker) {
		fLineTracker= tracker;
	}
	/**
	 * Returns the document offset of the given target offset. A target offset inside a
	 * delimiter maps to the start of the document's delimiter.
	 *
	 * @see ILineDelimiterConverter#toOrigin(int)
	 */
	public int toOrigin(int target) {
		if (!modifiesPositions() || target <= 0)
			return target;
		int delta= fTargetDelimiter.length() - fOriginDelimiter.length();
		int originStart= 0;
		int targetStart= 0;
		Enumeration e= fLineTracker.getLines();
		while (e.hasMoreElements()) {
			Line l= (Line) e.nextElement();
			int targetLength= l.fLength + (l.fClosed ? delta : 0);
			if (target < targetStart + targetLength) {
				int inLine= target - targetStart;
				int content= l.fLength - (l.fClosed ? fOriginDelimiter.length() : 0);
				return originStart + Math.min(inLine, content);
			}
			originStart += l.fLength;
			targetStart += targetLength;
		}
		return originStart + (target - targetStart);
	}
	/**
	 * @see ILineDelimiterConverter#toOrigin(String)
	 */
	public String toOrigin(String target) {
		return convert(target, fTargetDelimiter, fOriginDelimiter);
	}
	/**
	 * Returns the target offset of the given document offset. A document offset inside a
	 * delimiter maps to the start of the target's delimiter.
	 *
	 * @see ILineDelimiterConverter#toTarget(int)
	 */
	public int toTarget(int origin) {
		if (!modifiesPositions() || origin <= 0)
			return origin;
		int delta= fTargetDelimiter.length() - fOriginDelimiter.length();
		int originStart= 0;
		int targetStart= 0;
		Enumeration e= fLineTracker.getLines();
		while (e.hasMoreElements()) {
			Line l= (Line) e.nextElement();
			if (origin < originStart + l.fLength) {
				int inLine= origin - originStart;
				int content= l.fLength - (l.fClosed ? fOriginDelimiter.length() : 0);
				return targetStart + Math.min(inLine, content);
			}
			originStart += l.fLength;
			targetStart += l.fLength + (l.fClosed ? delta : 0);
		}
		return targetStart + (origin - originStart);
	}
	/**
	 * @see ILineDelimiterConverter#toTarget(String)
	 */
	public String toTarget(String origin) {
		return convert(origin, fOriginDelimiter, fTargetDelimiter);
	}
}
