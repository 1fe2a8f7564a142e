package com.ibm.jface;

import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.Splitter;
import com.ibm.jface.parts.Window;
import com.ibm.jface.parts.Workbook;

import java.util.ResourceBundle;

/**
 * This action toggles the orientation of a tree/table browser.
 *
 */
public class FlipBrowserOrientationAction extends Action {
	//---- Construction -----------------------------------------------------------------------------------------
/**
 * Creates a new browser layout toggle action.
 */
public FlipBrowserOrientationAction() {
	// Uses the shared JFace resource bundle with this key prefix.
	this(JFaceResources.getBundle(), "FlipBrowserOrientationAction.");
}
/**
 * Creates a new browser layout toggle action.
 */
public FlipBrowserOrientationAction(String label) {
	super(label);
}
/**
 * Creates a new browser layout toggle action.
 */
public FlipBrowserOrientationAction(ResourceBundle bundle, String prefix) {
	super(bundle, prefix);
}
/**
 * @see Action#actionPerformed()
 */
public void actionPerformed(Window context) {
	IVisualPart contents= context.getChild();
	
	// For a workbook, only its current page is flipped, not the workbook itself.
	if (contents instanceof Workbook)
		contents= ((Workbook) contents).getCurrentPage();
		
	Splitter.flipDirection(contents);
}
}
