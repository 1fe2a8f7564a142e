package com.ibm.jface.viewer.celleditors;

import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Text;

import java.text.MessageFormat;

/**
 * A cell editor that edits its value as text in a single-line text field.
 * Subclasses convert between the value and its text. Every change of the text is
 * checked by the validator; Enter finishes the edit, Escape cancels it.
 */
public abstract class TextCellEditor extends CellEditor {
	private Text fText;

/**
 * Creates a text cell editor with no validator.
 */
protected TextCellEditor() {
	super();
}
/**
 * Creates a text cell editor with the given validator.
 */
protected TextCellEditor(ICellEditorValidator validator) {
	super(validator);
}
/**
 * Creates the text field, showing the current value selected.
 */
protected Control createControl(Composite parent) {
	fText= new Text(parent, 4);
	fText.setFont(parent.getFont());
	if (isValueValid()) {
		String text= getValueAsString();
		if (text != null)
			fText.setText(text);
	}
	fText.selectAll();
	fText.addKeyListener(new KeyAdapter() {
		public final void keyPressed(KeyEvent e) {
			if (e.character == '\r')
				fireRequestFinish();
			else if (e.character == '\u001b')
				fireRequestCancel();
		}
	});
	fText.addModifyListener(new ModifyListener() {
		public final void modifyText(ModifyEvent e) {
			editOccurred();
		}
	});
	return fText;
}
/**
 * The text changed: a value it gives that the validator accepts becomes the new value;
 * otherwise the value is invalid and the error message names the text.
 */
private void editOccurred() {
	String text= fText.getText();
	Object value= getValueFromString(text);
	boolean oldValidState= isValueValid();
	boolean newValidState= isCorrect(value);
	if (newValidState)
		doSetValue(value);
	else if (getErrorMessage() != null)
		setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { text }));
	fireEditValueChanged(oldValidState, newValidState);
}
/**
 * Returns the text that shows the current value.
 */
protected abstract String getValueAsString();
/**
 * Returns the value the given text stands for, or <code>null</code> if it stands for none.
 */
protected abstract Object getValueFromString(String text);
protected void handleDispose() {
	fText= null;
	super.handleDispose();
}
}
