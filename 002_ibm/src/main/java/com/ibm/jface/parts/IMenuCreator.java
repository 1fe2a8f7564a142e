package com.ibm.jface.parts;

import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Menu;

/**
 * Creates a tool item's menu on demand, either for a control or under a parent menu.
 */
public interface IMenuCreator {
	/**
	 * Clean up the menu.  Called only when the tool item
	 * is also disposed.
	 */
	public void dispose();
	/**
	 * Get the menu
	 * 
	 * @return the menu
	 * @param parent the parent of this menu
	 */
	public Menu getMenu(Control parent);
	/**
	 * Get the menu
	 * 
	 * @return the menu
	 * @param parent the parent of this menu
	 */
	public Menu getMenu(Menu parent);
}
