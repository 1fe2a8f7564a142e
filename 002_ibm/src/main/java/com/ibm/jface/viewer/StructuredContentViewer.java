package com.ibm.jface.viewer;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.IAction;
import com.ibm.jface.parts.Window;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Widget;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract base of the viewers that show the elements of their input as items of
 * a widget (tables, trees). The elements come from an
 * <code>IStructuredContentProvider</code>, pass the viewer's filters and are put in
 * order by its sorter. The viewer remembers which item shows which element.
 * <p>
 * Double-selecting an item runs the viewer action "DoubleClick"; the Delete key
 * runs the action "Delete" (see <code>setAction</code>).
 * </p>
 */
public abstract class StructuredContentViewer extends ContentViewer {
	/**
	 * Action id run when an item is double-selected.
	 */
	public static final String DOUBLE_CLICK_ACTION= "DoubleClick"; //$NON-NLS-1$
	/**
	 * Action id run when the Delete key is pressed in the widget.
	 */
	public static final String DELETE_ACTION= "Delete"; //$NON-NLS-1$

	/**
	 * Keeps the selected elements while the control is rebuilt, and selects them again
	 * in the new control.
	 */
	public class StructuredContentViewerState extends ContentViewerState {
		Vector fSelectedElements= new Vector();

		public StructuredContentViewerState() {
			super();
			getSelectionFromWidget(fSelectedElements);
		}
		public void restore() {
			super.restore();
			if (fSelectedElements.size() > 0)
				setSelectionToWidget(fSelectedElements, false);
		}
	}

	/**
	 * Element to item; a cache that findItem checks before searching the widget.
	 */
	private Hashtable fElementMap;
	private IViewerSorter fSorter;
	private Vector fFilters;

protected StructuredContentViewer() {
	super();
}
protected StructuredContentViewer(int style) {
	super(style);
}
/**
 * Adds a filter that the children of an element pass before they are shown.
 */
public void addFilter(IViewerFilter filter) {
	if (fFilters == null)
		fFilters= new Vector();
	fFilters.addElement(filter);
	refresh();
}
/**
 * Makes the given item show the given element, forgetting the element it showed before.
 */
protected void associate(Object element, Widget item) {
	Object data= item.getData();
	if (data == element)
		return;
	if (data != null)
		disassociate(item);
	item.setData(element);
	mapElement(element, item);
}
/**
 * Creates the widget of this viewer.
 */
protected Control createControl(Composite parent) {
	return doCreateControl(parent);
}
/**
 * Removes the element from the given item.
 */
protected void disassociate(Widget item) {
	Object element= item.getData();
	item.setData(null);
	if (element != null && fElementMap != null && fElementMap.get(element) == item)
		fElementMap.remove(element);
}
/**
 * Creates the widget, sets it as this part's control and fills it if there is an input.
 */
protected abstract Control doCreateControl(Composite parent);
/**
 * Returns the widget that stands for the given element when it is the input, or <code>null</code>.
 */
protected abstract Widget doFindInputItem(Object element);
/**
 * Searches the widget for the item of the given element; <code>null</code> if there is none.
 */
protected abstract Widget doFindItem(Object element);
/**
 * Updates the label of the given item from the given element; with <code>fullMap</code>
 * the item's previous element is forgotten first.
 */
protected abstract void doUpdateItem(Widget item, Object element, boolean fullMap);
/**
 * A change of the content updates the structure of the widget, a change of labels
 * the label of the changed element. An event that selects shows and selects its children.
 */
protected void doDomainChanged(DomainEvent event) {
	if (!isControlOkToUse())
		return;
	Object parent= event.getParent();
	IContentProvider provider= getContentProvider();
	if (provider != null && provider.isAffected(event)) {
		Widget widget= parent == null ? null : findItem(parent);
		handleStructureChanged(event.getType(), widget, parent, event.getChildren());
		if (event.isModifier(DomainEvent.SELECT) && event.getChildrenCount() > 0) {
			Vector v= new Vector();
			Object[] children= event.getChildren();
			for (int i= 0; i < children.length; i++) {
				if (children[i] != null)
					v.addElement(children[i]);
			}
			setSelection(new StructuredSelection(v), event.isModifier(DomainEvent.REVEAL));
		}
	} else if (parent != null && getLabelProvider().isAffected(event)) {
		Widget widget= findItem(parent);
		if (widget instanceof Item)
			updateItem(widget, parent);
	}
}
/**
 * Returns the widget showing the given element: the control for the input, else its item,
 * or <code>null</code> if it is not shown.
 */
protected Widget findItem(Object element) {
	if (element == null)
		return null;
	Widget widget= doFindInputItem(element);
	if (widget != null)
		return widget;
	if (fElementMap != null) {
		widget= (Widget) fElementMap.get(element);
		if (widget != null && !widget.isDisposed() && element.equals(widget.getData()))
			return widget;
	}
	return doFindItem(element);
}
/**
 * Returns the children of the given element that pass the filters.
 */
private Vector getFilteredChildren(Object parent) {
	Enumeration elements= getRawChildren(parent);
	Vector result= new Vector();
	if (fFilters == null) {
		while (elements.hasMoreElements())
			result.addElement(elements.nextElement());
		return result;
	}
	for (int i= 0; i < fFilters.size(); i++) {
		result= ((IViewerFilter) fFilters.elementAt(i)).filter(this, parent, elements);
		elements= result.elements();
	}
	return result;
}
/**
 * Returns the children of the given element as the content provider gives them.
 */
protected Enumeration getRawChildren(Object parent) {
	IContentProvider provider= getContentProvider();
	if (parent != null && provider instanceof IStructuredContentProvider)
		return ((IStructuredContentProvider) provider).getElements(parent);
	return new Vector().elements();
}
/**
 * Returns the children of the given element, filtered and in the sorter's order.
 * A <code>null</code> element has no children.
 */
protected Vector getSortedChildren(Object parent) {
	Vector children= getFilteredChildren(parent);
	if (fSorter != null)
		children= fSorter.sort(this, children);
	return children;
}
public IViewerSorter getSorter() {
	return fSorter;
}
protected void handleDispose() {
	unmapAllElements();
	super.handleDispose();
}
/**
 * Runs the "Delete" action when the Delete key was pressed.
 */
protected void handleKeyPressed(KeyEvent event) {
	if (event.character == '\u007f' || event.keyCode == 127)
		runAction(DELETE_ACTION);
}
/**
 * Updates the widget after children of the given parent were added (type
 * <code>DomainEvent.INSERT</code>), removed (<code>REMOVE</code>) or changed otherwise.
 *
 * @param widget the widget showing the parent, or <code>null</code>
 */
protected abstract void handleStructureChanged(int type, Widget widget, Object parent, Object[] children);
/**
 * Double-selecting an item runs the action "DoubleClick".
 */
public void internalHandleDoubleSelect(SelectionEvent event) {
	runAction(DOUBLE_CLICK_ACTION);
}
/**
 * The user changed the selection in the widget: it is announced, and linked parts
 * may veto it.
 */
public void internalHandleSelect(SelectionEvent event) {
	boolean inChange= fInChange;
	fInChange= true;
	try {
		updateSelection(getSelection(), true);
	} finally {
		fInChange= inChange;
	}
}
/**
 * Brings the widget up to date with the given element and its children;
 * <code>null</code> or the input means the whole content.
 */
protected abstract void internalRefresh(Object element);
/**
 * Remembers that the given item shows the given element.
 */
protected void mapElement(Object element, Widget item) {
	if (fElementMap == null)
		fElementMap= new Hashtable();
	fElementMap.put(element, item);
}
/**
 * Brings the whole content up to date.
 */
public void refresh() {
	refresh(getInput());
}
/**
 * Brings the given element and its children up to date.
 */
public void refresh(Object element) {
	if (isControlOkToUse())
		internalRefresh(element);
}
/**
 * Makes the given item show the given element, which replaces the element it showed.
 */
protected void refreshItem(Widget item, Object element) {
	doUpdateItem(item, element, true);
}
/**
 * Runs the viewer action with the given id in this viewer's window, if it is enabled.
 */
private void runAction(String id) {
	IAction action= getAction(id);
	Window window= getWindow();
	if (action != null && action.isEnabled() && window != null)
		action.actionPerformed(window);
}
/**
 * Sets the sorter that puts the children in order; <code>null</code> keeps the
 * content provider's order.
 */
public void setSorter(IViewerSorter sorter) {
	fSorter= sorter;
	refresh();
}
/**
 * Forgets all element to item associations.
 */
protected void unmapAllElements() {
	if (fElementMap != null)
		fElementMap.clear();
}
/**
 * Forgets the item of the given element.
 */
protected void unmapElement(Object element) {
	if (fElementMap != null)
		fElementMap.remove(element);
}
/**
 * Updates the label of the given item from the given element.
 */
protected void updateItem(Widget item, Object element) {
	doUpdateItem(item, element, false);
}
}
