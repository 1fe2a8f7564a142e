package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Visual parts that can contain other visual parts,
 * such as a folder.
 */
public abstract class VisualContainer extends VisualPart implements IVisualContainer {
	protected Vector fChildren = new Vector(3);
	private IVisualPart fFocus;
	/**
	 * Add a visual part.
	 * @param part The part to add.
	 */
	public void add(IVisualPart part) {
		Assert.isNotNull(part);
		// The contains check makes adding a part that is already a child do nothing; the list is
		// recreated if it was cleared.
		if (fChildren == null || !fChildren.contains(part)) {
			VisualPart.reparent(part, this);
			if (fChildren == null) {
				fChildren = new Vector();
			}
			fChildren.addElement(part);
			part.setContainer(this);
			doAdd(part);
			VisualPart.updateVisibility(part, true);
		}
	}
	protected void applyFontChangeToChildren(JFacePropertyChangeEvent event) {
		super.applyFontChangeToChildren(event);
		if (fChildren != null) {
			for (Enumeration e = fChildren.elements(); e.hasMoreElements();) {
				Object o = e.nextElement();
				if (o instanceof IHotFontUpdatable) {
					((IHotFontUpdatable)o).handleFontChange(event);
				}
			}
		}
	}
	/**
	 * Do special processing after a child is added.
	 * @param child
	 */
	protected void doAdd(IVisualPart child) {
	}
	/**
	 * Do special processing when a child is removed.
	 * @param part
	 */
	protected void doRemove(IVisualPart part) {
	}
	/**
	 * Find a visual sub-part with the given ID contained in this container.
	 * @param id The part's id, which case-insensitively matches a part's ID.
	 * @return The part if found, or <code>null</code> if there is no matching part.
	 */
	public IVisualPart find(String id) {
		Assert.isNotNull(id);
		IVisualPart part;
		for (Enumeration e = fChildren.elements(); e.hasMoreElements();) {
			part = (IVisualPart)e.nextElement();
			// Returns the first match in child order; only direct children are searched.
			if (id.equalsIgnoreCase(part.getID())) {
				return part;
			}
		}
		return null;
	}
	/**
	 * Return the visual parts contained by this container.
	 * @return The parts.
	 */
	public IVisualPart[] getChildren() {
		IVisualPart[] wcs = null;
		if (fChildren != null) {
			// Returns a copy, so callers can add or remove children while looping over it; never
			// null.
			wcs = new IVisualPart[fChildren.size()];
			fChildren.copyInto(wcs);
		} else {
			wcs = new IVisualPart[0];
		}
		return wcs;
	}
	public IVisualPart getFocus() {
		return fFocus;
	}
	/**
	 * Indicates whether the given child should be displayed. A child
	 * part can be a folder tab, a folder page, a section etc.
	 * The caller would hide visual elements for the specified child
	 * if this answers <code>false</code>.
	 * <p>
	 * The default implementation always answers <code>true</code>.
	 * </p>
	 * 
	 * @param child child part in question
	 * @return <code>true</code> if child is visible,
	 * <code>false</code> if not
	 */
	public boolean isChildVisible(IVisualPart child) {
		return true;
	}
	/**
	 * Remove a visual sub-part contained in this container.
	 * @param part The part to remove.
	 */
	public void remove(IVisualPart part) {
		Assert.isNotNull(part);
		if (fChildren != null && fChildren.removeElement(part)) {
			VisualPart.updateVisibility(part, false);
			doRemove(part);
			part.setContainer(null);
			// Focus is cleared so getFocus() never returns a removed part.
			if (fFocus == part) {
				fFocus = null;
			}
		}
	}
	/**
	 * Replace a child visual part with another.
	 * @param oldChild
	 * @param newChild
	 */
	public void replace(IVisualPart oldChild, IVisualPart newChild) {
		if (fChildren != null) {
			int ix = fChildren.indexOf(oldChild);
			if (ix >= 0) {
				// The new part takes the old one's index, so child order and find() results keep
				// the same position.
				fChildren.setElementAt(newChild, ix);
				VisualPart.updateVisibility(oldChild, false);
				oldChild.setContainer(null);
				newChild.setContainer(this);
				replace(oldChild.getControl(null), newChild);
				VisualPart.updateVisibility(newChild, true);
				// Focus follows the replacement so it never points at a detached part.
				if (fFocus == oldChild) {
					fFocus = newChild;
				}
			}
		}
	}
	/**
	 * Replace a widget with a visual part, maintaining z-ordering.
	 * @param oldChild
	 * @param newChild
	 * @return
	 */
	static public Control replace(Control oldChild, IVisualPart newChild) {
		if (!Utilities.okToUse(oldChild)) {
			return (null);
		}
		// Bounds and the next sibling are read before the old control is disposed, while it is
		// still in the parent's child list; the replacement is moved above that sibling to take
		// the old z-order slot.
		Composite parent = oldChild.getParent();
		Rectangle oldBounds = oldChild.getBounds();
		Control sibling = null;
		// Find the sibling that is next (so the replacement will be added just before).
		Control[] siblings = parent.getChildren();
		for (int i = 0; i < siblings.length; ++i) {
			if (siblings[i] == oldChild) {
				if (i + 1 < siblings.length) {
					// When the old control was last in the list, sibling stays null and the new
					// control keeps whatever position it gets when created.
					sibling = siblings[i + 1];
				}
				break;
			}
		}
		oldChild.dispose();
		newChild.dispose();
		Control ww = newChild.getControl(parent);
		if (Utilities.okToUse(ww)) {
			ww.setData(newChild);
			if (sibling != null) {
				ww.moveAbove(sibling);
			}
			ww.setBounds(oldBounds);
		} else {
			System.err.println("ww disposed");
		}
		return ww;
	}
	/**
	 * Replace one control with another where both are widgets, maintaining their respective positions in the z-order.
	 * The new control takes the bounds of the old control.
	 * @param oldChild The old control to replace, which is discarded.
	 * @param newChild The new control.
	 * @return The new control.
	 */
	static public Control replace(Control oldChild, Control newChild) {
		if (!Utilities.okToUse(oldChild)) {
			return (null);
		}
		Composite parent = oldChild.getParent();
		Rectangle oldBounds = oldChild.getBounds();
		Control sibling = null;
		// Find the sibling that is next (so the replacement will be added just before).
		Control[] siblings = parent.getChildren();
		for (int i = 0; i < siblings.length; ++i) {
			if (siblings[i] == oldChild) {
				if (i + 1 < siblings.length) {
					sibling = siblings[i + 1];
				}
				break;
			}
		}
		oldChild.dispose();
		Control ww = newChild;
		if (Utilities.okToUse(ww)) {
			ww.setData(newChild);
			if (sibling != null) {
				ww.moveAbove(sibling);
			}
			ww.setBounds(oldBounds);
		}
		return ww;
	}
	public void setChildVisible(IVisualPart child, boolean visible) {
		// Forwards this container, not the child, to the enclosing container; without one it does
		// nothing.
		IVisualContainer container = getContainer();
		if (container != null) {
			container.setChildVisible(this, visible);
		}
	}
	public void setFocus(IVisualPart focus) {
		// Focus must already be a child of this container.
		Assert.isTrue(fChildren.contains(focus));
		fFocus = focus;
	}
	/**
	 * Visit the visual part tree.
	 * @param root The root
	 * @param visitor The visitor.
	 * @return The value that stopped the visit (from the end condition of the visitor), if any.
	 * Returns <code>null</code> if the visit was not interrupted.
	 */
	static public Object visit(IVisualContainer root, VisualPartVisitor visitor) {
		IVisualPart[] wc = root.getChildren();
		for (int i = 0; i < wc.length; ++i) {
			// 1 stops the whole visit and returns this part; 0 descends into a container child
			// first (pre-order, depth-first); any other value skips its subtree and goes on with
			// the next sibling.
			int rc = visitor.visit(wc[i]);
			// 1 ends the visit, 0 continues into sub-containers.
			if (rc == 1) {
				return (wc[i]);
			} else if (rc == 0 && wc[i] instanceof IVisualContainer) {
				Object o = VisualContainer.visit((IVisualContainer)wc[i], visitor);
				if (o != null) {
					return o;
				}
			}
		}
		return null;
	}
}
