package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.IPropertyChangeListener;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.ToolItem;

/**
 * A contribution item that shows an action as a menu item or a tool item.
 * Selecting the item runs the action in the window of the item; the item
 * follows the action's changes of label, enabled state, image and tool tip.
 */
public class ActionContributionItem extends ContributionItem {
	private IAction fAction;
	/**
	 * The menu item or tool item last filled for the action, or <code>null</code>.
	 */
	private Item fWidget;

	private IPropertyChangeListener fActionListener= new IPropertyChangeListener() {
		public void propertyChange(final JFacePropertyChangeEvent event) {
			final Item widget= fWidget;
			if (!Utilities.okToUse(widget))
				return;
			// Actions may change from any thread; the widget is updated on its own.
			Utilities.exec(widget.getDisplay(), new Runnable() {
				public void run() {
					if (Utilities.okToUse(widget))
						update(widget, event.getPropertyName());
				}
			});
		}
	};
	private Listener fWidgetListener= new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
				case 13: // selection
					fAction.actionPerformed(Window.findWindow(event.widget));
					break;
				case 30: // arm: the action's description goes to the status line
					String description= null;
					if (fAction instanceof Action)
						description= ((Action) fAction).getDescription();
					if (description != null)
						ApplicationWindow.showDescription(event.widget, description);
					else
						ApplicationWindow.resetDescription(event.widget);
					break;
				case 12: // dispose
					if (event.widget == fWidget) {
						fWidget= null;
						fAction.removePropertyChangeListener(fActionListener);
					}
					break;
			}
		}
	};
	/**
	 * Clears the description shown while an item of a menu was armed.
	 */
	private static Listener fgMenuHideListener= new Listener() {
		public void handleEvent(Event event) {
			ApplicationWindow.resetDescription(event.widget);
		}
	};

/**
 * Creates a contribution item for the given action.
 */
public ActionContributionItem(IAction action) {
	this(null, action);
}
/**
 * Creates a contribution item with the given id for the given action.
 */
public ActionContributionItem(String id, IAction action) {
	super(id);
	Assert.isNotNull(action);
	fAction= action;
}
/**
 * Adds a push menu item for the action at the given index (at the end if
 * the index is negative).
 */
public void fill(Menu parent, int index) {
	MenuItem item;
	if (index >= 0)
		item= new MenuItem(parent, 8, index);
	else
		item= new MenuItem(parent, 8);
	hook(item);
	item.addListener(30, fWidgetListener);
	// one listener per menu for the end of the arm help
	parent.removeListener(23, fgMenuHideListener);
	parent.addListener(23, fgMenuHideListener);
}
/**
 * Adds a push tool item for the action at the given index (at the end if
 * the index is negative).
 */
public void fill(ToolBar parent, int index) {
	ToolItem item;
	if (index >= 0)
		item= new ToolItem(parent, 8, index);
	else
		item= new ToolItem(parent, 8);
	hook(item);
}
/**
 * Returns the action of this item.
 */
public IAction getAction() {
	return fAction;
}
private void hook(Item item) {
	fWidget= item;
	update(item, null);
	item.addListener(13, fWidgetListener);
	item.addListener(12, fWidgetListener);
	fAction.addPropertyChangeListener(fActionListener);
}
/**
 * Updates the widget for the given action property, or for all of them
 * when the property is <code>null</code>.
 */
private void update(Item widget, String property) {
	boolean all= property == null;
	if (widget instanceof MenuItem) {
		MenuItem mi= (MenuItem) widget;
		if (all || Action.LABEL.equals(property)) {
			mi.setText(fAction.getLabel());
			mi.setAccelerator(fAction.getAccelerator());
		}
		if (all || Action.ENABLE_STATE.equals(property))
			mi.setEnabled(fAction.isEnabled());
		if (all || Action.IMAGE.equals(property))
			mi.setImage(getImage(widget));
	} else if (widget instanceof ToolItem) {
		ToolItem ti= (ToolItem) widget;
		if (all || Action.LABEL.equals(property) || Action.IMAGE.equals(property)) {
			Image image= getImage(widget);
			ti.setImage(image);
			// without an image the label stands on the button
			ti.setText(image == null ? Action.removeAcceleratorText(fAction.getLabel()) : ""); //$NON-NLS-1$
		}
		if (all || Action.LABEL.equals(property) || Action.TOOLTIPTEXT.equals(property)) {
			String tip= fAction.getToolTipText();
			if (tip == null)
				tip= Action.removeAcceleratorText(fAction.getLabel());
			ti.setToolTipText(tip);
		}
		if (all || Action.ENABLE_STATE.equals(property))
			ti.setEnabled(fAction.isEnabled());
	}
}
private Image getImage(Item widget) {
	IImage image= fAction.getImage();
	if (image == null)
		return null;
	return image.getImage(widget.getDisplay());
}
}
