package com.ibm.jface.text;

/**
 * A text store kept in one character array with a gap at the place of the last
 * change, so that a run of edits at one place moves few characters.
 */
public class GapTextStore implements ITextStore {

	/** The characters, with the gap between fGapStart and fGapEnd */
	private char[] fContent= new char[0];
	/** The first index of the gap */
	private int fGapStart= 0;
	/** The first index after the gap */
	private int fGapEnd= 0;

	/**
	 * Creates an empty text store.
	 */
	public GapTextStore() {
	}
	/**
	 * @see ITextStore#get(int)
	 */
	public char get(int offset) {
		if (offset < 0 || offset >= getLength())
			throw new IndexOutOfBoundsException(Integer.toString(offset));
		if (offset < fGapStart)
			return fContent[offset];
		return fContent[offset + gapSize()];
	}
	/**
	 * @see ITextStore#get(int, int)
	 */
	public String get(int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > getLength())
			throw new IndexOutOfBoundsException(offset + ", " + length); //$NON-NLS-1$
		int end= offset + length;
		if (end <= fGapStart)
			return new String(fContent, offset, length);
		if (offset >= fGapStart)
			return new String(fContent, offset + gapSize(), length);
		StringBuffer b= new StringBuffer(length);
		b.append(fContent, offset, fGapStart - offset);
		b.append(fContent, fGapEnd, end - fGapStart);
		return b.toString();
	}
	/**
	 * @see ITextStore#getLength()
	 */
	public int getLength() {
		return fContent.length - gapSize();
	}
	/**
	 * Returns the number of free characters in the gap.
	 */
	private int gapSize() {
		return fGapEnd - fGapStart;
	}
	/**
	 * Moves the gap to the given offset and makes it at least the given size.
	 */
	private void moveGap(int offset, int size) {
		int gap= gapSize();
		if (size > gap) {
			// grow: copy around a new, larger gap at the offset
			int length= getLength();
			int newGap= size + Math.max(64, length / 4);
			char[] content= new char[length + newGap];
			if (offset <= fGapStart) {
				System.arraycopy(fContent, 0, content, 0, offset);
				System.arraycopy(fContent, offset, content, offset + newGap, fGapStart - offset);
				System.arraycopy(fContent, fGapEnd, content, fGapStart + newGap, fContent.length - fGapEnd);
			} else {
				System.arraycopy(fContent, 0, content, 0, fGapStart);
				System.arraycopy(fContent, fGapEnd, content, fGapStart, offset - fGapStart);
				System.arraycopy(fContent, offset + gap, content, offset + newGap, fContent.length - offset - gap);
			}
			fContent= content;
			fGapStart= offset;
			fGapEnd= offset + newGap;
			return;
		}
		if (offset < fGapStart) {
			int count= fGapStart - offset;
			System.arraycopy(fContent, offset, fContent, fGapEnd - count, count);
		} else if (offset > fGapStart) {
			int count= offset - fGapStart;
			System.arraycopy(fContent, fGapEnd, fContent, fGapStart, count);
		}
		fGapStart= offset;
		fGapEnd= offset + gap;
	}
	/**
	 * @see ITextStore#replace(int, int, String)
	 */
	public void replace(int offset, int length, String text) {
		if (offset < 0 || length < 0 || offset + length > getLength())
			throw new IndexOutOfBoundsException(offset + ", " + length); //$NON-NLS-1$
		int textLength= (text == null ? 0 : text.length());
		moveGap(offset, textLength - length);
		// the replaced characters join the gap, then the new text fills its start
		fGapEnd += length;
		if (textLength > 0) {
			text.getChars(0, textLength, fContent, fGapStart);
			fGapStart += textLength;
		}
	}
	/**
	 * @see ITextStore#set(String)
	 */
	public void set(String text) {
		if (text == null)
			text= ""; //$NON-NLS-1$
		fContent= text.toCharArray();
		fGapStart= fContent.length;
		fGapEnd= fContent.length;
	}
}
