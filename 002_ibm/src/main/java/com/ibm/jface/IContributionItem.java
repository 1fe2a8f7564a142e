package com.ibm.jface;

import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.ToolBar;

/**
 * A contribution item is a wrapper for an addition to a
 * SWT menu or toolbar. The presence of this interface is not required by the
 * <code>IMenuManager</code> or <code>IToolbarManager</code> interfaces, but
 * these are required for the automatic creation of SWT items from 
 * contribution items added to their respective managers.
 * <p>
 * Clients must implement this interface to create a contribution
 * item. See <code>ActionContributionItem</code> for an example.
 * 
 *
 * @see 		IMenuManager
 * @see 		IToolBarManager
 */
public interface IContributionItem {
//---- IContributionItem Contract  -----------------------------------------------------------------------------
 /**
 * Fills the given composite with the controls of this item.
 */
public void fill(Composite parent);
/**
 * Fills a menu with its menu items.
 * The default menu item is added before the given index.
 *
 * @param parent the Menu to fill
 * @param index the index in the menu where items should be added
 */
public void fill(Menu parent, int index);
/**
 * Fills a toolbar with its tool bar items.
 * The default tool item is added before the given index
 *
 * @param parent the ToolBar to fill
 * @param index the index in the tool items where items should be added
 */
public void fill(ToolBar parent, int index);
/**
 * Returns the item's normalized identifier. The ID must be unique and
 * should consist of only lower case characters.
 */
public String getID();
/**
 * Returns <code>true</code> if this item is dynamic, and its visibility can change
 * between calls to <code>update()</code>. For instance, a menu containing the names of
 * currently open files might belong in this category.
 */
public boolean isDynamic();
/**
 * Returns <code>true</code> if this item is a separator, and <code>false</code>
 * if it is not.
 */
public boolean isSeparator();
/**
 * Returns <code>true</code> if this item is visible, and <code>false</code>
 * if it is not. By default, an item should be visible. Invisible items will neither
 * be filled in or participate in a command group.
 */
public boolean isVisible();
/**
 * Sets the visibility of this item.
 * @param visible <code>true</code> if this element is visible.
 * An invisible item will neither be filled in nor participate in a command group.
 */
public void setVisible(boolean visible);
/**
 * Forces this item to update itself.
 * This has no effect if the item is not represented.
 */
public void update();
}
