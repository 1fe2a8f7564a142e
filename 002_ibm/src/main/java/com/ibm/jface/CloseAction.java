/*
 * Action that closes the window passed to actionPerformed; a null window is ignored.
 */
package com.ibm.jface;

import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * Closes the target window.
 */
public class CloseAction extends Action {
	public CloseAction() {
		// Uses the JFaceResources bundle with the "CloseAction." prefix.
		this(JFaceResources.getBundle(), "CloseAction."); //$NON-NLS-1$
	}
	public CloseAction(String label) {
		super(label);
	}
	public CloseAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}
	public void actionPerformed(Window targetWindow) {
		if (targetWindow != null)
			targetWindow.close();
	}
}
