/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** Empty SelectionListener methods to override. */
public abstract class SelectionAdapter implements SelectionListener {
	public void widgetSelected(SelectionEvent e) {
	}

	public void widgetDoubleSelected(SelectionEvent e) {
	}
}
