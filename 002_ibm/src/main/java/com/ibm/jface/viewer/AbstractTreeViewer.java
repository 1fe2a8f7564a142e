package com.ibm.jface.viewer;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.parts.VisualPart;
import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.TreeEvent;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Widget;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract base of the viewers that show their input as a tree of items.
 * The top level comes from <code>getElements</code> of the content provider,
 * the children of an element from <code>ITreeContentProvider.getChildren</code>.
 * Children are made when their parent is first expanded; until then an element
 * with children gets one empty placeholder item, so the widget shows it as expandable.
 * <p>
 * Subclasses supply the widget through the item hooks (<code>createWidget</code>,
 * <code>newItem</code>, <code>getChildren</code>, ...).
 * </p>
 */
public abstract class AbstractTreeViewer extends StructuredContentViewer {
	private Vector fTreeListeners;

	/**
	 * Keeps the expanded elements and the selection while the control is rebuilt.
	 */
	public class AbstractTreeViewerState extends StructuredContentViewerState {
		Vector fExpandedElements;

		public AbstractTreeViewerState() {
			super();
			fExpandedElements= getExpandedElements();
		}
		public void restore() {
			setExpandedElements(fExpandedElements);
			super.restore();
		}
	}

protected AbstractTreeViewer() {
	super();
}
protected AbstractTreeViewer(int style) {
	super(style);
}
/**
 * Adds a listener for expand and collapse of the tree's elements.
 */
public void addTreeListener(ITreeViewerListener listener) {
	if (fTreeListeners == null)
		fTreeListeners= new Vector();
	if (!fTreeListeners.contains(listener))
		fTreeListeners.addElement(listener);
}
/**
 * Makes the children of the given item (or, for the control, the top level) if they are
 * not made yet; the placeholder is removed first.
 */
protected void createChildren(Widget widget) {
	Item[] items= getChildren(widget);
	if (items.length > 0) {
		if (items[0].getData() != null)
			return;
		for (int i= 0; i < items.length; i++)
			items[i].dispose();
	}
	Object parent= widget instanceof Item ? widget.getData() : getInput();
	if (parent == null)
		return;
	Vector children= getSortedChildren(parent);
	for (int i= 0; i < children.size(); i++)
		createTreeItem(widget, children.elementAt(i), -1);
}
/**
 * Makes an item for the given element under the given parent widget; a negative index appends.
 */
private Item createTreeItem(Widget parent, Object element, int index) {
	Item item= newItem(parent, 0, index);
	updateItem(item, element);
	updatePlus(item, element);
	return item;
}
/**
 * Creates the tree widget with the given style bits and sets it as the control of this part.
 */
protected abstract Control createWidget(Composite parent, int style);
/**
 * Takes away the selection of the given tree widget.
 */
protected abstract void deselectAll(Control widget);
/**
 * Disposes the given item after its elements and those below it are forgotten.
 */
private void disposeItem(Item item) {
	Item[] items= getChildren(item);
	for (int i= 0; i < items.length; i++)
		disposeItem(items[i]);
	if (item.getData() != null)
		disassociate(item);
	item.dispose();
}
protected Control doCreateControl(Composite parent) {
	Control control= createWidget(parent, fStyle);
	setControl(control);
	setFocusControl(control);
	initializeContextMenu(control);
	control.addKeyListener(new KeyAdapter() {
		public final void keyPressed(KeyEvent e) {
			handleKeyPressed(e);
		}
	});
	if (getInput() != null)
		createChildren(control);
	return control;
}
/**
 * The input element stands for the tree widget itself.
 */
protected Widget doFindInputItem(Object element) {
	if (element.equals(getInput()))
		return getControl();
	return null;
}
/**
 * Searches the items made so far for the element (by equality).
 */
protected Widget doFindItem(Object element) {
	if (!isControlOkToUse())
		return null;
	return findItemBelow(getControl(), element);
}
private Widget findItemBelow(Widget parent, Object element) {
	Item[] items= getChildren(parent);
	for (int i= 0; i < items.length; i++) {
		Object data= items[i].getData();
		if (data != null && data.equals(element))
			return items[i];
		Widget found= findItemBelow(items[i], element);
		if (found != null)
			return found;
	}
	return null;
}
private void fireTreeEvent(Object element, boolean expanded) {
	if (fTreeListeners == null)
		return;
	TreeExpansionEvent event= new TreeExpansionEvent(this, element);
	Enumeration e= ((Vector) fTreeListeners.clone()).elements();
	while (e.hasMoreElements()) {
		ITreeViewerListener l= (ITreeViewerListener) e.nextElement();
		if (expanded)
			l.treeExpanded(event);
		else
			l.treeCollapsed(event);
	}
}
/**
 * Returns the items directly below the given item or tree widget, never <code>null</code>.
 */
protected abstract Item[] getChildren(Widget widget);
/**
 * Returns whether the given item is expanded.
 */
protected abstract boolean getExpanded(Item item);
/**
 * Returns the elements of the expanded items, parents before children.
 */
Vector getExpandedElements() {
	Vector result= new Vector();
	if (isControlOkToUse())
		collectExpanded(getControl(), result);
	return result;
}
private void collectExpanded(Widget widget, Vector result) {
	Item[] items= getChildren(widget);
	for (int i= 0; i < items.length; i++) {
		Object data= items[i].getData();
		if (data != null && getExpanded(items[i])) {
			result.addElement(data);
			collectExpanded(items[i], result);
		}
	}
}
protected abstract int getItemCount(Item item);
/**
 * Returns the parent of the given element as the tree content provider gives it, or <code>null</code>.
 */
private Object getParentElement(Object element) {
	IContentProvider provider= getContentProvider();
	if (provider instanceof ITreeContentProvider)
		return ((ITreeContentProvider) provider).getParent(element);
	return null;
}
/**
 * The children of the input are the content provider's elements, those of any other
 * element its tree children.
 */
protected Enumeration getRawChildren(Object parent) {
	if (parent != null && !parent.equals(getInput())) {
		IContentProvider provider= getContentProvider();
		if (provider instanceof ITreeContentProvider)
			return ((ITreeContentProvider) provider).getChildren(parent);
		return new Vector().elements();
	}
	return super.getRawChildren(parent);
}
protected abstract Item[] getSelection(Control widget);
protected void getSelectionFromWidget(Vector v) {
	if (!isControlOkToUse())
		return;
	Item[] items= getSelection(getControl());
	for (int i= 0; i < items.length; i++) {
		Object data= items[i].getData();
		if (data != null)
			v.addElement(data);
	}
}
/**
 * Children of the given parent were added, removed or changed. Added ones get items at
 * their sorted place, removed ones lose theirs; other changes refresh the parent's children.
 * Children not made yet only update the parent's expandability.
 */
protected void handleStructureChanged(int type, Widget widget, Object parent, Object[] children) {
	if (!isControlOkToUse() || widget == null)
		return;
	if (widget instanceof Item && !childrenCreated((Item) widget)) {
		updatePlus((Item) widget, parent);
		return;
	}
	if (children == null) {
		updateChildren(widget, parent);
		return;
	}
	switch (type) {
		case DomainEvent.INSERT:
			Vector sorted= getSortedChildren(parent);
			for (int i= 0; i < children.length; i++) {
				Object child= children[i];
				if (child == null || findChildItem(widget, child) != null)
					continue;
				int ix= sorted.indexOf(child);
				if (ix < 0)
					continue;
				Item[] items= getChildren(widget);
				int position= 0;
				for (int j= 0; j < items.length; j++) {
					Object data= items[j].getData();
					if (data != null && sorted.indexOf(data) < ix)
						position++;
				}
				createTreeItem(widget, child, position);
			}
			break;
		case DomainEvent.REMOVE:
			for (int i= 0; i < children.length; i++) {
				if (children[i] == null)
					continue;
				Item item= findChildItem(widget, children[i]);
				if (item != null)
					disposeItem(item);
			}
			break;
		default:
			updateChildren(widget, parent);
	}
}
/**
 * Returns whether the children of the given item have been made (it has items that hold elements).
 */
private boolean childrenCreated(Item item) {
	Item[] items= getChildren(item);
	return items.length > 0 && items[0].getData() != null;
}
private Item findChildItem(Widget parent, Object element) {
	Item[] items= getChildren(parent);
	for (int i= 0; i < items.length; i++) {
		Object data= items[i].getData();
		if (data != null && data.equals(element))
			return items[i];
	}
	return null;
}
/**
 * An item was collapsed.
 */
protected void handleTreeCollapse(TreeEvent event) {
	if (event.item != null)
		fireTreeEvent(event.item.getData(), false);
}
/**
 * An item is being expanded: its children are made now.
 */
protected void handleTreeExpand(TreeEvent event) {
	if (!(event.item instanceof Item))
		return;
	Item item= (Item) event.item;
	createChildren(item);
	fireTreeEvent(item.getData(), true);
}
/**
 * The whole tree is made again for the new input; the top level is made at once.
 */
public void inputChanged(Object input) {
	if (!isControlOkToUse())
		return;
	Control control= getControl();
	control.setRedraw(false);
	try {
		removeAll(control);
		unmapAllElements();
		createChildren(control);
	} finally {
		control.setRedraw(true);
	}
}
/**
 * Makes sure the given element has an item, making the children of its ancestors
 * as needed; with <code>expand</code> the ancestors are expanded as well.
 *
 * @return the element's item, the tree widget for the input, or <code>null</code>
 */
protected Widget internalExpand(Object element, boolean expand) {
	if (element == null || !isControlOkToUse())
		return null;
	Widget widget= findItem(element);
	if (element.equals(getInput()))
		return widget;
	if (widget == null || expand) {
		Object parent= getParentElement(element);
		if (parent != null) {
			Widget parentWidget= internalExpand(parent, expand);
			if (parentWidget != null) {
				createChildren(parentWidget);
				if (expand && parentWidget instanceof Item)
					setExpanded((Item) parentWidget, true);
				if (widget == null)
					widget= findChildItem(parentWidget, element);
			}
		}
	}
	return widget;
}
/**
 * Refreshes the given element's label and its children; <code>null</code> or the input
 * refreshes the top level.
 */
protected void internalRefresh(Object element) {
	if (!isControlOkToUse())
		return;
	if (element == null || element.equals(getInput())) {
		updateChildren(getControl(), getInput());
		return;
	}
	Widget widget= findItem(element);
	if (widget instanceof Item) {
		updateItem(widget, element);
		updateChildren(widget, element);
	}
}
/**
 * Returns whether the given element has children to show.
 */
private boolean isExpandable(Object element) {
	IContentProvider provider= getContentProvider();
	if (provider instanceof ITreeContentProvider)
		return ((ITreeContentProvider) provider).hasChildren(element);
	return false;
}
/**
 * Makes a new item under the given item or tree widget; a negative index appends it.
 */
protected abstract Item newItem(Widget parent, int style, int index);
protected abstract Item[] newItemArray(int size);
protected abstract void removeAll(Control widget);
public void removeTreeListener(ITreeViewerListener listener) {
	if (fTreeListeners != null)
		fTreeListeners.removeElement(listener);
}
public VisualPart.VisualPartState createReparentState() {
	return new AbstractTreeViewerState();
}
/**
 * Expands the items of the given elements (making them as needed).
 */
void setExpandedElements(Vector elements) {
	if (elements == null || !isControlOkToUse())
		return;
	for (int i= 0; i < elements.size(); i++) {
		Widget widget= internalExpand(elements.elementAt(i), true);
		if (widget instanceof Item) {
			createChildren(widget);
			setExpanded((Item) widget, true);
		}
	}
}
protected abstract void setExpanded(Item item, boolean expand);
protected abstract void setSelection(Control widget, Item[] items);
/**
 * Selects the items of the given elements, expanding their ancestors; <code>null</code>
 * clears the selection.
 */
protected void setSelectionToWidget(Vector elements, boolean reveal) {
	if (!isControlOkToUse())
		return;
	Control control= getControl();
	if (elements == null) {
		deselectAll(control);
		return;
	}
	Vector found= new Vector();
	for (int i= 0; i < elements.size(); i++) {
		Widget widget= internalExpand(elements.elementAt(i), true);
		if (widget instanceof Item)
			found.addElement(widget);
	}
	Item[] items= newItemArray(found.size());
	found.copyInto(items);
	setSelection(control, items);
	if (reveal && items.length > 0)
		showItem(control, items[0]);
}
protected abstract void showItem(Control widget, Item item);
/**
 * Brings the children of the given item or tree widget in line with the children of the
 * given element. Items keep their place where the element stays; children not made yet
 * only update the expandability.
 */
private void updateChildren(Widget widget, Object parent) {
	if (widget instanceof Item && !childrenCreated((Item) widget)) {
		updatePlus((Item) widget, parent);
		return;
	}
	Vector children= getSortedChildren(parent);
	Item[] items= getChildren(widget);
	// items whose element is gone
	for (int i= 0; i < items.length; i++) {
		Object data= items[i].getData();
		if (data == null || !children.contains(data))
			disposeItem(items[i]);
	}
	items= getChildren(widget);
	int n= children.size();
	for (int i= 0; i < n; i++) {
		Object child= children.elementAt(i);
		if (i < items.length) {
			Item item= items[i];
			if (child.equals(item.getData())) {
				updateItem(item, child);
				updateChildren(item, child);
			} else {
				Item[] below= getChildren(item);
				for (int j= 0; j < below.length; j++)
					disposeItem(below[j]);
				refreshItem(item, child);
				updatePlus(item, child);
			}
		} else {
			createTreeItem(widget, child, -1);
		}
	}
}
/**
 * Gives the item a placeholder child when its element has children, or takes its
 * children away when it has none.
 */
private void updatePlus(Item item, Object element) {
	boolean hasItems= getItemCount(item) > 0;
	boolean expandable= isExpandable(element);
	if (expandable && !hasItems) {
		newItem(item, 0, -1);
	} else if (!expandable && hasItems) {
		Item[] items= getChildren(item);
		for (int i= 0; i < items.length; i++)
			disposeItem(items[i]);
	}
}
}
