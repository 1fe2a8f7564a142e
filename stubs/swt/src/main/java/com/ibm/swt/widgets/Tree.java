/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TreeListener;

/** A tree of items. */
public class Tree extends Composite {
	public Tree(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Tree(parent.comp(), style), style);
	}

	final org.eclipse.swt.widgets.Tree tr() {
		return (org.eclipse.swt.widgets.Tree) peer;
	}

	static TreeItem[] items(org.eclipse.swt.widgets.TreeItem[] items) {
		TreeItem[] result = new TreeItem[items.length];
		for (int i = 0; i < items.length; i++) result[i] = (TreeItem) wrap(items[i]);
		return result;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public void addTreeListener(TreeListener l) {
		hook(l, SWT.Expand, SWT.Collapse);
	}

	public void deselectAll() {
		tr().deselectAll();
	}

	public TreeItem[] getItems() {
		return items(tr().getItems());
	}

	public TreeItem[] getSelection() {
		return items(tr().getSelection());
	}

	public void removeAll() {
		tr().removeAll();
	}

	/**
	 * A null array or element throws NullPointerException here, where Eclipse would throw
	 * IllegalArgumentException.
	 */
	public void setSelection(TreeItem[] items) {
		org.eclipse.swt.widgets.TreeItem[] peers = new org.eclipse.swt.widgets.TreeItem[items.length];
		for (int i = 0; i < items.length; i++) peers[i] = items[i].ti();
		tr().setSelection(peers);
	}

	/**
	 * Likewise a null item.
	 */
	public void showItem(TreeItem item) {
		tr().showItem(item.ti());
	}
}
