/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A system dialog opened over a shell. */
public abstract class Dialog {
	final org.eclipse.swt.widgets.Dialog peer;

	Dialog(org.eclipse.swt.widgets.Dialog peer) {
		this.peer = peer;
	}

	public void setText(String text) {
		peer.setText(text);
	}
}
