package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.widgets.TableTree;
import com.ibm.itp.widgets.TableTreeItem;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TreeEvent;
import com.ibm.swt.events.TreeListener;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Widget;

/**
 * A concrete viewer based on a SWT <code> TableTree </code> control.
 * <p>
 * Content providers for table trees must implement the
 * <code> ITableTreeContentProvider </code> interface.
 * </p>
 */
 

public class TableTreeViewer extends AbstractTreeViewer {
	/**
	 * Null until the first addColumn. While null, each item shows a single label text instead of
	 * per-column text.
	 */
	private TableColumnManager fColumns;
	private boolean fLinesVisible;
	/*
	 * To ensure a better restore state, the viewer
	 * also remembers the top item index.	
	 */
	class TableTreeViewerState extends AbstractTreeViewerState {
		int fTopIndex;
		TableTreeViewerState() {
			super();
			// The top index is captured when the state object is created and is reapplied after
			// the tree state is restored.
			fTopIndex = getTableTree().getTable().getTopIndex();
		}
		public void restore() {
			super.restore();
			getTableTree().getTable().setTopIndex(fTopIndex);
		}
	}
	//======================================================
	// Constructors
	//======================================================
	/**
	* Creates a table tree viewer.
	*/
	public TableTreeViewer() {
		setType("TableTreeViewer");//$NON-NLS-1$
	}
	/**
	 * Creates a table tree viewer whose table tree control is created
	 * using the given SWT style bits.
	 * 
	 * @param style the SWT style bits
	 */
	public TableTreeViewer(int style) {
		super(style);
		setType("TableTreeViewer");//$NON-NLS-1$
	}
	public void addColumn(TableViewerColumn column) {
		// Lazy creation of the column manager.
		if (fColumns == null)
			fColumns = new TableColumnManager();
		// The logical index is the column's position in the manager, so the first column gets 0.
		// It is set before adding, while size() still excludes the column.
		column.setLogicalColumnIndex(fColumns.size());
		fColumns.addElement(column);
	}
	/**
	 * Creates the internal state object that allows the viewer to be
	 * killed and re-created without losing its state.
	 */
	public VisualPart.VisualPartState createReparentState() {
		return new TableTreeViewerState();
	}
	/*
	 * (non-Javadoc) Method declared on StructuredViewer.
	 */
	protected Control createWidget(Composite parent, int flags) {
		TableTree result= new TableTree(parent, flags);
		setControl(result);
		// The flag may be set before the widget exists, so it is applied here at creation.
		result.getTable().setLinesVisible(fLinesVisible);
		result.setFont(getFont(parent.getDisplay()));
		if (fColumns != null)
			fColumns.addColumnsToTable(result.getTable());
		result.addSelectionListener(new SelectionListener() {
			public final void widgetSelected(SelectionEvent e) {
				internalHandleSelect(e);
			}
			public final void widgetDoubleSelected(SelectionEvent e) {
				internalHandleDoubleSelect(e);
			}
		});
		result.addTreeListener(new TreeListener() {
			public final void treeExpanded(TreeEvent event) {
				handleTreeExpand(event);
			}
			// Collapsing needs no work: the created children stay in place.
			public final void treeCollapsed(TreeEvent event) {
			}
		});
		result.getTable().addMouseListener(new MouseAdapter() {
			public final void mouseDown(MouseEvent e) {
				// Mouse presses on the inner table move focus to this viewer.
				requestFocus();
			}
		});
		return result;
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void deselectAll(Control widget) {
		((TableTree)widget).getTable().deselectAll();
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		// Only items carry elements. Other widgets, such as the TableTree root, are ignored.
		if (!(widget instanceof TableTreeItem))
			return;
		TableTreeItem item= (TableTreeItem) widget;
		// With fullMap, associate performs the mapping. Otherwise the data is set and the element
		// mapped to the item directly.
		if (fullMap) {
			associate(element, widget);
		} else {
			item.setData(element);
			mapElement(element, item);
		}
		if (fColumns != null)
			fColumns.updateItem(this, item, element);
		else
			item.setText(getLabelProvider().getLabelText(this, element));			
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected Item[] getChildren(Widget o) {
		TableTreeItem[] result= null;
		if (o instanceof TableTreeItem) {
			result= ((TableTreeItem)o).getItems();
		}
		if (o instanceof TableTree) {
			result= ((TableTree)o).getItems();
		}
		HackFinder.workaround("1FNA2N5: SWT:WINNT - TableTreeItem.getItems should return an empty array");//$NON-NLS-1$
		// Null from getItems is turned into an empty array so callers can always iterate the
		// result.
		if (result == null)
			result= new TableTreeItem[0];
		return result;
	}
	/**
	 * Return the column at the given logical index.
	 * Return null if no columns have been added yet.
	 */
	public TableViewerColumn getColumnAt(int index) {
		// Once a manager exists, an index outside its range throws from the Vector instead of
		// returning null.
		return fColumns == null ? null : fColumns.getColumnAtLogicalIndex(index);
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected boolean getExpanded(Item item) {
		return ((TableTreeItem)item).getExpanded();
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected int getItemCount(Control widget) {
		return ((TableTree)widget).getItemCount();
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected int getItemCount(Item item) {
		return ((TableTreeItem)item).getItemCount();
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected Item[] getItems(Item item) {
		TableTreeItem[] result= ((TableTreeItem)item).getItems();
		HackFinder.workaround("1FNA2N5: SWT:WINNT - TableTreeItem.getItems should return an empty array");//$NON-NLS-1$
		if (result == null)
			result= new TableTreeItem[0];
		return result;
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected Item[] getSelection(Control widget) {
		return ((TableTree)widget).getSelection();
	}
	/**
	 * Return this viewer's table tree control.
	 * Return null if it has not been created yet.
	 * 
	 * @return the internal table tree control, or <code>null</code> if
	 * this viewer has not been created yet
	 */
	public TableTree getTableTree() {
		return (TableTree)getControl();
	}
	/**
	 * The viewer requires its content provider to be an <code>ITableTreeContentProvider</code>.
	 * This method is internally used to provide shorthand access to the viewer's content
	 * provider.
	 */
	protected ITableTreeContentProvider getTableTreeContentProvider() {
		// This cast relies on setContentProvider asserting the provider type.
		return (ITableTreeContentProvider) getContentProvider();
	}
	/*
	 * Creates the children of the expanded item.
	 */
	protected void handleTreeExpand(TreeEvent event) {
		Item item= (Item)event.item;
		// Children are created before the expanded flag is set, so an item with no children ends
		// up collapsed.
		createChildren(item);
		// FIXME - SWT should always set the link vs. no-link item)
		HackFinder.workaround("1FNA6O4: SWT:WINNT - Table Tree item has + sign although the tree is expanded");//$NON-NLS-1$
		((TableTreeItem)item).setExpanded(getItemCount(item) > 0);
	}
	/**
	 * Return whether or not the the lines are visible/invisible along both axis.
	 * 
	 * @return true=lines are visible, false=lines are invisible
	 */
	public boolean isLinesVisible() {
		return fLinesVisible;
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected Item newItem(Widget parent, int flags, int ix) {
		TableTreeItem item;
		// A negative ix appends the new item at the end.
		if (ix >= 0) {
			if (parent instanceof TableTreeItem)
				item= new TableTreeItem((TableTreeItem)parent, flags, ix);
			else
				item= new TableTreeItem((TableTree)parent, flags, ix);
		} else {
			if (parent instanceof TableTreeItem)
				item= new TableTreeItem((TableTreeItem)parent, flags);
			else
				item= new TableTreeItem((TableTree)parent, flags);
		}
		return item;
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected Item[] newItemArray(int size) {
		return new TableTreeItem[size];
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void removeAll(Control widget) {
		((TableTree)widget).removeAll();
	}
	/**
	 * @see ContentViewer#setContentProvider
	 */
	public void setContentProvider(IContentProvider provider) {
		Assert.isTrue(provider instanceof ITableTreeContentProvider);
		super.setContentProvider(provider);
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void setExpanded(Item node, boolean expand) {
		((TableTreeItem)node).setExpanded(expand);
	}
	/**
	 * Set whether or not the lines are visible/invisible along both axis.
	 * 
	 * @param visible true = lines are visible, false = lines are invisible
	 */
	public void setLinesVisible(boolean visible) {
		// The widget is updated only if it exists and is usable. Otherwise createWidget applies
		// the stored flag later.
		if (fLinesVisible != visible) {
			fLinesVisible= visible;
			TableTree widget= (TableTree)getControl();
			if (Utilities.okToUse(widget)) {
				widget.getTable().setLinesVisible(fLinesVisible);
			}
		}
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void setSelection(Control widget, Item[] items) {
		((TableTree)widget).setSelection((TableTreeItem[])items);
	}
	/*
	 * (non-Javadoc) Method declared on 'AbstractTreeViewer'.
	 */
	protected void showItem(Control widget, Item item) {
		((TableTree)widget).showSelection();
	}
}
