package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IOperationContext;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.parts.IHotFontUpdatable;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.MessageLine;
import com.ibm.jface.parts.StatusLine;
import com.ibm.jface.parts.Window;
import com.ibm.jface.util.CursorUtil;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.jface.util.ModalContext;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Cursor;
import com.ibm.swt.graphics.Font;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Shell;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.Widget;

/**
 * An application window is a top level window with 
 * built-in support for menu bars, tool bars, and status lines ("chrome").
 *
 * <p>
 * An application window uses a specific layout for its client area:
 * the menu bar and tool bar are at the top, the status line is at the
 * bottom edge of the window;
 * the client area appears in the middle.
 * </p>
 * <p>
 * Application windows implement <tt>IOperationContext</tt>,
 * allowing operations to be run within the window.
 * </p>
 */
public class ApplicationWindow extends Window implements IOperationContext {
	// top level menu ids.
	public static final String FILE_MENU = "file"; //$NON-NLS-1$
	public static final String WINDOW_MENU = "window"; //$NON-NLS-1$
	public static final String HELP_MENU = "help"; //$NON-NLS-1$
	public static final String SWITCHTO_MENU = "switchTo"; //$NON-NLS-1$

	// file group ids
	public static final String OPEN_GROUP = "open"; //$NON-NLS-1$
	public static final String SAVE_GROUP = "save"; //$NON-NLS-1$
	public static final String QUIT_GROUP = "quit"; //$NON-NLS-1$

	// window group ids
	public static final String SWITCH_GROUP = "switch"; //$NON-NLS-1$
	public static final String FLIP_GROUP = "flip"; //$NON-NLS-1$
	
	private MenuBarManager fMenuBarManager;
	private ToolBarManager fToolBarManager;
	private StatusLineManager fStatusLineManager;
	private Cursor fWaitCursor;

	private long fActiveRunningOperations;
	private MessageDialog fWindowClosingDialog;
	private boolean fOperationCancelableState;
	private boolean fInnerContentsIsVisible = true;
	private Point fOldSize;

	// vertical gap between the parts of the window
	static final int VGAP = 2;
	
	/**
	 * Lays out the shell's children in child order. The first child spans the top at its preferred
	 * height. The tool bar and status line are recognised by identity, and every other child is
	 * treated as the inner contents. The inner contents must come after the status line in child
	 * order, because only then is the status line's height already taken out of the remaining
	 * area.
	 */
	class ApplicationWindowLayout extends Layout {
		// -1 stands for the default size hint
		protected Point computeSize(Composite composite, 
			int wHint, int hHint, boolean flushCache) 
		{
			// When both hints are given they are returned as they are, and no child is measured.
			if ((wHint != -1) && (hHint != -1)) {
				return new Point(wHint, hHint);
			}
			Point result= new Point(0,0);
			Control[] ws= composite.getChildren();
			for (int i= 0; i < ws.length; i++) {
				Control w= ws[i];
				boolean hide= false;
				// An empty tool bar adds no size of its own. A fixed 23 is added to the height in
				// its place.
				if (fToolBarManager != null && fToolBarManager.getControl(null) == w) {
					if (w instanceof ToolBar && ((ToolBar)w).getItemCount() <= 0) {
						hide= true;
						result.y += 23; // height of separator
					}
				} else if (fStatusLineManager == null || fStatusLineManager.getControl(null) != w) {
					if (i > 0)
						hide= !fInnerContentsIsVisible;
				}
				if (!hide) {
					Point e= w.computeSize(wHint, hHint, flushCache);
					result.x= Math.max(result.x, e.x);
					// Each counted child also adds VGAP. For example, children 20 and 30 high give
					// a height of 20 + 2 + 30 + 2 = 54.
					result.y += e.y + VGAP;
				}
			}
			// A given hint replaces the computed value for that dimension only.
			if (wHint != -1)
				result.x= wHint;
			if (hHint != -1)
				result.y= hHint;
			return result;
		}
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle clientArea= composite.getClientArea();
			Control[] ws= composite.getChildren();
			for (int i= 0; i < ws.length; i++) {
				Control w= ws[i];
				if (i == 0) {
					// menu (if it exists)
					Point e= w.computeSize(-1, -1, flushCache);
					w.setBounds(clientArea.x, clientArea.y, clientArea.width, e.y);
					clientArea.y += e.y;
					clientArea.height -= e.y;
				} else if (fToolBarManager != null && fToolBarManager.getControl(null) == w) {
					boolean isSeparatorVisible= true;
					// tool bar
					if (w instanceof ToolBar) {
						// A tool bar with no items gets no new bounds and takes no space.
						isSeparatorVisible= ((ToolBar)w).getItemCount() > 0;
					}
					if (isSeparatorVisible) {
						Point e= w.computeSize(-1, -1, flushCache);
						w.setBounds(clientArea.x, clientArea.y, clientArea.width, e.y);
						clientArea.y += e.y + VGAP;
						clientArea.height -= e.y + VGAP;
					}
				} else if (fStatusLineManager != null && fStatusLineManager.getControl(null) == w) {
					// status line
					Point e= w.computeSize(-1, -1, flushCache);
					// The status line is pinned to the bottom of the area still free. The area
					// then shrinks by its height plus VGAP, so the contents laid out after it stop
					// above it.
					w.setBounds(clientArea.x, clientArea.y + clientArea.height - e.y, clientArea.width, e.y);
					clientArea.height -= e.y + VGAP;
				} else {
					// inner contents
					if (fInnerContentsIsVisible) {
						// The contents get what is left, starting VGAP lower. For example, 300
						// free pixels give a height of 298.
						w.setBounds(clientArea.x, clientArea.y + VGAP, 
							clientArea.width, clientArea.height - VGAP);
					} else {
						// Hidden contents are moved off-screen rather than disposed, so they can
						// be shown again.
						w.setLocation(-10000, -10000);
					}
				}
			}
		}
	}
/**
 * Creates an application window.
 */
public ApplicationWindow() {
}
/**
 * Creates an instance of an <code> ApplicationWindow</code>.
 *
 * @param style the shell style for the window
 */
public ApplicationWindow(int style) {
	super(style);
}
/**
 * Creates an instance of an application window with
 * the given <tt>IWindowManager</tt>.
 *
 * @param windowMgr an <tt>IWindowManager</tt>
 */
public ApplicationWindow(IWindowManager windowMgr) {
	super(windowMgr);
}
/**
 * Disables the window for a running operation and shows the wait cursor.
 * Returns the control that had the focus, or <code>null</code>.
 */
protected Object aboutToStart(boolean enableCancelButton) {	
	Control focusControl= null;
	if (Utilities.okToUse(fShell)) {
		// Save old focus
		focusControl= fShell.getDisplay().getFocusControl();
		// Focus held by another shell is not restored later.
		if (focusControl != null && focusControl.getShell() != fShell) {
			// focus is in another shell
			focusControl= null;
		}

		Display d= fShell.getDisplay();
		// A new cursor is created on every call. stopped() disposes it and clears the field.
		fWaitCursor= new Cursor(d, 1); // wait cursor
		CursorUtil.setCursor(d, fWaitCursor);
		// Every other shell of the display is disabled. This shell stays enabled, but setActive
		// disables its menu bar, tool bar and contents, leaving only the cancel button as
		// requested.
		setEnableShells(fShell.getDisplay(), fShell, false);
		setActive(false, enableCancelButton);
	}
	return focusControl;
}
/**
 * @see Window#applyFont
 */
protected void applyFont(JFacePropertyChangeEvent event) {
	// Only the status line gets the new font here. The tool bar's font is set only when the shell
	// layout is created.
	Font font= getFont(fShell.getDisplay());
	if (fStatusLineManager != null) {
		Control control= fStatusLineManager.getControl(fShell);
		control.setFont(font);
	}
}
private void asyncSetOperationCancelButtonEnabled(final boolean b) {
	if (fShell != null) {
		// The change is queued with asyncExec, so it happens later on the display's thread, not
		// before this method returns.
		fShell.getDisplay().asyncExec(new Runnable() {
			public final void run() {
				setOperationCancelButtonEnabled(b);
			}
		});
	}	
}
/**
 * Builds the menu bar for this application window. 
 * Does nothing if a menu bar has already been created.
 */
public final void buildMenuBar() {
	// fillMenuBar runs only on the first build. Later calls keep the existing manager.
	if (fMenuBarManager == null) {
		fMenuBarManager= new MenuBarManager();
		fillMenuBar(fMenuBarManager);
	}
}
/**
 * Builds the status line for this application window.
 * Does nothing if a status line has already been created.
 */
public final void buildStatusLine() {
	if (fStatusLineManager == null) {
		fStatusLineManager= new StatusLineManager();
		fillStatusLine(fStatusLineManager);
	}
}
/**
 * Builds the tool bar for this application window.
 * Does nothing if a tool bar has already been created.
 */
public final void buildToolBar() {
	if (fToolBarManager == null) {
		fToolBarManager= new ToolBarManager();
		fillToolBar(fToolBarManager);
	}
}
/**
 * Creates the menu bar, separator, tool bar and status line of the shell.
 *
 * @see Window#createShellLayout
 */
protected Control createShellLayout(Shell shell) {
	// The menu bar is installed with setMenuBar, not as a child, so it takes no slot in
	// ApplicationWindowLayout.
	if (fMenuBarManager != null) {
		fMenuBarManager.updateAll(true);
		shell.setMenuBar(fMenuBarManager.createMenu(shell));
	}
	// The separator label created next becomes the shell's first child, which the layout always
	// pins to the top. Children are then created in this order: tool bar, status line, contents.
	// The layout relies on that order.
	fShell.setLayout(new ApplicationWindowLayout());

	/* create dummy label to provide the separator when no tool bar exists. */
	new Label(fShell, 258); // horizontal separator

	Font font= getFont(shell.getDisplay());
	if (fToolBarManager != null) {
		Control control= fToolBarManager.getControl(fShell);
		control.setFont(font);
	}

	if (fStatusLineManager != null) {
		Control control= fStatusLineManager.getControl(fShell);
		control.setFont(font);
	}

	getControl(fShell);
	return fShell;
}
private MessageDialog createWindowClosingDialog() {
	// The dialog has a single button, with id "yes", which is also its default.
	MessageDialog result= new MessageDialog(
		4,
		new String[][] {{"yes", JFaceResources.getString("ok")}}, //$NON-NLS-2$ //$NON-NLS-1$
		"yes"); //$NON-NLS-1$
	result.setTitle(JFaceResources.getString("WindowClosingDialog.title")); //$NON-NLS-1$
	result.setMessage(JFaceResources.getString("WindowClosingDialog.message")); //$NON-NLS-1$
	return result;
}
/**
 * @see IOperationContext#execute
 */
public void execute(final IOperation op, IProgressMonitor pm, boolean fork, boolean cancelable) 
	throws OperationFailedException
{
	// The counter tracks nesting. Only the outermost call (count 1) sets up the modal context, and
	// the finally block keeps the count balanced when an operation throws.
	fActiveRunningOperations++;
	try {
		if (fActiveRunningOperations == 1) {
			// When the outermost operation finishes, this disposes a closing dialog that is still
			// open, so a close attempted during the run can proceed. It locks this window, as
			// handleWindowClosing does when it sets the dialog field.
			ModalContext.IListener listener= new ModalContext.IListener() {
				public final void operationFinished(IOperation operation) {
					synchronized (ApplicationWindow.this) {
						// If first operation finished and user
						// already tried to close window, let dialog close 
						if (operation == op && fActiveRunningOperations == 1 && fWindowClosingDialog != null)
							fWindowClosingDialog.dispose();
					}
				}
			};

			// With no monitor given, the status line's monitor is used. That is null when there is
			// no status line.
			if (pm == null)
				pm= getProgressMonitor();
			else { 
				Assert.isTrue(
					ModalContext.canProgressMonitorBeUsed(pm, getProgressMonitor()),
					"Given progress monitor isn't an indirect wrapper of application window's progress monitor."); //$NON-NLS-1$
			}
				
			// The cancel button is enabled only for forked, cancelable operations. The returned
			// focus control is handed back to stopped().
			Object state= aboutToStart(fork && cancelable);
			Display display= fShell != null ? fShell.getDisplay() : Display.getCurrent();
			try {
				ModalContext.execute(this, op, fork, pm, display, listener);
			} finally {
				// The window is re-enabled even when the operation throws.
				stopped(state);
			}
		} else {
			// Nested operations reuse the outer modal state. Only the cancel button state is
			// switched, and it is queued back afterwards.
			boolean save= fOperationCancelableState;
			asyncSetOperationCancelButtonEnabled(cancelable);
			try {
				ModalContext.executeNested(op, pm, null);
			} finally {
				asyncSetOperationCancelButtonEnabled(save);
			}
		}
	}
	finally {
		fActiveRunningOperations--;
	}
}
/**
 * Fills the menu bar with the actions for the specified menu manager.
 *
 * @see MenuBarManager
 * @see MenuManager
 */
protected void fillMenuBar(MenuBarManager mbm) {

	//-- file menu --//
	MenuManager fileMenu= new MenuManager(JFaceResources.getString(FILE_MENU));
	fileMenu.addSeparator(OPEN_GROUP);
	fileMenu.addSeparator(SAVE_GROUP);
	fileMenu.addSeparator(QUIT_GROUP);
	fileMenu.appendToGroup(QUIT_GROUP, new QuitAction());
	mbm.add(FILE_MENU, fileMenu);

	// ------ window menu --------//
	MenuManager windowMenu= new MenuManager(JFaceResources.getString(WINDOW_MENU));
	windowMenu.addSeparator(SWITCH_GROUP);

	MenuManager switchToMenu= new MenuManager(JFaceResources.getString(SWITCHTO_MENU));
	switchToMenu.add(new SwitchToMenuItem(SWITCHTO_MENU, this));
	windowMenu.add(SWITCHTO_MENU, switchToMenu);
	
	windowMenu.addSeparator(FLIP_GROUP);
	windowMenu.appendToGroup(FLIP_GROUP, new FlipBrowserOrientationAction());
	mbm.add(WINDOW_MENU, windowMenu);
	
	// ---- help menu --//
	MenuManager helpMenu= new MenuManager(JFaceResources.getString(HELP_MENU));
	mbm.add(HELP_MENU, helpMenu);
}
/**
 * Fills the status line with the actions for the specified status line manager.
 *
 * @see StatusLineManager
 */
protected void fillStatusLine(StatusLineManager slm) {
}
/**
 * Fills the tool bar with the actions for the specified tool bar manager.
 *
 * @see ToolBar
 */
protected void fillToolBar(ToolBarManager tb) {
}
/**
 * Returns the menu bar manager for this application window.
 * The initial menu bar manager may be replaced by calling
 * <tt>setMenuBarManager</tt>.
 * <code>null</code> is returned if this application window
 * does not have a menu bar.
 *
 * @return menu bar manager or <code>null</code>
 */
public MenuBarManager getMenuBarManager() {
	return fMenuBarManager;
}
/**
 * @see IOperationContext#getProgressMonitor
 */
public IProgressMonitor getProgressMonitor() {
	// Returns null without a status line.
	if (fStatusLineManager != null) 
		return fStatusLineManager.getStatusLine();
	else
		return null;
}
/**
 * Returns status line manager for this application window.
 * The initial one may be replaced by calling <tt>setStatusLineManager</tt>.
 * <p>
 * <code>null</code> is returned if this application window
 * does not have a status line.
 * </p>
 *
 * @return status line manager or <code>null</code>
 */
public StatusLineManager getStatusLineManager() {
	return fStatusLineManager;
}
/**
 * Returns the tool bar manager for this application window.
 * The initial tool bar manager may be replaced by calling
 * <tt>setToolBarManager</tt>.
 * <p>
 * <code>null</code> is returned if this application window
 * does not have a tool bar.
 * </p>
 *
 * @return the tool bar manager or <code>null</code>
 */
public ToolBarManager getToolBarManager() {
	return fToolBarManager;
}
/**
 * @see Window#handleDispose
 */
protected void handleDispose() {
	fMenuBarManager= null;
	fToolBarManager= null;
	fStatusLineManager= null;
	// The wait cursor is still set only when the window is disposed during a running operation.
	if (fWaitCursor != null) {
		fWaitCursor.dispose();
		fWaitCursor= null;
	}
	super.handleDispose();
}
/**
 * @see IHotFontUpdatable#handleFontChange
 */
public void handleFontChange(final JFacePropertyChangeEvent event) {
	Display display= Display.getCurrent();
	// The change is handled at once only on this window's display thread. From any other thread it
	// is queued.
	if (display != null && display == getDisplay()) {
		internalHandleFontChange(event);
	} else {
		Runnable runnable= new Runnable() {
			public final void run() {
				internalHandleFontChange(event);
			}
		};
		getDisplay().asyncExec(runnable);
	}
}
/**
 * @see Window#handleRelayout
 */
protected void handleRelayout() {
	fShell.layout();

}
/**
 * @see Window#handleWindowClosing
 */
protected boolean handleWindowClosing() {
	// While operations run, closing is refused. A notice dialog is shown and false is returned.
	// The dialog field is set and cleared under the lock shared with the listener in execute.
	if (fActiveRunningOperations > 0) {
		synchronized (this) {
			fWindowClosingDialog= createWindowClosingDialog();
		}
		fWindowClosingDialog.openAndWait(getShell());
		synchronized (this) {
			fWindowClosingDialog= null;
		}
		return false;
	}

	return super.handleWindowClosing();
}
private void internalHandleFontChange(JFacePropertyChangeEvent event) {
	if (Utilities.okToUse(fShell)) {
		if (isFontChange(event)) {
			applyFont(event);
			handleRelayout();
		}
		// The contents are notified even when the changed property is not this window's font.
		if (fWindowContents instanceof IHotFontUpdatable)
			((IHotFontUpdatable)fWindowContents).handleFontChange(event);
	}
}
protected boolean isFontChange(JFacePropertyChangeEvent event) {
	String property= event.getPropertyName();
	// A property name of null never counts as a font change.
	if (property == null)
		return false;
	return property.equals(getSymbolicFontName());
}
/* package */ static void resetDescription(Widget widget) {
	Window w= findWindow(widget);
	// Does nothing unless every link from window to message line exists.
	if (w instanceof ApplicationWindow) {
		StatusLineManager slm= ((ApplicationWindow)w).getStatusLineManager();
		if (slm != null) {
			StatusLine sl= slm.getStatusLine();
			if (sl != null) {
				MessageLine ml= sl.getMessageLine();
				if (ml != null)
					ml.clearErrorMessage();
			}
		}
	}
}
private void setActive(boolean b, boolean cancelButton) {
	if (Utilities.okToUse(fShell)) {
		if (fShell.getMenuBar() != null)
			fShell.getMenuBar().setEnabled(b);
		if (fToolBarManager != null) 
			fToolBarManager.getControl(fShell).setEnabled(b);
		Control w= getContents();
		if (w != null) 
			w.setEnabled(b);
		// The cancel button state is set independently of b.
		setOperationCancelButtonEnabled(cancelButton);
	}
}
/**
 * If a child of this window is hidden, no space
 * will be allocated for it.
 *
 * @param child <tt>IVisualPart</tt> child of this window
 * @param visible <code>true</code> to show the child,
 * 	<code>false</code> to hide it
 */
public void setChildVisible(IVisualPart child, boolean visible) {
	// Only the window contents can be hidden this way, and setting the current state again does
	// nothing.
	if (child == fWindowContents && fInnerContentsIsVisible != visible) {
		fInnerContentsIsVisible= visible;
		if (fShell != null) {
			if (visible) {
				if (fOldSize != null) {
					fShell.setSize(fOldSize);
					fOldSize= null;
				}
				open();
			} else {
				// The size is saved before hiding. The shell then shrinks to the height computed
				// at the same width, which leaves out the hidden contents. The saved size is
				// restored once, on the next show.
				fOldSize= fShell.getSize();
				fShell.setSize(fShell.computeSize(fOldSize.x, -1, true));
			}
		}
	}
}

private void setEnableShells(Display display, Shell exception, boolean enable) {
	Shell[] shells= display.getShells();
	for (int i= 0; i < shells.length; i++) {
		Shell shell= shells[i];
		// The excepted shell is left unchanged.
		if (shell != exception)
			shell.setEnabled(enable);
	}
}
/**
 * Sets the menu bar manager for this application window.
 * If the shell exists, its menu bar is created from the new manager.
 *
 * @param mbl menu bar manager
 */
public void setMenuBarManager(MenuBarManager mbl) {
	fMenuBarManager= mbl;
	// Without a usable shell the manager is only stored, and createShellLayout builds the menu
	// from it later.
	if (Utilities.okToUse(fShell))
		fShell.setMenuBar(fMenuBarManager.createMenu(fShell));
}
private void setOperationCancelButtonEnabled(boolean b) {
	// The state is recorded even without a status line, so nested execute calls can restore it.
	fOperationCancelableState= b;
	if (fShell != null && fStatusLineManager != null) {
		StatusLine sl= fStatusLineManager.getStatusLine();		
		if (sl != null)
			sl.setCancelEnabled(b);
	}
}
/**
 * Sets the normal status text message to the given message.
 * Has no effect if there is no status line.
 *
 * @param message the message
 * @see StatusLine#setMessage
 * @see StatusLineManager#getStatusLine
 */
public void setStatus(String message) {
	if (fStatusLineManager != null) {
		StatusLine sl= fStatusLineManager.getStatusLine();
		if (sl != null)
			sl.setMessage(message);
	}
}
/**
 * Sets the status line manager for this application window.
 * The old control will be disposed and the new one will be created.
 *
 * @param slm status line manager or <code>null</code>
 */
public void setStatusLineManager(StatusLineManager slm) {
	if (Utilities.okToUse(fShell)) {
		if (fStatusLineManager != null) {
			Control w= fStatusLineManager.getControl(null);
			if (Utilities.okToUse(w))
				w.dispose();
		}
		fStatusLineManager= slm;
		if (fStatusLineManager != null) {
			Control w= fStatusLineManager.getControl(fShell);
			w.setFont(getFont(w.getDisplay()));
			if (w != null) {
				Control[] ws= fShell.getChildren();
				int i= 0;
				// The new status line is moved below the separator, or below the tool bar when it
				// is the second child. This keeps it ahead of the contents in child order, which
				// the layout requires.
				if (ws.length > 1 && fToolBarManager != null && fToolBarManager.getControl(null) == ws[1])
					i++;
				if (i < ws.length)
					w.moveBelow(ws[i]);
			}
		}
	} else
		fStatusLineManager= slm;
}
/**
 * Sets the tool bar manager for this application window.
 * The old control will be disposed and the new one will be created.
 *
 * @param tbm tool bar manager or <code>null</code>
 */
public void setToolBarManager(ToolBarManager tbm) {
	if (Utilities.okToUse(fShell)) {
		if (fToolBarManager != null) {
			Control w= fToolBarManager.getControl(null);
			if (Utilities.okToUse(w))
				w.dispose();
		}
		fToolBarManager= tbm;
		if (fToolBarManager != null) {
			Control w= fToolBarManager.getControl(fShell);
			if (w != null) {
				Control[] ws= fShell.getChildren();
				// The new tool bar is moved right after the first child, the top separator.
				if (ws.length >= 1)
					w.moveBelow(ws[0]);
			}
		}
	} else
		fToolBarManager= tbm;
}
/* package */ static void showDescription(Widget widget, String description) {
	Window w= findWindow(widget);
	if (w instanceof ApplicationWindow) {
		StatusLineManager slm= ((ApplicationWindow)w).getStatusLineManager();
		if (slm != null) {
			StatusLine sl= slm.getStatusLine();
			if (sl != null) {
				MessageLine ml= sl.getMessageLine();
				if (ml != null) {
					ml.setErrorMessage(description);
				}
			}
		}
	}
}
/**
 * Re-enables the window after an operation and restores the saved focus.
 */
protected void stopped(Object saveState) {
	if (Utilities.okToUse(fShell)) {
		setEnableShells(fShell.getDisplay(), fShell, true);
		setActive(true, false);
		CursorUtil.setCursor(fShell.getDisplay(), null);	
		// This relies on aboutToStart having created the cursor for this run.
		fWaitCursor.dispose();
		fWaitCursor= null;
		if (saveState instanceof Control) {
			Control focusControl= (Control) saveState;
			// Focus is restored only if that control still exists.
			if (!focusControl.isDisposed())
				focusControl.setFocus();
		}
	}
}
}
