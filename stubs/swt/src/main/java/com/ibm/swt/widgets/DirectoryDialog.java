/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

public class DirectoryDialog extends Dialog {
	public DirectoryDialog(Shell parent, int style) {
		super(new org.eclipse.swt.widgets.DirectoryDialog(parent.sh()));
	}

	/** The chosen directory, or null when cancelled. */
	public String open() {
		return ((org.eclipse.swt.widgets.DirectoryDialog) peer).open();
	}
}
