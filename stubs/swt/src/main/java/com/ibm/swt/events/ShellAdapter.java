/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** Empty ShellListener methods to override. */
public abstract class ShellAdapter implements ShellListener {
	public void shellActivated(ShellEvent e) {
	}

	public void shellClosed(ShellEvent e) {
	}

	public void shellDeactivated(ShellEvent e) {
	}

	public void shellDeiconified(ShellEvent e) {
	}

	public void shellIconified(ShellEvent e) {
	}
}
