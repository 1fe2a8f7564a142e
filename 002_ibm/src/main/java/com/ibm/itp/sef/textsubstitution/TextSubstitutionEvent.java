package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.ITextEditor;

/**
 * A TextSubstitutionEvent is a transient change indication from a text substitution
 * reconciler to any client that is listening.
 */

public class TextSubstitutionEvent {
	ITextEditor fSource;
	int fStartOffset;
	int fLength;
public TextSubstitutionEvent(ITextEditor source, int startOffset, int length) {
	super();
	this.fSource = source;
	this.fStartOffset = startOffset;
	this.fLength = length;
}
/**
 * Returns the length of the substitution that fired this event.
 *
 * @return the length of the substitution
 */
public int getLength() {
	return fLength;
}
/**
 * Returns the source text editor that fired this event.
 *
 * @return the source text editor
 */
public ITextEditor getSource() {
	return fSource;
}
/**
 * Returns the start offset of the substitution that fired this event.
 *
 * @return the start offset of the substitution
 */
public int getStartOffset() {
	return fStartOffset;
}
/**
 * Returns a string naming the event class and its source editor.
 *
 * @return the display string of this event
 */
public String toString() {
	// Only the class name and source appear; the offset and length are left out of the string.
	return getClass().getName() + "[source=" + this.fSource + "]";
}
}
