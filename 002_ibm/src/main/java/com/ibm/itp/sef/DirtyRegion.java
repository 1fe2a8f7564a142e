package com.ibm.itp.sef;

import com.ibm.itp.sef.util.Region;

/**
 * A region changed in a document as a result of a user edit. A user edit can be
 * an <b> insertion </b> that occurs at an offset in the document some
 * <b> length </b> so many characters in length, and whose content is a string.
 * <p>
 * An edit can also be a <b> deletion </b>, in which case there is a region
 * that is removed, but no text is inserted.
 * <p>
 * A region can be adjacent to other regions, in which case they can be merged
 * into a large DirtyRegion to simplify processing.
 */
public class DirtyRegion extends Region {

	public static final int EDITTYPE_INSERT = 1;
	public static final int EDITTYPE_REMOVE = 2;

	/**
	 * One of EDITTYPE_INSERT or EDITTYPE_REMOVE as passed in. No check is made, and toString
	 * prints any other value as "Select".
	 */
	int fEditType;
	String fEditText;

	public DirtyRegion(int newRegionStart, int newRegionLength, int type, String text) {

		super(newRegionStart, newRegionLength);
		fEditType = type;
		fEditText = text;
	}

	public String getEditText() {

		return fEditText;
	}

	/**
	 * This getEditType method can return either DirtyRegion.EDITTYPE_INSERT or
	 * DirtyRegion.EDITTYPE_REMOVE.
	 */
	public int getEditType() {

		return fEditType;
	}

	/**
	 * Merge another DirtyRegion into this one. Update the edit text to be the
	 * aggregate of the text of the two regions. Leave the fEditType the same as
	 * whatever type this region happens to be.
	 */
	public void mergeWith(DirtyRegion dr) {

		// The start of the merged DirtyRegion is the minimum spot of the start
		// of the two regions (me and the input region 'dr').
		// The end is the maximum end of the two.

		int start = Math.min(getRegionStart(), dr.getRegionStart());
		// The merged span covers both regions and any gap between them; e.g. [5,8) merged with
		// [2,5) gives start 2, length 6.
		int end = Math.max(getRegionEnd(), dr.getRegionEnd());

		fRegionStart = start;
		fRegionLength = end - start;

		// The text is the concatenation of both.

		String myText = getEditText();
		String drText = dr.getEditText();

		// The text of dr is appended after this region's text, so merges must follow edit order. A
		// null on either side keeps the other side's text.
		fEditText = (drText == null) ? myText : (myText == null ? drText : myText + drText);
	}

	public String toString() {

		return "DR ["
				+ (getEditType() == EDITTYPE_INSERT ? "Insert, " : (getEditType() == EDITTYPE_REMOVE ? "Remove, " : "Select, ")) + getRegionStart() + ", " + getRegionLength() + ", " + getEditText() + "]";
	}
}
