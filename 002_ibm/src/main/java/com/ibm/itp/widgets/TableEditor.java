package com.ibm.itp.widgets;

import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.ScrollBar;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableItem;

/**
 * Keeps an editor control (a child of the table) over one cell of a table: the given
 * column of the given item. The editor follows the cell when the table is resized or scrolled.
 */
public class TableEditor extends ControlEditor {
	private Table table;
	private TableItem item;
	private int column= -1;

public TableEditor(Table table) {
	super(table);
	this.table= table;
	SelectionAdapter scrollListener= new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			layout();
		}
	};
	ScrollBar bar= table.getVerticalBar();
	if (bar != null)
		bar.addSelectionListener(scrollListener);
	bar= table.getHorizontalBar();
	if (bar != null)
		bar.addSelectionListener(scrollListener);
}
/**
 * The area is the cell, cut at the right edge of the table's client area.
 */
Rectangle getCellBounds() {
	if (item == null || item.isDisposed() || column < 0)
		return new Rectangle(0, 0, 0, 0);
	Rectangle cell= item.getBounds(column);
	Rectangle area= table.getClientArea();
	int right= area.x + area.width;
	if (cell.x < right && cell.x + cell.width > right)
		cell.width= right - cell.x;
	return cell;
}
/**
 * Returns the item of the edited cell, or <code>null</code> if there is no editor.
 */
public TableItem getItem() {
	return item;
}
/**
 * Puts the editor over the given cell; a <code>null</code> editor removes it.
 */
public void setEditor(Control editor, TableItem item, int column) {
	this.item= item;
	this.column= column;
	setEditor(editor);
}
}
