package com.ibm.jface;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract base class of the contribution managers (menus, tool bars,
 * status lines). It keeps an ordered list of contribution items.
 * <p>
 * Groups are formed by separators and group markers: the id of such an
 * item is the name of the group, and the group reaches up to the next
 * separator or group marker.
 * </p>
 */
public abstract class ContributionManager {
	/**
	 * The contribution items, in display order.
	 */
	private Vector fItems= new Vector();
	/**
	 * Set when the items change, so that the next update rebuilds the widgets.
	 */
	private boolean fDirty= true;

	/**
	 * A memento that records the items added while it is the manager's memento,
	 * so that they can be taken out (deactivate) and put back (activate) together.
	 */
	public static class SimpleContributionMemento extends ContributionMemento {
		/**
		 * Pairs of manager and item, in the order the items were added.
		 */
		private Vector fManagers= new Vector();
		private Vector fItems= new Vector();
		private boolean fActive= true;
		private boolean fDisposed= false;

	public SimpleContributionMemento() {
	}
	void activate() {
		if (fDisposed || fActive)
			return;
		fActive= true;
		for (int i= 0; i < fItems.size(); i++) {
			ContributionManager mgr= (ContributionManager) fManagers.elementAt(i);
			IContributionItem item= (IContributionItem) fItems.elementAt(i);
			if (!mgr.fItems.contains(item)) {
				mgr.fItems.addElement(item);
				mgr.setDirty(true);
			}
		}
	}
	void deactivate() {
		if (fDisposed || !fActive)
			return;
		fActive= false;
		for (int i= 0; i < fItems.size(); i++) {
			ContributionManager mgr= (ContributionManager) fManagers.elementAt(i);
			if (mgr.fItems.removeElement(fItems.elementAt(i)))
				mgr.setDirty(true);
		}
	}
	void dispose() {
		deactivate();
		fManagers.removeAllElements();
		fItems.removeAllElements();
		fDisposed= true;
	}
	public boolean isDisposed() {
		return fDisposed;
	}
	void recordItemAdded(ContributionManager mgr, IContributionItem item) {
		if (fDisposed)
			return;
		fManagers.addElement(mgr);
		fItems.addElement(item);
	}
	}

/**
 * Creates an empty contribution manager.
 */
protected ContributionManager() {
}
/**
 * Adds an action as a contribution item to the end of this manager.
 */
public void add(IAction action) {
	add(new ActionContributionItem(action));
}
/**
 * Adds a contribution item to the end of this manager.
 */
public void add(IContributionItem item) {
	fItems.addElement(item);
	itemAdded(item);
}
/**
 * Adds an unnamed separator to the end of this manager.
 */
public void addSeparator() {
	add(new Separator());
}
/**
 * Adds a separator that starts the group of the given name.
 */
public void addSeparator(String groupName) {
	add(new Separator(groupName));
}
/**
 * Adds an item to the end of the given group, that is before the separator
 * that follows the group's separator or marker.
 *
 * @return <code>false</code> if there is no such group
 */
public boolean appendToGroup(String groupName, IContributionItem item) {
	int i= indexOf(groupName);
	if (i == -1)
		return false;
	int size= fItems.size();
	for (i= i + 1; i < size; i++) {
		if (((IContributionItem) fItems.elementAt(i)).isSeparator())
			break;
	}
	fItems.insertElementAt(item, i);
	itemAdded(item);
	return true;
}
/**
 * Returns the items of this manager.
 */
public Enumeration elements() {
	return fItems.elements();
}
/**
 * Returns the first item with the given id, or <code>null</code>.
 */
public IContributionItem find(String id) {
	int i= indexOf(id);
	if (i == -1)
		return null;
	return (IContributionItem) fItems.elementAt(i);
}
/**
 * Returns the memento that records added items; <code>null</code>
 * when there is none. Subclasses may override.
 */
protected ContributionMemento getContributionMemento() {
	return null;
}
private int indexOf(String id) {
	if (id == null)
		return -1;
	int size= fItems.size();
	for (int i= 0; i < size; i++) {
		if (id.equals(((IContributionItem) fItems.elementAt(i)).getID()))
			return i;
	}
	return -1;
}
/**
 * Inserts an item after the item with the given id.
 *
 * @return <code>false</code> if there is no item with this id
 */
public boolean insertAfter(String id, IContributionItem item) {
	int i= indexOf(id);
	if (i == -1)
		return false;
	fItems.insertElementAt(item, i + 1);
	itemAdded(item);
	return true;
}
/**
 * Inserts an item before the item with the given id.
 *
 * @return <code>false</code> if there is no item with this id
 */
public boolean insertBefore(String id, IContributionItem item) {
	int i= indexOf(id);
	if (i == -1)
		return false;
	fItems.insertElementAt(item, i);
	itemAdded(item);
	return true;
}
/**
 * Returns whether the widgets must be rebuilt at the next update.
 */
public boolean isDirty() {
	return fDirty;
}
/**
 * Returns whether this manager has no items.
 */
public boolean isEmpty() {
	return fItems.isEmpty();
}
private void itemAdded(IContributionItem item) {
	setDirty(true);
	ContributionMemento memento= getContributionMemento();
	if (memento != null)
		memento.recordItemAdded(this, item);
}
/**
 * Adds an item at the start of the given group, that is right after the
 * group's separator or marker.
 *
 * @return <code>false</code> if there is no such group
 */
public boolean prependToGroup(String groupName, IContributionItem item) {
	int i= indexOf(groupName);
	if (i == -1)
		return false;
	fItems.insertElementAt(item, i + 1);
	itemAdded(item);
	return true;
}
/**
 * Removes the item with the given id.
 *
 * @return the removed item, or <code>null</code> if there was none
 */
public IContributionItem remove(String id) {
	int i= indexOf(id);
	if (i == -1)
		return null;
	IContributionItem item= (IContributionItem) fItems.elementAt(i);
	fItems.removeElementAt(i);
	setDirty(true);
	return item;
}
/**
 * Removes all items.
 */
public void removeAll() {
	fItems.removeAllElements();
	setDirty(true);
}
/**
 * Sets whether the widgets must be rebuilt at the next update.
 */
public void setDirty(boolean dirty) {
	fDirty= dirty;
}
}
