package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.widgets.TableTreeItem;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableColumn;
import com.ibm.swt.widgets.TableItem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps columns in logical (insertion) order. A column's physical index counts only the visible
 * columns before it, and that is the index the SWT table uses.
 */
class TableColumnManager {
	private Vector fElements = new Vector();   // Vector <TableViewerColumn>
/**
 * Create the SWT columns on the given table based on this manager.
 */
public void addColumnsToTable(Table table) {
	boolean needsHeader = false;
	TableLayout layout = new TableLayout();
	
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		TableViewerColumn column = (TableViewerColumn) e.nextElement();
		if (column.isVisible()) {
			ColumnLayoutData columnLayout = column.getLayoutData();
			if (columnLayout == null) {
				// A column without layout data gets a fixed width of 20 pixels.
				columnLayout = new ColumnPixelData(20);
			}
			layout.addColumnData(columnLayout);
			TableColumn tc = new TableColumn(table, 0);
			tc.setResizable(columnLayout.resizable);
			needsHeader |= setHeader(tc, column);
		}
	}
	// The header row is shown if at least one visible column has a non-empty header.
	table.setHeaderVisible(needsHeader);
	table.setLayout(layout);
}
/**
 * Add the given element to this manager.
 * An element is a TableViewerColumn.
 */
public void addElement(TableViewerColumn column) {
	Assert.isTrue(column != null);
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		// Make sure this is not a duplicate column
		if (e.nextElement() == column) {
			Assert.isTrue(false, "TableColumnManager.addElement: can't add an identical column twice");//$NON-NLS-1$
		}
	}
	fElements.addElement(column);
}
/**
 * Dispose all resources allocated by this manager.
 */
public void dispose() {
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		IBaseLabelProvider provider = ((TableViewerColumn)e.nextElement()).getLabelProvider();
		if (provider != null) {
			provider.dispose();
		}
	}
}
public Enumeration elements() {
	return fElements.elements();
}
/**
 * Return the TableViewerColumn at the given logical index.
 */
public TableViewerColumn getColumnAtLogicalIndex(int index) {
	return (TableViewerColumn) fElements.elementAt(index);
}
/**
 * Return the TableViewerColumn at the given physical index.
 * This is the visual layout index that includes subtracting those
 * columns that are hidden.
 */
public TableViewerColumn getColumnAtPhysicalIndex(int index) {
	// With columns A (visible), B (hidden) and C (visible), physical index 1 returns C. An index
	// at or past the number of visible columns returns null.
	int counter = 0;
	for (Enumeration e = fElements.elements(); e.hasMoreElements(); ) {
		TableViewerColumn column = (TableViewerColumn) e.nextElement();
		if (column.isVisible()) {
			if (counter == index)
				return column;
			counter++;
		}
	}
	return null;
}
/**
 * Return the physical index of a column, or -1 in cases where the
 * column is not in this manager.
 */
public int getPhysicalColumnIndex(TableViewerColumn column) {
	// A hidden column returns the slot it would take if shown, which is the number of visible
	// columns before it. In the example above, B returns 1.
	int index = 0;
	for (Enumeration e = fElements.elements(); e.hasMoreElements(); ) {
		TableViewerColumn element = (TableViewerColumn) e.nextElement();
		if (element == column)
			return index;
		if (element.isVisible())
			index++;
	}
	return -1;
}
/**
 * Hide the given column in the given table.
 * Return whether the column could be successfully hidden.
 */
public boolean hideColumn(Table table, TableViewerColumn column, int index) {
	if (index == -1)
		return false;

	// Hiding an already hidden column counts as success.
	if (!column.isVisible())
		return true;
	
	if (Utilities.okToUse(table)) {
		TableColumn tc = table.getColumn(index);
		if (tc == null)
			return false;
		// The width must be read before dispose, because the disposed column can no longer report
		// it.
		int width = tc.getWidth();
		tc.dispose();
		column.internalSetVisible(false);
		
		/**
		 * Cache column's width for later reuse.
		 * See TableColumnManager#showColumn.
		 */
		column.internalSetWidth(width);
	}

	return true;
}
/**
 * If a valid header string is found, set it as the
 * column header. Return true if a valid header string
 * was found, false otherwise.
 */
private boolean setHeader(TableColumn tc, TableViewerColumn column) {
	boolean result = false;
	String header = column.getHeader();
	if (header != null && header.length() > 0) {
		result = true;
		tc.setText(header);
	}
	return result;
}
/**
 * Show the column at the given index.
 * Return whether the column could be successfully shown.
 */
public boolean showColumn(Table table, TableViewerColumn column, int index) {
	if (index == -1)
		return false;

	if (column.isVisible())
		return true;
	
	if (Utilities.okToUse(table)) {
		// The new SWT column is inserted at index, so index must be the physical position the
		// column will take.
		TableColumn tc = new TableColumn(table, 0, index);
		setHeader(tc, column);
		ColumnLayoutData columnLayout = column.getLayoutData();
		if (columnLayout != null) {
			tc.setResizable(columnLayout.resizable);
		}
		
		/**
		 * Retrieve the cached column's width from earlier on.
		 * See TableColumnManager#hideColumn.
		 */
		int width = column.internalGetWidth();
		// A negative cached width means none was stored, so the new column keeps its default
		// width.
		if (width >= 0)
			tc.setWidth(width);
		column.internalSetVisible(true);
	}

	return true;
}
public int size() {
	return fElements.size();
}
public void updateItem(TableTreeViewer viewer, TableTreeItem item, Object rowElement) {
	ITableContentProvider provider = viewer.getTableTreeContentProvider();
	// The index advances only for visible columns, so it stays aligned with the SWT columns that
	// addColumnsToTable and showColumn created.
	int physicalColumnIndex = 0;
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		TableViewerColumn column = (TableViewerColumn)e.nextElement();
		if (column.isVisible()) {
			column.updateItem(viewer, provider, item, physicalColumnIndex, rowElement);
			physicalColumnIndex++;
		}
	}
}
public void updateItem(TableViewer viewer, TableItem item, Object rowElement) {
	ITableContentProvider provider = viewer.getTableContentProvider();
	int physicalColumnIndex = 0;
	for (Enumeration e = elements(); e.hasMoreElements(); ) {
		TableViewerColumn column = (TableViewerColumn)e.nextElement();
		if (column.isVisible()) {
			column.updateItem(viewer, provider, item, physicalColumnIndex, rowElement);
			physicalColumnIndex++;
		}
	}
}
}
