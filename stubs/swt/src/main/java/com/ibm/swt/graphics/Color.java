/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

public final class Color extends Resource {
	/** The Eclipse color this hands on to. */
	public final org.eclipse.swt.graphics.Color peer;

	public Color(org.eclipse.swt.graphics.Color peer) {
		super(peer);
		this.peer = peer;
	}

	public Color(Device device, RGB rgb) {
		this(new org.eclipse.swt.graphics.Color(device.peer, rgb.red, rgb.green, rgb.blue));
	}

	public static org.eclipse.swt.graphics.Color peer(Color c) {
		return c == null ? null : c.peer;
	}

	public static Color wrap(org.eclipse.swt.graphics.Color c) {
		return c == null ? null : new Color(c);
	}
}
