package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.ToolItem;

/**
 * A <code>ControlContribution</code> is a contribution item which wraps
 * an arbitrary control.
 * <p>
 * Subclasses must implement <code>createControl</code>.
 */ 
abstract public class ControlContribution extends ContributionItem {
	
/**
 * Calculates the width to use for a tool item control.
 * The default behavior of this method is to call
 * <code>Control.computeSize</code> with default hints and return the resulting
 * x value. Subclasses can override if this does not suffice.
 */
protected int computeWidth(Control control) {
	// -1 is the default hint for both width and height, so x is the control's unconstrained
	// preferred width.
	return control.computeSize(-1, -1, true).x;
}
/**
 * Creates and returns the control for this contribution item
 * under the given parent composite.
 * <p>
 * Implementors of this method must create a new control and not
 * reparent an existing control.
 * </p>
 *
 * @param parent the Composite under which to create the control
 * @return the new control
 * 
 * @see       Control
 */
abstract protected Control createControl(Composite parent);
/**
 * The <code>ControlContribution</code> implementation of this <code>IContributionItem</code>
 * method creates a control using the <code>createControl</code> method.
 */
public void fill(Composite parent) {
	// The created control is not stored by this item.
	createControl(parent);
}
/**
 * The <code>ControlContribution</code> implementation of this <code>IContributionItem</code>
 * method asserts that menu items cannot be added to a menu.
 */
public void fill(Menu parent, int index) {
	// This assertion always fails, so this item belongs only in tool bars and composites, never in
	// menus.
	Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
}
/**
 * The <code>ControlContribution</code> implementation of this <code>IContributionItem</code>
 * method creates a separator item on the tool bar, and inserts the separator
 * control into it.
 */
public void fill(ToolBar parent, int index) {
	// The control must exist before the separator item so that it can be attached to it.
	Control control = createControl(parent);
	// style 2 creates a separator tool item
	ToolItem ti = new ToolItem(parent, 2, index);
	ti.setControl(control);
	// A separator tool item does not size itself to its control, so the width is set explicitly
	// from computeWidth.
	ti.setWidth(computeWidth(control));
}

}
