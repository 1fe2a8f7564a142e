package com.ibm.itp.widgets;

import com.ibm.swt.SWTError;
import com.ibm.swt.events.DisposeEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TreeEvent;
import com.ibm.swt.events.TreeListener;
import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.image.ImageData;
import com.ibm.swt.image.PaletteData;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableItem;

import java.util.Vector;

/**
 * A tree shown in the rows of a table, so that every element can have a value in each
 * column. The rows are TableTreeItems: a row is in the table while its item is visible,
 * that is while all its ancestors are expanded. Column 0 of a row with children shows
 * an expand (+) or collapse (-) indicator; clicking it toggles the item.
 * <p>
 * Selection and double-selection in the table are passed on to the selection listeners
 * with the TableTreeItem of the row as the event item; expand and collapse go to the
 * tree listeners.
 * </p>
 */
public class TableTree extends Composite {
	/**
	 * Side of the expand/collapse indicator images in pixels.
	 */
	private static final int INDICATOR_SIZE= 9;

	private Table table;
	/**
	 * The top-level items in order.
	 */
	private TableTreeItem[] items= new TableTreeItem[0];
	private Vector selectionListeners= new Vector();
	private Vector treeListeners= new Vector();
	private Image expandedImage;
	private Image collapsedImage;

	/**
	 * Keeps the table over the whole client area.
	 */
	private class TableTreeLayout extends Layout {
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			return table.computeSize(wHint, hHint, flushCache);
		}
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area= composite.getClientArea();
			table.setBounds(area.x, area.y, area.width, area.height);
		}
	}

public TableTree(Composite parent, int style) {
	super(parent, 0);
	table= new Table(this, style);
	setLayout(new TableTreeLayout());
	Listener tableListener= new Listener() {
		public void handleEvent(Event e) {
			onTableSelection(e);
		}
	};
	table.addListener(13, tableListener); // Selection
	table.addListener(14, tableListener); // DefaultSelection
	addWidgetListener(new WidgetListener() {
		public void widgetDisposed(DisposeEvent e) {
			onDispose();
		}
	});
}
/**
 * Adds a top-level item at the given index and returns the table row it must take:
 * the row of the item now at that index, or the end of the table.
 */
int addChild(TableTreeItem item, int index) {
	if (item == null)
		throw new SWTError(4);
	if (index < 0 || index > items.length)
		throw new SWTError(5);
	int tableIndex;
	if (index == items.length)
		tableIndex= table.getItemCount();
	else
		tableIndex= tableIndexOf(items[index]);
	TableTreeItem[] newItems= new TableTreeItem[items.length + 1];
	System.arraycopy(items, 0, newItems, 0, index);
	newItems[index]= item;
	System.arraycopy(items, index, newItems, index + 1, items.length - index);
	items= newItems;
	return tableIndex;
}
public void addSelectionListener(SelectionListener listener) {
	if (listener == null)
		throw new SWTError(4);
	if (!selectionListeners.contains(listener))
		selectionListeners.addElement(listener);
}
public void addTreeListener(TreeListener listener) {
	if (listener == null)
		throw new SWTError(4);
	if (!treeListeners.contains(listener))
		treeListeners.addElement(listener);
}
/**
 * Makes an indicator image: a framed box with a minus, and for the collapsed state a plus.
 */
private Image createIndicator(boolean expanded) {
	RGB white= new RGB(255, 255, 255);
	RGB black= new RGB(0, 0, 0);
	ImageData data= new ImageData(INDICATOR_SIZE, INDICATOR_SIZE, 4, new PaletteData(new RGB[] { white, black }));
	data.transparentPixel= 0;
	int last= INDICATOR_SIZE - 1;
	int middle= INDICATOR_SIZE / 2;
	for (int i= 0; i <= last; i++) {
		data.setPixel(i, 0, 1);
		data.setPixel(i, last, 1);
		data.setPixel(0, i, 1);
		data.setPixel(last, i, 1);
	}
	for (int i= 2; i <= last - 2; i++) {
		data.setPixel(i, middle, 1);
		if (!expanded)
			data.setPixel(middle, i, 1);
	}
	return new Image(getDisplay(), data);
}
public void deselectAll() {
	table.deselectAll();
}
/**
 * Returns the item whose row is the given table item, or <code>null</code>.
 */
private TableTreeItem findItem(TableTreeItem[] candidates, TableItem tableItem) {
	for (int i= 0; i < candidates.length; i++) {
		TableTreeItem item= candidates[i];
		if (item.getItem() == tableItem)
			return item;
		TableTreeItem found= findItem(item.getItems(), tableItem);
		if (found != null)
			return found;
	}
	return null;
}
public int getItemCount() {
	return items.length;
}
/**
 * Returns the top-level items.
 */
public TableTreeItem[] getItems() {
	TableTreeItem[] result= new TableTreeItem[items.length];
	System.arraycopy(items, 0, result, 0, items.length);
	return result;
}
/**
 * Returns the items of the selected rows.
 */
public TableTreeItem[] getSelection() {
	TableItem[] selection= table.getSelection();
	Vector result= new Vector();
	for (int i= 0; i < selection.length; i++) {
		TableTreeItem item= findItem(items, selection[i]);
		if (item != null)
			result.addElement(item);
	}
	TableTreeItem[] array= new TableTreeItem[result.size()];
	result.copyInto(array);
	return array;
}
/**
 * Returns the table that shows the rows.
 */
public Table getTable() {
	return table;
}
Image getTreeCollapsed() {
	if (collapsedImage == null)
		collapsedImage= createIndicator(false);
	return collapsedImage;
}
Image getTreeExpanded() {
	if (expandedImage == null)
		expandedImage= createIndicator(true);
	return expandedImage;
}
/**
 * Sends the given event to the listeners of its type: 13 Selection, 14 DefaultSelection,
 * 17 Expand, 18 Collapse.
 */
void notifyListener(int type, Event e) {
	e.type= type;
	if (e.widget == null)
		e.widget= this;
	switch (type) {
		case 13:
		case 14: {
			Object[] listeners= selectionListeners.toArray();
			for (int i= 0; i < listeners.length; i++) {
				SelectionListener l= (SelectionListener) listeners[i];
				if (type == 13)
					l.widgetSelected(new SelectionEvent(e));
				else
					l.widgetDoubleSelected(new SelectionEvent(e));
			}
			break;
		}
		case 17:
		case 18: {
			Object[] listeners= treeListeners.toArray();
			for (int i= 0; i < listeners.length; i++) {
				TreeListener l= (TreeListener) listeners[i];
				if (type == 17)
					l.treeExpanded(new TreeEvent(e));
				else
					l.treeCollapsed(new TreeEvent(e));
			}
			break;
		}
	}
}
private void onDispose() {
	items= new TableTreeItem[0];
	if (expandedImage != null)
		expandedImage.dispose();
	if (collapsedImage != null)
		collapsedImage.dispose();
	expandedImage= null;
	collapsedImage= null;
}
/**
 * Passes a selection in the table on, with the item of the selected row.
 */
private void onTableSelection(Event e) {
	Event event= new Event();
	event.widget= this;
	event.detail= e.detail;
	event.x= e.x;
	event.y= e.y;
	if (e.item instanceof TableItem)
		event.item= findItem(items, (TableItem) e.item);
	notifyListener(e.type, event);
}
/**
 * Disposes all items.
 */
public void removeAll() {
	setRedraw(false);
	for (int i= items.length - 1; i >= 0; i--)
		items[i].dispose();
	items= new TableTreeItem[0];
	table.removeAll();
	setRedraw(true);
}
void removeChild(TableTreeItem item) {
	int index= -1;
	for (int i= 0; i < items.length; i++) {
		if (items[i] == item) {
			index= i;
			break;
		}
	}
	if (index == -1)
		return;
	TableTreeItem[] newItems= new TableTreeItem[items.length - 1];
	System.arraycopy(items, 0, newItems, 0, index);
	System.arraycopy(items, index + 1, newItems, index, items.length - index - 1);
	items= newItems;
}
public void setFont(Font font) {
	super.setFont(font);
	table.setFont(font);
}
public void setRedraw(boolean redraw) {
	super.setRedraw(redraw);
	table.setRedraw(redraw);
}
/**
 * Selects the rows of the given items; items that are not visible are left out.
 */
public void setSelection(TableTreeItem[] selection) {
	Vector rows= new Vector();
	for (int i= 0; i < selection.length; i++) {
		TableItem row= selection[i].getItem();
		if (row != null)
			rows.addElement(row);
	}
	TableItem[] array= new TableItem[rows.size()];
	rows.copyInto(array);
	table.setSelection(array);
}
public void showSelection() {
	table.showSelection();
}
/**
 * Returns the table row of the given item, or -1 if it is not visible.
 */
int tableIndexOf(TableTreeItem item) {
	TableItem row= item.getItem();
	if (row == null)
		return -1;
	return table.indexOf(row);
}
}
