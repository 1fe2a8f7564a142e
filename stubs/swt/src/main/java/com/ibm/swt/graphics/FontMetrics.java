/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

public final class FontMetrics {
	private final org.eclipse.swt.graphics.FontMetrics peer;

	FontMetrics(org.eclipse.swt.graphics.FontMetrics peer) {
		this.peer = peer;
	}

	public int getAverageCharWidth() {
		return peer.getAverageCharWidth();
	}
}
