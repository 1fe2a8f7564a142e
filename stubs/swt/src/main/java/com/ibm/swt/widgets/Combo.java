/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.ModifyListener;
import com.ibm.swt.events.SelectionListener;

/** A drop-down list, editable or read-only. */
public class Combo extends Composite {
	public Combo(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Combo(parent.comp(), style), style);
	}

	private org.eclipse.swt.widgets.Combo co() {
		return (org.eclipse.swt.widgets.Combo) peer;
	}

	/**
	 * Unlike Eclipse's Combo, there is no way to remove a modify or selection listener.
	 */
	public void addModifyListener(ModifyListener l) {
		hook(l, SWT.Modify);
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public String[] getItems() {
		return co().getItems();
	}

	public int getSelectionIndex() {
		return co().getSelectionIndex();
	}

	public String getText() {
		return co().getText();
	}

	public void setItems(String... items) {
		co().setItems(items);
	}

	public void setText(String text) {
		co().setText(text);
	}
}
