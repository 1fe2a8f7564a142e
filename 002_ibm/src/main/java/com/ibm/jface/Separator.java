package com.ibm.jface;

import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.ToolItem;

/**
 * A standard separator item for a pop-up menu or tool bar. 
 */
public class Separator extends GroupMarker {
	
/**
 * Creates an unnamed separator contribution item. 
 * Note that separators should usually be named. They are used
 * to form groups of items.
 */
public Separator() {
}

/**
 * Creates a separator contribution item with the given name.
 * The name is used to reference the separator.
 * Separators can be referenced in menu entries of type <code>Separator</code>
 * and groups can be referenced in menu entries of type <code>Group</code>.
 */
public Separator(String groupName) {
	super(groupName);
}

/**
 * Fills a menu with a separator item.
 */
public void fill(Menu menu, int index) {
	// A negative index appends the item at the end. Otherwise it is inserted at that position.
	if(index >= 0)
		new MenuItem(menu, 2, index);
	else
		new MenuItem(menu, 2);
}

/**
 * Fills a toolBar with a separator item 
 */
public void fill(ToolBar toolBar, int index) {
	// A negative index appends the item at the end. Otherwise it is inserted at that position.
	if(index >= 0)
		new ToolItem(toolBar, 2, index);
	else
		new ToolItem(toolBar, 2);
}

/**
 * Returns <code>true</code> because this contribution item is used as a
 * separator. 
 */
public boolean isSeparator() {
	return true;
}
}
