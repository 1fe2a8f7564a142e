/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface PaintListener extends java.util.EventListener {
	void paintControl(PaintEvent e);
}
