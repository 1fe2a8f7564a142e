package com.ibm.jface.preferences.fieldeditors;

import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.FocusAdapter;
import com.ibm.swt.events.FocusEvent;
import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

/**
 * A field editor that is composed of a label (name) and a single-line 
 * text entry field (value). The value's length either can be limited to a certain number
 * of characters or take as many characters are currently available in the text field's widget.
 */
public class StringFieldEditor extends FieldEditor {
	// Indicates if the text field is valid or not
	boolean fIsValid;
	// The last known value, used to detect value changes.
	private String fOldValue;
	// Tells if the empty string is a valid value or not.
	boolean fEmptyStringAllowed;
	// The label of the field.
	private Label fLabel;
	// The error message
	String fErrorMessage;
	// The width and text limit in characters,
	// or FILL to fill the available width without a limit.
	int fWidthInChars;
	Text fTextField;
	private static int FILL = -1;

/**
 * Creates a field editor with a width and text limit of 10 characters.
 * 
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 */
public StringFieldEditor(String name, String labelText) {
	this(name, labelText, 10, true);
}
/**
 * Creates a field editor with a text limit and a width that corresponds
 * to its maximum allowed number of characters.
 * In other words, the width of the text field is set to fix the number of characters.
 * The <code>emptyStringAllowed</code> parameter is set to true.
 * 
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 * @param textLimit the maximum number of characters in the text
 */
public StringFieldEditor(String name, String labelText, int textLimit) {
	this(name, labelText, textLimit, true);
}
/**
 * Creates a field editor with a text limit and a width that corresponds
 * to its maximum allowed number of characters. 
 * The <code>emptyStringAllowed</code> parameter can be set.
 * 
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 * @param textLimit the maximum number of characters in the text
 * @param emptyStringAllowed true if the empty string is legal,
 * and false otherwise
 */
public StringFieldEditor(String name, String labelText, int textLimit, boolean emptyStringAllowed) {
	super(name, labelText);
	fWidthInChars = textLimit;
	fEmptyStringAllowed = emptyStringAllowed;
	// The editor counts as invalid until the first check on load, edit or focus.
	fIsValid = false;
	fErrorMessage = JFaceResources.getString("StringFieldEditor.errorMessage");
}
/**
 * Creates a field editor with a width and text limit of 10 characters.
 * The <code>emptyStringAllowed</code> parameter can be set.
 * 
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 * @param emptyStringAllowed true if the empty string is legal,
 * and false otherwise
 */
public StringFieldEditor(String name, String labelText, boolean emptyStringAllowed) {
	this(name, labelText, 10, emptyStringAllowed);
}
/**
 * Checks the validity of the state of the the field editor and
 * reports errors through the method <code>showErrorMessage</code>.
 * 
 * @return true if valid
 */
protected boolean checkState() {

	boolean result = false;

	// An empty string is allowed, so return a value true.
	// if other state errors occur then return false.
	if (fEmptyStringAllowed)
		result = true;
	if (fTextField == null)
		result = false;

	String txt = fTextField.getText();

	if (txt == null)
		result = false;

	// Check for an empty value if required
	result = txt.trim().length() > 0 || fEmptyStringAllowed;

	// Test the text field against the specialized state checking
	result = result && doCheckState();

	// Whitespace-only text counts as empty because it is trimmed, and doCheckState runs only when
	// that test passes. Every call shows or clears the error message, so it reflects the last
	// check.
	if (result) {
		clearErrorMessage();
	} else {
		showErrorMessage(fErrorMessage);
	}

	return result;
}
/** 
 * @see FieldEditor#createControl
 */
protected Control createControl(Composite parent) {
	Composite content = new Composite(parent, 0);

	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginWidth = 0;
	layout.horizontalSpacing = 8;
	content.setLayout(layout);

	// Create the field label
	fLabel = new Label(content, 524288);
	fLabel.setText(getLabelText());

	// Create the text field
	fTextField = new Text(content, 2052);
	fTextField.addKeyListener(new KeyAdapter() {

		// Consider the key press event the same as editing.
		public final void keyPressed(KeyEvent e) {
			editOccurred();
		}
	});
	fTextField.addFocusListener(new FocusAdapter() {
		public final void focusGained(FocusEvent e) {
			// Gaining focus rechecks validity and updates the message but fires no state event.
			fIsValid = checkState();
		}
	});
	
	// FILL is the value StringButtonFieldEditor sets to get a stretching field without a text
	// limit.
	if (fWidthInChars == FILL)
		fTextField.setLayoutData(GridUtil.createHorizontalFill());
	else {
		Point p = fTextField.getSize();
		
		// Get the size required to field the number of characters
		// asked for by fWidthInChars.
		GC gc = new GC(fTextField);
		Point extent = gc.textExtent("X");
		gc.dispose();
		// The width assumes every character is as wide as "X": a limit of 10 with an "X" 7 pixels
		// wide gives a width hint of 70.
		p.x = fWidthInChars * extent.x;

		// Set the text field to limit the number of characters.
		fTextField.setTextLimit(fWidthInChars);
		
		GridData gd = new GridData();
		gd.widthHint = p.x;
		fTextField.setLayoutData(gd);
	}
	return content;
}
/**
 * Does special checking of the state of the string field editor.
 * Subclasses should override this method rather than
 * <code>checkState()</code>.
 */
protected boolean doCheckState() {
	return true;
}
/*
 * Method declared on FieldEditor.
 */
protected void doLoad() {
	// Loading before the control exists does nothing.
	if (fTextField != null) {
		fIsDefaultPresented = false;
		String value = fPreferenceStore.getString(fName);
		fTextField.setText(value);
		// Loading resets the baseline, so the next edit is compared with the stored value rather
		// than an earlier one.
		fOldValue = value;
		fIsValid = checkState();
	}
}
/*
 * Method declared on FieldEditor.
 */
protected void doLoadDefault() {
	if (fTextField != null) {
		fIsDefaultPresented	 = true;
		String value = fPreferenceStore.getDefaultString(fName);
		fTextField.setText(value);
		fIsValid = checkState();
	}
}
/*
 * Method declared on FieldEditor.
 */
protected void doStore() {
	fPreferenceStore.setValue(fName, fTextField.getText());
}
/**
 * Informs this field editor's listener, if it has one, about
 * a change to one of this field editor's properties.
 * Subclasses may override.
 */
protected void editOccurred() {
	fIsDefaultPresented = false;
	boolean oldState = fIsValid;
	fIsValid = checkState();
	// The state event fires on every edit even if validity is unchanged; the value event fires
	// only on a real change.
	fireStateChanged("field_editor_is_valid", oldState, fIsValid);
	String newValue = fTextField.getText();
	if (!newValue.equals(fOldValue)) {
		fireValueChanged("field_editor_value", fOldValue, newValue);
		// Updated after firing so listeners receive the previous value as old.
		fOldValue = newValue;
	}
}
/**
 * Returns the field editor's value.
 *
 * @return the current value
 */
public String getStringValue() {
	// Without a usable text field the stored preference is returned, not the last typed text.
	if (Utilities.okToUse(fTextField))
		return fTextField.getText();
	else
		return fPreferenceStore.getString(fName);
}
/* (non-Javadoc)
 * Method declared on FieldEditor.
 */
protected void handleDispose() {
	fTextField = null;
	fLabel = null;
	super.handleDispose();
}
/**
 * Returns whether this field editor contains a valid value,
 * as determined by the last state check.
 *
 * @return <code>true</code> if the field value is valid,
 * and <code>false</code> if invalid
 */
public boolean isValid() {
	return fIsValid;
}
/**
 * Set the error message that will be displayed to the user.
 */
public void setErrorMessage(String message) {
	fErrorMessage = message;
}
/**
 * Sets the focus to this field.
 */
public void setFocus() {
	if (fTextField != null)
		fTextField.setFocus();
}
/**
 * Sets the label text of the field editor.
 *
 * @param text the label text of the field editor
 */
public void setLabelText(String text) {
	super.setLabelText(text);
	if (fLabel != null)
		fLabel.setText(text);
}
/**
 * Sets the string value of the field editor.
 *
 * @param value the new value, or <code>null</code> meaning the empty string
 */
public void setStringValue(String value) {
	if (Utilities.okToUse(fTextField)) {
		if (value == null)
			value = "";
		// The baseline is resynced to the shown text, so the change event reports what was
		// displayed rather than what was last loaded.
		fOldValue = fTextField.getText();
		// Equal text fires nothing.
		if (!fOldValue.equals(value)) {
			fTextField.setText(value);
			editOccurred();
		}
	}
}
}
