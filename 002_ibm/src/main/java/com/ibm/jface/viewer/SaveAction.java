package com.ibm.jface.viewer;

import com.ibm.jface.Action;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.Window;

/**
 * Saves the contents of the viewer that has the focus in the window.
 * Label, tool tip and description come from the keys "SaveAction.*" of the JFace bundle.
 */
public class SaveAction extends Action {

public SaveAction() {
	super(JFaceResources.getBundle(), "SaveAction."); //$NON-NLS-1$
}
/**
 * Saves the focus part when it is a content viewer, without asking.
 */
public void actionPerformed(Window window) {
	IVisualPart part= window.getFocusPart();
	if (part instanceof ContentViewer)
		((ContentViewer) part).saveContents(false, false);
}
}
