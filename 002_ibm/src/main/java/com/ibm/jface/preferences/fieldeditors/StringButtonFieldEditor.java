package com.ibm.jface.preferences.fieldeditors;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 * An abstract field editor that is composed of a label (name) a text entry field (value),
 * and a button on the far right.  When the button
 * is pressed the abstract method <code>changePressed</code> is called,
 * which is provided by subclasses.
 */
public abstract class StringButtonFieldEditor extends StringFieldEditor {

	/**
	 * The button widget
	 */
	private Button fChangeButton;

	/**
	 * The string displayed in the button widget
	 */
	private String fChangeButtonText;


/**
 * Creates a field editor.  To be useful, the subclass must implement
 * the <code>changePressed</code> method.
 * 
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 *
 * @see #changePressed
 */
public StringButtonFieldEditor(String name, String labelText) {
	super(name, labelText);
}
/**
 * Notifies that the push button has been pressed.
 * Subclasses must implement this method.
 *
 * @return the new value or null if no applicable value
 */
protected abstract String changePressed();

/** 
 * @see FieldEditor#createControl
 */
protected Control createControl(Composite c) {
	Composite container = new Composite(c, 0);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	layout.marginWidth = 0;
	layout.marginHeight = 0;
	container.setLayout(layout);
	
	// Let the text field fill the available width, without a text limit.
	fWidthInChars = -1;
	// fWidthInChars must be set before this call, because the superclass reads it while building
	// the text field to choose a filling width with no limit.
	Control fieldAndLabel = super.createControl(container);
	fieldAndLabel.setLayoutData(GridUtil.createHorizontalFill());
	
	// Create the push button to the right of the text field.
	fChangeButton = new Button(container, 8);
	// The default text is used only if setChangeButtonText was not called before the control was
	// created.
	if (fChangeButtonText == null)
		fChangeButtonText = JFaceResources.getString("openChange");
	fChangeButton.setText(fChangeButtonText);
	fChangeButton.addSelectionListener(new SelectionAdapter() {
		public final void widgetSelected(SelectionEvent evt) {
			String newValue = changePressed();
			// A null result leaves the text and validity unchanged and fires no events.
			if (newValue != null) {
				boolean oldValidState = fIsValid;
				String oldValue = fTextField.getText();
				// Setting the text here raises no key event, so the validity check and change
				// events are fired directly.
				fTextField.setText(newValue);
				fIsValid = checkState();
				// The state event is fired even when validity did not change.
				fireStateChanged("field_editor_is_valid", oldValidState, fIsValid);
				if (!oldValue.equals(newValue)) {
					fireValueChanged("field_editor_value", oldValue, newValue);
				}
			}
		}
	});
	return container;
}
/* (non-Javadoc)
 * Method declared on FieldEditor.
 */
protected void handleDispose() {
	fChangeButton = null;
	super.handleDispose();
}
/**
 * Sets the text of the change button.
 * 
 * @param text the new text
 */
public void setChangeButtonText(String text) {
	// Null text is rejected.
	Assert.isNotNull(text);
	fChangeButtonText = text;
	if (fChangeButton != null) {
		fChangeButton.setText(text);
	}
}
}
