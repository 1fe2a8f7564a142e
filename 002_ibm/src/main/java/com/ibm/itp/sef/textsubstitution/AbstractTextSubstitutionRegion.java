package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.util.ILinkedRegion;

/**
 * An AbstractTextSubstitutionRegion is a base implementation of an ITextSubstitutionRegion
 * that handles all of the implementation details of behavior that does
 * not depend upon either a fix or later time location, or the kind of substitution element
 * (e.g. annotation versus value).
 */

public abstract class AbstractTextSubstitutionRegion implements ITextSubstitutionRegion {
	// The next region in the list
	private ILinkedRegion fNextRegion = null;

/**
 * Returns the next region in the region list.
 *
 * @return the next ILinkedRegion in the list
 */
public ILinkedRegion getNextRegion() {
	return fNextRegion;
}
/**
 * Returns the next unnested region in the region list.
 *
 * @return the next ILinkedRegion in the list not nested within this one
 */
public ILinkedRegion getNextUnnestedRegion() {
	ILinkedRegion nextRegion = fNextRegion;
	while (nextRegion != null) {
		if (nextRegion.isNestedIn(this)) {
			// Asking the nested region for its own next unnested region skips everything nested
			// inside it. The loop stops at the first region not nested in this one.
			nextRegion = nextRegion.getNextUnnestedRegion();
		}
		else {
			break;
		}
	}
	return nextRegion;
}
/**
 * Returns the length of the region.
 */
public int getRegionLength() {
	// A region whose start and end are equal has length 0.
	return getRegionEnd() - getRegionStart();
}
/**
 * Returns true if this region is nested in the supplied outer region.
 *
 * @param outerRegion the ILinkedRegion to test against
 * @return true if this element registers within outerElement, false otherwise
 */
public boolean isNestedIn(ILinkedRegion outerRegion) {
	if (outerRegion == null)
		return false;
	else {
		// Both bounds are inclusive, so two regions with equal bounds are each nested in the
		// other; but a point region at the end of a longer one stands after it, not in it.
		if (outerRegion.getRegionStart() > getRegionStart())
			return false;
		else if (outerRegion.getRegionEnd() < getRegionEnd()) {
			return false;
		}
		else if (getRegionStart() == outerRegion.getRegionEnd() && outerRegion.getRegionStart() < outerRegion.getRegionEnd())
			return false;
		else
			return true;
	}
}
/**
 * Returns true if this region contains the specified position somewhere inside
 * the region.
 *
 * @return true if the region contains the position, false otherwise
 */
public boolean regionContains(int documentPosition) {
	// The start is inclusive and the end exclusive: start 5 and end 8 contain 5, 6 and 7. A
	// zero-length region still contains its own start, because of this first check.
	if (documentPosition == this.getRegionStart())
		return true;
	else if (documentPosition > this.getRegionStart() && documentPosition < this.getRegionEnd())
		return true;
	else
		return false;
}
/**
 * Sets the next region in the list.
 */
public void setNextRegion(ILinkedRegion anElement) {
	fNextRegion = anElement;
}
/**
 * Returns the display string of the receiver.
 */
public String toString() {
	return new StringBuffer().append("(").append(getRegionStart()).append(":").append(getRegionEnd()).append(",").append(getSubstitutionString()).append(")").toString();
}
}
