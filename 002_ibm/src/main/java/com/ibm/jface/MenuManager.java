package com.ibm.jface;

import com.ibm.jface.parts.IMenuCreator;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A menu manager builds a drop-down menu (a sub-menu of a menu bar or of
 * another menu) or a pop-up menu from its contribution items.
 * The menu is brought up to date each time it is about to show.
 */
public class MenuManager extends AbstractMenuManager implements IMenuCreator {
	/**
	 * The text of the menu item that opens this menu.
	 */
	private String fMenuText;
	private boolean fPopup;
	/**
	 * The menu, <code>null</code> if not yet created.
	 */
	private Menu fMenu;
	/**
	 * The cascade menu item of a sub-menu, <code>null</code> if there is none.
	 */
	private MenuItem fMenuItem;

/**
 * Creates a menu manager with the given menu text.
 */
public MenuManager(String text) {
	this(text, false);
}
/**
 * Creates a menu manager with the given menu text; a pop-up manager
 * builds pop-up (context) menus.
 */
public MenuManager(String text, boolean popup) {
	fMenuText= text;
	fPopup= popup;
}
/**
 * Creates a cascade item with the given index in the parent menu, and this
 * manager's menu as its sub-menu.
 *
 * @return the new cascade menu item
 */
public MenuItem createSubmenu(Menu parent, int index) {
	if (index >= 0)
		fMenuItem= new MenuItem(parent, 64, index);
	else
		fMenuItem= new MenuItem(parent, 64);
	fMenuItem.setText(fMenuText);
	fMenuItem.setMenu(createMenu(new Menu(parent.getShell(), 4)));
	update(true, false);
	return fMenuItem;
}
private Menu createMenu(Menu menu) {
	if (Utilities.okToUse(fMenu) && fMenu != menu)
		fMenu.dispose();
	fMenu= menu;
	fMenu.addListener(22, new Listener() {
		public void handleEvent(Event e) {
			handleAboutToShow();
		}
	});
	setDirty(true);
	return fMenu;
}
/**
 * Disposes the menu of this manager.
 */
public void dispose() {
	if (Utilities.okToUse(fMenu))
		fMenu.dispose();
	fMenu= null;
}
/**
 * Returns a pop-up menu for the given control, built from this manager.
 */
public Menu getMenu(Control parent) {
	if (!Utilities.okToUse(fMenu))
		createMenu(new Menu(parent.getShell(), 8));
	return fMenu;
}
/**
 * Returns a drop-down menu for use under the given menu, built from this manager.
 */
public Menu getMenu(Menu parent) {
	if (!Utilities.okToUse(fMenu))
		createMenu(new Menu(parent.getShell(), 4));
	return fMenu;
}
/**
 * Returns the cascade item of this sub-menu, or <code>null</code>.
 */
public MenuItem getMenuItem() {
	if (Utilities.okToUse(fMenuItem))
		return fMenuItem;
	return null;
}
/**
 * Returns the menu text.
 */
public String getMenuText() {
	return fMenuText;
}
/**
 * Called when the menu is about to show; brings the menu up to date.
 * Subclasses may extend.
 */
protected void handleAboutToShow() {
	update(false, false);
}
/**
 * Returns whether the menu has something to show: a visible item that is
 * not a separator.
 */
public boolean isEnabled() {
	Enumeration e= elements();
	while (e.hasMoreElements()) {
		IContributionItem item= (IContributionItem) e.nextElement();
		if (item.isVisible() && !item.isSeparator())
			return true;
	}
	return false;
}
/**
 * Returns whether this manager builds pop-up menus.
 */
public boolean isPopup() {
	return fPopup;
}
/**
 * Rebuilds the menu items when the manager is dirty, forced, or has dynamic
 * items. Separators show only between visible items.
 */
protected void update(boolean force, boolean recursive) {
	if (Utilities.okToUse(fMenu) && (force || isDirty() || hasDynamicItems())) {
		MenuItem[] old= fMenu.getItems();
		for (int i= 0; i < old.length; i++)
			old[i].dispose();
		Vector visible= new Vector();
		Enumeration e= elements();
		while (e.hasMoreElements()) {
			IContributionItem item= (IContributionItem) e.nextElement();
			if (item.isVisible())
				visible.addElement(item);
		}
		IContributionItem pendingSeparator= null;
		boolean itemsBefore= false;
		for (int i= 0; i < visible.size(); i++) {
			IContributionItem item= (IContributionItem) visible.elementAt(i);
			if (item.isSeparator()) {
				// a separator of a named group stands for the group; the last one before
				// the next item is the one shown
				if (itemsBefore && (pendingSeparator == null || item instanceof Separator))
					pendingSeparator= item;
				continue;
			}
			int count= fMenu.getItemCount();
			if (pendingSeparator != null) {
				pendingSeparator.fill(fMenu, count);
				pendingSeparator= null;
				count= fMenu.getItemCount();
			}
			item.fill(fMenu, count);
			if (fMenu.getItemCount() > count)
				itemsBefore= true;
		}
		setDirty(false);
	}
	if (recursive) {
		Enumeration e= elements();
		while (e.hasMoreElements()) {
			Object item= e.nextElement();
			if (item instanceof MenuData)
				((MenuData) item).getMenu().update(force, recursive);
		}
	}
	updateMenuItem();
}
private boolean hasDynamicItems() {
	Enumeration e= elements();
	while (e.hasMoreElements()) {
		if (((IContributionItem) e.nextElement()).isDynamic())
			return true;
	}
	return false;
}
/**
 * Enables the cascade item when the menu has something to show.
 * Subclasses may override.
 */
protected void updateMenuItem() {
	MenuItem item= getMenuItem();
	if (item != null)
		item.setEnabled(isEnabled());
}
}
