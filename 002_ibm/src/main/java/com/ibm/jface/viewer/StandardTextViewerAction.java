package com.ibm.jface.viewer;

import com.ibm.jface.parts.Window;

import java.util.ResourceBundle;

/**
 * A text viewer action that runs one of the standard operations of its target
 * (undo, redo, cut, copy, paste, ...), given by its operation code.
 * It is enabled when the target can do the operation.
 *
 * @see ITextViewerActionTarget
 */
public class StandardTextViewerAction extends TextViewerAction {
	private int fOperationCode;

/**
 * Creates the action; label, tool tip, image and description come from the bundle
 * keys that start with the given prefix.
 */
public StandardTextViewerAction(ResourceBundle bundle, String prefix, int operationCode) {
	super(bundle, prefix);
	fOperationCode= operationCode;
}
public void actionPerformed(Window window, ITextViewerActionTarget target) {
	target.doOperation(fOperationCode);
}
public boolean isEnabled(ITextViewerActionTarget target) {
	return target.canDoOperation(fOperationCode);
}
/**
 * Enables the action when the given target can do the operation.
 */
public void setEnabled(ITextViewerActionTarget target) {
	setEnabled(isEnabled(target));
}
}
