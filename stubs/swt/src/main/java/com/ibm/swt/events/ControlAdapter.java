/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** Empty ControlListener methods to override. */
public abstract class ControlAdapter implements ControlListener {
	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
	}
}
