package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.IContribution;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.DisposeEvent;
import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Menu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract implementation of a visual part.
 */
public abstract class VisualPart extends BaseVisualPart implements IVisualPart, IHotFontUpdatable {
	
	/**
	 * Default saved state; restore() does nothing unless a subclass overrides it.
	 */
	public class VisualPartState {
		public void restore() {
		}
	}
	
	boolean fIsVisible= false;
	private String fID;
	private IVisualContainer fContainer;
	private IMenuCreator fMenuCreator;
	private IContribution fContribution;
	/**
	 * Non-null means a reparent is in progress; a VisualPartState is restored in
	 * initializeControl, while this part itself is only a marker.
	 */
	private Object fReparentState; // VisualPartState, or this part itself
	/**
	 * Threads currently inside requestFocus, used as a per-thread reentrancy guard.
	 */
	private static Hashtable fgLocks= new Hashtable();
	private static final boolean DEBUG= false;
		
/**
 * Utility method to activate any contributions
 * that have been declared by the given page.
 */
public static void activateContributions(IVisualPart page) {
	// Pre-order, so a parent is checked before its children and returning 2 skips a whole hidden
	// or detached subtree.
	visit2(true, page,new VisualPartVisitor() {
		protected final int visit(Object part) {
			if (part instanceof VisualPart) {
				VisualPart vp= (VisualPart) part;
				IVisualContainer container= vp.getContainer();
				if (container != null && container.isChildVisible(vp)) {
					IContribution ci= vp.getContribution();
					if (ci != null)
						ci.activate(vp);
				} else {
					// Skip subtree if part is not in a container or part is invisible
					return 2;
				}
			} 
			return 0;
		}
	});
}
/**
 * Applies the current font to this part's control.
 */
protected void applyFont(JFacePropertyChangeEvent event) {
	Control control= getControl();
	if (control != null) {
		control.setFont(getFont(control.getDisplay())); 
	}
}
/**
 * Applies a font change to the children of this part.
 */
protected void applyFontChangeToChildren(JFacePropertyChangeEvent event) {
}
/**
 * A visual part is becoming invisible.
 */
public void becomesInvisible()	{ }
/**
 * A visual part is becoming visible.
 */
public void becomesVisible()	{ }
/**
 * Called from <code>saveForReparenting</code>.
 *
 * If it returns <code>null</code> then <code>saveForReparenting</code> will
 * fall back to using <code>this</code> as the saved state.
 */
public VisualPartState createReparentState()	{ return null; }
/**
 * Utility method to deactivate any contributions
 * that have been declared by the given page.
 */
public static void deactivateContributions(IVisualPart page) {
	// Post-order, so children are deactivated before their parents, the reverse of activation.
	visit2(false, page,new VisualPartVisitor() {
		protected final int visit(Object part) {
			if (part instanceof VisualPart) {
				VisualPart vp= (VisualPart) part;
				IContribution ci= vp.getContribution();
				if (ci != null)
					ci.deactivate(vp);
			}
			return 0;
		}
	});
}
/**
 * Notifies this part that it gained the focus.
 */
public void focusGained(FocusChangedEvent event) { }
/**
 * Notifies this part that it lost the focus.
 */
public void focusLost(FocusChangedEvent event) { }
/**
 * Returns this part's container.
 */
public IVisualContainer getContainer()	{ return fContainer; }
/**
 * Returns this part's menu creator.
 */
public IMenuCreator getContextMenu() { return fMenuCreator; }
/**
 * Returns this part's contribution.
 */
public IContribution getContribution() { return fContribution; }
/**
 * Returns this part's identifier.
 */
public String getID()	{ return fID; }
/**
 * Returns the font name to use for font change notification.
 */
public String getSymbolicFontName() { 
	if (fContainer != null)
		return fContainer.getSymbolicFontName();
	return null;
}
/**
 * Returns the window for this part.
 *
 * Returns <code>null</code> if there is no window associated with this part.
 */
public final Window getWindow()	{ return getWindow(this); }
/**
 * Utility method to return the window for this part.
 *
 * Returns <code>null</code> if there is no window associated with the given part.
 */
public static Window getWindow(IVisualPart part) {
	IVisualContainer container;
	// Walks up the containers until it finds a Window, or a container that is not itself a part,
	// which ends the search with null.
	while (part != null) {
		if (part instanceof Window)
			return (Window) part;
		container= part.getContainer();
		if (container instanceof IVisualPart)
			part= (IVisualPart) container;
		else
			part= null;
	}
	return null;
}
/**
 * Handles a font change notification.
 */
public final void handleFontChange(JFacePropertyChangeEvent event) {
	// Children get the event even when this part's font is unaffected, since their symbolic font
	// name may differ.
	if (isControlOkToUse()) {
		boolean isAffected= isFontChange(event);
		if (isAffected)
			applyFont(event);
		applyFontChangeToChildren(event);
		if (isAffected)
			handleRelayout();
	}
}
protected void handleRelayout() {
	Control control= getControl();
	if (control instanceof Composite)
		((Composite) control).layout();
	else	
		control.getParent().layout();
}
/**
 * Initializes the given control.
 *
 * <p>Installs the context menu if the control has none and
 * restores any saved reparenting state.
 */
protected void initializeControl(Control control) {
	super.initializeControl(control);
	if (control.getMenu() == null && fMenuCreator != null)
		setContextMenu(control, fMenuCreator);
	if (fReparentState instanceof VisualPartState)
		((VisualPartState) fReparentState).restore();
	// Cleared in every case so that isReparenting() is false once the control is rebuilt.
	fReparentState= null; // in case it was a vpart
}
/**
 * A visual part has been installed.
 */
public void installed()	{ }
/**
 * Returns <code>true</code> if the given event should
 * change the part's font.
 *
 * <p>This method may be overridden to change how
 * font change events are processed.
 */
protected boolean isFontChange(JFacePropertyChangeEvent event) {
	String property= event.getPropertyName();
	// A null property never matches; a null symbolic font name also gives false through equals.
	if (property == null)
		return false;
	return property.equals(getSymbolicFontName());
}
/**
 * Returns <code>true</code> if this part is currently being reparented.
 *
 * Returns <code>false</code> otherwise.
 */
public final boolean isReparenting() {
	if (fReparentState != null)
		return true;
	return false;
}
/**
 * Returns <code>true</code> if this part is currently visible.
 */
public final boolean isVisible()	{ return fIsVisible; }
/**
 * Called from reparenting protocols to mark a part that should be reparented.
 */
public final void markForReparenting() {
	fReparentState= this;
}
/**
 * Utility method to reparent a child.
 */
public static void reparent(IVisualPart part, IVisualContainer newContainer) {
	Assert.isNotNull(part);
	IVisualContainer bc= part.getContainer();
	// Only a move to a different container saves state; the part is removed here but not added to
	// newContainer.
	if (bc != null && bc != newContainer) {
		saveReparentState(part);
		bc.remove(part);
	}
}
/**
 * Requests the focus for this part.
 */
public void requestFocus()	{ requestFocus(this); }
/**
 * Utility method to request an arbitrary part to
 * take the focus.
 */
public static boolean requestFocus(IVisualPart child) {
	boolean DEBUG= false;

	Thread thread= Thread.currentThread();
	// A nested call on the same thread, for example from a focusGained handler, returns true at
	// once without changing the focus.
	synchronized (fgLocks) {
		if (fgLocks.containsKey(thread))
			return true;
		fgLocks.put(thread, thread);
	}
	try {
		Assert.isNotNull(child);
		Vector newPath= new Vector();
		Vector oldPath= new Vector();
		IVisualContainer w= child.getContainer();
		// Find newfocuspath
		while (w != null) {
			// Containers are inserted at the front, so the path runs from the root down to the
			// child.
			newPath.insertElementAt(w, 0);
			if (w instanceof IVisualPart)
				w= ((IVisualPart) w).getContainer();
			else
				w= null;
		}
		IVisualPart cc= child;
		// The path continues below the child along its own focus chain.
		while (cc != null) {
			newPath.addElement(cc);
			if (cc instanceof IVisualContainer) {
				cc= ((IVisualContainer) cc).getFocus();
			} else
				cc= null;
		}
		// Compute previous focuspath
		int ns= newPath.size();
		Assert.isTrue(ns > 0);

		// The old path is the current focus chain from the same root, so both paths share element
		// 0.
		Object root= newPath.elementAt(0);
		Object vp= root;
		while (vp != null) {
			oldPath.addElement(vp);
			// go deep
			if (vp instanceof IVisualContainer) {
				vp= ((IVisualContainer) vp).getFocus();
			} else
				vp= null;
		}
		int os= oldPath.size();
		int max= Math.min(ns, os);

		// Find first difference
		int i;
		Assert.isTrue(max > 0);
		for (i= 0; i < max; i++) {
			if (newPath.elementAt(i) != oldPath.elementAt(i))
				break;
		}
		Assert.isTrue(i > 0);
		// Both paths are identical, so no notification is sent.
		if (i == ns && i == os) {
			if (DEBUG)
				System.err.println("requestFocus: no change");
			return true;
		}

		// Find common root
		int common= i - 1;
		if (DEBUG) {
			System.err.println("requestFocus: change");
			for (i= 0; i < Math.max(ns, os); i++) {
				System.err.print(i + ": ");
				if (i < os) {
					Object o= oldPath.elementAt(i);
					System.err.print("  " + o.getClass().getName());
				} else
					System.err.print("-----------");
				if (i < ns) {
					Object o= newPath.elementAt(i);
					System.err.print("  " + o.getClass().getName());
				} else
					System.err.print("-----------");
				System.err.println();
			}
			System.err.println("  common root: " + common);
		}
		Object comm= oldPath.elementAt(common);
		Assert.isTrue(comm instanceof IVisualContainer);
		Object op= oldPath.lastElement();
		if (!(op instanceof IVisualPart))
			op= null;
		Object np= newPath.lastElement();
		if (!(np instanceof IVisualPart))
			np= null;
		FocusChangedEvent event= new FocusChangedEvent((IVisualContainer) comm, (IVisualPart) op, (IVisualPart) np);

		// Notify losers
		for (i= os - 1; i > common; i--) {
			Object o= oldPath.elementAt(i);
			if (o instanceof IVisualPart) {
				cc= (IVisualPart) o;
				if (DEBUG)
					System.err.println("  lost: " + cc);
				cc.focusLost(event);
			}
		}
		// Notify new focusable winners
		for (i= common; i < ns - 1; i++) {
			Object o= newPath.elementAt(i);
			Object oo= newPath.elementAt(i + 1);
			if (o instanceof IVisualContainer && oo instanceof IVisualPart) {
				IVisualContainer w2= (IVisualContainer) o;
				IVisualPart c= (IVisualPart) oo;
				if (w2.getFocus() != c)
					w2.setFocus(c);
				if (DEBUG)
					System.err.println("  gained: " + c);
				c.focusGained(event);
			}
		}
		if (DEBUG)
			System.err.println("----");
		// Notify change listeners
		Window nw= null;
		if (np instanceof IVisualPart) {
			nw= getWindow((IVisualPart) np);
			if (nw != null)
				nw.focusChanged(event);
		}
		// The root is notified as well, unless it is the window that was already told.
		if (nw != root && root instanceof IFocusChangedListener)
			((IFocusChangedListener) root).focusChanged(event);
		return true;
	} finally {
		fgLocks.remove(thread);
	}
}
/**
 * Called from the reparenting protocols.
 */
public final void saveForReparenting()	{
	// A state that is already saved is kept, so saving twice does not overwrite it.
	if (fReparentState != null)
		return;
	fReparentState= null;
	if (isControlOkToUse())
		fReparentState= createReparentState();
	// Falls back to this part as a marker when there is no control or no custom state.
	if (fReparentState == null)
		fReparentState= this;
}
/**
 * Utility method to invoke the reparenting protocol
 * on both parts and children.
 */
public static void saveReparentState(IVisualPart part) {
	Assert.isNotNull(part);
	IVisualContainer bc= part.getContainer();
	if (bc != null) {
		// The part itself is saved first, then every part below it.
		if (part instanceof VisualPart)
			((VisualPart) part).saveForReparenting();
		if (part instanceof IVisualContainer) {
			VisualContainer.visit((IVisualContainer) part,new VisualPartVisitor() {
				public final int visit(Object part) {
					if (part instanceof VisualPart)
						((VisualPart) part).saveForReparenting();
					return 0;
				}
			});
		}
	}
}
/**
 * Sets this part's container.
 *
 * Calls <code>installed()</code> and <code>uninstalled()</code> as requested.
 */
public final void setContainer(IVisualContainer container) {
	// uninstalled() runs while the old container is still set, and installed() runs after the new
	// one is set.
	if (container == null)
		uninstalled();
	fContainer= container;
	if (container != null)
		installed();
}
/**
 * Sets the context menucreator.
 */
public void setContextMenu(IMenuCreator menu) {
	if (fMenuCreator != menu) {
		// The replaced creator is disposed, so this part owns the creator it holds.
		if (fMenuCreator != null)
			fMenuCreator.dispose();
		fMenuCreator= menu;
		if (isControlOkToUse()) {
			Control control= getControl();
			if (fMenuCreator != null) {
				control.setMenu(fMenuCreator.getMenu(control));
			} else
				control.setMenu(null);
		}
	}
}
/**
 * Sets the context menucreator for the given control.
 */
public static void setContextMenu(final Control control, IMenuCreator menuCreator) {
	if (Utilities.okToUse(control)) {
		if (menuCreator != null) {
			final Menu menu= menuCreator.getMenu(control);
			if (menu != null) {
				control.setMenu(menu);
				// The menu is disposed together with the control.
				control.addWidgetListener(new WidgetListener() {
					public final void widgetDisposed(DisposeEvent e) {
						if (Utilities.okToUse(menu))
							menu.dispose();
					}
				});
			}
		} else
			control.setMenu(null);
	}
}
/**
 * Sets this part's contribution.
 */
public void setContribution(IContribution contribution) {
	fContribution= contribution;
}
/**
 * Sets this part's identifier.
 */
public void setID(String id)	{ fID= id; }
/**
 * A visual part has been uninstalled.
 */
public void uninstalled()	{ }
/**
 * Propagates a visibility change down the part tree,
 * caching the visibility state on visual parts.
 */
public static void updateVisibility(IVisualPart w, boolean visible) {
	if (w == null)
		return;
	IVisualContainer container= w.getContainer();
	// Nothing changes under a container that is itself invisible.
	if (container instanceof VisualContainer && !((VisualContainer) container).fIsVisible)
		return;
	// Stops when the cached state already matches, which keeps becomesVisible and becomesInvisible
	// from repeating.
	if (w instanceof VisualPart && ((VisualPart) w).fIsVisible == visible)
		return;
	// Showing is top-down: the flag is set and the part notified before its children. Hiding is
	// bottom-up: children go first and the flag is cleared last.
	if (visible) {
		if (w instanceof VisualPart)
			((VisualPart) w).fIsVisible= true;
		w.becomesVisible();
	}
	if (w instanceof IVisualContainer) {
		container= (IVisualContainer) w;
		IVisualPart[] ws= container.getChildren();
		for (int i= 0; i < ws.length; i++)
			if (container.isChildVisible(ws[i]))
				updateVisibility(ws[i], visible);
	}
	if (!visible) {
		w.becomesInvisible();
		if (w instanceof VisualPart)
			((VisualPart) w).fIsVisible= false;
	}
}
/**
 * Utility method for invoking the visitor on a tree.
 *
 * Invocation of the visitor is depth first, in pre- or post-order,
 * and takes into account only IVisualContainer children.
 * In pre-order, a visitor result of 2 skips the subtree.
 */
static void visit2(boolean pre ,Object root, VisualPartVisitor visitor) {
	if (root == null)
		return;
	if (pre) {
		// A result of 2 is honoured only in pre-order; in post-order the children have already
		// been visited.
		if (visitor.visit(root) == 2) {
			return;
		}
	}
	if (root instanceof IVisualContainer) {
		IVisualPart[] wc= ((IVisualContainer) root).getChildren();
		for (int i= 0; i < wc.length; i++) {
			visit2(pre, wc[i], visitor);
		}
	}
	if (!pre) {
		visitor.visit(root);
	}
}
}
