/*
 * Holds a color index and a text style that are checked against fixed ranges when constructed,
 * with equality and hashing based on both values.
 */
package com.ibm.itp.sef;

public class TextAttributes {

	// Instance Fields
	protected int colorIndex;
	protected int textStyle;

	// Valid ranges for color index and text style
	private static final int FIRST_COLOR = 1;
	/**
	 * Accepted color indexes run from 1 to 27 and styles from 0 to 2; anything outside throws
	 * IllegalArgumentException.
	 */
	private static final int LAST_COLOR = 27;
	private static final int FIRST_FONT_STYLE = 0;
	private static final int LAST_FONT_STYLE = 2;

	/**
	 * The only public constructor, so outside callers always get style 0.
	 */
	public TextAttributes(int newColorIndex) {
		this( newColorIndex, 0 );
	}

	private TextAttributes(int newColorIndex, int newStyle) {
			super();

			// Check arguments.
			if (newColorIndex < FIRST_COLOR || newColorIndex > LAST_COLOR) {
				throw new IllegalArgumentException();
			}

			if (newStyle < FIRST_FONT_STYLE || newStyle > LAST_FONT_STYLE) {
				throw new IllegalArgumentException();
			}

			colorIndex = newColorIndex;
			textStyle = newStyle;
	}

	public boolean equals(Object object) {

		if (object == this) {	// identical References
			return true;
		}

		if (!(object instanceof TextAttributes)) {		// test type
			return false;
		}

		// Cast and test fields.
		TextAttributes ta = (TextAttributes) object;

		if (ta.getColorIndex() == colorIndex &&
			ta.getStyle() == textStyle) {
			return true;
		}

		return false;
	}

	public int hashCode() {
		// Color 3 with style 0 hashes to 93; equal objects share both fields and therefore the
		// same hash.
		return colorIndex * 31 + textStyle;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	private int getStyle() {
		return textStyle;
	}
}
