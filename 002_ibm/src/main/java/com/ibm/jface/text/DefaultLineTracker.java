package com.ibm.jface.text;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Default implementation of the ILineTracker interface.
 */
public  class DefaultLineTracker implements ILineTracker {
	
	
	/** The document's text store */
	protected ITextStore fStore;
	/** The line delimiter */
	protected String fDelimiter;
	/** The sequentially ordered list of lines */
	protected Vector fLines= new Vector();
	
	
	/**
	 * Creates a default line tracker for the given text store. The text store must already
	 * contain the information regarding which lines are managed by this line tracker.
	 * The line delimiter is given explicitly.
	 */
	public DefaultLineTracker(ITextStore store, String lineDelimiter) {
		fStore= store;
		fDelimiter= lineDelimiter;
	}
	/**
	 * @see ILineTracker#append(String)
	 */
	public void append(String text) throws BadLocationException {
		if (text == null)
			return;
			
		// Lines are numbered from 1, and each line's fLength includes its delimiter. The end
		// offset of the last line plus one is therefore the tracked length, or 0 with no lines.
		int lastLine= fLines.size();		
		int length= (lastLine == 0 ? 0 : getLineEndOffset(lastLine) + 1);
		
		int p= Math.max(0, length - fDelimiter.length());
		if (p  <  length) {
		
			// This reads the store at the tracked end, so the store must hold the tracked text
			// there. If that text does not end with the delimiter, the last line is still open and
			// the appended text first extends it. With "\n", tracked "ab" plus "c\nd" grows the
			// last line by 2 to "abc\n" and closes it, leaving "d" for a new line.
			String end= fStore.get(p, length - p);
			if (! end.equals(fDelimiter)) {
				Line line= (Line)fLines.lastElement();
				int index= text.indexOf(fDelimiter);
				if (index == -1) {
					line.fLength += text.length();
					return;
				} else {
					text= text.substring(index + fDelimiter.length());
					line.fLength += index + fDelimiter.length();
					line.fClosed= true;
				}
			}
		}
		
		createLines(text, lastLine);
		
	}
	/**
	 * Creates a set of line descriptions of lines in the given text. The index
	 * argument is the insertion position inside of the internal list where the
	 * first created line is inserted.
	 *
	 * @param text the text for which to create the lines
	 * @param insertPosition the index at which to insert the line information
	 */
	protected void createLines(String text, int insertPosition) {
	
		int count= 0;
		int start= 0;
		int index= text.indexOf(fDelimiter);
		while (index >= 0) {
			// Moves index to the delimiter's last character, so each created line includes its
			// delimiter.
			index += fDelimiter.length() -1;
			if (insertPosition + count >= fLines.size())
				fLines.addElement(new Line(start, index, true));
			else
				fLines.insertElementAt(new Line(start, index, true), insertPosition + count);
			
			count++;
			
			start= index + 1;
			
			index= text.indexOf(fDelimiter, start);
		}
		
		// Trailing text without a delimiter joins the line that follows the inserted ones, or
		// becomes a new open last line. For example, "a\nb" into an empty list gives a closed line
		// of length 2 and an open line of length 1.
		if (start < text.length()) {
			if (insertPosition + count < fLines.size()) {
				Line l= (Line)fLines.elementAt(insertPosition + count);
				l.fLength += text.length() - start;
			} else
				fLines.addElement(new Line(start, text.length() - 1, false));
		}		
		
	}
	/**
	 * Returns the line index for the given offset.
	 *
	 * @param position the offset of the line to determine
	 * @return the index of the line determined.
	 */
	protected int determineLineOfOffset(int position) {
		
		int offset= 0;
		for (int i= 0, length= fLines.size(); i < length; i++) {
			Line l= (Line)fLines.elementAt(i);
			offset += l.fLength;
			if (position < offset)
				return i + 1;
		}
		// -1 means the position is at or past the tracked end, and insert then falls back to
		// append.
		return -1;
	}
	/**
	 * @see ILineTracker#getLineEndOffset(int)
	 */
	public int getLineEndOffset(int line) throws BadLocationException {
		
		if (line >= 1 && line <= fLines.size()) {
			int offset= 0;
			for (int i= 0; i < line; i++) {
				Line l= (Line)fLines.elementAt(i);
				offset += l.fLength;
			}
			// Returns the last character of the line, delimiter included: lengths 3 and 2 give 2
			// for line 1 and 4 for line 2.
			return offset - 1;
		}		
		throw new BadLocationException();		
	}
	/**
	 * @see ILineTracker#getLineOfOffset(int)
	 */
	public int getLineOfOffset(int position) throws BadLocationException {
		
		int storeSize= fStore.getLength();
		if (position > storeSize)
			throw new BadLocationException();
		else if (position == storeSize) {
			int lineNumber= fLines.size();
			if (lineNumber > 0) {
				Line l= (Line)fLines.lastElement();
				String lastLine= fStore.get(storeSize - l.fLength, l.fLength);
				if (lastLine.endsWith(fDelimiter))
					lineNumber++;
			} else
				lineNumber++;
			return lineNumber;
		}
		
		int offset = 0;
		for (int i = 0, length= fLines.size(); i < length; i++) {
			Line l= (Line)fLines.elementAt(i);
			offset += l.fLength;
			if (position < offset)
				return i + 1;
		}
		
		throw new BadLocationException();
	}
	/**
	 * Returns an enumeration of the line descriptions of all lines.
	 *
	 * @return an enumeration of the line descriptors of all lines
	 */
	public Enumeration getLines() {
		return fLines.elements();
	}
	/**
	 * @see ILineTracker#getLineStartOffset(int)
	 */
	public int getLineStartOffset(int line) throws BadLocationException {
		
		if (line >= 1 && line <= fLines.size()) {
			int offset = 0;
			for (int i = 0; i < line - 1; i++) {
				Line l= (Line)fLines.elementAt(i);
				offset += l.fLength;
			}
			return offset;
		}
		
		throw new BadLocationException();
	}
	/**
	 * Inserts the given text at the given position into this document.
	 *
	 * @param position the insertion position
	 * @param text the text to insert
	 * @exception BadLocationException if position is not a valid document location
	 */
	protected void insert(int position, String text) throws BadLocationException {
		
		if (text == null || text.length() == 0)
			return;
		
		int lineNumber= determineLineOfOffset(position);
		if (lineNumber <= 0) {
			append(text);
			return;
		}
		
		Line line= (Line)fLines.elementAt(lineNumber - 1);
		
		int index= text.indexOf(fDelimiter);
		if (index == -1) {
			// no delimiter insertion part of an existing line.
			line.fLength += text.length();
		} else {
			text= text.substring(index + fDelimiter.length());
			// line is split, this transforms the given line into
			// the new first line of this insertion
			fLines.insertElementAt(new Line(position, getLineEndOffset(lineNumber), true), lineNumber);
			int left= position - getLineStartOffset(lineNumber);
			// The split line keeps its characters before position plus the inserted text up to and
			// including the first delimiter.
			line.fLength= left +  (index + fDelimiter.length());
		
			// The remaining lines go in before the tail, so trailing text without a delimiter is
			// added to the tail's length.
			createLines(text, lineNumber);
		}
	}
	/**
	 * Removes the given text range from this document. 
	 *
	 * @param position the document location from which on characters are deleted
	 * @param length the length of the section to delete
	 * @exception BadLocationException if position and length are not legal
	 */
	protected void remove(int position, int length) throws BadLocationException {
		
		if (length == 0)
			return;
			
		// This reads the removed text, so it must run before the store drops it. Each removed
		// delimiter merges the following line into line l, which takes over its closed flag, and
		// then the removed length is subtracted.
		String s= fStore.get(position, length);
		int l= getLineOfOffset(position);
		Line line= (Line)fLines.elementAt(l - 1);
		
		int count= 0;
		int index= s.indexOf(fDelimiter);
		
		while (index >= 0) {
			count++;
			index= s.indexOf(fDelimiter, index + fDelimiter.length());
		}
		
		// The bound on l stops merging when fewer lines follow than delimiters were removed.
		for (int i= 1; i <= count && l < fLines.size(); i++) {
			Line line2= (Line)fLines.elementAt(l);
			line.fLength += line2.fLength;
			line.fClosed= line2.fClosed;
			fLines.removeElementAt(l);
		}
		
		line.fLength -= length;
		
		if (line.fLength == 0)
			fLines.removeElement(line);
	}
	/**
	 * @see ILineTracker#replace(int, int, String)
	 */
	public void replace(int position, int length, String text) throws BadLocationException {	
		// Removal runs first so that insert finds its line in the already shortened list.
		remove(position, length);
		insert(position, text);
	}
	/**
	 * @see ILineTracker#set(String)
	 */
	public void set(String text) {
		
		// Null text leaves no lines at all.
		fLines.removeAllElements();
		
		if (text != null)
			createLines(text, 0);
	}
}
