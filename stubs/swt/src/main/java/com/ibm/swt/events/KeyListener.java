/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface KeyListener extends java.util.EventListener {
	void keyPressed(KeyEvent e);
	void keyReleased(KeyEvent e);
}
