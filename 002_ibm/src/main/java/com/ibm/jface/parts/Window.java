package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.IViewer;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.jface.util.IPropertyChangeListener;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.DisposeEvent;
import com.ibm.swt.events.KeyAdapter;
import com.ibm.swt.events.KeyEvent;
import com.ibm.swt.events.KeyListener;
import com.ibm.swt.events.ShellAdapter;
import com.ibm.swt.events.ShellEvent;
import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Caret;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.CoolItem;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Item;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Listener;
import com.ibm.swt.widgets.Menu;
import com.ibm.swt.widgets.MenuItem;
import com.ibm.swt.widgets.ScrollBar;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.TabItem;
import com.ibm.swt.widgets.TableColumn;
import com.ibm.swt.widgets.TableItem;
import com.ibm.swt.widgets.ToolItem;
import com.ibm.swt.widgets.TreeItem;
import com.ibm.swt.widgets.Widget;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Window is a visual part which implements the top level widget
 * for a Tool.  Window implements the IVisualPart and IVisualContainer
 * interfaces, and can be managed by an {@link IWindowManager}.
 * Each Window provides a number of services which are typical
 * for a top level widget, including:
 * <ul>
 * <li> Control over window decorations: size and position, title, icons,
 * and other common Window-like features.
 * <li> Management of the lifetime of its contents.  When the 
 * Window is disposed of, its shell is disposed as well.
 * <li> Determining which of its contents last had the keyboard
 * focus, so that it can be restored when the Window is activated.
 * </ul>
 */
public class Window implements IVisualPart, IVisualContainer, IFocusChangedListener {
	private IWindowManager fWindowManager;
	/**
	 * The only contents.
	 */
	protected IVisualPart fWindowContents;
	/**
	 * Part that has the input focus.
	 */
	protected IVisualPart fFocusWindowContents;
	// close, min, max and resize style bits
	private int fStyle = 1232;
	private String fID;
	private Point fLocation;
	private Point fSize;
	/**
	 * Current title
	 */
	protected String fTitle;
	/**
	 * Current title image
	 */
	protected IImage fTitleImage;
	/**
	 * Default title image for all Windows that are not overriding with 
	 * ontheir own title icon.
	 */
	protected static IImage fgDefaultTitleImage;
	/**
	 * The part that had the focus the last time the Window was active.
	 */
	protected IVisualPart fFocusPart;
	private Vector fFocusChangedListeners;
	/**
	 * For notifying the selection listeners.
	 */
	private ISelection fLastSelection;
	private Vector fSelectionChangedListeners;
	private ISelectionChangedListener fSelectionChangedListener;
	protected Shell fShell;
	/**
	 * Primary control.
	 */
	private Control fContentsControl;
	/**
	 * The parent shell under which this window appears. Null if this
	 * window is a top-level window.
	 */
	protected Shell fParentShell;

	private Display fDisplay;

	/**
	 * Listens for font changes in the font registry.
	 */
	private FontChangeListener fFontChangeListener;

	private class FontChangeListener implements IPropertyChangeListener {

		FontChangeListener() {};

		public void propertyChange(JFacePropertyChangeEvent event){
			handleFontChange(event);
		}
	}

public class FillLayout extends Layout {
	/**
	 * Computes the preferred size of the parent composite.
	 * <p>
	 * This method is called before <code>layout()</code> to
	 * determine the size of the parent composite, when no
	 *  size is specified for that composite.
	 * </p>
	 *
	 * @param composite the composite to be queried for size
	 * @param wHint the width hint.  If -1, no hint is given.
	 * @param hHint the height hint.  If -1, no hint is given.
	 * @param flushCache a hint that the cache should be flushed
	 * 
	 * @return the preferred size of the composite
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		Control[] children = composite.getChildren();
		if (children.length > 0) {
		    // With children, only the first child's preferred size counts and the hints are
		    // ignored.
		    return children[0].computeSize(-1, -1, flushCache); 
		} else {
			/**
			 * Without children, the client area (adjusted by
			 * the hints) is returned as the size.
			 */ 
			Rectangle rect = composite.getClientArea();
			if (wHint != -1)
				rect.width = wHint;
			if (hHint != -1)
				rect.height = hHint;
			return new Point(rect.width, rect.height);
		}
	}

	/**
	 * Makes the first Control of the parent composite
	 * fill the client area.  Does nothing while the shell is minimized.
	 * 
	 * @param composite the composite to layout
	 * @param flushCache a hint that the cache should be flushed, generally true
	 */
	protected void layout(Composite composite, boolean flushCache) {
		Shell sh = composite.getShell();
		// Skipping layout while minimized keeps the child's bounds from being set to the minimized
		// client area.
		if (sh.getMinimized()) {
			return;
		}
		/**
		 * Constrain the size of the control to fit into the client area.
		 */
		Rectangle clientArea = composite.getClientArea();

		Control[] children = composite.getChildren();	
		if(children.length > 0) {
			// Children after the first are never positioned.
			children[0].setBounds(clientArea);
		}
	}
}
/**
 * The FocusFinder descends down a part hierarchy until it finds a part which implements
 * IVisualPart.  If multiple parts implement IVisualPart, it uses the first one it encounters.
 * The FocusFinder ignores intervening containers and examines their children instead.
 * <p>
 * The FocusFinder is designed to return a good approximation to the part which will receive the
 * focus as a result of activating the given Window.
 * </p>
 */
public static class FocusFinder extends VisualPartVisitor {
	/**
	 * The part with the focus.
	 */
	public IVisualPart fFocusPart;

	/**
	 * Visits the given object; returns 1 to stop once a part was found,
	 * 0 to continue.
	 */
	protected int visit(Object o) {
		/**
		 * If o is a container which contains at least one child
		 * then don't even try to use it.
		 */
		if (o instanceof IVisualContainer) {
			IVisualContainer vc = (IVisualContainer) o;
			IVisualPart ps[] = vc.getChildren();
			// A container with children is passed over so that the visitor descends into them. An
			// empty container that is also an IVisualPart can be chosen.
			if (ps.length > 0) {
				return 0;
			}
		}
		if (o instanceof IVisualPart) {
			fFocusPart = (IVisualPart) o;
			// Returning 1 stops at the first part in visiting order.
			return 1;
		}
		return 0;
	}
}
/**
 * Constructs an Window with a default title, a default size,
 * and no additional widget styles.
 */
public Window() {
}
/**
* Constructs a Window with a default title, a default size,
* and the specified additional widget styles.
 */
public Window(int style) {
	// This constructor registers with no window manager.
	this.fStyle = style;
}
/**
* Constructs a Window with a default title, a default size,
* and the specified additional widget styles, and add
* itself to the specified WindowManager.
 */
public Window(int style, IWindowManager wm) {
	// wm.add runs before the style is assigned, so the manager sees the default style while
	// adding.
	this(wm);
	this.fStyle = style;
}
/**
 * Public constructor to be used by IPartFactories.  Specifying null causes
 * the Window to have no WindowManager.
 * The Window adds itself to the specified WindowManager,
 */
public Window(IWindowManager wm) {
	this.fWindowManager = wm;
	if (wm != null) {
		// Registration happens here; handleClose performs the matching removal.
		wm.add(this);
	}
}
/**
* Notifies this window that it is about to be shown.
* The default implementation returns without doing
* anything. Subclasses should override this method to perform last
* minute initialization of controls before being shown.
 */
protected void aboutToShow() {
}
/**
* Adds the given part to the window.
*
* @param src the part being added
 */
public void add(IVisualPart src) {
	// A Window holds exactly one contents part; it must be removed or replaced before another is
	// added.
	Assert.isTrue(this.fWindowContents == null, "Window.add: contents not empty");
	VisualPart.reparent(src, this);

	this.fWindowContents = src;
	src.setContainer(this);

	/**
	 * If the shell already exists, create the contents control immediately.
	 */
	if (Utilities.okToUse(fShell)) {
		// Without a shell, the control is created later by createShellLayout.
		src.getControl(fShell);
	}
	VisualPart.updateVisibility(this.fWindowContents, true);
}
/**
 * Registers the given listener for receiving dispose 
 * events from the SWT Shell managed by this 
 * Window. If the shell does not exist, then do nothing.
 * 
 * @return true if the listener was registered
 */
protected final boolean addDisposeListener(Listener listener) {
	if (Utilities.okToUse(fShell)) {
		fShell.addListener(12, listener);
		return true;
	}
	return false;
}
/**
* Adds the given focus changed listener to this Window.
* 
* @param listener the listener
 */
public void addFocusChangedListener(IFocusChangedListener listener) {
	Assert.isNotNull(listener);
	if (fFocusChangedListeners == null) {
		fFocusChangedListeners = new Vector();
	}
	if (!fFocusChangedListeners.contains(listener)) {
		fFocusChangedListeners.addElement(listener);
	}
}
/**
 * Adds the given listener.
 * Has no effect if an identical listener is already registered.
 * The listener is notified of selection changes of the focused part
 * whenever focus moves to a part which implements ISelectionProvider.
 * 
 * @param listener a selection changed listener
 */
public void addSelectionChangedListener(ISelectionChangedListener listener) {
	Assert.isNotNull(listener);
	if (fSelectionChangedListeners == null) {
		fSelectionChangedListeners = new Vector();
	}
	if (!fSelectionChangedListeners.contains(listener)) {
		fSelectionChangedListeners.addElement(listener);
	}
}
/**
 * The default implementation of this IVisualPart method 
 * does nothing.  Subclasses may override if they need
 * to know when they must become invisible.
 */
public void becomesInvisible() {
}
/**
 * The default implementation of this IVisualPart method 
 * does nothing.  Subclasses may override if they need
 * to know when they become visible.
 */
public void becomesVisible() {
}
/**
* Request to close this Window.  The request succeeds if
* none of the contents cancels the close and:
 *
* <ol>
* <li>This Window is not contained within a WindowManager, or</li>
* <li>Calling requestClose on the containing WindowManger succeeds.</li>
* </ol>
 */
public void close() {
	if (handleWindowClosing()) {
		// The contents are asked first; the manager is asked only if none of them cancels.
		if (fWindowManager == null || fWindowManager.requestClose(this)) {
			hardClose();
		}
	}
}
/**
 * This method is invoked when the user clicks on the close box
 * in the title bar.   By default, this method requests the
 * window to close, which will immediately attempt to close the
 * window unless the containing window manager refuses closing permission.
 */
public void closeBoxPressed() {
	close();
}
/**
* Creates and returns the SWT control for this Part's
* contents.
* 
* @return the SWT control for this Part's contents
*/
protected Control createContents(Composite parent) {
	if (this.fWindowContents != null) {
		return this.fWindowContents.getControl(parent);
	}
	return null;
}
/**
* Creates the SWT shell for this window.
* The shell will be created given the parent passed 
* into to internalOpen().
*/
protected Shell createShell(int flags) {
	if (fParentShell != null) {
		return new Shell(fParentShell, flags);
	} else {
		return new Shell(fDisplay, flags);
	}
}
/**
* Creates layout within shell, and returns the control for
* the contents of shell.  By default, this method sets a
* FillLayout on shell and returns the contents control
* created on shell.  Override this method to use another layout.
* This method is called by the getShell() method when the
* shell is created.
 */
protected Control createShellLayout(Shell shell) {
	shell.setLayout(new FillLayout());
	return getContents(shell);
}
/**
* Disposes the controls associated with this Window.
* Useful in cases in which Window must forcefully close
* its SWT Shell.
* Can be called from any thread.  No-op if disposed or not created.
 */
public void dispose() {
	// Contents are marked invisible even when no shell exists.
	VisualPart.updateVisibility(this.fWindowContents, false);

	if (Utilities.okToUse(this.fShell)) {
		Display d = this.fShell.getDisplay();
		if (Display.getCurrent() == d) {
			this.fShell.dispose();
			this.fShell = null;
		} else {
			/**
			 * Not on the UI thread: dispose the shell asynchronously
			 * on its display.
			 */
			d.asyncExec(
				new Runnable() {
					// This runs later on the UI thread, so dispose returns before the shell is
					// gone. The shell is checked again because it may have been disposed in
					// between.
					public final void run() {
						if (Utilities.okToUse(Window.this.fShell)) {
							Window.this.fShell.dispose();
						}
						Window.this.fShell = null;
					}
				});
		}
	}
}
/**
 * Returns the Window object associated with the given widget.
 * Similar to getShell, this is a convenience method which allows users to 
 * navigate freely between SWT and ZeroTool Control objects.  
 * Null is returned if widget is null, if the widget is not 
 * associated with an SWT Shell, or if the associated SWT Shell is not part of an ZeroTool Window.
 * 
 * @param w any widget
 * 
 * @return the Window object representing the workbench ancestor 
 * @see #getShell
 */
public static Window findWindow(Widget w) {
	Shell sh = getShell(w);
	if (sh != null) {
		// Shells created by getShell carry their Window as data; any other shell yields null.
		Object data = sh.getData();
		if (data instanceof Window) {
			return (Window) data;
		}
	}
	return null;
}
/**
 * Fires a focus changed event to the registered focus changed listeners.
 * 
 * @param event the focus changed event
 */
public void fireFocusChanged(FocusChangedEvent event) {
	if (fFocusChangedListeners != null) {
		Enumeration e = fFocusChangedListeners.elements();
		while (e.hasMoreElements()) {
			IFocusChangedListener l = (IFocusChangedListener) e.nextElement();
			l.focusChanged(event);
		}
	}
}
/**
 * Forwards the selection changed event to all selection
 * listeners on this Window.  Fires only if listeners
 * exist and the selection has actually changed.
 */
protected void fireSelection(SelectionChangedEvent e) {
	ISelection selection = e.getSelection();
	// A null selection is dropped without touching fLastSelection. fLastSelection is updated even
	// with no listeners registered, so a listener added later only hears of the next different
	// selection.
	if (selection != null && !selection.equals(fLastSelection)) {
		this.fLastSelection = selection;
		if (fSelectionChangedListeners != null) {
			Enumeration en = fSelectionChangedListeners.elements();
			while (en.hasMoreElements()) {
				ISelectionChangedListener l = (ISelectionChangedListener) en.nextElement();
				l.selectionChanged(e);
			}
		}
	}
}
/**
* Implementation of focusChanged.  
* 
* Updates fFocusPart, and sends out selection changed 
* notifications to selection changed listeners.
* 
* Overriding methods should call this method.
* 
* Overriding methods may not change this method's
* behavior.
 */
public void focusChanged(FocusChangedEvent event) {
	IVisualPart part = event.fNewFocus;
	// A repeated notification for the same part is ignored, leaving listeners and selection state
	// untouched.
	if (part == this.fFocusPart) {
		return;
	}
	// The shared listener is detached from the old provider before fFocusPart is replaced;
	// otherwise the old part would keep feeding its selections into this Window.
	if (this.fFocusPart instanceof ISelectionProvider) {
		ISelectionProvider sp = (ISelectionProvider) this.fFocusPart;
		if (this.fSelectionChangedListener != null) {
			sp.removeSelectionChangedListener(fSelectionChangedListener);
		}
	}

	/**
	 * Reset the selection and the part.
	 */
	this.fFocusPart = part;
	// Clearing the last selection guarantees that the fireSelection below reaches listeners even
	// when the new part's selection equals the old one.
	this.fLastSelection = null;

	// Focus changed listeners hear only about moves to IViewer parts.
	if (fFocusPart instanceof IViewer) {
		fireFocusChanged(event);
	}

	if (this.fFocusPart instanceof ISelectionProvider) {
		ISelectionProvider sp = (ISelectionProvider) this.fFocusPart;
		// One listener instance is created lazily and moved from provider to provider.
		if (this.fSelectionChangedListener == null) {
			this.fSelectionChangedListener = new ISelectionChangedListener() {
				public final void selectionChanged(SelectionChangedEvent e) {
					Window.this.fireSelection(e);
				}
			};
		}
		sp.addSelectionChangedListener(fSelectionChangedListener);
		fireSelection(new SelectionChangedEvent(sp, sp.getSelection()));
	}
}
/**
 * The default implementation of this IVisualPart
 * method does nothing.  Subclasses should override
 * this method if they must know when they receive
 * the keyboard focus.
 * 
 * @param e a FocusChangedEvent object describing the
 * cause of the focus change.
 */
public void focusGained(FocusChangedEvent e) {
}
/**
 * The default implementation of this IVisualPart method
 * does nothing.  Subclasses may override if they must know
 * when they lose the keyboard focus.
 * 
 * @param e a FocusChangedEvent object describing the
 * cause of the focus change.
 */
public void focusLost(FocusChangedEvent e) {
}
/**
 * Returns the Window bounds. 
 * If the Window's shell has been created,
 * returns the shell bounds.  Otherwise, 
 * returns the last location and size set, and -1 for
 * each value that has not been set.
 *
 * @return the Window bounds
 */
public Rectangle getBounds() {
	if (Utilities.okToUse(fShell)) {
		return fShell.getBounds();
	}

	// -1 marks each value that has not been set.
	Rectangle r = new Rectangle(-1, -1, -1, -1);
	if (fLocation != null) {
		r.x = this.fLocation.x;
		r.y = this.fLocation.y;
	}
	if (this.fSize != null) {
		r.width = this.fSize.x;
		r.height = this.fSize.y;
	}
	return r;
}
/**
 * Returns the contents of this Window.
 */
public IVisualPart getChild() {
	return this.fWindowContents;
}
/**
 * Returns the contents of this Window.
 */
public IVisualPart[] getChildren() {
	if (this.fWindowContents != null) {
		return new IVisualPart[] { this.fWindowContents };
	} else {
		return new IVisualPart[0];
	}
}
/**
 * Returns the window manager for this part.
 * 
 */
public final IVisualContainer getContainer() {
	return getWindowManager();
}
/**
 * Returns the SWT Control that is used to render
 * the Window's contents.  This is the control being
 * managed by this Window.
 * Returns null if the Window does not currently have a 
 * control (the Window may not be constructed, or
 * it may be disposed).
 */
public Control getContents() {
	return this.fContentsControl;
}
/**
 * Returns the SWT Control that is used to render
 * the Part's contents.  This is the control being
 * managed by this Part.
 * Creates the SWT control as a child of the given
 * parent if there is no contents control currently.
 * Returns null if the Window does not have an
 * existing contents control and the argument passed
 * in is null.
 */
public Control getContents(Composite parent) {
	if (parent != null) {
		// A disposed control is recreated on the next call that passes a parent.
		if (!Utilities.okToUse(this.fContentsControl)) {
			this.fContentsControl = createContents(parent);
		}
	}
	return this.fContentsControl;
}
/**
* Returns the SWT Control that was used to render
* the Window's entire contents.  
 */
public Control getControl(Composite parent) {
	return getContents(parent);
}
/**
* Returns the default image used for all Windows.
 */
public static IImage getDefaultTitleImage() {
	return fgDefaultTitleImage;
}
/**
 * Returns the display being used to create this Part's widgets.
 */
public Display getDisplay() {
	return fDisplay;
}
/**
 * Returns the view that last had the focus in this Window.
 */
public IVisualPart getFocus() {
	return this.fFocusWindowContents;
}
/**
 * Returns the Part that has the input focus.
 */
public IVisualPart getFocusPart() {
	return this.fFocusPart;
}
/**
 * Gets the font for this Window.
 */
protected Font getFont(Display display) {
	// A null display falls back to the default display.
	if (display == null) {
		display = Display.getDefault();
	}
	
	FontDescriptor fd = JFaceResources.getFontRegistry().get(getSymbolicFontName());
	return fd.getFont(display);
}
/**
* Returns the ID of this Window.
 */
public String getID() {
	return this.fID;
}
/**
 * Returns the window location. 
 * If the window's shell has been created,
 * returns the shell location.  Otherwise, 
 * returns the last location set.
 *
 * @return the window location
 */
public Point getLocation() {
	if (Utilities.okToUse(this.fShell)) {
		return this.fShell.getLocation();
	} else {
		return this.fLocation;
	}
}
/**
 * Returns the current selection.  This will only answer
 * something useful if focus has moved to a part which
 * implements ISelectionProvider.  Returns null
 * if the focused part is not an ISelectionProvider.
 */
public ISelection getSelection() {
	if (this.fFocusPart instanceof ISelectionProvider) {
		ISelectionProvider sp = (ISelectionProvider) this.fFocusPart;
		return sp.getSelection();
	}
	return null;
}
/**
 * Gets the shell for this Window.
 * Note: getShell creates the SWT Shell if it does not exist
 * yet or has been disposed.  This allows the creation of the
 * shell to be delayed until it really has to be built.
 */
public Shell getShell() {
	// fShell is cleared on disposal, so after the shell is disposed this builds a new one with the
	// same style, title and image.
	if (!Utilities.okToUse(this.fShell)) {
		this.fShell = createShell(this.fStyle);
		Assert.isNotNull(this.fShell);
		/**
		 * Set the data of the shell so that we can map it back to this object.
		 */
		fShell.setData(this);

		this.fShell.addWidgetListener(new WidgetListener() {
			// This runs however the shell goes away. Clearing fShell afterwards lets the next
			// getShell build a fresh shell and lets setStyleBit accept style changes again.
			public final void widgetDisposed(DisposeEvent e) {
				Window.this.handleDispose();
				Window.this.fShell = null;
			}
		});

		this.fShell.addShellListener(new ShellAdapter() {
			public final void shellActivated(ShellEvent event) {
				Window.this.handleShellActivated(event);
			}
			public final void shellClosed(ShellEvent event) {
				// Vetoing the native close means the platform never disposes the shell on its own.
				// Every close goes through closeBoxPressed and close, so the contents and the
				// window manager can refuse it, and a window that is not closable ignores the
				// close box entirely.
				event.doit = false;
				if (Window.this.isClosable()) {
					Window.this.closeBoxPressed();
				}
			}
			public final void shellDeactivated(ShellEvent event) {
			}
			public final void shellDeiconified(ShellEvent event) {
				VisualPart.updateVisibility(Window.this.fWindowContents, true);
			}
			public final void shellIconified(ShellEvent event) {
				VisualPart.updateVisibility(Window.this.fWindowContents, false);
			}
		});

		if (fTitle != null) {
			fShell.setText(fTitle);
		}
		IImage image = this.fTitleImage;
		// The default image is used only while this Window has no image of its own. Changing the
		// default later does not update an existing shell.
		if (image == null) {
			image = fgDefaultTitleImage;
		}
		if (image != null) {
			fShell.setImage(image.getImage(fShell.getDisplay()));
		}
		createShellLayout(this.fShell);
		initializeBounds(this.fShell);
		
		// One listener instance is reused across shells: it is added for each new shell and
		// removed in handleDispose.
		if (this.fFontChangeListener == null) {
			this.fFontChangeListener = new FontChangeListener();
		}
		JFaceResources.getFontRegistry().addListener(this.fFontChangeListener);
	}
	return this.fShell;
}
/**
 * Returns the Shell associated with the given IVisualPart.
 * This is a convenience method which allows clients to navigate
 * between IVisualParts and SWT Control objects.
 * Null is returned if the part is not contained in a Window.
 * 
 * @param part any part
 * 
 * @return the  shell object representing the workbench ancestor 
 * @see #getShell
 */
public static Shell getShell(IVisualPart part) {
	Window w= VisualPart.getWindow(part);
	if (w != null) {
		return w.getShell();
	}
	return null;
}
/**
 * Returns the Shell associated with the given SWT widget.
 * This is a convenience method which allows clients to navigate
 * freely between SWT and ZeroTool Control objects.  
 * Null is returned if widget is null or of an unsupported kind.
 * 
 * @param w any widget
 * 
 * @return the  shell object representing the workbench ancestor 
 * @see #getShell
 */
private static Shell getShell(Widget w) {
	// Items resolve through their parent. An Item subtype not listed here yields null.
	if (w instanceof Item) {
		if (w instanceof CoolItem) {
			return ((CoolItem) w).getParent().getShell();
		}
		if (w instanceof MenuItem) {
			return ((MenuItem) w).getParent().getShell();
		}
		if (w instanceof TabItem) {
			return ((TabItem) w).getParent().getShell();
		}
		if (w instanceof TableColumn) {
			return ((TableColumn) w).getParent().getShell();
		}
		if (w instanceof TableItem) {
			return ((TableItem) w).getParent().getShell();
		}
		if (w instanceof ToolItem) {
			return ((ToolItem) w).getParent().getShell();
		}
		if (w instanceof TreeItem) {
			return ((TreeItem) w).getParent().getShell();
		}
		return null;
	}
	if (w instanceof Control) {
		return ((Control) w).getShell();
	}
	if (w instanceof Menu) {
		return ((Menu) w).getShell();
	}
	if (w instanceof Caret) {
		return ((Caret) w).getParent().getShell();
	}
	if (w instanceof ScrollBar) {
		return ((ScrollBar) w).getParent().getShell();
	}
	return null;
}
/**
 * Returns the window size.  
 * If the window's shell has been created,
 * returns the current shell size.  Otherwise, 
 * returns the last size set.
 *
 * @return the window size
 */
public Point getSize() {
	if (Utilities.okToUse(fShell)) {
		return fShell.getSize();
	} else {
		return this.fSize;
	}
}
/**
 * Gets the style bits for the SWT shell that
 * will be used to render this Window.
 */
public int getStyle() {
	return this.fStyle;
}
/**
 * Returns the symbolic font name for this Window.
 * Used by getFont().
 */
public String getSymbolicFontName() {
	return "com.ibm.jface.standard";
}
/**
 * Returns the text in the Window's title bar.
 */
public String getTitle() {
	return this.fTitle;
}
/**
 * Returns the window manager passed to the constructor.
 */
public IWindowManager getWindowManager() {
	return this.fWindowManager;
}
/**
* Invoked internally when the Window is closed.
* If this Window is managed by a WindowManager, then the WindowManager
* will remove this Window.  
* <p>
* This method is invoked indirectly by {@link #close}.  Clients which must be
* informed when this Part is closing may override this method.
* </p>
 */
protected void handleClose() {
	if (fWindowManager != null) {
		fWindowManager.remove(this);
		// Clearing the manager makes a later close skip requestClose and makes getContainer return
		// null.
		fWindowManager = null;
	}
}

/**
* Executed as the control is disposed.  Removes any registered 
* listeners.
 */
protected void handleDispose() {
	if (fFontChangeListener != null) {
		JFaceResources.getFontRegistry().removeListener(this.fFontChangeListener);
	}
}
/**
 * Invoked internally when a font changes on a registry.  Subclasses may
 * override this method.  The default implementation does nothing.
 */
public void handleFontChange(JFacePropertyChangeEvent event) {}
/**
 * Restores the focus when the shell is activated.  If no part had
 * the focus yet, the first part found in the contents receives it.
 */
protected void handleShellActivated(ShellEvent e) {
	// The contents are searched only while no part has had the focus; after that, the remembered
	// part is restored.
	if (this.fFocusPart == null && this.fWindowContents instanceof IVisualContainer) {
		FocusFinder ff = new FocusFinder();
		VisualContainer.visit((IVisualContainer) this.fWindowContents, ff);
		if (ff.fFocusPart != null) {
			VisualPart.requestFocus(ff.fFocusPart);
			return;
		}
	}
	if (this.fFocusPart != null) {
		VisualPart.requestFocus(this.fFocusPart);
	}
}
/**
* Determines if the Window may close.  This method returns
* true if the Window may close, false otherwise.  This
* method asks children if they object to the close.
* <p>
* This method is invoked indirectly by {@link #close}.
* </p>
 */
protected boolean handleWindowClosing() {
	ClosingVisitor sv = new ClosingVisitor();
	VisualContainer.visit(this, sv);
	return !sv.isCancelled();
}
/**
 * Closes this Window without asking for permission:
 * disconnects it from its WindowManager, if any, and
 * disposes its shell.
 */
public final void hardClose() {
	handleClose();
	dispose();
}
/**
* Hides the shell for this window.
 */
public void hide() {
	setVisible(false);
}
/**
* Initializes the bounds for the Window's shell.  
 */
protected void initializeBounds(Shell shell) {
	Rectangle r = new Rectangle(-1, -1, -1, -1);
	if (this.fLocation != null) {
		r.x = this.fLocation.x;
		r.y = this.fLocation.y;
	}
	if (this.fSize != null) {
		r.width = this.fSize.x;
		r.height = this.fSize.y;
	}
	// A width or height of zero or less, including the -1 of an unset size, is replaced by the
	// shell's preferred size.
	if (r.width <= 0 || r.height <= 0) {
		Point size = shell.computeSize(-1, -1, true);
		Rectangle screenRect = shell.getDisplay().getBounds();
		// Integer arithmetic: on a display 1280 pixels wide the limit is 1280 * 7 / 8 = 1120.
		int widthLimit = screenRect.width * 7 / 8; // 87.5%
		if (size.x > widthLimit) {
			// Recomputing with the limit as a width hint lets the contents wrap and grow in height
			// instead of exceeding the limit; the cache is not flushed this time.
			size = shell.computeSize(widthLimit, -1, false);
		}
		/**
		 * Store the newly-computed preferred size.
		 */
		if (r.width <= 0) {
		    // Only unset dimensions are filled in; an explicit width with an unset height keeps
		    // its width.
		    r.width = size.x;
		}
		if (r.height <= 0) {
		    r.height = size.y;
		}
		this.fSize = new Point(r.width, r.height);
	}
	/**
	 * If bounds aren't restricted, pick some defaults.
	 */
	if (r.x < 0 || r.y < 0) {
		// Any negative coordinate counts as unset, so an explicitly negative location is
		// recomputed too.
		Rectangle containerBounds;
		/**
		 * If a parent shell exists, position with respect to
		 * the parent.  Otherwise, position with respect to
		 * the screen.
		 */
		if (this.fParentShell != null) {
			containerBounds = this.fParentShell.getBounds();
		} else {
			containerBounds = shell.getDisplay().getBounds();
		}
		if (r.x < 0) {
		    // Centered horizontally and placed one third down: for a container at 0,0 sized 1280
		    // by 1024 and a 640 by 480 window, x = 640 / 2 = 320 and y = 544 / 3 = 181.
		    r.x = containerBounds.x + (containerBounds.width - r.width) / 2;
		}
		if (r.y < 0) {
		    r.y = containerBounds.y + (containerBounds.height - r.height) / 3;
		}
		/**
		 * Don't let the top-left corner of window go off-screen.
		 */
		if (r.x < 0) {
		    // Only the top-left corner is clamped; a window larger than its container can still
		    // extend past the right or bottom edge.
		    r.x = 0;
		}
		if (r.y < 0) {
		    r.y = 0;
		}
		// The location is stored only when it was derived here, so a later shell reuses it.
		this.fLocation = new Point(r.x, r.y);
	}
	shell.setBounds(r.x, r.y, r.width, r.height);
}
/**
 * This IVisualPart method does nothing.
 * Subclasses may override.
 */
public void installed() {
}
/**
* Opens this window on the given parent shell.  If block is true,
* this method runs its own event loop until the window's shell
* (or its parent shell) is disposed; otherwise it returns
* immediately.
 */
protected void internalOpen(final Shell parent, final boolean modal, final boolean block) {
	/**
	 * Remember who spawned this Window.
	 */
	this.fParentShell = parent;
	// fParentShell is set before getShell because createShell and initializeBounds read it. If the
	// shell already exists it is not recreated, and the new parent then only affects the event
	// loop and the escape handling.
	Assert.isNotNull(getShell());
	if (modal) {
		// application modal
		fShell.setModal(65536);
	}

	// aboutToShow runs before the shell opens, so controls initialized there are in place when it
	// first appears.
	BusyIndicator.showWhile(new Runnable() {
		public final void run() {
			Window.this.aboutToShow();
			Window.this.fShell.open();
			VisualPart.updateVisibility(Window.this.fWindowContents, true);
		}
	});
	
	if (block) {
		KeyListener escapeListener = null;
		// Escape closes only top-level closable windows that run their own event loop.
		if (fParentShell == null && isClosable()) {
			escapeListener = new KeyAdapter() {
				public final void keyPressed(KeyEvent e) {
					// 0x1B is the ASCII escape character.
					if (e.character == 0x1B) {
						Window.this.closeBoxPressed();
					}
				}
			};
			fShell.addKeyListener(escapeListener);
		}
		runEventLoop();
		// The shell is normally gone when the loop ends. The listener is removed only if the shell
		// survived, such as when the parent shell was disposed first.
		if (escapeListener != null && Utilities.okToUse(fShell)) {
			fShell.removeKeyListener(escapeListener);
		}
	}
}
/**
* Allow subclasses to override if they need to set the dialog icon. 
*/
protected void internalSetTitleImage(IImage titleImage) {
	this.fTitleImage = titleImage;

	// 0x40: close bit, 32: title bit
	if ((this.fStyle & 0x40) == 0) {
		// The title bit is forced on only while the close bit is clear. setStyleBit asserts that
		// no shell exists, so with the close bit off this may only run before the shell is
		// created.
		this.setStyleBit("internalSetTitleIcon", "TITLE", 32, true);
	}

	if (Utilities.okToUse(fShell)) {
		if (fTitleImage != null) {
			fShell.setImage(fTitleImage.getImage(fShell.getDisplay()));
		}
	}
}
/**
 * Returns true if this Window is active.  If the Window is managed by
 * a WindowManager, it is active when it is the manager's focus.
 * Otherwise, it is active when its shell is the focus shell of its display.
 */
public boolean isActive() {
	// A managed window follows the manager's focus only, regardless of which shell has the focus.
	if (fWindowManager != null) {
		if (fWindowManager.getFocus() == this) {
			return true;
		} else {
			return false;
		}
	} else {
		Display d = getDisplay();
		if (d == null) {
			return false;
		}
		if (Utilities.getFocusShell(d) == fShell) {
			return true;
		} else {
			return false;
		}
	}
}
/**
 * Always returns true for all children.
 */ 
public boolean isChildVisible(IVisualPart toQuery) {
	return true;
}
/**
* Returns true if this Window can be closed under normal
* circumstances.
 * 
 */
public boolean isClosable() {
	// The default style 1232 is 1024 + 128 + 64 + 16, which are the max, min, close and resize
	// bits tested here and below, so a new Window has all four.
	if ((this.fStyle & 0x40) != 0) {
		return true;
	} else {
		return false;
	}
}
/**
* Returns true if this Window can be maximized under normal
* circumstances.
 * 
 */
public boolean isMaximizable() {
	if ((this.fStyle & 0x400) != 0) {
		return true;
	} else {
		return false;
	}
}
/**
* Returns true if this Window can be minimized under normal
* circumstances.
 * 
 */
public boolean isMinimizable() {
	if ((this.fStyle & 0x80) != 0) {
		return true;
	} else {
		return false;
	}
}
/**
* Returns true if this Window can be resized by the user under normal
* circumstances.
 * 
 */
public boolean isResizable() {
	if ((this.fStyle & 0x10) != 0) {
		return true;
	} else {
		return false;
	}
}
/**
* Returns true if this Window is currently visible.
 * 
* @see #setVisible
 */
public boolean isVisible() {
	if (Utilities.okToUse(fShell)) {
		// A minimized shell counts as invisible even if its visible flag is set.
		if (this.fShell.getMinimized()) {
			return false;
		} else {
			return fShell.getVisible();
		}
	}
	return false;
}
/**
 * Convenience method to ascertain the state of this
 * Window's shell.  Checks whether the shell exists
 * and is not disposed.
 */
protected boolean okToUse() {
	return Utilities.okToUse(fShell);
}
/**
 * Opens a top-level window which runs on the default
 * Display.
 */
public void open() {
	// This call is modeless and non-blocking: it returns once the shell is open.
	openOnDisplay(null, null, false, false);
}
/**
* Opens this window on its own shell parented by the parent shell passed in.
* <p>
* If you do not pass in a shell,
* the window and its shell will be parented by the default display.
* </p>
* @param parent parent shell for the window shell. Pass in null to parent on the default display.
* @param modal if true, the shell is application modal.
* @param block if true, runs its own event loop until the window is closed.
*/
public void open(Shell parent, boolean modal, boolean block) {
	openOnDisplay(null, parent, modal, block);
}
/**
 * Opens a top-level window which runs on the specified
 * Display, or on the default Display if null is passed in.
 * 
 * @see #hardClose
 */
public void openOnDisplay(Display display) {
	openOnDisplay(display, false, false);
}
/**
* Opens this window parented by the parent shell passed in and running on the given display.
* <p>
* If you do not pass in a shell,
* the window and its shell will be parented by the given display.
* </p>
* @param display the display on which to create the window. If the parent shell is not null, the display shall be the shell's display 
* @param parent parent shell for the window shell. Pass in null to parent on the display passed in.
* @param modal if true, the shell is application modal.
* @param block if true, runs its own event loop until the window is closed.
*/
public void openOnDisplay(final Display display, final Shell parent, final boolean modal, final boolean block) {
	if (parent != null && display != null) {
		// This is checked only when both are given. Otherwise the display comes from the parent,
		// or the default display is used.
		Assert.isTrue(display == parent.getDisplay(), "Parent must be allocated on same display.");
	}

	/**
	 * Determine the display on which the Window must appear.
	 */
	this.fDisplay = display;
	if (fDisplay == null) {
		if (parent != null) {
			fDisplay = parent.getDisplay();
		} else {
			fDisplay = Display.getDefault();
		}
	}
	/**
	 * Make sure everything happens in the UI thread.
	 */
	fDisplay.syncExec(new Runnable() {
		// syncExec blocks the caller until internalOpen returns, which with block set means until
		// the window's event loop ends.
		public final void run() {
			Window.this.internalOpen(parent, modal, block);
		}
	});
}
/**
 * Opens a top-level window on the given display without a parent shell.
 */
public void openOnDisplay(Display display, boolean modal, boolean block) {
	openOnDisplay(display, null, modal, block);
}
/**
 * Removes the given part.
 *
 * @param oldChild the part to remove
 */
public void remove(IVisualPart oldChild) {
	if (this.fWindowContents != null) {
		if(this.fWindowContents == oldChild) {
			// Contents are marked invisible only when the window is visible; the part is detached
			// either way.
			if (isVisible()) {
				VisualPart.updateVisibility(this.fWindowContents, false);
			}
			this.fWindowContents.setContainer(null);
			this.fWindowContents = null;
		}
	}
}
/**
* Removes the given focus changed listener from this Window.
* Has no effect if an identical listener is not registered.
* 
* @param listener the listener
 */
public void removeFocusChangedListener(IFocusChangedListener listener) {
	Assert.isNotNull(listener);
	if (fFocusChangedListeners != null) {
		fFocusChangedListeners.removeElement(listener);
	}
}
/**
 * Removes the listener from the collection of listeners who will
 * be notified when a selection changes.
 * 
 * @param listener a selection changed listener
 */
public void removeSelectionChangedListener(ISelectionChangedListener listener) {
	Assert.isNotNull(listener);
	if (fSelectionChangedListeners != null) {
		fSelectionChangedListeners.removeElement(listener);
	}
}
/**
 * Replaces the given part with another one.
 *
 * @param oldChild the child to replace
 * @param newChild the new child
 */
public void replace(IVisualPart oldChild, IVisualPart newChild) {
	// Nothing happens unless oldChild is the current contents, and visibility is not updated here.
	if (this.fWindowContents == oldChild) {
		oldChild.setContainer(null);
		newChild.setContainer(this);
		this.fWindowContents = newChild;
		VisualContainer.replace(oldChild.getControl(null), newChild);
	}
}
/**
* Dispatches events until this Window's shell or its parent
* shell is disposed.
 */
public void runEventLoop() {
	// getShell creates the shell if needed, so calling this before opening still gives the loop a
	// shell to wait on.
	Display display = getShell().getDisplay();
	// The loop also ends when the parent shell is disposed, even if this shell still exists.
	while (fShell != null && !fShell.isDisposed() && (fParentShell == null || !fParentShell.isDisposed())) {
		Utilities.dispatchEventAndSleep(display);
	}
}
/**
 * Sets the bounds of this Window's shell using the
 * specified x, y, width, and height.
 * If this Window does not currently have a shell,
 * the bounds will be remembered so that when a shell
 * is allocated, they can be used.
 * 
 * @param x x location
 * @param y y location
 * @param w width
 * @param h height 
 */
public void setBounds(int x, int y, int w, int h) {
	// Values are kept even while a shell exists, so a recreated shell reuses them.
	this.fLocation = new Point(x, y);
	this.fSize = new Point(w, h);

	if (Utilities.okToUse(this.fShell)) {
		this.fShell.setBounds(x, y, w, h);
	}
}
/**
 * Sets the bounds of this Window's shell using the
 * specified rectangle.
 * If this Window does not currently have a shell,
 * the bounds will be remembered so that when a shell
 * is allocated, they can be used.
 * 
 */
public void setBounds(Rectangle r) {
	this.fLocation = new Point(r.x, r.y);
	this.fSize = new Point(r.width, r.height);

	if (Utilities.okToUse(this.fShell)) {
		fShell.setBounds(r);
	}
}
/**
 * Shows or hides this Window (based on visible) if the given
 * part is its contents.
 */
public void setChildVisible(IVisualPart toAlter, boolean visible) {
	if (this.fWindowContents == toAlter) {
		/**
		 * Show or hide the window.
		 */
		setVisible(visible);
		if (visible) {
			open();
		}
	}
}
/**
 * Indicates whether this Window can be closed.
 */
public void setClosable(boolean closable) {
	setStyleBit("setClosable", "CLOSE", 64, closable);
}
/**
 * Throws an assert error.  Windows cannot be added to windows.
 */
public final void setContainer(IVisualContainer container) {
	// A Window is always top-level, so any attempt to give it a container fails this assertion.
	Assert.isTrue(false);
}
/**
 * Sets the default image used for all Windows while they do
 * not specify their own images.
 * Note that Windows which specify their own images
 * will be unaffected by this.
 */
public static void setDefaultTitleImage(IImage image) {
	fgDefaultTitleImage = image;
}
/**
 * Sets the display on which this Part's widgets will
 * be allocated.
 */
protected void setDisplay(Display val) {
	Assert.isNotNull(val);
	// The display can be set only once, and only before any shell exists.
	Assert.isTrue(this.fDisplay == null && !Utilities.okToUse(this.fShell));
	this.fDisplay = val;
}
/**
 * Sets the view that last had the focus in this Window.
 */
public void setFocus(IVisualPart val) {
	this.fFocusWindowContents = val;
}
/**
* Sets the ID for this Window.
 */
public void setID(String val) {
	this.fID = val;
}
/**
 * Sets the location of this Window's shell to the 
 * specified coordinates.
 * If this Window does not currently have a shell,
 * the location will be remembered so that when a shell
 * is allocated, the location can be used.
 * 
 * @param x x location
 * @param y y location
 * 
 * @see #setBounds(int, int, int, int)
 */
public void setLocation(int x, int y) {
	setLocation(new Point(x, y));
}
/**
 * Sets the location of this Window's shell to the 
 * specified point.
 * If this Window does not currently have a shell,
 * the location will be remembered so that when a shell
 * is allocated, the location can be used.
  * 
 */
public void setLocation(Point v) {
	this.fLocation = v;
	if (Utilities.okToUse(this.fShell)) {
		// A null location is stored but not applied; while the shell exists, getLocation keeps
		// returning the shell's location.
		if (this.fLocation != null) {
			this.fShell.setLocation(this.fLocation);
		}
	}
}
/**
 * Indicates whether this Window can be maximized.
 */
public void setMaximizable(boolean maximizable) {
	setStyleBit("setMaximizable", "MAX", 1024, maximizable);
}
/**
 * Indicates whether this Window can be minimized.
 */
public void setMinimizable(boolean minimizable) {
	setStyleBit("setMinimizable", "MIN", 128, minimizable);
}
/**
 * Indicates whether this Window can be resized.
 */
public void setResizable(boolean resizable) {
	setStyleBit("setTitle", "RESIZE", 16, resizable);
}
/**
 * Sets the size of this Window's shell to the 
 * specified width and height.
 * If this Window does not currently have a shell,
 * the size will be remembered so that when a shell
 * is allocated, the size can be used.
 * 
 * @param w width
 * @param h height
 */
public void setSize(int w, int h) {
	setSize(new Point(w, h));
}
/**
 * Sets the size of this Window's shell to the 
 * specified size.
 * If this Window does not currently have a shell,
 * the size will be remembered so that when a shell
 * is allocated, the size can be used.
 * 
 */
public void setSize(Point pt) {
	this.fSize = pt;

	if (Utilities.okToUse(this.fShell)) {
		this.fShell.setSize(this.fSize);
	}
}
/**
* Sets or resets a particular bit of this Window's
* style bits.  This method must be called before
* the Window's shell gets created.
 */
private void setStyleBit(String calledFrom, String styleType, int style, boolean value) {
	// fShell is null only before creation or after disposal completes, so style changes always
	// apply to the next shell.
	Assert.isTrue(fShell == null, new StringBuffer("Window.").append(calledFrom).append(": SWT shell already created; can't change ").append(styleType).append(" flag").toString());
	if (value) {
		this.fStyle |= style;
	} else {
		this.fStyle &= ~style;
	}
}
/**
 * Sets the title for this Window's shell to the 
 * specified argument.
 * If this Window does not currently have a shell,
 * the text will be remembered so that when a shell
 * is allocated, the text can be used.
 * 
 * @param title window title
 */
public void setTitle(String title) {
	this.fTitle = title;

	// 0x40: close bit, 32: title bit
	if ((this.fStyle & 0x40) == 0) {
		// Same rule as in internalSetTitleImage: with the close bit clear, setting a title asserts
		// that no shell exists yet.
		this.setStyleBit("setTitle", "TITLE", 32, true);
	}

	if (Utilities.okToUse(this.fShell)) {
		fShell.setText(fTitle);
	}
}
/**
 * Sets the title image for this Window's shell to the 
 * specified argument.
 * If this Window does not currently have a shell,
 * the icon will be remembered so that when a shell
 * is allocated, the icon can be used.
 * 
 * @param titleImage new icon
 */
public void setTitleImage(IImage titleImage) {
	internalSetTitleImage(titleImage);
}
/**
* Shows this window if visible is true, opening it without
* a parent shell if its shell does not exist yet.
* Uses the default Display if no display has been set.
* 
* If visible is false, this method hides this window.
 */
public void setVisible(final boolean visible) {
	Display d = getDisplay();
	if (d == null) {
		d = Display.getDefault();
		// The default display is recorded only when none was set, which keeps setDisplay's
		// once-only assertion satisfied.
		setDisplay(d);
	}
	Utilities.exec(d, new Runnable() {
		public final void run() {
			if (Utilities.okToUse(Window.this.fShell)) {
				// Showing unminimizes first, since isVisible reports a minimized shell as
				// invisible.
				if (visible) {
					/**
					 * Unminimize.
					 */
					Window.this.fShell.setMinimized(false);
				} else {
					// Contents are told they are hidden before the shell is hidden.
					VisualPart.updateVisibility(Window.this.fWindowContents, false);
				}

				fShell.setVisible(visible);
			} else {
				/**
				 * No shell yet: open the window.
				 */
				if (visible) {
					// Hiding a window without a shell does nothing. Showing one opens it
					// unparented, modeless and without its own event loop.
					internalOpen(null, false, false);
				}
			}
		}
	});
}
/**
 * This IVisualPart method does nothing.
 * Subclasses may override.
 */
public void uninstalled() {
}
}
