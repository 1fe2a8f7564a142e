/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;

/** A list of rows in columns. */
public class Table extends Composite {
	public Table(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Table(parent.comp(), style), style);
	}

	final org.eclipse.swt.widgets.Table t() {
		return (org.eclipse.swt.widgets.Table) peer;
	}

	static TableItem[] items(org.eclipse.swt.widgets.TableItem[] items) {
		TableItem[] result = new TableItem[items.length];
		for (int i = 0; i < items.length; i++) result[i] = (TableItem) wrap(items[i]);
		return result;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public void deselectAll() {
		t().deselectAll();
	}

	public TableColumn getColumn(int index) {
		return (TableColumn) wrap(t().getColumn(index));
	}

	public int getColumnCount() {
		return t().getColumnCount();
	}

	public TableColumn[] getColumns() {
		org.eclipse.swt.widgets.TableColumn[] columns = t().getColumns();
		TableColumn[] result = new TableColumn[columns.length];
		for (int i = 0; i < columns.length; i++) result[i] = (TableColumn) wrap(columns[i]);
		return result;
	}

	public TableItem getItem(int index) {
		return (TableItem) wrap(t().getItem(index));
	}

	public int getItemCount() {
		return t().getItemCount();
	}

	public int getItemHeight() {
		return t().getItemHeight();
	}

	public TableItem[] getItems() {
		return items(t().getItems());
	}

	public TableItem[] getSelection() {
		return items(t().getSelection());
	}

	public int getSelectionCount() {
		return t().getSelectionCount();
	}

	public int getSelectionIndex() {
		return t().getSelectionIndex();
	}

	public int getTopIndex() {
		return t().getTopIndex();
	}

	public int indexOf(TableItem item) {
		// A null item throws NullPointerException here, unlike the toolkit's null-argument error.
		return t().indexOf(item.ti());
	}

	public void remove(int index) {
		t().remove(index);
	}

	public void removeAll() {
		t().removeAll();
	}

	public void select(int index) {
		t().select(index);
	}

	public void setHeaderVisible(boolean show) {
		t().setHeaderVisible(show);
	}

	public void setLinesVisible(boolean show) {
		t().setLinesVisible(show);
	}

	public void setSelection(int index) {
		t().setSelection(index);
	}

	public void setSelection(TableItem[] items) {
		// A null array throws NullPointerException here, unlike the toolkit's null-argument error.
		org.eclipse.swt.widgets.TableItem[] peers = new org.eclipse.swt.widgets.TableItem[items.length];
		for (int i = 0; i < items.length; i++) peers[i] = items[i].ti();
		t().setSelection(peers);
	}

	public void setTopIndex(int index) {
		t().setTopIndex(index);
	}

	public void showItem(TableItem item) {
		// A null item throws NullPointerException here, unlike the toolkit's null-argument error.
		t().showItem(item.ti());
	}

	public void showSelection() {
		t().showSelection();
	}
}
