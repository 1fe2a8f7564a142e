/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

/** A device (the display) that resources are made on. */
public abstract class Device implements Drawable {
	/** The Eclipse device this hands on to. */
	public final org.eclipse.swt.graphics.Device peer;

	protected Device(org.eclipse.swt.graphics.Device peer) {
		this.peer = peer;
	}

	public void dispose() {
		peer.dispose();
	}

	public FontData[] getFontList(String faceName, boolean scalable) {
		org.eclipse.swt.graphics.FontData[] list = peer.getFontList(faceName, scalable);
		FontData[] result = new FontData[list.length];
		for (int i = 0; i < list.length; i++) result[i] = new FontData(list[i]);
		return result;
	}
}
