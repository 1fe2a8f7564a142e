package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;

/**
 * A data structure to represent sub-menu menu contribution items.
 * These are used by IMenuManager implementations.
*
 */
public class MenuData extends ContributionItem {
	/**
	 * The sub-menu associated with this contribution.
	 */
	private MenuManager fMenu;
	/**
	 * The SWT menu item widget.
	 */
	private MenuItem fMenuItem;
	/**
	 * Create a new contribution keyed by a MenuManager
	 */
	public MenuData(MenuManager menu) {
		// A menu manager is required; this contribution has no id.
		Assert.isTrue(menu != null);
		fMenu= menu;
	}
	/**
	 * Create a new contribution keyed by a MenuManager
	 */
	public MenuData(String id, MenuManager menu) {
		super(id);
		// A named contribution needs a non-empty id as well as a menu manager.
		Assert.isTrue(id != null && id.length() > 0 && menu != null);
		fMenu= menu;
	}
	/**
	 * @see com.ibm.jface.ContributionItem#fill(Menu,int)
	 */
	public void fill(Menu parent, int index) {
		// Each fill replaces the stored item, and the enabled state is copied from the menu
		// manager when the item is created.
		fMenuItem= fMenu.createSubmenu(parent, index);
		fMenuItem.setEnabled(fMenu.isEnabled());
	}
	public MenuManager getMenu(){
		return fMenu;
	}
}
