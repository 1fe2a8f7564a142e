/*
 * Holds at most one child visual part and tracks which part has the focus. add and setChild swap
 * the child. When this container's control is usable, setChild also gives the new child a control
 * in the composite, disposes the old child, gives the new control the old bounds or lays the
 * composite out, and updates visibility; otherwise it only records the child. replace swaps
 * children without disposing the old one, and focus can only be null or the current child.
 */
package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

////////////////////////////////////////////////////////////////////////////
//
// class SinglePartContainer
//
public abstract class SinglePartContainer extends VisualPart implements IVisualContainer {
	/**
	 * The only child, or null when empty, in which case getChildren returns an empty array.
	 */
	private IVisualPart fContents;
	/**
	 * The focused part, kept as null or the current child by setFocus, and carried over to the new
	 * child by setChild and replace.
	 */
	private IVisualPart fFocusPart;

public SinglePartContainer() {
	super();
}
public void add(IVisualPart part) {
	setChild(part);
}
public void applyFontChangeToChildren(JFacePropertyChangeEvent event) {
	super.applyFontChangeToChildren(event);
	if (fContents instanceof IHotFontUpdatable)
		((IHotFontUpdatable) fContents).handleFontChange(event);
}
/**
 * @see VisualPart
 */
protected Control createControl(Composite parent) {
	// This part's control is the child's control, obtained with the given parent; with no child
	// there is none.
	return (fContents != null) ? fContents.getControl(parent) : null;
}
public IVisualPart getChild() {
	return fContents;
}
public IVisualPart[] getChildren() {
	return fContents != null ? (new IVisualPart[]{fContents}) : (new IVisualPart[0]);
}
public IVisualPart getFocus() {
	return fFocusPart;
}
/**
 * Every child counts as visible here; visibility changes are passed upward by setChildVisible
 * instead.
 */
public boolean isChildVisible(IVisualPart child) {
	return true;
}
public void remove(IVisualPart part) {
	if (fContents == part)
		setChild(null);
}
/**
 * Does nothing unless oldChild is the current child; the old child is detached and hidden but not
 * disposed, and the new child's control takes the old control's place.
 */
public void replace(IVisualPart oldChild, IVisualPart newChild) {
	if (fContents == oldChild) {
		fContents = newChild;
		if (fFocusPart == oldChild)
			fFocusPart = newChild;
		oldChild.setContainer(null);
		VisualPart.updateVisibility(oldChild, false);
		newChild.setContainer(this);
		VisualContainer.replace(oldChild.getControl(null), newChild);
		VisualPart.updateVisibility(newChild, true);
	}
}
/**
 * Setting the same client again, including null over null, returns at once; otherwise the new
 * client is reparented before the old one is detached, and focus on the old client moves to the
 * new one, possibly null.
 */
public void setChild(IVisualPart client) {
	IVisualPart oldClient = getChild();
	if (client == oldClient)
		return;
	if (client != null)
		VisualPart.reparent(client, this);
	if (oldClient != null) {
		VisualPart.updateVisibility(oldClient, false);
		oldClient.setContainer(null);
		if (fFocusPart == oldClient)
			fFocusPart = client;
	}
	Control control = getControl();
	// The widget tree is only touched when this container's control is usable; otherwise the child
	// is just recorded.
	if (Utilities.okToUse(control)) {
		Composite composite = (Composite) control;
		// The old control's bounds are read before the old client is disposed, so the new control
		// can take the same rectangle.
		Rectangle oldBounds = null;
		if (oldClient != null) {
			Control oldWindow = oldClient.getControl(null);
			if (oldWindow != null)
				oldBounds = oldWindow.getBounds();
		}
		setContents(client);
		if (client != null)
			client.setContainer(this);
		Control clientWindow = null;
		if (client != null && composite != null)
			clientWindow = client.getControl(composite);
		if (oldClient != null)
			oldClient.dispose();
		if (composite != null) {
			Control[] children = composite.getChildren();
			// When more than two controls remain, each from index 1 on except the new client's is
			// disposed.
			if (children.length > 2) {
				// 0 is control (canvas), 1 is old client
				for (int i = 1; i < children.length; i++) {
					if (children[i] != clientWindow)
						children[i].dispose();
				}
			}
		}
		// With no old bounds, because there was no old client or it had no control, the composite
		// lays itself out instead.
		if (oldBounds != null && clientWindow != null)
			clientWindow.setBounds(oldBounds);
		else if (composite != null)
			composite.layout();
		if (client != null)
			VisualPart.updateVisibility(client, true);
	} else {
		setContents(client);
		if (client != null)
			client.setContainer(this);
	}
}
/**
 * Showing or hiding the only child is forwarded as showing or hiding this container in its own
 * container; with no container nothing happens.
 */
public void setChildVisible(IVisualPart child, boolean visible) {
	IVisualContainer container = getContainer();
	if (container != null)
		container.setChildVisible(this, visible);
}
/**
 * Only stores the field; reparenting, container links and visibility are left to callers such as
 * setChild.
 */
public void setContents(IVisualPart child) {
	fContents = child;
}
public void setFocus(IVisualPart focus) {
	Assert.isTrue(focus == null || focus == fContents);
	fFocusPart = focus;
}
}
