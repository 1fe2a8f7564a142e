/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface MouseListener extends java.util.EventListener {
	void mouseDoubleClick(MouseEvent e);
	void mouseDown(MouseEvent e);
	void mouseUp(MouseEvent e);
}
