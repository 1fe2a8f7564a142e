package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.itp.widgets.TableEditor;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.util.Utilities;
import com.ibm.jface.viewer.celleditors.CellEditor;
import com.ibm.jface.viewer.celleditors.ICellEditorListener;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableColumn;
import com.ibm.swt.widgets.TableItem;
import com.ibm.swt.widgets.Widget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A concrete viewer based on an SWT <code>Table</code> control.
 * <p>
 * The table control is created by the viewer itself and is configured with a
 * content provider implementing <code>ITableContentProvider</code> and a label
 * provider or a set of columns.
 * </p>
 * 
 * @see IContentProvider
 * @see ILabelProvider
 */
public class TableViewer extends StructuredContentViewer {
	private TableColumnManager fColumns;

	private boolean fHeaderVisible = true;

	private boolean fLinesVisible = false;

	/**
	 * The column index the cell editor will be place in.
	 */
	private int fColumnToEdit;

	/**
	 * Listener on cell editor.
	 */
	private class CellEditorListener implements ICellEditorListener {
		/**
		 * Creates a new cell editor listener.
		 */
		CellEditorListener() {
		}

		/*
		 * @see ICellEditorListener#editValueChanged
		 */
		public void editValueChanged(boolean oldValidState, boolean newValidState) {
			// An empty message clears the status line when the value becomes valid again.
			String message = "";//$NON-NLS-1$

			if (!newValidState)
				message = fCellEditor.getErrorMessage();

			ApplicationWindow window = getApplicationWindow();
			if (window != null)
				window.setStatus(message);
		}

		/*
		 * @see ICellEditorListener#requestCancel
		 */
		public void requestCancel() {
			escapeCellEditor();
		}

		/*
		 * @see ICellEditorListener#requestFinish
		 */
		public void requestFinish() {
			deactivateCellEditor();
		}
	}

	/**
	 * Snapshot of the table's top index, layout and column widths, taken when the state is created
	 * and applied again by restore.
	 */
	class TableViewerState extends StructuredContentViewer.StructuredContentViewerState {

		int fTopIndex;

		Layout fLayout;

		int[] fWidths;

		/**
		 * Creates an in-memory state for the receiver.
		 */
		TableViewerState() {
			super();
			final Table table = getTable();
			this.fTopIndex = table.getTopIndex();
			this.fLayout = table.getLayout();
			TableColumn[] columns = table.getColumns();

			this.fWidths = new int[columns.length];
			for (int i = 0; i < columns.length; i++) {
				this.fWidths[i] = columns[i].getWidth();
			}
		}

		/**
		 * Restores the contents of the receiver.
		 */
		public void restore() {
			super.restore();
			final Table table = getTable();
			table.setLayout(this.fLayout);
			// Restoring requires the table to have the same number of columns as when this state
			// was captured.
			Assert.isTrue(table.getColumnCount() == this.fWidths.length);
			TableColumn[] columns = table.getColumns();
			for (int i = 0; i < this.fWidths.length; i++) {
				columns[i].setWidth(this.fWidths[i]);
			}

			// The top index is set later on the UI thread, after this method returns, rather than
			// right after the layout and widths above.
			table.getDisplay().asyncExec(new Runnable() {

				public final void run() {
					table.setTopIndex(TableViewerState.this.fTopIndex);
				}
			});
		}
	}

	/**
	 * Cell editor.
	 */
	private CellEditor fCellEditor;

	/**
	 * Cell editor listener
	 */
	private CellEditorListener fCellEditorListener = new CellEditorListener();

	/**
	 * Table editor.
	 */
	private TableEditor fTableEditor;

	/**
	 * Creates a table viewer whose table control is created with the default
	 * style bits plus style bit 2.
	 */
	public TableViewer() {
		super();
		// Adds style bit 2 to the default style bits.
		this.fStyle |= 2;
		setType("TableViewer");
	}

	/**
	 * Creates a table viewer whose table control is created using the given
	 * SWT style bits.
	 * 
	 * @param style
	 *            the SWT style bits used to create the table.
	 */
	public TableViewer(int style) {
		super(style);
		setType("TableViewer");
	}

	/**
	 * Activate the cell editor at index position
	 */
	private void activateCellEditor(int c) {
		fColumnToEdit = c;
		Table table = getTable();
		// Requires at least one selected item; both callers check the selection first. The edited
		// row is always the first selected item.
		TableItem item = table.getSelection()[0];
		if (fColumns != null) {
			// fColumnToEdit is a physical table index, not the logical index given by addColumn.
			TableViewerColumn column = fColumns.getColumnAtPhysicalIndex(fColumnToEdit);
			fCellEditor = column.activateCellEditor(item.getData());
		}
		if (fCellEditor != null) {
			table.showSelection();
			fCellEditor.addListener(fCellEditorListener);
			Control w = fCellEditor.getControl(table);
			initLayoutData(fTableEditor, fCellEditor.getLayoutData());
			fTableEditor.setEditor(w, item, fColumnToEdit);
			fCellEditor.setFocus();
		}
	}

	/**
	 * Activate the cell editor for the cell hit by the mouse event
	 */
	private void activateCellEditor(MouseEvent event) {
		Table table = getTable();
		TableItem[] items = table.getSelection();
		// Editing by mouse needs exactly one selected item; a click outside every cell of that
		// item opens no editor.
		if (items.length != 1)
			return;
		TableItem item = items[0];

		// Locate the cell to edit
		int columns = table.getColumnCount();
		// Figure out what column we have hit to
		fColumnToEdit = -1;
		Rectangle bounds = null;
		for (int i = 0; i < columns; i++) {
			bounds = item.getBounds(i);
			if (bounds.contains(event.x, event.y)) {
				fColumnToEdit = i;
				break;
			}
		}

		// If we cannot find a column for some reason return
		if (fColumnToEdit == -1 || bounds == null)
			return;

		activateCellEditor(fColumnToEdit);
	}

	public void addColumn(TableViewerColumn column) {
		if (this.fColumns == null) {
			this.fColumns = new TableColumnManager();
		}
		// The logical index is the number of columns already added, so the third added column gets
		// index 2.
		column.setLogicalColumnIndex(this.fColumns.size());
		this.fColumns.addElement(column);
		showColumn(column);
	}

	/**
	 * The table viewer implementation of this <code>StructredViewer</code>
	 * method also maps the element to the table item.
	 */
	protected void associate(Object element, Widget item) {
		// Associating an item with the element it already holds does nothing; a different previous
		// element is unmapped first.
		if (item.getData() == element)
			return;
		if (item.getData() != null) {
			disassociate(item);
		}
		item.setData(element);
		mapElement(element, item);
	}

	/**
	 * Cancels a currently active cell editor.
	 * 
	 * @see #isCellEditorActive
	 */
	public void cancelEditing() {
		escapeCellEditor();
	}

	/**
	 * Returns the number of items in the table.
	 */
	protected int countMappedItems() {
		return ((Table) getControl()).getItemCount();
	}

	/**
	 * Creates a memento representing the current state of the receiver.
	 * 
	 * @return a memento enccapsulating the state
	 */
	public VisualPart.VisualPartState createReparentState() {
		return new TableViewerState();
	}

	/**
	 * The <code>TableViewer</code> implementation of this method creates and
	 * returns an instance of <code>Table</code>.
	 * 
	 * @param parent
	 *            the parent control
	 * @param style
	 *            the style bits
	 * @return the table control
	 */
	protected Table createTable(Composite parent, int style) {
		Table table = new Table(parent, style);
		table.setFont(this.getFont(parent.getDisplay()));
		return table;
	}

	/**
	 * Returns true when no editor is placed or the value was taken. On failure the user is asked:
	 * "yes" keeps the editor open with focus and returns false; "no" discards the edit and returns
	 * true.
	 */
	private boolean deactivateCellEditor() {
		TableItem item = fTableEditor.getItem();
		if (item == null) {
			// Nothing is going on so just return
			return true;
		}

		// Fetches changes and clean up
		boolean success = true;
		if (fColumns != null) {
			TableViewerColumn column = fColumns.getColumnAtPhysicalIndex(fColumnToEdit);
			try {
				// An OperationFailedException means the column did not take the edited value; the
				// editor stays open until the user chooses.
				column.deactivateCellEditor(item.getData());
			} catch (OperationFailedException e) {
				success = false;
			}
		}

		if (success) {
			escapeCellEditor();
		} else {
			// Error handling
			String result = CellEditor.showErrorBox(getShell());
			if ("yes".equals(result)) {
				// Put focus back on control
				fCellEditor.setFocus();
			} else if ("no".equals(result)) {
				// Escape out of cell editor
				escapeCellEditor();
				// It succeded now from a UI perspective
				success = true;
			} else {
				Assert.isTrue(false, "Unknown return code from message dialog");//$NON-NLS-1$
			}
		}
		return success;
	}

	/**
	 * The table implementation of this <code>StructuredViewer</code> method
	 * also removes the mapping of the element associated with the given item.
	 */
	protected void disassociate(Widget item) {
		Object element = item.getData();
		// Requires the item to hold an element.
		Assert.isNotNull(element);
		item.setData(null);
		unmapElement(element);
	}

	/**
	 * Creates a table control for the given parent control.
	 */
	protected Control doCreateControl(Composite parent) {
		final Table table = createTable(parent, fStyle);
		setControl(table);
		// Set ivars
		table.setLinesVisible(this.fLinesVisible);
		if (this.fColumns != null) {
			// Add Columns
			this.fColumns.addColumnsToTable(table);
		}
		setFocusControl(table);
		initializeContextMenu(table);
		// Without columns, lines and header are always hidden, whatever fLinesVisible holds.
		if (this.fColumns == null) {
			table.setLinesVisible(false);
			table.setHeaderVisible(false);
		}
		table.addSelectionListener(new SelectionListener() {

			public final void widgetSelected(SelectionEvent e) {
				TableViewer.this.internalHandleSelect(e);
			}

			public final void widgetDoubleSelected(SelectionEvent e) {
				TableViewer.this.internalHandleDoubleSelect(e);
			}
		});
		table.addMouseListener(new MouseAdapter() {

			/*
			 * @see MouseListener#mouseDown(MouseEvent)
			 */
			public final void mouseDown(MouseEvent e) {
				handleMouseDown(e);
			}
		});
		// Create a default table editor
		this.fTableEditor = new TableEditor(table);
		// Items are created here only if the input was set before the control existed.
		if (getInput() != null) {
			updateChildren(null);
		}
		return table;
	}

	/**
	 * The table viewer implementation of this method may return the table
	 * itself if the given element is the table's input element.
	 */
	protected Widget doFindInputItem(Object element) {
		// The element must not be null; only the input element maps to the table itself.
		if (element.equals(getInput()))
			return getTable();
		return null;
	}

	/**
	 * Returns the item for the given element, or <code>null</code> if none.
	 * Searching is based on equality, not identity, and does a linear search
	 * over all items.
	 * 
	 * @param element
	 *            the element
	 * @return the corresponding item, or <code>null</code> if none
	 */
	protected final Widget doFindItem(Object element) {
		if (isControlOkToUse()) {
			TableItem[] children = getTable().getItems();
			for (int i = 0; i < children.length; i++) {
				TableItem item = children[i];
				Object data = item.getData();
				// Items without an element are skipped; matching uses equals, so the first equal
				// element wins.
				if (data != null && data.equals(element))
					return item;
			}
		}
		return null;
	}

	/**
	 * The table implementation of this <code>Viewer</code> method updates the
	 * given table item from the columns, or from the label provider if there
	 * are no columns.
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		if (widget instanceof TableItem) {
			TableItem item = (TableItem) widget;
			// Without fullMap the item is overwritten without unmapping any element it held
			// before.
			if (fullMap) {
				associate(element, item);
			} else {
				item.setData(element);
				mapElement(element, item);
			}
			if (this.fColumns != null) {
				this.fColumns.updateItem(this, item, element);
			} else {
				ILabelProvider provider = getLabelProvider();
				item.setText(provider.getLabelText(this, element));
				IImage image = provider.getLabelImage(this, element);
				if (image != null) {
					item.setImage(image.getImage(item.getDisplay()));
				}
			}
		}
	}

	/**
	 * Puts the given element in edit mode. The viewer will pass the column
	 * index for the edit down to the cell editor. The table will scroll so
	 * that the element appears in view.
	 * 
	 * @param element
	 *            the element
	 * @param column
	 *            the column index
	 */
	public void editElement(Object element, int column) {
		Table table = getTable();
		if (table == null)
			return;
		if (column >= table.getColumnCount())
			return;
		// Make sure we have selected our element
		setSelection(new StructuredSelection(element), true);
		// If there is no selection we just return
		if (table.getSelectionCount() == 0)
			return;
		boolean success = true;
		// Any open edit is finished first; if the user chooses to keep editing after a failed
		// commit, the new editor is not opened.
		if (fCellEditor != null) {
			success = deactivateCellEditor();
		}
		if (success) {
			table.showSelection();
			activateCellEditor(column);
		}
	}

	/**
	 * Escape out of editing.
	 */
	private void escapeCellEditor() {
		// Does nothing when no editor is open. The editor is detached from the table editor before
		// it is disposed, and the status line is cleared.
		if (fCellEditor != null) {
			fTableEditor.setEditor(null, null, 0);
			fCellEditor.removeListener(fCellEditorListener);
			fCellEditor.dispose();
			fCellEditor = null;
			// status cleaning
			ApplicationWindow window = getApplicationWindow();
			if (window != null) {
				window.setStatus("");//$NON-NLS-1$
			}
		}
	}

	/**
	 * Attempts to finish any in-place editing that is currently in progress.
	 * 
	 * @return <code>true</code> if there was nothing to finish or editing was
	 *         finished, and <code>false</code> if the attempt failed (for
	 *         example, while failing to turn a string into a number).
	 * @see #isCellEditorActive
	 */
	public boolean finishEditing() {
		return deactivateCellEditor();
	}

	public TableViewerColumn getColumnAt(int index) {
		if (this.fColumns == null)
			return null;
		return this.fColumns.getColumnAtLogicalIndex(index);
	}

	/**
	 * Returns the element of the table item at the given index.
	 */
	public Object getElementAt(int index) {
		if (isControlOkToUse()) {
			TableItem[] children = this.getTable().getItems();
			// The index must lie between 0 and the item count minus one, otherwise the array
			// access throws.
			Widget widget = children[index];
			return widget.getData();
		}
		return null;
	}

	/**
	 * The table viewer implementation of this <code>StructresViewer</code>
	 * method extracts the element from the given items and adds it to the given
	 * vector.
	 */
	protected void getSelectionFromWidget(Vector v) {
		if (isControlOkToUse()) {
			TableItem[] sel = getTable().getSelection();
			for (int i = 0; i < sel.length; i++) {
				TableItem ti = sel[i];
				// Disposed items and items without an element are left out of the selection.
				if (Utilities.okToUse(ti)) {
					Object e = ti.getData();
					if (e != null) {
						v.addElement(e);
					}
				}
			}
		}

	}

	/**
	 * Returns this table viewer's table control.
	 * 
	 * @return the table control, or <code>null</code> if no table control has
	 *         been created yet
	 */
	protected Table getTable() {
		return (Table) getControl();
	}

	/**
	 * Returns this viewer's content provider, or <code>null</code> if this
	 * viewer does not yet have a content provider.
	 * 
	 * @return the table viewer's content provider, or <code>null</code> if
	 *         none
	 * @see #setContentProvider
	 */
	protected ITableContentProvider getTableContentProvider() {
		return (ITableContentProvider) getContentProvider();
	}

	protected void handleDispose() {
		if (this.fColumns != null)
			this.fColumns.dispose();
		super.handleDispose();
	}

	/**
	 * Handle mouse down
	 */
	private void handleMouseDown(MouseEvent event) {
		boolean success = true;
		if (fCellEditor != null) {
			// A click only opens a new editor once the current one has been closed; a failed
			// commit keeps the old editor.
			success = deactivateCellEditor();
		}
		if (success) {
			activateCellEditor(event);
		}
	}

	protected void handleStructureChanged(int type, Widget widget, Object parent, Object[] affectedChildren) {
		if (!isControlOkToUse())
			return;
		// Changes reported for a parent other than the input are ignored.
		Assert.isNotNull(parent);
		// Is this update in the same as the model of the Viewer?
		if (!parent.equals(getInput()))
			return;
		Vector children = getSortedChildren(parent);
		if (affectedChildren != null && affectedChildren.length > 0) {
			for (int cc = 0; cc < affectedChildren.length; cc++) {
				int ix = -1;
				switch (type) {
				case DomainEvent.INSERT:
					// Children added
					ix = children.indexOf(affectedChildren[cc]);
					if (ix < 0)
						break;
					Table table = getTable();
					// An item is inserted in place only when exactly one is missing; with 5 items
					// and 7 sorted children (two added), 5 + 1 != 7, so the whole table is rebuilt
					// and the loop ends.
					if (table.getItemCount() + 1 == children.size()) {
						updateItem(new TableItem(table, 0, ix), affectedChildren[cc]);
					} else {
						updateChildren(children);
						return;
					}
					break;
				case DomainEvent.REMOVE:
					// Children deleted
					Object childItem = findItem(affectedChildren[cc]);
					if (childItem instanceof TableItem) {
						TableItem ti = (TableItem) childItem;
						disassociate(ti);
						ti.dispose();
					} else {
						updateChildren(children);
						return;
					}
					break;
				default:
					updateChildren(children);
					return;
				}
			}
		} else {
			updateChildren(children);
		}
	}

	public boolean hideColumn(TableViewerColumn column) {
		// Requires columns to have been added. Any open cell editor is discarded, not committed,
		// when a column is hidden.
		int index = this.fColumns.getPhysicalColumnIndex(column);
		boolean result = this.fColumns.hideColumn(this.getTable(), column, index);
		if (result)
			escapeCellEditor();
		return result;
	}

	/**
	 * Initialize cell editor Layout data
	 */
	private void initLayoutData(TableEditor editor, CellEditor.LayoutData layout) {
		editor.horizontalAlignment = layout.horizontalAlignment;
		editor.grabHorizontal = layout.grabHorizontal;
		editor.minimumWidth = layout.minimumWidth;
	}

	/**
	 * Inputs the element.
	 * 
	 * @param element
	 *            the element
	 */
	public void inputChanged(Object element) {
		if (isControlOkToUse()) {
			// A pending edit is committed if possible before all items are removed; the result is
			// ignored.
			deactivateCellEditor();
			final Table table = getTable();
			Vector children = getSortedChildren(getInput());
			int size = children.size();
			// Redraw is suspended when either the old or the new item count exceeds 20; for
			// example, 5 old and 25 new items suspend it.
			boolean useRedraw = size > 20 || table.getItemCount() > 20;
			if (useRedraw)
				table.setRedraw(false);
			table.removeAll();
			for (int i = 0; i < size; i++) {
				TableItem finalItem = new TableItem(table, 0);
				updateItem(finalItem, children.elementAt(i));
			}
			if (useRedraw)
				table.setRedraw(true);
		}
	}

	/**
	 * Implementation of selection listener interface.
	 */
	public void internalHandleSelect(SelectionEvent event) {
		// For detail value 32 the selection is narrowed to the event's item before the base class
		// handles it.
		if (event.detail == 32) {
			TableItem[] newSelection = new TableItem[1];
			newSelection[0] = (TableItem) event.item;
			getTable().setSelection(newSelection);
		}
		super.internalHandleSelect(event);
	}

	public void internalRefresh(Object element) {
		// A null element or the input itself rebuilds all items; any other element updates only
		// its own item, and nothing happens if it has none.
		if (element == null || element.equals(getInput())) {
			if (isControlOkToUse())
				updateChildren(null);
		} else {
			Widget w = findItem(element);
			if (w instanceof TableItem) {
				updateItem(w, element);
			}
		}
	}

	/**
	 * Returns whether a cell editor is active.
	 * 
	 * @return <code>true</code> if a cell editor is active, and
	 *         <code>false</code> otherwise.
	 */
	public boolean isCellEditorActive() {
		if (fCellEditor != null)
			return true;
		return false;
	}

	/**
	 * Returns whether header for the columns are visible.
	 * 
	 * @return <code>true</code> if the header is visible, and
	 *         <code>false</code> otherwise.
	 */
	public boolean isHeaderVisible() {
		return this.fHeaderVisible;
	}

	/**
	 * Returns whether there are lines in the table
	 * 
	 * @return <code>true</code> if the <code>lines are visible</code>, and
	 *         <code>false</code> otherwise.
	 */
	public boolean isLinesVisible() {
		return this.fLinesVisible;
	}

	/**
	 * Sets the content provider for this viewer.
	 * <p>
	 * For <code>TableViewer</code> to work, the content provider must
	 * implement <code>ITableContentProvider</code>.
	 * </p>
	 * 
	 * @param provider
	 *            the content provider
	 */
	public void setContentProvider(IContentProvider provider) {
		// getTableContentProvider casts to this type, so any other provider is rejected here.
		Assert.isTrue(provider instanceof ITableContentProvider);
		super.setContentProvider(provider);
	}

	/**
	 * Set whether the header should be visible
	 * 
	 * @param visible
	 *            the header visibility to be set
	 */
	protected void setHeaderVisible(boolean visible) {
		if (this.fHeaderVisible != visible) {
			this.fHeaderVisible = visible;
			if (isControlOkToUse()) {
				this.getTable().setHeaderVisible(this.fHeaderVisible);
			}
		}
	}

	/**
	 * Set whether the lines are visible in the table
	 * 
	 * @param visible
	 *            the line visibility to be set
	 */
	public void setLinesVisible(boolean visible) {
		if (this.fLinesVisible != visible) {
			this.fLinesVisible = visible;
			if (isControlOkToUse()) {
				this.getTable().setLinesVisible(this.fLinesVisible);
			}
		}
	}

	/**
	 * The table viewer implementation of this <code>StructredViewer</code>
	 * method selects the items in the table corresponding to the given vector
	 * of elements. May ignore elements that do not have corresponding items in
	 * the table. If the vector is <code>null</code>, the selection is cleared.
	 * 
	 * @param reveal
	 *            <code>true</code> to ensure the selection is visible, and
	 *            <code>false</code> to not affect scroll position
	 */
	public void setSelectionToWidget(Vector in, boolean reveal) {
		if (isControlOkToUse()) {
			final Table table = getTable();
			if (in != null) {
				Vector out = new Vector();
				Enumeration e = in.elements();
				while (e.hasMoreElements()) {
					Object el = e.nextElement();
					Widget w = findItem(el);
					if (w instanceof Item)
						out.addElement((Item) w);
				}
				// Elements without an item are dropped. If none has an item, the current selection
				// is left unchanged; only a null vector clears it.
				if (out.size() > 0) {
					TableItem[] tis = new TableItem[out.size()];
					out.copyInto(tis);
					table.setSelection(tis);
					// Only the first matched item is scrolled into view.
					if (tis.length > 0 && reveal)
						table.showItem(tis[0]);
				}
			} else {
				table.deselectAll();
			}
		}
	}

	public boolean showColumn(TableViewerColumn column) {
		// Requires columns to have been added. Any open cell editor is discarded, not committed,
		// when a column is shown.
		int index = this.fColumns.getPhysicalColumnIndex(column);
		boolean result = this.fColumns.showColumn(getTable(), column, index);
		if (result)
			escapeCellEditor();
		Table table = getTable();
		if (result && Utilities.okToUse(table)) {
			TableItem[] items = table.getItems();
			for (int i = 0; i < items.length; i++) {
				TableItem item = items[i];
				Object element = item.getData();
				// One item without an element makes the whole input refresh and stops the loop;
				// items already updated are updated again by that refresh.
				if (element == null) {
					refresh(getInput());
					return result;
				}
				column.updateItem(this, getTableContentProvider(), item, index, element);
			}
		}
		return result;
	}

	public void stateChanged(LabelProviderChangedEvent event) {
		if (isControlOkToUse()) {
			Table table = getTable();
			TableItem[] children = table.getItems();
			// Redraw is suspended only for more than 20 items.
			boolean useRedraw = children.length > 20;
			if (useRedraw)
				table.setRedraw(false);
			for (int i = 0; i < children.length; i++) {
				TableItem item = children[i];
				Object data = item.getData();
				if (data != null)
					updateItem(item, data);
			}
			if (useRedraw)
				table.setRedraw(true);
		}
	}

	/**
	 * Brings the table items in line with the given elements.
	 * <p>
	 * When we update, we do the following:
	 * <ol>
	 * <li>Remove any items whose element is not in the given list.</li>
	 * <li>Create items for any elements that have no item yet, at the
	 * appropriate index.</li>
	 * <li>Check whether the items are in the order of the list -- if not,
	 * refresh them in that order.</li>
	 * </ol>
	 * </p>
	 * 
	 * @param elementChildren
	 *            the elements, or <code>null</code> to use the sorted
	 *            children of the input
	 */
	protected void updateChildren(Vector elementChildren) {
		if (!isControlOkToUse())
			return;
		Table table = getTable();
		if (elementChildren == null) {
			elementChildren = getSortedChildren(getInput());
		}
		int newSize = elementChildren.size();
		// An empty list removes every item and every element mapping.
		if (newSize == 0) {
			table.removeAll();
			unmapAllElements();
		} else if (table.getItemCount() <= 0) {
			boolean useRedraw = newSize > 20;
			if (useRedraw)
				table.setRedraw(false);
			for (int i = 0; i < newSize; i++) {
				TableItem finalItem = new TableItem(table, 32);
				updateItem(finalItem, elementChildren.elementAt(i));
			}
			if (useRedraw)
				table.setRedraw(true);
		} else {
			Hashtable set = new Hashtable();

			// Phase one, remove anything that isn't in the given list
			TableItem[] children = table.getItems();
			for (int i = 0; i < children.length; i++) {
				TableItem item = children[i];
				Object e = item.getData();
				if (e != null) {
					int ix = elementChildren.indexOf(e);
					if (ix < 0) {
						if (children[i].getData() != null)
							disassociate(children[i]);
						item.dispose();
					} else {

						// Deal with elements that are deleted
						if (getContentProvider().isDeleted(e)) {
							e = elementChildren.elementAt(ix);
							associate(e, item);
						}
						// The value is the element itself because phase two tests it with
						// Hashtable.contains, which searches values, not keys.
						set.put(e, e);
					}
				}
			}

			// Phase two -- create items for any elements that are in the
			// list but have no item yet.
			for (int i = 0; i < newSize; i++) {
				Object el = elementChildren.elementAt(i);
				if (el != null && !set.contains(el)) {
					// Inserting at i in ascending order keeps the earlier items at their final
					// indices; for example, new elements at 0 and 2 are inserted in that order.
					updateItem(new TableItem(table, 0, i), el);
				}
			}

			children = table.getItems();
			// Phase two never creates a second item for an element listed twice, so a list with
			// duplicates leaves fewer items than newSize and this assert fails.
			Assert.isTrue(children.length == newSize, "number of children differ " + children.length + " " + newSize);
			// Run a quick check to see if the order is wrong
			boolean needsSorting = false;
			for (int i = 0; i < newSize; i++) {
				Object data = children[i].getData();
				Object el = elementChildren.elementAt(i);
				// The check is by identity, so an item holding an equal but different object also
				// triggers the reordering pass.
				if (data != el) {
					needsSorting = true;
					break;
				}
			}

			if (needsSorting) {
				Vector v = new Vector();
				// The selection is saved as elements because refreshItem may give each item a
				// different element; it is restored without scrolling.
				getSelectionFromWidget(v);
				for (int i = 0; i < newSize; i++) {
					refreshItem(children[i], elementChildren.elementAt(i));
				}
				setSelectionToWidget(v, false);
			}
		}
	}
}
