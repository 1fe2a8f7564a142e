/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.internal.Swt;

/** Choosing a file to open or (old style 4) to save. */
public class FileDialog extends Dialog {
	public FileDialog(Shell parent, int style) {
		super(new org.eclipse.swt.widgets.FileDialog(parent.sh(), Swt.style(style, Swt.FILE)));
	}

	/** The chosen path, or null when cancelled. */
	public String open() {
		return ((org.eclipse.swt.widgets.FileDialog) peer).open();
	}
}
