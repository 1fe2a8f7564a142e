package com.ibm.jface.viewer;

import com.ibm.jface.parts.IImage;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.events.SelectionListener;
import com.ibm.swt.events.TreeEvent;
import com.ibm.swt.events.TreeListener;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Tree;
import com.ibm.swt.widgets.TreeItem;
import com.ibm.swt.widgets.Widget;

/**
 * A concrete viewer based on an SWT <code>Tree</code> control.
 * <p>
 * The content provider must implement <code>ITreeContentProvider</code>; the labels and
 * icons come from the label provider.
 * </p>
 */
public class TreeViewer extends AbstractTreeViewer {

/**
 * Creates a tree viewer with the default style bits.
 */
public TreeViewer() {
	super();
	setType("TreeViewer"); //$NON-NLS-1$
}
/**
 * Creates a tree viewer whose tree is created with the given style bits.
 */
public TreeViewer(int style) {
	super(style);
	setType("TreeViewer"); //$NON-NLS-1$
}
/**
 * Creates the tree control. Subclasses may add style bits.
 */
protected Tree createTree(Composite parent, int style) {
	Tree tree= new Tree(parent, style);
	tree.setFont(getFont(parent.getDisplay()));
	return tree;
}
protected Control createWidget(Composite parent, int style) {
	Tree tree= createTree(parent, style);
	setControl(tree);
	tree.addSelectionListener(new SelectionListener() {
		public final void widgetSelected(SelectionEvent e) {
			internalHandleSelect(e);
		}
		public final void widgetDoubleSelected(SelectionEvent e) {
			internalHandleDoubleSelect(e);
		}
	});
	tree.addTreeListener(new TreeListener() {
		public final void treeExpanded(TreeEvent e) {
			handleTreeExpand(e);
		}
		public final void treeCollapsed(TreeEvent e) {
			handleTreeCollapse(e);
		}
	});
	return tree;
}
protected void deselectAll(Control widget) {
	((Tree) widget).deselectAll();
}
protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
	if (!(widget instanceof TreeItem))
		return;
	TreeItem item= (TreeItem) widget;
	if (fullMap) {
		associate(element, item);
	} else {
		item.setData(element);
		mapElement(element, item);
	}
	ILabelProvider provider= getLabelProvider();
	String text= provider.getLabelText(this, element);
	item.setText(text == null ? "" : text); //$NON-NLS-1$
	IImage image= provider.getLabelImage(this, element);
	item.setImage(image == null ? null : image.getImage(item.getDisplay()));
}
protected Item[] getChildren(Widget widget) {
	if (widget instanceof TreeItem)
		return ((TreeItem) widget).getItems();
	if (widget instanceof Tree)
		return ((Tree) widget).getItems();
	return new TreeItem[0];
}
protected boolean getExpanded(Item item) {
	return ((TreeItem) item).getExpanded();
}
protected int getItemCount(Item item) {
	return ((TreeItem) item).getItemCount();
}
protected Item[] getSelection(Control widget) {
	return ((Tree) widget).getSelection();
}
/**
 * Returns this viewer's tree, or <code>null</code> before it is created.
 */
public Tree getTree() {
	return (Tree) getControl();
}
protected Item newItem(Widget parent, int style, int index) {
	if (parent instanceof TreeItem) {
		if (index >= 0)
			return new TreeItem((TreeItem) parent, style, index);
		return new TreeItem((TreeItem) parent, style);
	}
	if (index >= 0)
		return new TreeItem((Tree) parent, style, index);
	return new TreeItem((Tree) parent, style);
}
protected Item[] newItemArray(int size) {
	return new TreeItem[size];
}
protected void removeAll(Control widget) {
	((Tree) widget).removeAll();
}
protected void setExpanded(Item item, boolean expand) {
	((TreeItem) item).setExpanded(expand);
}
protected void setSelection(Control widget, Item[] items) {
	((Tree) widget).setSelection((TreeItem[]) items);
}
protected void showItem(Control widget, Item item) {
	((Tree) widget).showItem((TreeItem) item);
}
}
