/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface FocusListener extends java.util.EventListener {
	void focusGained(FocusEvent e);
	void focusLost(FocusEvent e);
}
