/*
 * Span of offsets stored as a start and a length, with the end worked out from them; the fields
 * are protected so subclasses can move or resize the span.
 */
package com.ibm.itp.sef.util;

public class Region implements IRegion {

	protected int fRegionStart;
	protected int fRegionLength;

	public Region(int regionStart, int regionLength) {
		fRegionStart = regionStart;
		fRegionLength = regionLength;
	}

	/**
	 * The end is exclusive: start 5 and length 3 give end 8, so offsets 5 to 7 lie inside.
	 */
	public int getRegionEnd() {
		return (fRegionStart + fRegionLength);
	}

	public int getRegionLength() {
		return fRegionLength;
	}

	public int getRegionStart() {
		return fRegionStart;
	}
}
