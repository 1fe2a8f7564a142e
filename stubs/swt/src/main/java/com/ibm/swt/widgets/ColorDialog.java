/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.RGB;

/** The system dialog for choosing a colour. */
public class ColorDialog extends Dialog {
	public ColorDialog(Shell parent) {
		super(new org.eclipse.swt.widgets.ColorDialog(parent.sh()));
	}

	private org.eclipse.swt.widgets.ColorDialog cd() {
		return (org.eclipse.swt.widgets.ColorDialog) peer;
	}

	public void setRGB(RGB rgb) {
		cd().setRGB(rgb == null ? null : new org.eclipse.swt.graphics.RGB(rgb.red, rgb.green, rgb.blue));
	}

	/** The chosen colour, or null when cancelled. */
	public RGB open() {
		org.eclipse.swt.graphics.RGB rgb = cd().open();
		return rgb == null ? null : new RGB(rgb.red, rgb.green, rgb.blue);
	}
}
