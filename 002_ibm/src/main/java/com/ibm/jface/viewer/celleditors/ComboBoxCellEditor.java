package com.ibm.jface.viewer.celleditors;

import com.ibm.itp.common.Assert;
import com.ibm.itp.widgets.PopupList;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Shell;

import java.text.MessageFormat;

/**
 * A cell editor that presents a list of items in a combo box. The cell editor's value is 
 * the value object of the selected item.
 */
public class ComboBoxCellEditor extends CellEditor {
	private Composite fEditor;
	private Label fLabel;
	private Button fButton;
	private Object fValue;
	private String fSelection;
	/**
	 * Null until set by a constructor, by setItems or by createItems in createControl;
	 * openComboBoxList only beeps while it stays null.
	 */
	private ComboBoxItem[] fItems;
	
	/**
	 * The layout for the combo's mock-up
	 */
	private class ComboCellLayout extends Layout {
		public void layout(Composite editor, boolean force) {
			Rectangle bounds= editor.getClientArea();
			// The button keeps its preferred width at the full client height, and the label takes
			// the remaining width on the left.
			Point size= fButton.computeSize(-1, bounds.height, force);
			fLabel.setBounds(0, 0, bounds.width - size.x, bounds.height);
			fButton.setBounds(bounds.width - size.x, 0,  size.x, size.y);
		}
		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
			// When both hints are given, they are returned as they are, without measuring.
			if (wHint != -1 && hHint != -1)
				return new Point (wHint, hHint);
			Point size= fLabel.computeSize(-1, -1, force);
			int width= 0;
			if (fItems != null) {
				GC gc= new GC(fLabel);
				for (int i= 0; i < fItems.length; i++)
					width= Math.max(width, gc.textExtent(fItems[i].fLabel).x);
				// add one character's width as padding
				width+= gc.textExtent("M").x;
				gc.dispose();
			}
			// Width is the widest label plus one "M" plus the button width; for example, labels of
			// 40 and 60 with an "M" of 10 and a button of 20 give 90.
			size.x= width + fButton.computeSize(-1, -1, force).x;			
			return size;
		}
	}
/**
 * Creates a new cell editor with no control
 * and no set of choices. Initially, the cell editor will have no
 * validator.
 */
public ComboBoxCellEditor() {
}
/**
 * Creates a new cell editor with a combo containing the given
 * list of choices. The cell editor value is the value object of
 * the selected item.
 * Initially, the cell editor will have no validator.
 *
 * @param items the list of items for the combo box
 */
public ComboBoxCellEditor(ComboBoxItem[] items) {
	super();
	Assert.isTrue(items != null);
	fItems= items;
}
/**
 * The <code>ComboBoxCellEditor</code> implementation of
 * this <code>CellEditor</code> method creates
 * a label with a button next to it that opens
 * the list of items.
 */
public Control createControl(Composite parent) {
	// Items given to a constructor or to setItems take precedence; createItems is asked only when
	// none were supplied.
	if (fItems == null)
		fItems= createItems();
	fSelection= null;

	Font f= parent.getFont();

	fEditor= new Composite(parent, 0);
	fEditor.setFont(f);
	fEditor.setLayout(new ComboCellLayout());

	fLabel= new Label(fEditor, 524288);
	fLabel.setFont(f);
	fLabel.setBackground(parent.getBackground());

	int size= fItems != null ? fItems.length : 0;
	// With no value, the first item is preselected; otherwise the item whose value equals the
	// current value is chosen, and fSelection stays null when none matches.
	if (fValue == null && size > 0) {
		fSelection= fItems[0].fLabel;
	} else {
		for (int i= 0; i < size; i++) {
			ComboBoxItem item= fItems[i];
			if (fValue.equals(item.fValue)) {
				fSelection= item.fLabel;
				fLabel.setText(fSelection);
				break;
			}
		}
	}
	// The editor is valid only when some label was selected.
	setValueValid(fSelection != null);
	fButton= new Button(fEditor, 262148);
	fButton.setFont(f);
	fButton.addKeyListener(new KeyAdapter() {
		public final void keyReleased(KeyEvent e) {
			// The Escape character cancels editing.
			if (e.character == '\u001b') {
				fireRequestCancel();
			}
			HackFinder.workaround("1FM78EX: SWT:WINNT - Pop-Up list isn't sufficient to build combo box for table editor."); //$NON-NLS-1$
		}
	});
	fButton.addSelectionListener(new SelectionAdapter() {
		public final void widgetSelected(SelectionEvent event) {
			openComboBoxList(fButton.getShell());
		}
	});
	return fEditor;
}
/**
 * Template method to return the items to be used in this combo box
 */
protected ComboBoxItem[] createItems() {
	return null;
}
/**
 * The <code>ComboBoxCellEditor</code> implementation of
 * this <code>CellEditor</code> framework method returns
 * the stored value.
 *
 * @return the ComboBox value
 */
protected Object doGetValue() {
	return fValue;
}
/**
 * The <code>ComboBoxCellEditor</code> implementation of
 * this <code>CellEditor</code> framework method sets
 * the stored value.
 *
 * @param value the new value of the ComboBox
 */
protected void doSetValue(Object value) {
	fValue= value;
}
/**
 * Fills the combo box with items and sets the initial selection
 */
protected void fillPopupList(PopupList list) {
	String[] labels= new String[fItems.length];
	for (int i= 0; i < labels.length; i++) {
		ComboBoxItem item= fItems[i];
		labels[i]= item.fLabel;
		// fSelection is filled only when nothing is selected yet, so a selection made earlier is
		// kept.
		if (fSelection == null && fValue != null && fValue.equals(item.fValue)) {
			fSelection= item.fLabel;
		}
	}
	list.setItems(labels);
	if (fSelection != null) {
		fLabel.setText(fSelection);
		list.select(fSelection);
	}
}
/**
 * Finds a value of this ComboBox given a selected label
 * @param label the label VALUE
 * @return the Object value associated with the label, or null if it cannot be found
 * Should only return null if the given label does not match an existing item in the combo box
 */
protected Object findValue(String label) {
	// Returns the value of the first item with a matching label; items after it with the same
	// label are never reached.
	Assert.isNotNull(label);
	for(int i= 0; i < fItems.length; i++)
		if (label.equals(fItems[i].fLabel))
			return fItems[i].fValue;
	return null;
}
/**
 * Dereferences widgets and resources for garbage collection.
 */
public void handleDispose() {
	// The widgets are dropped here, so setFocus and openComboBoxList must not run after disposal.
	fEditor= null;
	fButton= null;
	fLabel= null;
	super.handleDispose();
}
/**
 * Opens the combo box list when the button is hit
 */
protected void openComboBoxList(Shell parent) {
	if (fItems == null) {
		parent.getDisplay().beep();
		return;
	}
	PopupList dialog= new PopupList(parent);
	dialog.setFont(fButton.getFont());
	fillPopupList(dialog);
	Rectangle rect= fEditor.getBounds();
	Point top= fEditor.getParent().toDisplay(new Point(rect.x, rect.y));
	fSelection= dialog.open(new Rectangle(top.x, top.y, rect.width, rect.height));
	// A null result from the popup leaves the value unchanged and fires nothing, though fSelection
	// is now null.
	if (fSelection != null) {
		Object value= findValue(fSelection);
		boolean oldValidState= isValueValid();
		// isCorrect also sets the error message that is formatted below when the value is
		// rejected.
		boolean newValidState= isCorrect(value);
		if (newValidState) {
			doSetValue(value);
			fLabel.setText(fSelection);
		} else
			// try to insert the current value into the error message.
			setErrorMessage(MessageFormat.format(getErrorMessage(), fSelection));
		// This records the new validity, so after a rejected choice getValue returns null although
		// the old value is still stored.
		fireEditValueChanged(oldValidState, newValidState);
	}
}
/**
 * The <code>ComboBoxCellEditor</code> implementation of
 * this <code>CellEditor</code> framework method gives focus
 * the label in the combo..
 */
public void setFocus() {
	fLabel.setFocus();
}
/**
 * Sets the choices to be made available in the combo box.
 *
 * @param items the list of items for the combo box
 */
public void setItems(ComboBoxItem[] items) {
	Assert.isTrue(items != null);
	this.fItems= items;
}
}
