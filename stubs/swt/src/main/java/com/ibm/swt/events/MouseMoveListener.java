/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface MouseMoveListener extends java.util.EventListener {
	void mouseMove(MouseEvent e);
}
