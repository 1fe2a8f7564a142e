/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** Empty FocusListener methods to override. */
public abstract class FocusAdapter implements FocusListener {
	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}
}
