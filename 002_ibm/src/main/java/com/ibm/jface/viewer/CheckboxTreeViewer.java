/*
 * Extends a tree viewer so each item has a check box: createTree adds the check style bit, and
 * check and gray state live in the TreeItem widgets, reached through findItem or by walking
 * getChildren recursively. When the user clicks a box, internalHandleSelect can also select the
 * item, then tells registered listeners through a CheckStateChangedEvent. For reparenting, the
 * nested state class records the checked and grayed elements and puts them back after the base
 * class rebuilds the tree.
 */
package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.VisualPart;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Tree;
import com.ibm.swt.widgets.TreeItem;
import com.ibm.swt.widgets.Widget;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A tree viewer whose items carry check boxes.
 */
public class CheckboxTreeViewer extends TreeViewer implements ICheckable {
	/**
	 * The constructor records the checked and grayed elements while the old control still exists,
	 * and restore puts them back on the rebuilt tree.
	 */
	class CheckboxTreeViewerState extends AbstractTreeViewerState {
		Vector fCheckedNodes;
		Vector fGrayedNodes;
	CheckboxTreeViewerState() {
		super();
		// save checked nodes
		fCheckedNodes = getCheckedNodes();
		// save grayed nodes
		fGrayedNodes = getGrayedNodes();
	}
	/**
	 * Flags are applied after super.restore so the items exist again; checkNodes and grayNodes
	 * only ever set flags to true, so items missing from the saved lists keep whatever state the
	 * rebuild gave them.
	 */
	public void restore() {
		super.restore();
		// restore checked nodes
		checkNodes(fCheckedNodes);
		// restore grayed nodes
		grayNodes(fGrayedNodes);
	}
}
	/**
	 * When true, clicking a check box also selects the item and runs the ordinary selection
	 * handling.
	 */
	private boolean fToggleIsSelect = true;
	// listeners
	private Vector fCheckStateListeners = new Vector();
public CheckboxTreeViewer() {
	super();
	setType("CheckboxTreeViewer"); //$NON-NLS-1$
}
public CheckboxTreeViewer(int style) {
	super(style);
	setType("CheckboxTreeViewer"); //$NON-NLS-1$
}
/**
 * Vector.contains compares with equals, so a listener added twice is kept once and notified once.
 */
public void addCheckStateListener(ICheckStateListener l) {
	Assert.isNotNull(l);
	if (!fCheckStateListeners.contains(l)) {
		fCheckStateListeners.addElement(l);
	}
}
/**
 * Each element is reached through internalExpand, which can expand its ancestors; elements that
 * yield no TreeItem are skipped. Redraw is off during the loop so the tree repaints once rather
 * than once per item.
 */
public void checkNodes(Vector v) {
	if (!isControlOkToUse()) {
		return;
	}
	Control tree = getControl();
	tree.setRedraw(false);
	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
		Object element = e.nextElement();
		Widget w = internalExpand(element, false);
		if (w instanceof TreeItem) {
			TreeItem ti = (TreeItem)w;
			ti.setChecked(true);
		}
	}
	tree.setRedraw(	true);
}
/**
 * One event object is built and passed to every listener in the order they were added.
 */
private void checkStateChanged(Object element, boolean state) {
	Enumeration e = fCheckStateListeners.elements();
	CheckStateChangedEvent event = new CheckStateChangedEvent(this, element, state);
	while (e.hasMoreElements()) {
		ICheckStateListener l = (ICheckStateListener)e.nextElement();
		l.checkStateChanged(event);
	}
}
public VisualPart.VisualPartState createReparentState() {
	return new CheckboxTreeViewerState();
}
protected Tree createTree(Composite parent, int style) {
	// 0x20 is the check style bit
	return super.createTree(parent, style | 0x20);
}
/**
 * Returns false both for an unchecked item and for an element with no item, so the two cases look
 * the same to a caller.
 */
public boolean getChecked(Object element) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		return ti.getChecked();
	}
	return false;
}
/**
 * Returns an empty Vector when the control can't be used; otherwise the elements come back in
 * depth-first preorder.
 */
public Vector getCheckedNodes() {
	Vector v = new Vector();
	Control tree = getControl();
	if (!isControlOkToUse()) {
		return v;
	}
	internalCollectChecked(v, tree);
	return v;
}
public boolean getGrayed(Object element) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		return ti.getGrayed();
	}
	return false;
}
public Vector getGrayedNodes() {
	Vector result = new Vector();
	if (!isControlOkToUse()) {
		return result;
	}
	internalCollectGrayed(result, getControl());
	return result;
}
/**
 * Works like checkNodes but sets the grayed flag.
 */
public void grayNodes(Vector v) {
	if (!isControlOkToUse()) {
		return;
	}
	Control tree = getControl();
	tree.setRedraw(false);
	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
		Object element= e.nextElement();
		Widget w = internalExpand(element, false);
		if (w instanceof TreeItem) {
			TreeItem ti = (TreeItem)w;
			ti.setGrayed(true);
		}
	}
	tree.setRedraw(	true);
}
/**
 * Recurses into every child whatever its own state, and skips items with null data. For example,
 * unchecked A holding checked B yields [B].
 */
private void internalCollectChecked(Vector v, Widget w) {
	Item[] items = getChildren(w);
	for (int i = 0; i < items.length; i++) {
		Item current = items[i];
		if (current instanceof TreeItem && ((TreeItem)current).getChecked()) {
			Object data = current.getData();
			if (data != null) {
				v.addElement(data);
			}
		}
		internalCollectChecked(v, current);
	}
}
private void internalCollectGrayed(Vector result, Widget widget) {
	Item[] items = getChildren(widget);
	for (int i = 0; i < items.length; i++) {
		Item current = items[i];
		if (current instanceof TreeItem && ((TreeItem)current).getGrayed()) {
			Object data = current.getData();
			if (data != null) {
				result.addElement(data);
			}
		}
		internalCollectGrayed(result, current);
	}
}
/**
 * On a check click the item becomes a one-element selection before the base handler runs.
 * Listeners then get the check state read back from the item, and items with null data fire no
 * check event.
 */
public void internalHandleSelect(SelectionEvent e) {
	// treat a check (detail 32) as both a select and a check operation
	if (e.detail == 32) {
		TreeItem item = (TreeItem)e.item;
		if (fToggleIsSelect) {
			// broadcast the selection; note that this creates an assymetry:
			// check operations are both checks and selects, while select
			//operations are only selects
			TreeItem[] selection = new TreeItem[]{item};
			setSelection(getControl(), selection);
			super.internalHandleSelect(e);
		}
		Object data = item.getData();
		if (data != null) {
			checkStateChanged(data, item.getChecked());
		}
	} else {
		super.internalHandleSelect(e);
	}
}
public void removeCheckStateListener(ICheckStateListener l) {
	Assert.isNotNull(l);
	fCheckStateListeners.removeElement(l);
}
/**
 * Only the element's own item changes, not its parents or children; false means no item was found.
 */
public boolean setChecked(Object element, boolean checked) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		ti.setChecked(checked);
		return true;
	}
	return false;
}
/**
 * Recursion stops at any child whose data is null, so that child and everything below it keep
 * their state.
 */
private void setCheckedChildren(Item item, boolean state) {
	Item[] items = getChildren(item);
	if (items != null) {
		for (int i = 0; i < items.length; i++) {
			Item current = items[i];
			if (current.getData() != null && current instanceof TreeItem) {
				TreeItem ti = (TreeItem)current;
				ti.setChecked(state);
					setCheckedChildren(ti, state);
			}
		}
	}
}
public boolean setGrayed(Object element, boolean state) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		ti.setGrayed(state);
		return true;
	}
	return false;
}
/**
 * Sets the same value on the item and each ancestor up to the root. For example, with C under B
 * under A and state true, C, B and A all become grayed while siblings are untouched.
 */
public boolean setParentsGrayed(Object element, boolean state) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		ti.setGrayed(state);
		ti = ti.getParentItem();
		while (ti != null) {
			ti.setGrayed(state);
			ti = ti.getParentItem();
		}
		return true;
	}
	return false;
}
/**
 * Checks the item itself, then every descendant through setCheckedChildren.
 */
public boolean setSubtreeChecked(Object element, boolean state) {
	Widget w = findItem(element);
	if (w instanceof TreeItem) {
		TreeItem ti = (TreeItem)w;
		ti.setChecked(state);
		setCheckedChildren(ti, state);
		return true;
	}
	return false;
}
}
