package com.ibm.jface;

import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.ToolBar;

/**
 * Abstract base implementation for all contribution items.
 * <p>
 * A contribution item contributes to tool bars, menus,
 * or composites.
 * </p>
 * This class may be subclassed.
 */
public abstract class ContributionItem implements IContributionItem {
	private String fID;
	/**
	 * Items are visible until setVisible(false) is called.
	 */
	private boolean fVisible= true;
/**
 * Creates a contribution item with an undefined id.
 */
public ContributionItem() {
}
/**
 * Creates a contribution item with the given (optional) id.
 *
 * @param ID the contribution item's id, or <code>null</code>
 * 	if it has no id
 */
public ContributionItem(String ID) {
	fID= ID;
}
/**
 * @see IContributionItem#fill
 */
public void fill(Composite parent) {
}
/**
 * @see IContributionItem#fill
 */
public void fill(Menu menu, int index) {
}
/**
 * @see IContributionItem#fill
 */
public void fill(ToolBar parent, int index) {
}
/**
 * @see IContributionItem#getID
 */
public String getID() {
	return fID;
}
/**
 * @see IContributionItem#isDynamic
 */
public boolean isDynamic() {
	return false;
}
/**
 * @see IContributionItem#isSeparator
 */
public boolean isSeparator() {
	return false;
}
/**
 * @see IContributionItem#isVisible
 */
public boolean isVisible() {
	return fVisible;
}
/**
 * @see IContributionItem#setVisible
 */
public void setVisible(boolean visible) {
	fVisible= visible;
}
/**
 * Toggles the visibility of this contribution item.
 *
 * @see IContributionItem#isVisible
 */
public void toggleVisibility() {
	// Goes through setVisible, so an overriding setVisible also applies here.
	setVisible(!isVisible());
}
/**
 * Returns the id of this contribution item.
 */
public String toString() {
	// Returns null for an item created without an id.
	return getID();
}
/**
 * @see IContributionItem#update
 */
public void update() {
}
}
