/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.layout;

/**
 * How a GridLayout places one control. Alignments are 1 beginning, 2 center, 3 end, 4 fill
 * (Eclipse GridLayout takes the same numbers); defaults are Eclipse's.
 */
public final class GridData {
	private final org.eclipse.swt.layout.GridData peer = new org.eclipse.swt.layout.GridData();
	public int verticalAlignment = peer.verticalAlignment;
	public int horizontalAlignment = peer.horizontalAlignment;
	public int widthHint = peer.widthHint;
	public int heightHint = peer.heightHint;
	public int horizontalIndent = peer.horizontalIndent;
	public int horizontalSpan = peer.horizontalSpan;
	public boolean grabExcessHorizontalSpace = peer.grabExcessHorizontalSpace;
	public boolean grabExcessVerticalSpace = peer.grabExcessVerticalSpace;

	public GridData() {
	}

	/** The Eclipse grid data with the fields set here. */
	org.eclipse.swt.layout.GridData peer() {
		peer.verticalAlignment = verticalAlignment;
		peer.horizontalAlignment = horizontalAlignment;
		peer.widthHint = widthHint;
		peer.heightHint = heightHint;
		peer.horizontalIndent = horizontalIndent;
		peer.horizontalSpan = horizontalSpan;
		peer.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
		peer.grabExcessVerticalSpace = grabExcessVerticalSpace;
		return peer;
	}
}
