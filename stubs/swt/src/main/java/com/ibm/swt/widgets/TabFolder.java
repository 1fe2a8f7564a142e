/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;

public class TabFolder extends Composite {
	public TabFolder(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.TabFolder(parent.comp(), style), style);
	}

	final org.eclipse.swt.widgets.TabFolder tf() {
		return (org.eclipse.swt.widgets.TabFolder) peer;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public TabItem[] getItems() {
		org.eclipse.swt.widgets.TabItem[] items = tf().getItems();
		TabItem[] result = new TabItem[items.length];
		for (int i = 0; i < items.length; i++) result[i] = (TabItem) wrap(items[i]);
		return result;
	}

	public void setSelection(int index) {
		tf().setSelection(index);
	}

	public void setSelection(TabItem[] items) {
		// A null array throws NullPointerException here, where the toolkit throws its
		// null-argument error.
		org.eclipse.swt.widgets.TabItem[] peers = new org.eclipse.swt.widgets.TabItem[items.length];
		for (int i = 0; i < items.length; i++) peers[i] = (org.eclipse.swt.widgets.TabItem) items[i].peer;
		tf().setSelection(peers);
	}
}
