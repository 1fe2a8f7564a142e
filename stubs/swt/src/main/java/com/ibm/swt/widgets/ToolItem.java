/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;

/** A button or separator on a tool bar. */
public class ToolItem extends Item {
	/**
	 * In both constructors a null parent throws NullPointerException, not Eclipse's
	 * IllegalArgumentException.
	 */
	public ToolItem(ToolBar parent, int style) {
		super(new org.eclipse.swt.widgets.ToolItem(parent.tb(), style), style);
	}

	public ToolItem(ToolBar parent, int style, int index) {
		super(new org.eclipse.swt.widgets.ToolItem(parent.tb(), style, index), style);
	}

	private org.eclipse.swt.widgets.ToolItem ti() {
		return (org.eclipse.swt.widgets.ToolItem) peer;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public ToolBar getParent() {
		return (ToolBar) wrap(ti().getParent());
	}

	public void setControl(Control control) {
		ti().setControl(Control.c(control));
	}

	public void setSelection(boolean selected) {
		ti().setSelection(selected);
	}

	public void setWidth(int width) {
		ti().setWidth(width);
	}

	public void setEnabled(boolean enabled) {
		ti().setEnabled(enabled);
	}

	public void setToolTipText(String text) {
		ti().setToolTipText(text);
	}
}
