/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.internal.Swt;

/** Push, check, radio, toggle and arrow buttons; old alignment and arrow bits are mapped. */
public class Button extends Control {
	public Button(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Button(parent.comp(), Swt.style(style, Swt.BUTTON)), style);
	}

	private org.eclipse.swt.widgets.Button b() {
		return (org.eclipse.swt.widgets.Button) peer;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public void removeSelectionListener(SelectionListener l) {
		unhook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public boolean getSelection() {
		return b().getSelection();
	}

	public void setSelection(boolean selected) {
		b().setSelection(selected);
	}

	public void setText(String text) {
		b().setText(text);
	}
}
