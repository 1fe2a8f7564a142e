/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Image;
import com.ibm.swt.internal.Swt;

/** A text, image or separator line; old alignment bits are mapped. */
public class Label extends Control {
	public Label(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Label(parent.comp(), Swt.style(style, Swt.ALIGNED)), style);
	}

	public void setImage(Image image) {
		((org.eclipse.swt.widgets.Label) peer).setImage(Image.peer(image));
	}

	public void setText(String text) {
		((org.eclipse.swt.widgets.Label) peer).setText(text);
	}
}
