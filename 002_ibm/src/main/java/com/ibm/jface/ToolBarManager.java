package com.ibm.jface;

import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.ToolItem;

import java.util.Enumeration;

/**
 * A tool bar manager builds a tool bar from its contribution items.
 */
public class ToolBarManager extends ContributionManager {
	/**
	 * The style of the tool bar.
	 */
	private int fStyle;
	/**
	 * The tool bar, <code>null</code> if not yet created.
	 */
	private ToolBar fToolBar;

/**
 * Creates a tool bar manager with the default style.
 */
public ToolBarManager() {
	this(0);
}
/**
 * Creates a tool bar manager whose tool bar gets the given style.
 */
public ToolBarManager(int style) {
	fStyle= style;
}
/**
 * Returns the tool bar, creating it under the given parent on first use.
 * With a <code>null</code> parent the existing tool bar (or <code>null</code>)
 * is returned.
 */
public Control getControl(Composite parent) {
	if (!Utilities.okToUse(fToolBar) && parent != null) {
		fToolBar= new ToolBar(parent, fStyle);
		update(true);
	}
	return fToolBar;
}
/**
 * Called after the tool items were rebuilt. The default lays out the
 * tool bar's parent when the bar became empty or stopped being empty.
 * Subclasses may override.
 */
protected void relayout(ToolBar toolBar, int oldCount, int newCount) {
	if ((oldCount == 0) != (newCount == 0))
		toolBar.getParent().layout();
}
/**
 * Rebuilds the tool items when the manager is dirty or when forced.
 */
public void update(boolean force) {
	if (!Utilities.okToUse(fToolBar) || !(force || isDirty()))
		return;
	ToolItem[] old= fToolBar.getItems();
	for (int i= 0; i < old.length; i++)
		old[i].dispose();
	Enumeration e= elements();
	while (e.hasMoreElements()) {
		IContributionItem item= (IContributionItem) e.nextElement();
		if (item.isVisible())
			item.fill(fToolBar, fToolBar.getItemCount());
	}
	setDirty(false);
	relayout(fToolBar, old.length, fToolBar.getItemCount());
}
}
