package com.ibm.jface;

import com.ibm.swt.widgets.MenuItem;

/**
 * A context menu manager is a menu manager with an extra piece
 * of information - the fill menu target. The target is used to
 * fill the context menu.
 */
public class ContextMenuManager extends MenuManager {
	private IFillMenuTarget fTarget;
	private IFillMenuContext fContext;
	private boolean fEmptyOnPopUp;
/**
 * Creates a context menu manager with the given menu text and target.
 *
 * @param menuText the menu text
 * @param target fill menu target
 */
public ContextMenuManager(String menuText, IFillMenuTarget target) {
	// By default the menu is emptied and refilled each time it pops up.
	this(menuText, target, true);
}
/**
 * Creates a context menu manager with the given menu text, target, and flag indicating
 * whether the menu is emptied when it is popped up.
 *
 * @param menuText the menu text
 * @param target fill menu target
 * @param emptyOnPopUp <code>true</code> if the menu is emptied and
 * 	refilled when it is popped up, <code>false</code> otherwise
 */
public ContextMenuManager(String menuText, IFillMenuTarget target, boolean emptyOnPopUp) {
	super(menuText, true);
	fTarget= target;
	fEmptyOnPopUp= emptyOnPopUp;
}
/**
 * Returns the context the context menu is filled for.
 * <code>null</code> is returned when no context has been set.
 *
 * @return fill menu context
 */
public IFillMenuContext getFillMenuContext() {
	return fContext;
}
/**
 * @see MenuManager#handleAboutToShow()
 */
protected void handleAboutToShow() {
	// Without a target nothing is refilled, but the base handling still runs.
	if (fTarget != null) {
		if (fEmptyOnPopUp)
			removeAll();
		// Viewer targets are filled through their internal method instead of fillContextMenu.
		if (fTarget instanceof Viewer) {
			((Viewer)fTarget).internalFillContextMenu(this);
		} else {
			fTarget.fillContextMenu(this);
		}
	}
	super.handleAboutToShow();
}
/**
 * @see MenuManager#removeAll()
 */
public void removeAll() {
	// Emptying the menu leaves its menu item enabled.
	super.removeAll();
	MenuItem item= getMenuItem();
	if (item != null)
		item.setEnabled(true);
}
/**
 * Sets the context the menu is filled for.
 *  
 * @param context fill menu context
 */
public void setFillMenuContext(IFillMenuContext context) {
	fContext= context;
}
/**
 * @see MenuManager#updateMenuItem()
 */
protected void updateMenuItem() {
	// The menu item stays enabled even when the menu has no items.
	MenuItem item= getMenuItem();
	if (item != null)
		item.setEnabled(true);
}
}
