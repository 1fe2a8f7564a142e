/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

/** The description of a font: name, height and style. */
public final class FontData {
	/** The Eclipse font data this hands on to. */
	public final org.eclipse.swt.graphics.FontData peer;

	public FontData(org.eclipse.swt.graphics.FontData peer) {
		this.peer = peer;
	}

	public FontData(String name, int height, int style) {
		this(new org.eclipse.swt.graphics.FontData(name, height, style));
	}

	public int getHeight() {
		return peer.getHeight();
	}

	public String getName() {
		return peer.getName();
	}

	public void setName(String name) {
		peer.setName(name);
	}
}
