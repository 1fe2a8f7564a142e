package com.ibm.jface;

import com.ibm.jface.parts.FocusChangedEvent;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.SinglePartContainer;
import com.ibm.jface.parts.SmartLabel;
import com.ibm.jface.parts.Splitter;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.MouseAdapter;
import com.ibm.swt.events.MouseEvent;
import com.ibm.swt.events.PaintEvent;
import com.ibm.swt.events.PaintListener;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Button;
import com.ibm.swt.widgets.Canvas;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.ToolBar;

/**
 * A pane can hold a single sub-pane- which could be a single
 * viewer or a Splitter containing multiple viewers.
 * Panes can be "linked" in two ways- to allow them to send messages/wire events to each other
 * or some are linked to "focus" so that they  automatically become the target of 
 * communication when the user selects a pane.
 * Panes may optionally support a header and may be minimized onto a toolbar or maximized
 * to fill the whole screen.
 */

public class Pane extends SinglePartContainer implements IWireEventTarget, IViewerContainer {
	public static final int GAP= 0;
	public static final int FOCUS_BORDER= 1;
	public static final int MIN_VIEWER_SIZE= 30;
	public static final int HORIZONTAL_GAP= 5;
	public static final int MARGIN= 5;
	public static final int BUTTON_SIZE= 10;
	public static final int MIN_HEIGHT= 22;

	
	private IPaneContainer fPaneContainer;
	private boolean fTitleVisible= true;
	private boolean fFocusVisible= true;
	private boolean fFixedTitleAndIcon= false;
	private boolean fInFocus;
	private IImage fTitleImage;
	private String fTitle= " ";
	private Composite fTitleBar;
	private PaneTitleLayout fPaneTitleLayout;
	private SmartLabel fTitleLabel;
	private Button fMinimizeButton;
	private Button fMaximizeButton;
	private ToolBarManager fToolBarManager;
	private ToolBar fToolBar;
	private static boolean fgForceSeparateToolBarRow = false;
	/**
	 * Taken from the static default when the pane is constructed. Changing the default later
	 * leaves existing panes unchanged.
	 */
	private boolean fForceSeparateToolBarRow = fgForceSeparateToolBarRow;
	// Don't let the pane title label shrink below this size when we're splitting the free space
	// between the title and toolbar controls
	private int fMinimumTitleLabelWidth = 15;


	/**
	 * Cached average character width of the title label font, in pixels. -1 means it has not been
	 * measured yet, and applyFont resets it to -1.
	 */
	private int fAverageCharWidth = -1;
	
	/**
	 * Lays out the pane canvas. When there are two or more children, the first is the title bar at
	 * its preferred height and the last fills the rest. A FOCUS_BORDER strip is reserved on every
	 * side while the focus border is visible.
	 */
	class PaneLayout extends Layout {
		
		public Point computeSize (Composite composite, int wHint, int hHint, boolean flushCache) {
			Control [] children = composite.getChildren ();
			Point total = new Point (0, 0);
			int gap = GAP;
			
			/* Compute the width */
			if (children.length > 1) {
				// Hints are ignored and the content is counted at MIN_VIEWER_SIZE. A 100x22 title
				// bar with the focus border shown gives 102x54.
				Point size = children [0].computeSize (-1, -1, flushCache);
				total.x = Math.max (total.x, size.x);
				total.y += size.y + gap;
			}
			if (children.length > 0) {
				Point size =new Point(MIN_VIEWER_SIZE, MIN_VIEWER_SIZE);
				total.x = Math.max (total.x, size.x);
				total.y += size.y;
			}
			int focuswidth = fFocusVisible ? FOCUS_BORDER : 0;
			return new Point (total.x + (focuswidth * 2), total.y + (focuswidth * 2));
		}
		public void layout (Composite composite, boolean flushCache) {
			Control [] children = composite.getChildren ();
			Rectangle area = composite.getClientArea ();
			int gap = GAP;
			int focuswidth = fFocusVisible ? FOCUS_BORDER : 0;
			int x = area.x + focuswidth, y = area.y + focuswidth;
			int width = Math.max (0, area.width - 2 * focuswidth);
			
			/* Layout the children */
			if (children.length > 1) {
				Control child = children [0];
				// If we know our max width then constrain our pane title children to it so
				// we lay out nicely
				fPaneTitleLayout.setMaxWidth(width);
				Point size = child.computeSize (-1, -1, true);
				child.setBounds (x, y, width, size.y);
				// Stop controlling the width
				fPaneTitleLayout.setMaxWidth(-1);
				y += size.y + gap;
			}
			if (children.length > 0) {
				Control child = children [children.length - 1];
				// The content gets whatever height is left below the title bar, minus the bottom
				// border.
				child.setBounds (x, y, width, area.height - y - focuswidth);
			}
			
		}
	}
	
	/**
	 * Places title bar children left to right in child order, each centered vertically. The title
	 * label absorbs spare or missing width, and the toolbar sits either on the same row or on a
	 * row of its own below.
	 */
	class PaneTitleLayout extends Layout {
		
		private int fMaxWidth = -1;
		private boolean fSeparateToolBarRow;
		/**
		 * -1 means unconstrained. Any other value has both margins removed and is clamped at zero,
		 * so 300 becomes 290 and 6 becomes 0.
		 */
		public void setMaxWidth(int max) {
			if (max == -1)
				fMaxWidth = max;
			else
				fMaxWidth = Math.max(0, max - MARGIN * 2);
		}
		
		public Point computeSize (Composite composite, int wHint, int hHint, boolean flushCache) {
			Control [] children = composite.getChildren ();
			int width = MARGIN;
			int height = fTitleVisible ? MIN_HEIGHT : 0;
			for (int i=0; i<children.length; i++) {
				Control child = children [i];
				// The toolbar is treated separately
				if (fToolBar == child) continue;
				Point size = child.computeSize (-1, -1, flushCache);
				// The label counts as at most fMinimumTitleLabelWidth average characters, so 15
				// chars at 7 px is 105 px. A long title therefore cannot push the toolbar off the
				// row.
				if (child == fTitleLabel) {
					// Has to fit in the minimum width
					size.x = Math.min(size.x, (getAverageCharWidth() * fMinimumTitleLabelWidth));
				}
				width += size.x + HORIZONTAL_GAP;
				height = Math.max (height, size.y);
			}	
			// Compute the toolbar separately so we can decide to position it on its own row, or not, if
			// we have a maximum width.
			if (Utilities.okToUse(fToolBar) && fToolBar.getItemCount() > 0) {
				fSeparateToolBarRow = fForceSeparateToolBarRow;  // Consider this to be the final word for the lifespan of this method
				if (fForceSeparateToolBarRow) {
					Point size = fToolBar.computeSize (fMaxWidth, -1, flushCache);
					width = Math.max(width, size.x);
					height += size.y;
				} else {
					if (fMaxWidth != -1) {
						Point existingSize = new Point(0,0);
						// When the other controls already reach the maximum, the toolbar is not
						// measured. Its width then counts as just the gap, and the test below
						// sends it to its own row.
						if (width < fMaxWidth)
							existingSize = fToolBar.computeSize (-1, -1, flushCache);
						// Can we squeeze it onto the same row?
						int toolBarWidth = existingSize.x + HORIZONTAL_GAP;
						if (width + toolBarWidth < fMaxWidth) {
							width += toolBarWidth;
							height = Math.max (height, existingSize.y);							
						} else {
							// On its own row the toolbar is measured against the maximum width,
							// and its height is added below the title row.
							Point size = fToolBar.computeSize (fMaxWidth, -1, flushCache);
							width = Math.max(width, size.x);
							height += size.y;
							fSeparateToolBarRow = true;
						}						
					} else {
						Point size = fToolBar.computeSize (-1, -1, flushCache);
						width += size.x + HORIZONTAL_GAP;
						height = Math.max (height, size.y);						
					}
				}

			}			
			return new Point (width, height);
		}
			
		public void layout (Composite composite, boolean flushCache) {
			Rectangle rect = composite.getClientArea ();
			// Uses fSeparateToolBarRow from the most recent computeSize, so a layout without a
			// fresh size query reuses the older decision.
			composite.setRedraw (false);
			Control [] children = composite.getChildren ();
			int count = children.length;
			int[] ws = new int [count];
			int[] ht = new int [count];
			int titleIx = -1;
			int toolBarIndex = -1;
			int width = MARGIN;
			int height = fTitleVisible ? MIN_HEIGHT : 0;
			// Calculate the widths
			for (int i=0; i<count; i++) {
				Control child = children [i];
				if (child == fToolBar) {
					toolBarIndex = i;
					// A toolbar with no items keeps width zero and is skipped when positioning.
					if (fToolBar.getItemCount() <= 0)
						continue;
					// Size it seperately- either onto its own row, or onto the same row
					if (fSeparateToolBarRow)
						continue;
				}
				
				Point size = child.computeSize (-1, -1, flushCache);
				if (child == fTitleLabel) {
					titleIx = i;
					// Has to fit in the minimum width
					size.x = Math.min(size.x, (getAverageCharWidth() * fMinimumTitleLabelWidth));
				}
				ws[i] = size.x;
				// The buttons are made square: their height equals their preferred width.
				if (child == fMinimizeButton || child == fMaximizeButton) {
					ht[i] = ws[i];
				} else {
					ht[i] = size.y;
				}
				width += size.x + HORIZONTAL_GAP;
				height = Math.max (height, size.y);
			}

			/* Expand the title bar if possible */
			int diff = rect.width - width;
			// diff may be negative and then shrinks the title. A 200 px bar holding 250 px of
			// controls takes 50 px off the title.
			if (titleIx >= 0) {
				ws [titleIx] += diff;
			}
			
			/* Layout the title bar children, except for the toolbar */
			int startYAdjust = 0;
			int x = rect.x + MARGIN;
			int y = rect.y + startYAdjust;
			for (int i=0; i<count; i++) {
				// Layout the separate toolbar if that's what they've asked for
				if (i == toolBarIndex && fSeparateToolBarRow) {
					int toolBarWidth = Math.max(0, rect.width - MARGIN * 2);
					Point size = fToolBar.computeSize (toolBarWidth, -1, flushCache);
					// Placed at x = MARGIN and y = the title row height, below the other controls.
					fToolBar.setBounds (MARGIN, height, size.x, size.y);
				} else {
					Control child = children [i];
					// Controls with zero width, such as an empty toolbar or one on its own row,
					// get no bounds and no gap.
					if (ws[i] > 0) {
						child.setBounds (x, y + (height - ht[i]) / 2, ws[i], ht[i]);
						x += ws [i] + HORIZONTAL_GAP;
					}
				}
			}
			composite.setRedraw (true);
		}
		
	}

	/**
	 * Handle mouse events on the title bar area
	 */
	class TitleBarMouseAdapter extends MouseAdapter {
		public void mouseDoubleClick (MouseEvent e) {
			maximize();
		}
		public void mouseDown (MouseEvent e) {
			requestFocus();		
		}
	}

	/**
	 * If an item is sized, then that will affect our layout- trigger a redisplay.
	 */
	static class PaneToolBarManager extends ToolBarManager {
		public PaneToolBarManager() {
			super(65600);
		}
		
		protected void relayout(ToolBar tb, int oldNumItems, int newNumItems) {
			// If items are sized, then we want to rerun our layout routine
			// as sizes could now be cached.
			Composite cmp = tb.getParent();
			// The title bar is laid out first, then the pane. A resized toolbar can move to or
			// from its own row, which changes the title bar height.
			cmp.layout();
			if (cmp.getParent() != null)
				cmp.getParent().layout();
		}
	}

	/**
	 * Creates a pane that doesn't belong to any container.
	 */
	public Pane () {
		super ();
	}
	/**
	 * Creates a pane that belongs to the given pane container.
	 */
	public Pane (IPaneContainer manager) {
		super ();
		fPaneContainer= manager;
	}
	/**
	 * Creates a pane belonging to the given pane container
	 * and containing the given view part.
	 */
	public Pane (IPaneContainer manager, IVisualPart part) {
		this (manager);
		add (part);
	}
	/**
	 * Creates a pane that doesn't belong to any container
	 * and contains the given view part.
	 */	
	public Pane (IVisualPart part) {
		super ();
		add(part);
	}
	
	protected void applyFont(JFacePropertyChangeEvent event) {
		super.applyFont(event);
		Control control = getControl();
		Font font = getFont(control.getDisplay());
		if(Utilities.okToUse(fTitleBar)) {
			Control children[] = fTitleBar.getChildren();
			for(int i = 0; i < children.length; i++)
				children[i].setFont(font);
		}	
		fAverageCharWidth = -1;
	}
		
	public Control createControl (Composite parent) {
		
		Canvas canvas = new Canvas (parent, 0);
		
		// Set as the control before any children are built, so getCanvas and isControlOkToUse work
		// from here on.
		setControl (canvas);
		
		Display display= canvas.getDisplay();
		Font font = getFont(display);

		canvas.setFont(font);
		
		canvas.setLayout (new PaneLayout ());
		canvas.addPaintListener (new PaintListener () {
			public final void paintControl(PaintEvent e) {
				if (isControlOkToUse()){
					paintFocus(canvas.getDisplay(), e.gc);
				}
			}
		});
		canvas.addMouseListener (new MouseAdapter () {
			public final void mouseDown (MouseEvent e) {
				requestFocus();
			}
		});
		// Created before the child part so the title bar is the first child, which PaneLayout
		// treats as the title bar.
		if (fTitleVisible)
			fTitleBar= createPaneTitleBar(canvas);
		else if (fToolBarManager != null) {
			// Even though the title bar is invisible, we have to create it in order to create our
			// toolbar
			fTitleBar= createPaneTitleComposite(canvas);
			fToolBar= (ToolBar)fToolBarManager.getControl(fTitleBar);
			fToolBar.setFont(font);
		}
		IVisualPart child= getChild();
		if (child != null)
			child.getControl(canvas);

		return canvas;
	}

	protected Composite createPaneTitleBar(Composite parent) {
		MouseAdapter mouseAdapter = new TitleBarMouseAdapter ();
		Font font= getFont(parent.getDisplay());

		Composite titleBar= createPaneTitleComposite(parent);
		titleBar.addMouseListener (mouseAdapter);
		if (isMinimizeButtonAvailable()) {
			fMinimizeButton = new Button(titleBar, 0);
			fMinimizeButton.setFont(font);
			fMinimizeButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
			fMinimizeButton.addSelectionListener (new SelectionAdapter() {
				public final void widgetSelected (SelectionEvent e) {
					minimize();
				}
			});
		}
		fTitleLabel = new SmartLabel (titleBar);
		fTitleLabel.setFont(font);
		fTitleLabel.setAlignment(SmartLabel.LEFT);
		fTitleLabel.addMouseListener (mouseAdapter);
		if (fTitleImage!= null)
			fTitleLabel.setImage(fTitleImage);
		if (fTitle != null)
			fTitleLabel.setText(fTitle);
			
		// Created between the label and the maximize button, so the toolbar sits after the title
		// and before maximize.
		if (fToolBarManager != null) {
			fToolBar= (ToolBar)fToolBarManager.getControl(titleBar);
			fToolBar.setFont(font);
		}
		
		if (isMaximizeButtonAvailable()) {
			fMaximizeButton = new Button(titleBar, 0);
			fMaximizeButton.setFont(font);
			fMaximizeButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
			fMaximizeButton.addSelectionListener (new SelectionAdapter() {
				public final void widgetSelected (SelectionEvent e) {
					maximize();
				}
			});
		}

		return titleBar;
	}
	/**
	 * Creates the composite to hold the title bar area. May not form part of a
	 * titlebar.
	 */
	private Composite createPaneTitleComposite(Composite parent) {
		Composite titleBar = new Composite (parent, 0);
		getFont(parent.getDisplay());
		fPaneTitleLayout = new PaneTitleLayout ();
		titleBar.setLayout(fPaneTitleLayout);
		return titleBar;
	}
	/**
	 * This is called by the contained pane viewers.
	 * Currently we only pass events down to the contained view part. Later we will need to do more with it.
	 */
	public boolean dispatchWireEvent(IWireEvent e) {
		IVisualPart part = getChild();
		// Returns true only when the child part handled the event. PaneManager stops dispatching
		// at the first true.
		if (e != null && part instanceof IWireEventTarget)
			return e.dispatch ((IWireEventTarget)part);
		else
			return false;
	}
	/**
	 * This is called by the contained vieport viewer- to send messages down the "wire". it can be used to 
	 * exchange related messages between panes. Eg: when a tree selection changes the details pane wants to know.
	 */
	public void fireWireEvent(IViewer source, IWireEvent e) {
		if (fPaneContainer != null)
			fPaneContainer.fireWireEvent(this, e);
	}
	public void focusGained (FocusChangedEvent e) {
		// The guard stops repeated notifications from repainting or re-requesting focus. The flag
		// is set before painting so the border uses the focused color.
		if (!fInFocus) {
			fInFocus= true;
			Canvas canvas= getCanvas ();
			if (fFocusVisible && Utilities.okToUse(canvas)) {
				/* Hook a GC on the pane and call paintFocus */
				GC gc= new GC (canvas);
				paintFocus(canvas.getDisplay(), gc);
				gc.dispose ();
			}
			super.focusGained (e);
			// Forward this request to broker
			if (fPaneContainer != null)
				fPaneContainer.requestFocus(this);
		}
	}
	public void focusLost (FocusChangedEvent e) {
		if (fInFocus) {
			fInFocus= false;
			Canvas canvas= getCanvas ();
			if (fFocusVisible && Utilities.okToUse(canvas)) {
				/* Hook a GC on the pane and call paintFocus */
				GC gc = new GC (canvas);
				paintFocus(canvas.getDisplay(), gc);
				
				gc.dispose ();
			}
		}
	}	
	private int getAverageCharWidth() {
		// Needs an existing title label. The width is measured once per font.
		if (fAverageCharWidth == -1) {
			GC gc = new GC(fTitleLabel);
			gc.setFont(fTitleLabel.getFont());
			fAverageCharWidth = gc.getFontMetrics().getAverageCharWidth();
			gc.dispose();
		}	
		return fAverageCharWidth;
	}
	Canvas getCanvas () {
		return (Canvas) getControl ();
	}
	public boolean getForceSeparateToolBarRow() {
		return fForceSeparateToolBarRow;
	}
	public int getMinimumTitleLabelWidth() {
		return fMinimumTitleLabelWidth;
	}
	public IPaneContainer getPaneContainer() {
		return fPaneContainer;
	}
	public String getSymbolicFontName() {
		return "com.ibm.jface.viewer";  //$NON-NLS-1$
	}
	public Composite getTitleBar() {
		return fTitleBar;
	}
	/**
	 * Created lazily. If the canvas does not exist yet, createControl adds the toolbar later.
	 * Otherwise a title composite is made if needed and the toolbar is added now.
	 */
	public ToolBarManager getToolBarManager() {
		if (fToolBarManager == null) {
			fToolBarManager= new PaneToolBarManager();
			if (!isControlOkToUse())
				return fToolBarManager;

			Canvas parent= (Canvas)getControl();
			
			if (!Utilities.okToUse(fTitleBar)) {
				fTitleBar= createPaneTitleComposite(parent);
				// Moved to the front of the child order, because PaneLayout treats the first child
				// as the title bar.
				fTitleBar.moveAbove(null);
			}
				
			fToolBar= (ToolBar)fToolBarManager.getControl(fTitleBar);
			fToolBar.setFont(getFont(parent.getDisplay()));
			if (fMaximizeButton != null) {
				// Keeps maximize to the right of the toolbar, since child order is left-to-right
				// order in PaneTitleLayout.
				fMaximizeButton.moveBelow(fToolBar);
			}
			parent.layout();
		}
		return fToolBarManager;		
	}
	protected void handleDispose() {
		// Normally created controls are disposed by the layout manager or their parents, but we hold onto a couple
		fTitleBar= null;
		fMinimizeButton= null;		
		fTitleLabel= null;	
		fMaximizeButton= null;
		super.handleDispose();
	}
	public void handleWireEvent (IWireEvent e) {
		IVisualPart part = getChild ();
		if (e != null && part instanceof IWireEventTarget)
			e.dispatch ((IWireEventTarget) part);
	}
	public boolean isFocusVisible() {
		return fFocusVisible;
	}
	/**
	 * If true, the title bar will have a maximize button.
	 */
	public boolean isMaximizeButtonAvailable() {
		return false;
	}
	/**
	 * If true, the title bar will have a minimize button.
	 */
	public boolean isMinimizeButtonAvailable() {
		return false;
	}
	public boolean isTitleBarVisible() {
		return fTitleVisible;
	}
	/**
	 * Maximizes this pane to cover the application window.
	 */
	public void maximize () {
		Splitter.maximize (this);
	}
	/**
	 * Minimizes this pane into the application s toolbar.
	 */
	public void minimize () {
		Splitter.minimize (this);
	}
	protected void paintFocus(Display disp, GC gc) {
		if (fFocusVisible) {
			Canvas canvas = getCanvas ();
			Rectangle bounds = canvas.getClientArea ();
			// One system color when focused, another otherwise.
			if (fFocusVisible && fInFocus)
				gc.setForeground(disp.getSystemColor(17));
			else
				gc.setForeground(disp.getSystemColor(18));
			gc.setLineWidth(FOCUS_BORDER);
			// Width and height are reduced by the line width so the one-pixel border stays inside
			// the client area. A 100 px wide area draws from x to x+99.
			gc.drawRectangle(bounds.x, bounds.y, bounds.width - FOCUS_BORDER, bounds.height - FOCUS_BORDER);
		}
	}
	/**
	 * Sets the default used by newly created panes.
	 */
	public static void setDefaultForceSeparateToolBarRow(boolean forceSeparate) {
		// Read only when a pane is constructed.
		fgForceSeparateToolBarRow = forceSeparate;
	}
	/**
	 * Sets whether this pane has a focus border.
	 */
	public void setFocusVisible(boolean focusVisible) {
		// Relayout only on a change, because PaneLayout reserves border space based on this flag.
		if (fFocusVisible != focusVisible) {
			fFocusVisible= focusVisible;
			Canvas canvas= getCanvas ();
			if (Utilities.okToUse(canvas))
				canvas.layout();
		}
	}
	public void setForceSeparateToolBarRow(boolean forceSeparate) {
		fForceSeparateToolBarRow = forceSeparate;
	}
	public void setMinimumTitleLabelWidth(int minchars) {
		fMinimumTitleLabelWidth = minchars;
	}
	public void setPaneContainer (IPaneContainer man) {
		fPaneContainer= man;
	}
	public void setTitle (String title) {
		// Calls are ignored while the title is fixed. null is stored as an empty string.
		if (!fFixedTitleAndIcon){
			if (title == null)
				title= ""; //$NON-NLS-1$
			fTitle= title;
			// The label is updated and the title bar relaid out only when the text actually
			// changes.
			if (Utilities.okToUse(fTitleLabel) && !title.equals(fTitleLabel.getText())) {
				fTitleLabel.setText(title);
				fTitleBar.layout (false);
			}
		}
	}
	public void setTitleBarVisible (boolean visible) {
		if (fTitleVisible != visible) {
			fTitleVisible= visible;
			Canvas canvas= getCanvas ();
			if (Utilities.okToUse(canvas)) {
				// Showing the title bar recreates it with its label and buttons.
				if (fTitleVisible) {
					if (Utilities.okToUse(fTitleBar))
						fTitleBar.dispose ();
					fTitleBar= createPaneTitleBar(canvas);
					fTitleBar.moveAbove(null);
				} else {
					fTitleBar.dispose ();
					if (fToolBarManager != null) {
						fTitleBar= createPaneTitleComposite(canvas);
						fTitleBar.moveAbove(null);
						fToolBar= (ToolBar)fToolBarManager.getControl(fTitleBar);
						fToolBar.setFont(getFont(canvas.getDisplay()));
					}
				}
				canvas.layout ();
			}
		}
	}
	public void setTitleFixed(boolean fixed) {
		fFixedTitleAndIcon= fixed;
	}
	public void setTitleImage (IImage image) {
		if (!fFixedTitleAndIcon){
			fTitleImage= image;
			if (Utilities.okToUse(fTitleLabel)) {
				fTitleLabel.setImage(image);
				fTitleBar.layout (false);
			}
		}
	}
}
