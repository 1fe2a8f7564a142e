/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.internal.Swt;

/** A plain text field or area over an Eclipse Text; old alignment bits are mapped. */
public class Text extends TextEditor {
	public Text(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Text(parent.comp(), Swt.style(style, Swt.ALIGNED)), style);
	}
}
