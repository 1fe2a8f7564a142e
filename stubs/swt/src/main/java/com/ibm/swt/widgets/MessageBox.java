/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A message with icon and buttons; style and the answer are Eclipse's numbers (YES 64, NO 128, ...). */
public class MessageBox extends Dialog {
	public MessageBox(Shell parent, int style) {
		super(new org.eclipse.swt.widgets.MessageBox(parent.sh(), style));
	}

	public void setMessage(String message) {
		((org.eclipse.swt.widgets.MessageBox) peer).setMessage(message);
	}

	public int open() {
		return ((org.eclipse.swt.widgets.MessageBox) peer).open();
	}
}
