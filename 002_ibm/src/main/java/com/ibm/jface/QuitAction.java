package com.ibm.jface;

import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * An action which quits the window manager (if it has one), and
 * closes the window otherwise.
 */
public class QuitAction extends Action {
/**
 *Creates an exit action.
 */
public QuitAction() {
	// Text and other settings come from keys starting with this prefix in the JFace bundle.
	this(JFaceResources.getBundle(), "QuitAction.");//$NON-NLS-1$
}
/**
 * Creates an exit action with the given text.
 *
 * @param text the text
 */
public QuitAction(String text) {
	super(text);
}
/**
 * Creates a new exit action.
 *
 * @param bundle the resource bundle
 * @param prefix the prefix for keys in the resource bundle
 */
public QuitAction(ResourceBundle bundle, String prefix) {
	super(bundle, prefix);
}
/*
 * @see Action#actionPerformed(Window)
 */
public void actionPerformed(Window window) {
	IWindowManager wm = window.getWindowManager();
	// Without a window manager, only this window closes.
	if (wm != null)
		wm.exitApplication();
	else
		window.close();
}
}
