/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface ControlListener extends java.util.EventListener {
	void controlMoved(ControlEvent e);
	void controlResized(ControlEvent e);
}
