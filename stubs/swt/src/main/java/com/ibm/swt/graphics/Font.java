/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

public final class Font extends Resource {
	/** The Eclipse font this hands on to. */
	public final org.eclipse.swt.graphics.Font peer;

	public Font(org.eclipse.swt.graphics.Font peer) {
		super(peer);
		this.peer = peer;
	}

	public Font(Device device, FontData fd) {
		this(new org.eclipse.swt.graphics.Font(device.peer, fd.peer));
	}

	public Font(Device device, String name, int height, int style) {
		this(new org.eclipse.swt.graphics.Font(device.peer, name, height, style));
	}

	public static org.eclipse.swt.graphics.Font peer(Font f) {
		return f == null ? null : f.peer;
	}

	public static Font wrap(org.eclipse.swt.graphics.Font f) {
		return f == null ? null : new Font(f);
	}
}
