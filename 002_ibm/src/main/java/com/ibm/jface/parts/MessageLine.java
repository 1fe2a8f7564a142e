package com.ibm.jface.parts;

import com.ibm.swt.widgets.Composite;

/**
 * A label that shows a message, or an error message in place of it.
 * The error message stays until it is cleared; then the message shows again.
 */
public class MessageLine extends SmartLabel {
	private String fMessage;
	private String fErrorMessage;

/**
 * Creates a message line in the given parent.
 */
public MessageLine(Composite parent) {
	super(parent);
}
/**
 * Clears the error message; the message shows again.
 */
public void clearErrorMessage() {
	setErrorMessage(null);
}
/**
 * Clears the message.
 */
public void clearMessage() {
	setMessage(null);
}
/**
 * Returns the error message, or <code>null</code>.
 */
public String getErrorMessage() {
	return fErrorMessage;
}
/**
 * Returns the message, or <code>null</code>.
 */
public String getMessage() {
	return fMessage;
}
/**
 * Shows the given error message in place of the message;
 * <code>null</code> clears it.
 */
public void setErrorMessage(String message) {
	fErrorMessage= message;
	showText();
}
/**
 * Sets the message; it shows while there is no error message.
 */
public void setMessage(String message) {
	fMessage= message;
	showText();
}
private void showText() {
	if (!isDisposed())
		setText(fErrorMessage != null ? fErrorMessage : fMessage);
}
}
