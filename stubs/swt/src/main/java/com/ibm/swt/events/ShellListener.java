/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface ShellListener extends java.util.EventListener {
	void shellActivated(ShellEvent e);
	void shellClosed(ShellEvent e);
	void shellDeactivated(ShellEvent e);
	void shellDeiconified(ShellEvent e);
	void shellIconified(ShellEvent e);
}
