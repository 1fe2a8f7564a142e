package com.ibm.jface.parts;

import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 *	Base visual part to be used in menu systems.
 *
 */
public interface IVisualPart {
/**
 *		This part, now is invisible (if it wasn't already)
 */
public void becomesInvisible();
/**
 *		This part, now is visible (if it wasn't already).
 *
 *		Usage:  wizards will call this event when they become
 *			current in the dialog.
 */
public void becomesVisible();
/**
 *		disposes all parts which can belong to a container
 */
public void dispose();
/**
 *		This part received focus event.
 *
 *		@param event is the event object which dispatched the message.
 */
public void focusGained(FocusChangedEvent event);
/**
 *		This part received focus event.
 *
 *		@param event is the event object which dispatched the message.
 */
public void focusLost(FocusChangedEvent event);
/**
 *		returns the container of this part.
 *
 *		null is valid if the part is root-level.
 */
public IVisualContainer getContainer();
/**
 *		returns the control to represent this part.
 *
 * @return com.ibm.swt.widgets.Control
 * @param tree com.ibm.swt.widgets.Composite
 */
public Control getControl(Composite tree);
/**
 *		returns the ID of this part.
 */
public String getID();
/**
 *		sets the parent of this visual part.
 */
public void setContainer(IVisualContainer parent);
}
