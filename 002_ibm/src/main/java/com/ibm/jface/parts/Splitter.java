/*
 * Arranges the controls of child parts in one row or column inside a single Composite, with a Sash
 * between neighbours, so part controls and sashes are interleaved siblings in the composite's
 * child list. SplitterLayout gives each visible child its Weight size, spreads the leftover or
 * missing space by grow and shrink shares, and places the children in order. Dragging a sash
 * resizes its two neighbours and writes the new extents back into the weights through
 * updateProportions, so later layouts keep them. Minimize and maximize toggle state held in
 * fMinimized and fMaximized. updateVisibility and isVisible apply the same rule: a sash shows only
 * between two visible parts.
 */
package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Event;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Sash;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A splitter lays out its children in one direction, separated by sashes.
 * <ul>
 * <li>The direction of splitters can be flipped between horizontal and vertical.</li>
 * <li>New controls can be added and removed from the group dynamically.</li>
 * <li>Children can be minimized and maximized.</li>
 * </ul>
 */
public class Splitter extends SmartVisualContainer {
	/**
	 * Extent along the split direction that getControlSize reports for a minimized child, leaving
	 * a thin slot that paintMinimized outlines.
	 */
	public static final int MINIMIZE_SIZE = 10;

	/**
	 * The description of weights of the children in this splitter
	 */
	public static class Weight {
		/**
		 * fSize is the starting extent before layout spreads the difference, and fGrow and fShrink
		 * are relative shares divided by the sums over all visible children; a zero share keeps
		 * the child fixed in that direction.
		 */
		public int fSize;   // size in pixels
		public int fGrow;   // growth weight
		public int fShrink; // shrink weight decrease
		/**
		 * Equal shares of 50, the same values the getters fall back to for a child that has no
		 * Weight.
		 */
		public Weight(int size) {
			fSize= size;
			fGrow= 50;
			fShrink= 50;
		}
		public Weight(int size, int w) {
			fSize= size;
			fGrow= w;
			fShrink= w;
		}
		public Weight(int size, int g, int s) {
			fSize= size;
			fGrow= g;
			fShrink= s;
		}
	}
	
	/**
	 * Installed on the splitter composite by createControl; it reads fDirection, fMaximized and
	 * the weights of the enclosing Splitter.
	 */
	public class SplitterLayout extends Layout {
		/* (non-Javadoc)
		 * @see com.ibm.swt.widgets.Layout#computeSize(com.ibm.swt.widgets.Composite, int, int, boolean)
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			// Sashes are children too, so their preferred extents are part of the total; the width
			// and height hints are ignored.
			Control[] children= composite.getChildren();
			Point p= new Point(0, 0);
			for (int i= 0; i < children.length; i++) {
				if (isVisible(i, children)) {
					Control w= children[i];
					Point e= w.computeSize(-1, -1, flushCache);
					if (fDirection==256) {
						p.x += e.x;
						p.y= Math.max(p.y, e.y);
					} else {
						p.x= Math.max(p.x, e.x);
						p.y += e.y;
					}
				}
			}
			return p;
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.swt.widgets.Layout#layout(com.ibm.swt.widgets.Composite, boolean)
		 */
		protected void layout(Composite composite, boolean flushCache) {
			// Sizes come from weights rather than from the current bounds, so the result depends
			// only on the weights, the visibility state and the client area.
			Rectangle clientArea= composite.getClientArea();
			Control[] children= composite.getChildren();
			
			int count= children.length;
			int newSize= fDirection == 256 ? clientArea.width : clientArea.height;
			int totalSize= 0;
			int[] size= new int[count];
			int totalGrow= 0;
			int totalShrink= 0;
			int[] minSizes= new int[count];
			int minSize= 0;
	
			// The preferred extent from computeSize becomes a floor in minSizes, but e is replaced
			// by getControlSize, so the weight size is what gets added up; minSize keeps the
			// largest preferred extent across the split direction.
			for (int i= 0; i < count; i++) {
				if (isVisible(i, children)) {
					Control win= children[i];
					Point ms= win.computeSize(-1, -1, true);
					int e= 0;
					if (fDirection==256) {
						e= ms.x;
						minSizes[i]= ms.x;
						minSize= Math.max(minSize, ms.y);
					} else {
						e= ms.y;
						minSize= Math.max(minSize, ms.x);
						minSizes[i]= ms.y;
					}
					e= getControlSize(win);
					totalSize += e;
					size[i]= e;
					totalGrow += getGrow(win);
					totalShrink += getShrink(win);
				}
			}
	
			// Positive means spare space to hand out; zero or negative takes the shrink branch.
			int diff= newSize - totalSize;
			boolean allfixed= true;
	
			int total= 0;
			for (int i= 0; i < count; i++) {
				Control win= children[i];
				if (isVisible(i, children)) {
					if (diff > 0) {
						int grow= getGrow(win);
						if (grow > 0) {
							// For example, with 100 spare pixels and two visible parts with grow
							// 50 and 25, totalGrow is 75, so they gain 66 and 33, and the pixel
							// lost to integer division is added later.
							int d = diff*grow/totalGrow;
							size[i] += d;
							allfixed= false;
						}
					} else {
						int shrink= getShrink(win);
						if (shrink > 0) {
							// diff is negative here and the division rounds toward zero; with diff
							// -30 and shrink 50 of 100 a child loses 15 pixels, and a child pushed
							// below its preferred extent is raised back to it and counts as fixed.
							int d = diff*shrink/totalShrink;
							size[i] += d;
							if (size[i] < minSizes[i])
								size[i]= minSizes[i];
							else
								allfixed= false;
						}
					}
					total += size[i];
				}
			}
	
			// When nothing could absorb the difference, the whole remainder, which can be
			// negative, goes to the last visible control that is not minimized.
			if (allfixed) {
				for (int i= count-1; i >= 0; i--) {
					Control w= children[i];
					if (isVisible(i, children) && !isMinimized(w)){
						size[i] += newSize - total;
						break;
					}
				}
			} else {
				// distribute the rounding remainder pixel by pixel over growable children
				for (int i= 0; total < newSize; i++) {
					// Each pass adds one pixel to every visible child with a positive grow share,
					// in child order, until the sum reaches newSize; one pixel left over goes to
					// the first such child.
					int ix= i % count;
					Control win= children[ix];
					if (isVisible(ix, children)) {
						if (getGrow(win) > 0) {
							size[ix]++;
							total++;
						}
					}
				}
			}
			
			// Controls are placed edge to edge from the client origin; the cross extent is at
			// least minSize and can exceed the client area.
			if (fDirection == 256) {
				int x= clientArea.x;
				for (int i= 0; i < count; i++) {
					Control win= children[i];
					if (isVisible(i, children)) {
						win.setBounds(x, clientArea.y, size[i], Math.max(minSize, clientArea.height));
						x += size[i];
					}
				}
			} else {
				int y= clientArea.y;
				for (int i= 0; i < count; i++) {
					Control win= children[i];
					if (isVisible(i, children)) {
						win.setBounds(clientArea.x, y, Math.max(minSize, clientArea.width), size[i]);
						y += size[i];	
					}
				}
			}
		}
	}
	
	// 256 lays the children out horizontally, 512 vertically
	private int fDirection;
	/**
	 * When false, createSash attaches no drag listener, so the sashes are there but cannot be
	 * moved.
	 */
	private boolean fResizable= true;
	/**
	 * Keyed by IVisualPart, not by Control; a part with no entry uses size 50 and shares of 50.
	 */
	private Hashtable fWeights= new Hashtable(5);
	/**
	 * Maps each minimized control to its size before minimizing; created on first use, and null
	 * means nothing has been minimized.
	 */
	private Hashtable fMinimized;
	/**
	 * Maps a hidden control to its size at the moment it was hidden so setChildVisible can restore
	 * it; reset to null once empty.
	 */
	private Hashtable fHiddenSizes;
	/**
	 * Index into the composite's child array, sashes included, of the maximized control, or -1
	 * when none is maximized.
	 */
	private int fMaximized=-1;
	/**
	 * Size of the maximized control before maximizing, restored when the same control is
	 * un-maximized.
	 */
	private Point fOldSize;
	/**
	 * When true, internalMaximize lays out this splitter instead of also maximizing it inside an
	 * enclosing splitter.
	 */
	private boolean fStopMaximize= false;
	
	//-----------------------------------------------------
	// Public API
	//-----------------------------------------------------

	/**
	 * Constructs a new splitter with the specified direction.
	 */
	public Splitter(int dir) {
		fDirection= dir;
	}

	/**
	 * Constructs a new splitter with the specified direction and resizablity. A
	 * non-resizable splitter isn't missing its internal sashes. Rather, the
	 * internal sashes have been set up so that the user can't move them.
	 * 
	 */
	public Splitter(int dir, boolean resizable) {
		fDirection= dir;
		fResizable= resizable;
	}

	/**
	 * Adds the part with the given size weight.
	 */
	public void add(IVisualPart part, Weight w) {
		// The weight is stored before add runs, so it is already registered by then.
		setWeight(part, w);
		add(part);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.jface.parts.IVisualPart#createControl(com.ibm.swt.widgets.Composite)
	 */
	public Control createControl(Composite parent) {
		Composite composite= new Composite(parent, 0);
		composite.setLayout(new SplitterLayout());
		// paint the minimized view slots
		composite.addPaintListener(new PaintListener() {
			public final void paintControl(PaintEvent event) {
				paintMinimized(event.gc);
			}
		});
		// restore minimized windows on doubleclick
		composite.addMouseListener(new MouseAdapter() {
			public final void mouseDoubleClick(MouseEvent me) {
				if (fMinimized != null) {
					// Only the first minimized control whose bounds contain the click is handled;
					// minimize toggles, so calling it on a minimized part restores it.
					for (Enumeration e= fMinimized.keys(); e.hasMoreElements();) {
						Control w= (Control)e.nextElement();
						Rectangle r= w.getBounds();
						if (r.contains(me.x, me.y)) {
							Object data= w.getData();
							if (data instanceof IVisualPart)
								Splitter.minimize((IVisualPart) data);
							return;
						}
					}
				}
			}
		});
		
		// A sash goes before every child except the first, giving part, sash, part order; dragSash
		// and internalRemove rely on this interleaving.
		IVisualPart[] ws= getChildren();
		for (int i= 0; i < ws.length; i++) {
			if (i > 0)
				createSash(composite);
			ws[i].getControl(composite);
		}
		updateVisibility();
		return composite;
	}
	
	// creates a Sash for the given splitter.		
	private Sash createSash(Composite parent) {
		// The sash takes the opposite direction constant from the splitter, so a horizontal
		// splitter gets sashes that run across it.
		final Sash sash = new Sash(parent, fDirection == 256 ? 512 : 256);
		if (fResizable) {
			sash.addListener(13, new Listener() {
				public final void handleEvent(Event event) {
					dragSash(sash, event);
				}
			});
		}
		return sash;
	}

	//---- add/remove API
	
	protected void doAdd(IVisualPart child) {
		// If the control does not exist yet, nothing is built here; createControl later builds all
		// children and sashes at once.
		if (isControlOkToUse()) {
			Composite composite= (Composite) getControl();
			Control[] children= composite.getChildren();
			// A sash is needed only when something is already in the composite, so the first child
			// gets none.
			if (children.length > 0) 				
				createSash(composite);
			child.getControl(composite);
			updateVisibility();
		}
	}

	protected void doRemove(IVisualPart child) {
		// Hidden state and weight are dropped first so no entry outlives the child.
		setHidden(child, false);
		fWeights.remove(child);
		
		IVisualContainer container= getContainer();
		int s= fChildren.size();
		
		// A smart splitter left empty removes itself from its container, and one left with a
		// single part hands its place to that part, keeping whether it was hidden.
		if (s == 0 && isSmart()) {
			if (container != null)
				container.remove(this);
		} else if (s == 1 && isSmart()) {
			IVisualPart wc= (IVisualPart) fChildren.firstElement();
			if (container != null) {
				boolean visible= !isHidden(wc);
				container.replace(this, wc);
				container.setChildVisible(wc, visible);
			}
		} else {
			internalRemove(child);
			// A smart splitter whose remaining parts are all hidden hides itself in its container.
			if (isSmart() && container != null && getVisibleChildCount() == 0)
				container.setChildVisible(this, false);		
		}
	}

	//-----------------
	
	private void dragSash(Sash sash, Event event) {
		Composite composite= (Composite) getControl();
		composite.getClientArea();
		
		Control[] children= composite.getChildren();
		int count= children.length;
		int ix= -1;
		// Locates the sash in the child array; the assertion requires a part on each side.
		for (int i= 0; i < count; i++) {
			Control child= children[i];
			if (child == sash) {
				ix= i;
				break;
			}
		}
		Assert.isTrue(ix >= 1 && ix < count-1);
		Control left= null;
		// The left neighbour is the nearest visible control before the sash, which skips hidden
		// parts and their sashes; the right neighbour is the control directly after it.
		for (int i= ix-1; i >= 0; i--) {
			if (children[i].isVisible()) {
				left= children[i];
				break;
			}
		}
		Assert.isNotNull(left);
		Control right= children[ix+1];

		Rectangle lb= left.getBounds();
		Point lms= left.computeSize(-1, -1, true);
		Rectangle rb= right.getBounds();
		Point rms= right.computeSize(-1, -1, true);
			
		// When event.detail is 1 the proposed position is only clamped so neither neighbour drops
		// below its preferred extent; with the left part at x 0 and preferred width 80, and the
		// right part ending at 400 with preferred width 100, event.x stays within 80 to 300.
		if (event.detail == 1) {
			if (fDirection == 256) {
				event.x= Math.min(Math.max(lb.x+lms.x, event.x), rb.x+rb.width-rms.x);
			} else {
				event.y= Math.min(Math.max(lb.y+lms.y, event.y), rb.y+rb.height-rms.y);
			}
		} else {
			Rectangle bounds= event.getBounds();
			Rectangle oldBounds= sash.getBounds();
			if (fDirection == 256) {
				// The sash movement is added to the left width and taken from the right part,
				// moving its origin by the same amount, so the combined extent stays constant.
				int shift= bounds.x - oldBounds.x;
				lb.width += shift;
				rb.x += shift;
				rb.width -= shift;
			} else {
				int shift= bounds.y - oldBounds.y;
				lb.height += shift;
				rb.y += shift;
				rb.height -= shift;
			}
			
			left.setBounds(lb);
			sash.setBounds(bounds);
			right.setBounds(rb);
			
			// Stores the new extents as weight sizes so the next layout keeps the dragged
			// positions.
			updateProportions();
		}
	}

	//-----------------

	/**
	 * Finds the closest part in the container chain whose container is a splitter.
	 */
	static IVisualPart find(IVisualPart part) {
		// Walks up the container chain and returns the part that is a direct child of a Splitter,
		// or null when no splitter encloses the part.
		while (part != null) {
			IVisualContainer container= part.getContainer();
			if (container instanceof Splitter)
				return part;
			if (container instanceof IVisualPart)
				part= (IVisualPart)container;
			else
				part= null;
		}
		return null;
	}
	
	/**
	 * Flip direction of children.
	 */
	public static void flipDirection(IVisualPart part) {
		if (part != null) {
			// Redraw is suspended while every nested splitter flips and relays out.
			Control w= part.getControl(null);
			if (w != null) {
				w.setRedraw(false);
				internalFlipDirection(part, true);
				w.setRedraw(true);
			}
		}
	}

	//-----------------

	Composite getComposite() {
		return (Composite) getControl();
	}
	
	/**
	 * Sashes use their preferred extent, minimized controls MINIMIZE_SIZE, and parts their weight
	 * size, falling back to 50.
	 */
	private int getControlSize(Control window) {
		if (window instanceof Sash) {
			Point ee= window.computeSize(-1, -1, true);
			return fDirection == 256 ? ee.x : ee.y;
		}
		
		if (isMinimized(window))
			return MINIMIZE_SIZE;
			
		IVisualPart wc= getWrapper(window);
		if (wc != null) {
			Weight w= (Weight) fWeights.get(wc);
			if (w != null)
				return w.fSize;
		}
		return 50;
	}
	
	/**
	 * Gets the direction which the splitter can split in one of:
	 * <code>VERTICAL</code> or <code>HORIZONTAL</code>.
	 */
	public int getDirection() {
		return fDirection;
	}
	
	/**
	 * Sashes and minimized controls get no share, so layout never enlarges them.
	 */
	private int getGrow(Control window) {
		if (window instanceof Sash)
			return 0;
		if (isMinimized(window))
			return 0;
		IVisualPart wc= getWrapper(window);
		if (wc != null) {
			Weight w= (Weight) fWeights.get(wc);
			if (w != null)
				return w.fGrow;
		}
		return 50;
	}
	
	/**
	 * Sashes and minimized controls get no share, so layout never shrinks them when space is
	 * short.
	 */
	private int getShrink(Control window) {
		if (window instanceof Sash)
			return 0;
		if (isMinimized(window))
			return 0;
		IVisualPart wc= getWrapper(window);
		if (wc != null) {
			Weight w= (Weight) fWeights.get(wc);
			if (w != null)
				return w.fShrink;
		}
		return 50;
	}

	/**
	 * @see com.ibm.jface.parts.SmartVisualContainer#getStopMaximize()
	 */
	public boolean getStopMaximize() {
		return fStopMaximize;
	}

	/* (non-Javadoc)
	 * @see com.ibm.jface.parts.IVisualPart#getSymbolicFontName()
	 */
	public String getSymbolicFontName() {
		return null;
	}

	/**
	 * Returns the current weight for the given child in the splitter
	 */
	public Weight getWeight(IVisualPart part) {
		// Returns null when no weight has been set and no sash drag has stored one.
		return (Weight) fWeights.get(part);
	}

	/**
	 * Linear search of the parts by their control; returns null for sashes and for controls of no
	 * part.
	 */
	private IVisualPart getWrapper(Control w) {
		IVisualPart[] ws= getChildren();
		for (int i= 0; i < ws.length; i++) {
			IVisualPart wc= ws[i];
			if (wc.getControl(null) == w)
				return wc;
		}
		return null;
	}
	
	//-----------------
	public void insert(IVisualPart child, boolean before, IVisualPart where) {		
		// When the reference part is not a child, a message is printed and nothing changes.
		int ix = fChildren.indexOf(where);
		if (ix < 0) {
			System.out.println("NewSplitter.insert: Can't find position"); //$NON-NLS-1$
			return;
		}
		
		VisualPart.reparent(child, this);	
		
		// Inserting after the reference part means the index past it.
		if (!before) ix++;
		fChildren.insertElementAt(child, ix);
		child.setContainer(this);
		
		Composite composite= (Composite) getControl();
		if (Utilities.okToUse(composite)) {
			
			Control ww= where.getControl(null);
			Control w = child.getControl(composite);
			// The new control goes next to the reference control, and the new sash is then moved
			// to the same side of it, which puts the sash between the two.
			if (before)
				w.moveAbove(ww);
			else
				w.moveBelow(ww);
			Sash sash= createSash(composite);
			if (before)
				sash.moveAbove(ww);
			else
				sash.moveBelow(ww);
			updateVisibility();
			composite.layout();
		}

		VisualPart.updateVisibility(child, true);
	}


	//-----------------
	
	static void internalFlipDirection(IVisualPart part, boolean doLayout) {
		// Every splitter in the tree flips, so nested splitters stay perpendicular to their
		// parents; children of a splitter are not laid out on their own, and only the top call and
		// non-splitter containers outside a flipped splitter run layout.
		boolean childLayout= doLayout;
		if (part instanceof Splitter) {
			Splitter s= (Splitter) part;
			s.setDirection(s.getDirection()==256 ? 512: 256);
			childLayout= false;
		}
		if (part instanceof IVisualContainer) {
			IVisualPart[] children= ((IVisualContainer)part).getChildren();
			for (int i = 0; i < children.length; i++)
				internalFlipDirection(children[i], childLayout);

			if (doLayout) {
				Control w= part.getControl(null);
				if (w instanceof Composite)
					((Composite)w).layout();
			}
		}
	}

	/**
	 * A toggle: any call while a child is maximized restores all children, and a call otherwise
	 * maximizes the given one.
	 */
	void internalMaximize(IVisualPart part) {
		Control w= part.getControl(null);
		Composite composite= (Composite) getControl();
		Control[] ws= composite.getChildren();
		int i;
		for (i= 0; i < ws.length; i++) {
			if (ws[i] == w)
				break;
		}
		if (i >= ws.length) {
			System.out.println("NewSplitter.internalMaximize: child not found"); //$NON-NLS-1$
			return;
		}
		
		// Parts that are not hidden are shown again; the old size is restored only when the same
		// index is un-maximized.
		if (fMaximized >= 0) {
			for (int j= 0; j < ws.length; j++) {
				IVisualPart wc= getWrapper(ws[j]);
				if (j != fMaximized) {
					if (!isHidden(wc))
					VisualPart.updateVisibility(wc, true);
				}
			}
				
			if (fMaximized == i) {
				if (fOldSize != null) {
					w.setSize(fOldSize);
					fOldSize= null;
				}
			}
			else {
				System.out.println("NewSplitter.internalMaximize: not maximized " + i); //$NON-NLS-1$
			}
			fMaximized= -1;
		} else {
			// The index counts sashes, matching the checks in isVisible and updateVisibility.
			fMaximized= i;
			fOldSize= w.getSize();
			for (int j= 0; j < ws.length; j++) {
				if (j != fMaximized)
					VisualPart.updateVisibility(getWrapper(ws[j]), false);
			}
		}
		
		updateVisibility();
		// When an enclosing splitter exists and maximizing is not stopped, this splitter is
		// maximized in turn, and that call does the layout.
		IVisualContainer c = getContainer();
		// check to see whether layout already done or should be done
		if (c instanceof Splitter && !fStopMaximize)
			((Splitter)c).internalMaximize(this);
		else
			composite.layout(true);
	}
	
	/**
	 * A toggle: a minimized control gets back its size and visibility, and any other is hidden
	 * after its size is recorded.
	 */
	void internalMinimize(IVisualPart part) {
		Control w= part.getControl(null);
		if (isMinimized(w)) {
			Point size= (Point) fMinimized.remove(w);
			w.setVisible(true);
			w.setSize(size);
		} else {
			// Refused with a beep while a child is maximized or when fewer than two parts would be
			// left.
			if (!isOkToMinimize()) {
				if (Utilities.okToUse(w))
					w.getDisplay().beep();
				return;
			}
			if (fMinimized == null)
				fMinimized= new Hashtable(5);
			fMinimized.put(w, w.getSize());
			w.setVisible(false);	
		}
		getComposite().layout(true);
	}
	
	private void internalRemove(IVisualPart wc) {
		Control w= wc.getControl(null);
		if (!Utilities.okToUse(w))
			return;
			
		Composite composite= (Composite) getControl();
		Control[] children= composite.getChildren();
		int n= children.length;
		
		int i;
		for (i= 0; i < n; i++) {
			if (children[i] == w)
				break;
		}
		if (i >= children.length)
			return;
	
		// One adjacent sash is removed with the control: the following one for the first child,
		// the preceding one for the last, and for a middle child the following one when sashes lie
		// on both sides.
		w.dispose();
		n--;
		
		if (i == 0) {
			if (i+1 < children.length) {
				Control w1= children[i+1];			
				if (w1 instanceof Sash) {
					w1.dispose();
					n--;
				}
			}
		} else if (i == children.length-1) {
			if (i-1 >= 0) {
				Control w1= children[i-1];			
				if (w1 instanceof Sash) {
					w1.dispose();
					n--;
				}
			}
		} else {
			if (i-1 >= 0 && i+1 < children.length) {
				Control w1= children[i-1];
				Control w2= children[i+1];
				if (w1 instanceof Sash && w2 instanceof Sash) {
					w2.dispose();
					n--;
				}
			}
		}
		
		// n counts what is left, so layout runs only when the composite still has children.
		if (n > 0)
			composite.layout(true);	
	}

	private boolean isMinimized(Control w) {
		if (fMinimized != null)
			return fMinimized.containsKey(w);
		return false;
	}
	
	/**
	 * At least two non-minimized children required for minimize.
	 */
	private boolean isOkToMinimize() {
		// No child may be minimized while one is maximized.
		if (fMaximized < 0) {
			Composite composite= (Composite) getControl();
			Control[] children= composite.getChildren();
			int count= 0;
			for (int i= 0; i < children.length; i++) {
				if (!(children[i] instanceof Sash) && !isMinimized(children[i])) {
					count++;
					if (count >= 2)
						return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * With a maximized child only its index is visible. Otherwise a part is visible unless hidden,
	 * and a sash only when a visible part comes before it and the part right after it is visible;
	 * for children A, S, B with A hidden, S is not visible.
	 */
	boolean isVisible(int ix, Control[] children) {
		if (fMaximized >= 0) {
			if (ix == fMaximized)
				return true;
			return false;
		}
		boolean needsSash= false;
		Control ww = children[ix];
		Control lastSash= null;
		for (int i= 0; i < children.length; i++) {
			Control w= children[i];
			if (w instanceof Sash) {
				lastSash= w;
				continue;
			}
			IVisualPart wc= getWrapper(w);
			boolean v= wc == null || !isHidden(wc);
			if (lastSash != null && lastSash == ww) {
				if (needsSash)
					return v;
				return false;
			}
			if (w == ww)
				return v;
			if (v)
				needsSash= true;
		}
		return true;
	}

	/**
	 * Redraw is suspended on the splitter that directly holds the part while the maximize toggles.
	 */
	public static void maximize(IVisualPart part) {
		part= find(part);
		if (part != null) {
			Splitter spl= (Splitter) part.getContainer();
			Control splitter= spl.getControl(null);
			if (splitter != null)
				splitter.setRedraw(false);
			spl.internalMaximize(part);
			if (splitter != null)
				splitter.setRedraw(true);
		}
	}

	/**
	 * Minimizes the given child of its parent splitter.
	 */
	public static void minimize(IVisualPart part) {
		part= find(part);
		if (part != null) {
			Splitter spl= (Splitter) part.getContainer();
			Control splitter= spl.getControl(null);
			if (splitter != null)
				splitter.setRedraw(false);
			spl.internalMinimize(part);
			if (splitter != null)
				splitter.setRedraw(true);
		}
	}
	
	/**
	 * Skipped while a child is maximized, because then the minimized slots are not laid out.
	 */
	protected void paintMinimized(GC gc) {
		if (fMaximized >= 0)
			return;
		if (fMinimized == null)
			return;
			
		Composite composite= (Composite) getControl();	
		gc.setForeground(composite.getDisplay().getSystemColor(17));
		for (Enumeration e= fMinimized.keys(); e.hasMoreElements();) {
			Control w= (Control)e.nextElement();
			Rectangle r= w.getBounds();
			// Shrinking by one pixel keeps the outline inside the control's bounds.
			r.width--;
			r.height--;
			gc.drawRectangle(r);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.jface.parts.IVisualContainer#replace(com.ibm.jface.parts.IVisualPart, com.ibm.jface.parts.IVisualPart)
	 */
	public void replace(IVisualPart oldChild, IVisualPart newChild) {
		// The weight moves to the new child, so it takes over the old child's size and shares.
		if (fChildren.contains(oldChild)) {
			setHidden(oldChild, false);
			Object w= fWeights.remove(oldChild);
			if (w != null)
				fWeights.put(newChild, w);
			super.replace(oldChild, newChild);
			updateVisibility();
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.jface.parts.IVisualContainer#setChildVisible(com.ibm.jface.parts.IVisualPart, boolean)
	 */
	public void setChildVisible(IVisualPart box, boolean visible) {
		// Parts that are not children are ignored.
		if (!fChildren.contains(box))
			return;
			
		setHidden(box, !visible);
		IVisualContainer container= getContainer();	
		// Showing a part in a smart splitter makes the splitter itself visible in its container.
		if (isSmart() && visible && container != null)
			container.setChildVisible(this, true);
		Control w= box.getControl(null);
		if (w != null) {
			int i= 0;
			Composite composite= (Composite) getControl();
			Control[] children= composite.getChildren();
			for (; i < children.length; i++) {
				if (children[i] == w)
					break;
			}
			if (i<children.length) {
				if (visible) {
					// Showing a part while another is maximized calls maximize on the maximized
					// one, which toggles it back to normal.
					if (fMaximized >= 0 && i != fMaximized)
						maximize(getWrapper(children[fMaximized]));
					updateVisibility();
					if (fHiddenSizes != null) {
						Point oldSize= (Point) fHiddenSizes.remove(w);
						if (oldSize != null)
							w.setSize(oldSize);
						if (fHiddenSizes.isEmpty())
							fHiddenSizes= null;
					}
				} else {
					// The size is saved after updateVisibility has hidden the control, so
					// setChildVisible can reapply it when the part is shown again.
					updateVisibility();
					if (fHiddenSizes == null)
						fHiddenSizes= new Hashtable();
					fHiddenSizes.put(w, w.getSize());
				}					
				composite.layout(true);
			}
		}
		// A smart splitter hides itself once all its parts are hidden.
		if (isSmart() && !visible && getVisibleChildCount() == 0 && container != null)
			container.setChildVisible(this, false);
	}

	/**
	 * Sets the splitter direction, recreating the sashes and swapping the
	 * sizes of the other children.
	 * 
	 * @param dir Direction, one of HORIZONTAL or VERTICAL.
	 */
	public void setDirection(int dir) {
		if (dir == fDirection)
			return;
		// fDirection is set before the sashes are rebuilt because createSash reads it for the new
		// orientation.
		fDirection= dir;
		Composite composite= (Composite) getControl();
		if (Utilities.okToUse(composite)) {
			Control[] children= composite.getChildren();
			for (int i= 0; i < children.length; i++) {
				Control w= children[i];
				if (w instanceof Sash) {
					// The new sash is moved into the old sash's position before the old one is
					// disposed; the loop walks the earlier array, so new sashes are not visited
					// again.
					Sash s= createSash(composite);
					s.moveAbove(w);
					w.dispose();
				} else {
					// Part sizes swap width and height, so extents along the split carry over to
					// the new direction.
					Point e= w.getSize();
					w.setSize(e.y, e.x);
				}					
			}
		}
	}

	/**
	 * @see com.ibm.jface.parts.SmartVisualContainer#setStopMaximize(boolean)
	 */
	public void setStopMaximize(boolean m) {
		fStopMaximize= m;
	}

	/**
	 * Sets the size weight of the given child in the splitter
	 */
	public void setWeight(IVisualPart child, Weight w) {
		// Replaces any earlier weight for the child; takes effect at the next layout.
		Assert.isNotNull(child);
		Assert.isNotNull(w);
		fWeights.put(child, w);
	}
	
	//-----------------
	
	private void updateProportions() {
		// Each part with a usable control gets its current extent along the split stored as fSize,
		// and a part with no weight gets one with default shares.
		IVisualPart[] ws= getChildren();
		for (int i= 0; i < ws.length; i++) {
			IVisualPart wc= ws[i];
			Control w= wc.getControl(null);
			if (Utilities.okToUse(w)) {
				Point s= w.getSize();
				int ss;
				if (fDirection == 256)
					ss= s.x;
				else
					ss= s.y;
				Weight weight= (Weight) fWeights.get(wc);
				if (weight == null) {
					weight= new Weight(ss);
					fWeights.put(wc, weight);
				}
				weight.fSize= ss;
			}
		}
	}

	/**
	 * Showing and hiding of a Splitter:
	 * If only one child or several children but only one visible, sashes should
	 * be hidden.
	 */
	private void updateVisibility() {
		// Sashes start hidden and are shown only when a visible part comes before them and the
		// next part is visible, the rule isVisible applies for layout; while maximized only the
		// control at that index is shown.
		Composite composite= (Composite) getControl();
		if (Utilities.okToUse(composite)) {
			Control lastSash= null;
			boolean needsSash= false;
			Control[] children= composite.getChildren();
			for (int i= 0; i < children.length; i++) {
				Control w= children[i];
				if (fMaximized >= 0)
					w.setVisible(fMaximized == i);
				else if (w instanceof Sash) {
					lastSash= w;
					w.setVisible(false);
				} else {
					IVisualPart wc= getWrapper(w);
					boolean v= !isHidden(wc);
					if (lastSash != null && needsSash)
						lastSash.setVisible(v);
					w.setVisible(v);
					if (v)
						needsSash= true;
				}
			}
		}
	}
}
