/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

public final class Cursor extends Resource {
	/** The Eclipse cursor this hands on to. */
	public final org.eclipse.swt.graphics.Cursor peer;

	public Cursor(Device device, int style) {
		this(new org.eclipse.swt.graphics.Cursor(device.peer, style));
	}

	private Cursor(org.eclipse.swt.graphics.Cursor peer) {
		super(peer);
		this.peer = peer;
	}
}
