package com.ibm.jface.text;

/**
 * A range of a document given by offset and length. Position updaters keep the
 * range in step with changes of the document it was added to.
 */
public class Position {

	/** The offset of the range */
	public int offset;
	/** The length of the range */
	public int length;

	/**
	 * Creates a position for the given range.
	 *
	 * @param offset the offset of the range
	 * @param length the length of the range
	 */
	public Position(int offset, int length) {
		this.offset= offset;
		this.length= length;
	}
	/**
	 * Two positions are equal when they cover the same range.
	 */
	public boolean equals(Object other) {
		if (other instanceof Position) {
			Position p= (Position) other;
			return p.offset == offset && p.length == length;
		}
		return false;
	}
	/**
	 * Returns the length of this position.
	 */
	public int getLength() {
		return length;
	}
	/**
	 * Returns the offset of this position.
	 */
	public int getOffset() {
		return offset;
	}
	public int hashCode() {
		return (offset << 16) ^ length;
	}
}
