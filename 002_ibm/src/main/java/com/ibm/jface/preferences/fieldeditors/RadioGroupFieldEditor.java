package com.ibm.jface.preferences.fieldeditors;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.layout.GridData;
import com.ibm.swt.layout.GridLayout;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

/**
 * A field editor for a radiogroup type preference. A
 * radio group is a composite of multiple radio buttons,
 * each of which has a name by which it will be stored
 * in the preference store.
 */
public class RadioGroupFieldEditor extends FieldEditor {

	/**
	 * Indent of the radio buttons in the first column, or 0 if none
	 */
	private int fIndent = 8;

	/**
	 * Array of (labelText, value) pairs
	 */
	private String[][] fLabelsAndValues;

	/**
	 * Number of columns
	 */
	private int fNumColumns;

	/**
	 * Currently selected value
	 */
	private String fValue;

	/**
	 * Radio button table
	 */
	private Button[] fRadioButtons;
	
	/**
	 * Label
	 */
	private Label fLabel;
/**
 * Creates a radio group field editor.
 *
 * @param name the name of the preference this field editor works on
 * @param labelText the label text of the field editor
 * @param numColumns the number of columns the radio buttons are arranged in
 * @param labelsAndValues array of <label,value> pairs: where label 
 * is the text of the radio button, and value is the
 * value to be stored in the preference store.
 */
public RadioGroupFieldEditor(
	String name,
	String labelText,
	int numColumns,
	String[][] labelsAndValues) {

	super(name, labelText);
	// Rejects a null table or any row without exactly two entries; an empty table passes and
	// yields no buttons.
	Assert.isTrue(checkArray(labelsAndValues));
	fLabelsAndValues = labelsAndValues;
	fNumColumns = numColumns;
}
/**
 * Checks whether given <code>String[][]</code> is of "type" <code>String[][2]</code>.
 */
private boolean checkArray(String[][] table) {
	if (table == null)
		return false;
	for (int i = 0; i < table.length; i++) {
		String[] array = table[i];
		if (array == null || array.length != 2)
			return false;
	}
	return true;
}
/** 
 * @see FieldEditor#createControl
 */
protected Control createControl(Composite parent) {
	Composite result = new Composite(parent, 0);
	
	GridLayout layout = new GridLayout();
	layout.marginWidth = 0;
	layout.horizontalSpacing = 8;
	layout.numColumns = fNumColumns;
	result.setLayout(layout);
	
	fLabel = new Label(result, 524288);
	fLabel.setText(getLabelText());
	GridData gd = GridUtil.createHorizontalFill();
	// The label spans every column, so the radio buttons start on a row of their own.
	gd.horizontalSpan = fNumColumns;
	fLabel.setLayoutData(gd);
	
	fRadioButtons = new Button[fLabelsAndValues.length];
	for (int i = 0; i < fLabelsAndValues.length; i++) {
		Button radio = new Button(result, 524304);
		fRadioButtons[i] = radio;
		String[] labelAndValue = fLabelsAndValues[i];
		radio.setText(labelAndValue[0]);
		// The stored value rides on the button as its data and the selection listener reads it
		// back, so the label text is never stored.
		radio.setData(labelAndValue[1]);
		radio.addSelectionListener(new SelectionAdapter() {
			public final void widgetSelected(SelectionEvent event) {
				String oldValue = fValue;
				fValue = (String) event.widget.getData();
				// A user choice means the shown value is no longer the default.
				fIsDefaultPresented = false;
				fireValueChanged("field_editor_value", oldValue, fValue);
			}
		});
		// Check if a special indent is required
		if (fIndent == 0 || i % fNumColumns != 0)
			continue;
		// Only the first button of each row is indented: with 3 columns, buttons 0, 3 and 6. The
		// modulo needs numColumns above zero whenever the indent is nonzero.
		gd = new GridData();
		gd.horizontalIndent = fIndent;
		radio.setLayoutData(gd);
	}
	return result;
}
/*
 * Method declared on FieldEditor.
 */
protected void doLoad() {
	fIsDefaultPresented	 = false;
	updateValue(fPreferenceStore.getString(fName));
}
/*
 * Method declared on FieldEditor.
 */
protected void doLoadDefault() {
	fIsDefaultPresented = true;
	updateValue(fPreferenceStore.getDefaultString(fName));
}
/*
 * Method declared on FieldEditor.
 */
protected void doStore() {
	if (fValue == null)
		fPreferenceStore.setToDefault(fName);
	else
		fPreferenceStore.setValue(fName, fValue);
}
/* (non-Javadoc)
 * Method declared on FieldEditor.
 */
protected void handleDispose() {
	fRadioButtons = null;
	fLabel = null;
	super.handleDispose();
}
/**
 * Sets the horizontal indent of the radio buttons in the first column.
 * Negative values are treated as 0. This must be called before the
 * control of the field editor is created.
 *
 * @param indent the number of horizontal indent points
 */
public void setIndent(int indent) {
	// The indent is read only in createControl, so a later change leaves existing buttons as they
	// are.
	if (indent < 0)
		fIndent = 0;
	else
		fIndent = indent;
}
/* (non-Javadoc)
 * Method declared on FieldEditor.
 */
public void setLabelText(String text) {
	super.setLabelText(text);
	if (fLabel != null)
		fLabel.setText(text);
}
/**
 * Updates the radio buttons to be in synch with the
 * selected value.
 *
 * @param value the selected value
 */
protected void updateValue(String value) {
	fValue = value;
	// Before the control exists the value is only recorded; createControl does not apply it, so a
	// later load is what selects a button.
	if (fRadioButtons == null)
		return;
	if (fValue != null) {
		boolean found = false;
		for (int i = 0; i < fRadioButtons.length; i++) {
			Button radio = fRadioButtons[i];
			boolean selection = false;
			// Exact, case-sensitive match against the value attached as button data in
			// createControl.
			if (((String) radio.getData()).equals(fValue)) {
				selection = true;
				found = true;
			}
			radio.setSelection(selection);
		}
		if (found)
			return;
	}
	// A null or unmatched value selects the first button and replaces fValue with that button's
	// stored value, so doStore then writes it; with no buttons fValue stays as given.
	if (fRadioButtons.length > 0) {
		fRadioButtons[0].setSelection(true);
		fValue = (String) fRadioButtons[0].getData();
	}
}
}
