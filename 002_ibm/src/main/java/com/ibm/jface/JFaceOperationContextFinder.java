package com.ibm.jface;

import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.IOperationContextFinder;
import com.ibm.jface.wizards.WizardDialog;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

public class JFaceOperationContextFinder implements IOperationContextFinder {
public JFaceOperationContextFinder() {
	super();
}
/**
 * Returns the application window or wizard dialog attached to the shell
 * of the focused control, or <code>null</code> if there is none.
 */
public IOperationContext find() {
	// Without a display on the current thread there is no focused control to inspect, so no
	// context is found.
	Display display= Display.getCurrent();
	if (display == null)
		return null;
	Control control= display.getFocusControl();
	if (control != null) {
		Shell shell= control.getShell();
		if (shell != null) {
			// Only an ApplicationWindow or WizardDialog stored as the shell's data counts; any
			// other data, or none, gives null.
			Object data= shell.getData();
			if (data instanceof ApplicationWindow) {
				return (ApplicationWindow)data;
			} else if (data instanceof WizardDialog) {
				return (WizardDialog)data;
			}
		}
	}
	return null;
}
}
