package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Vector;

public class WindowManager implements IWindowManager {
	/**
	 * Runnable class used to execute a preflight check
	 * in the correct display thread
	 */
	private static class Preflight implements Runnable {
		public boolean result;
		private WindowManager fManager;
		
		public Preflight(WindowManager manager) {
			fManager = manager;
		}
		
		public void run() {
			result = fManager.preflight();
		}
	}
	
	/**
	 * Runnable class used to execute a preflightClose check
	 * in the correct display thread
	 */
	private static class PreflightClose implements Runnable {
		public boolean result;
		private WindowManager fManager;
		
		public PreflightClose(WindowManager manager) {
			fManager = manager;
		}
		
		public void run() {
			result = fManager.preflightClose();
		}
	}
	
	/**
	 * Runnable class used to execute a hard close
	 * in the correct display thread
	 */
	private static class HardClose implements Runnable {
		private WindowManager fManager;
		
		public HardClose(WindowManager manager) {
			fManager = manager;
		}
		
		public void run() {
			fManager.internalClose();
		}
	}
	
	/**
	 * Runnable class used to exit the application
	 */
	private static class Exit implements Runnable {
		private WindowManager fManager;
		
		public Exit(WindowManager manager) {
			fManager = manager;
		}
		
		public void run() {
			// An exit queued after the loop has already ended does nothing.
			if (fManager.isEventLoopActive())
				fManager.close();
		}
	}
	
	private WindowManager fParentManager;
	private Vector fWindows = new Vector();
	private Vector fSubManagers;
	private Window fActiveWindow;
	private Display fDisplay;
	/**
	 * Volatile because runEventLoop reads the flag without holding the lock.
	 */
	private volatile boolean fExitEventLoop;
	private IVisualPart fFocusPart;
	private Vector fFocusChangedListeners;
	private ISelection fLastSelection;
	private Vector fSelectionChangedListeners;
	private ISelectionChangedListener fSelectionChangedListener;
	
	public WindowManager() {
	}

	public WindowManager(WindowManager parent) {
		Assert.isNotNull(parent);
		fParentManager = parent;
		// Registering with the parent keeps the parent's event loop running until this manager's
		// loop ends.
		parent.addWindowManager(this);
	}

	public synchronized void add(IVisualPart window) {
		if (!fWindows.contains(window))
			fWindows.addElement(window);
	}

	public void addFocusChangedListener(IFocusChangedListener listener) {
		Assert.isNotNull(listener);
		if (fFocusChangedListeners == null)
			fFocusChangedListeners = new Vector();
		if (!fFocusChangedListeners.contains(listener))
			fFocusChangedListeners.addElement(listener);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		Assert.isNotNull(listener);
		if (fSelectionChangedListeners == null)
			fSelectionChangedListeners = new Vector();
		if (!fSelectionChangedListeners.contains(listener))
			fSelectionChangedListeners.addElement(listener);
	}
	
	private synchronized void addWindowManager(WindowManager manager) {
		if (fSubManagers == null)
			fSubManagers = new Vector();
		if (!fSubManagers.contains(manager))
			fSubManagers.addElement(manager);
	}

	private void checkEventLoop() {
		// The loop may end only once this manager has no windows and no sub-managers left.
		fExitEventLoop = (fWindows.size() <= 0);
		if (fExitEventLoop && fSubManagers != null)
			fExitEventLoop = (fSubManagers.size() <= 0);
		if (fExitEventLoop)
			getDisplay().wake();
	}

	public void close() {
		// Confirm closing on the display thread
		Assert.isTrue(getDisplay() == Display.getCurrent(), "Called from wrong thread");
		if (!preflightClose())
			return;

		// Close without confirmation on the proper thread(s)
		internalClose();
	}

	private void execute(Runnable runnable, WindowManager manager) {
		manager.getDisplay().syncExec(runnable);
	}

	public void exitApplication() {
		WindowManager root = getRoot();
		// Posted asynchronously to the root's display, so close runs on the root's display thread,
		// as close requires, and this call returns at once.
		root.getDisplay().asyncExec(new Exit(root));
	}

	public void fireFocusChanged(FocusChangedEvent event) {
		if (fFocusChangedListeners != null) {
			Enumeration e = fFocusChangedListeners.elements();
			while (e.hasMoreElements()) {
				IFocusChangedListener listener = (IFocusChangedListener)e.nextElement();
				listener.focusChanged(event);
			}
		}
	}

	protected void fireSelection(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		// Only notify when the selection actually changed
		if (selection != null && !selection.equals(fLastSelection)) {
			fLastSelection = selection;
			if (fSelectionChangedListeners != null) {
				Enumeration e = fSelectionChangedListeners.elements();
				while (e.hasMoreElements()) {
					ISelectionChangedListener listener = (ISelectionChangedListener)e.nextElement();
					listener.selectionChanged(event);
				}
			}
		}
	}

	public void focusChanged(FocusChangedEvent event) {
		IVisualPart part = event.getNewFocus();
		if (part != fFocusPart) {
			// Stop listening to the selection of the previous focus part
			if (fFocusPart instanceof ISelectionProvider) {
				ISelectionProvider provider = (ISelectionProvider)fFocusPart;
				if (fSelectionChangedListener != null)
					provider.removeSelectionChangedListener(fSelectionChangedListener);
			}
			fFocusPart = part;
			// Cleared so that the new part's first selection is always fired, even when it equals
			// the previous one.
			fLastSelection = null;
			// Forward the selection of the new focus part
			if (fFocusPart instanceof ISelectionProvider) {
				ISelectionProvider provider = (ISelectionProvider)fFocusPart;
				if (fSelectionChangedListener == null) {
					// Created once and reused, so the same instance can later be removed from
					// whichever part had the focus.
					fSelectionChangedListener = new ISelectionChangedListener() {
						public final void selectionChanged(SelectionChangedEvent event) {
							WindowManager.this.fireSelection(event);
						}
					};
				}
				provider.addSelectionChangedListener(fSelectionChangedListener);
				fireSelection(new SelectionChangedEvent(provider, provider.getSelection()));
			}
		}
	}

	public Window getActiveWindow() {
		return fActiveWindow;
	}

	public IVisualPart[] getChildren() {
		return getWindows();
	}

	public synchronized int getCount() {
		return fWindows.size();
	}

	public synchronized Display getDisplay() {
		// The first display found is cached and returned on every later call until runEventLoop
		// clears it.
		if (fDisplay != null) return fDisplay;
		
		Display result = null;
		Enumeration e = fWindows.elements();
		while (e.hasMoreElements()) {
			Window window = (Window)e.nextElement();
			Display display = window.getDisplay();
			// Windows whose display is still null are skipped and do not count as a mismatch.
			if (result == null && display != null) {
				// the display of a window can still be null
				result = display;
			} else if (display != null && result != display){
				Assert.isTrue(false, "All windows must share the same display");
			}
		}

		if (fParentManager != null && (result == null || result == Display.getDefault()))
			Assert.isTrue(false, "The default display is reserved for the window manager root");

		// Only the root falls back to the default display when no window has one.
		if (fParentManager == null && result == null)
			result = Display.getDefault();

		fDisplay = result;
		return result;
	}

	public IVisualPart getFocus() {
		return getActiveWindow();
	}

	public IVisualPart getFocusPart() {
		return fFocusPart;
	}

	private WindowManager getRoot() {
		if (fParentManager != null)
			return fParentManager.getRoot();
		return this;
	}

	public ISelection getSelection() {
		if (fFocusPart instanceof ISelectionProvider)
			return ((ISelectionProvider)fFocusPart).getSelection();
		return null;
	}

	public String getSymbolicFontName() {
		return null;
	}

	public synchronized Window[] getWindows() {
		// Every element must be a Window, because copyInto a Window array fails on any other kind
		// of part.
		Window[] windows = new Window[getCount()];
		fWindows.copyInto(windows);
		return windows;
	}

	/**
	 * Indicates whether the {@link #close close} 
	 * method can be completed or not.
	 * <p>
	 * This is a template method; subclasses may override.
	 * Returning false from this method aborts the close request.
	 * </p>
	 *		
	 * @return <code>true</code> to execute the closing
	 *	sequence, <code>false</code> to abort
	 */
	protected boolean handleClose() {
		return true;
	}

	/**
	 * Called by {@link #runEventLoop runEventLoop} once the
	 * event loop has exited.
	 * <p>
	 * This is a template method; subclasses may override.
	 * </p>
	 */
	protected void handleHardClose() {
	}

	private void internalClose() {
		// Works on a copy so that removals made while windows close do not disturb this
		// enumeration.
		Vector t;
		Vector subs = null;
		synchronized (this) {
			t = (Vector)fWindows.clone();
			if (fSubManagers != null)
				subs = (Vector)fSubManagers.clone();
		}

		// Close all windows managed by this manager no matter what the state
		Enumeration e = t.elements();
		while (e.hasMoreElements()) {
			Window window = (Window)e.nextElement();
			window.hardClose();
		}

		// Close all other sub-managers no matter what the state
		if (subs != null) {
			e = subs.elements();
			while (e.hasMoreElements()) {
				WindowManager manager = (WindowManager)e.nextElement();
				// Each sub-manager closes on its own display thread, and this call blocks until
				// that close is done.
				execute(new HardClose(manager), manager);
			}
		}
	}
	
	public boolean isChildVisible(IVisualPart child) {
		// Windows are always visible
		return true;
	}

	private synchronized boolean isEventLoopActive() {
		return !fExitEventLoop;
	}

	/**
	 * Asks all windows and sub-managers whether they may be closed.
	 * <p>
	 * This is a template method; subclasses may override.
	 * Returning false from this method indicates that close can
	 * not proceed.
	 * </p>
	 * 
	 * @return <code>true</code> if all windows and sub-managers agree
	 */
	protected synchronized boolean preflight() {
		Enumeration e = fWindows.elements();
		while (e.hasMoreElements()) {
			Window window = (Window)e.nextElement();
			// The first veto stops the check, and later windows and sub-managers are not asked.
			if (!window.handleWindowClosing())
				return false;
		}

		if (fSubManagers != null) {
				e = fSubManagers.elements();
				while (e.hasMoreElements()) {
					WindowManager manager = (WindowManager)e.nextElement();
					Preflight doRun = new Preflight(manager);
					// Runs the check on the sub-manager's display thread, and result is read only
					// after syncExec returns.
					execute(doRun, manager);
					if (!doRun.result)
						return false;
				}
		}
		return true;
	}
	
	/**
	 * Asks all windows and sub-managers whether they may be closed,
	 * and then calls {@link #handleClose handleClose}.
	 * <p>
	 * This is a template method; subclasses may override.
	 * </p>
	 * <p>
	 * Returning false from this method indicates that close can
	 * not proceed.
	 * </p>
	 * 
	 * @return <code>true</code> if okay to proceed with a close sequence
	 */
	protected boolean preflightClose() {
		Vector subs;
		Enumeration e;
		synchronized (this) {
			e = ((Vector)fWindows.clone()).elements();
			subs = fSubManagers != null ? (Vector)fSubManagers.clone() : null;
		}
		while (e.hasMoreElements()) {
			Window window = (Window)e.nextElement();
			if (!window.handleWindowClosing())
				return false;
		}

		if (subs != null) {
			e = subs.elements();
			while (e.hasMoreElements()) {
				WindowManager manager = (WindowManager)e.nextElement();
				PreflightClose doRun = new PreflightClose(manager);
				execute(doRun, manager);
				if (!doRun.result)
					return false;
			}
		}
		// handleClose is consulted only after every window and sub-manager has agreed.
		return handleClose();
	}

	public final synchronized void remove(IVisualPart window) {
		// Clears the active window before removal so it never refers to a window this manager no
		// longer holds.
		if (getActiveWindow() == window)
			setActiveWindow(null);
		fWindows.removeElement(window);
		checkEventLoop();
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		Assert.isNotNull(listener);
		if (fFocusChangedListeners != null)
			fFocusChangedListeners.removeElement(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		Assert.isNotNull(listener);
		if (fSelectionChangedListeners != null)
			fSelectionChangedListeners.removeElement(listener);
	}

	private synchronized void removeWindowManager(WindowManager manager) {
		if (fSubManagers != null) {
			fSubManagers.removeElement(manager);
			checkEventLoop();
		}
	}

	public void replace(IVisualPart oldChild, IVisualPart newChild) {
	}

	public synchronized boolean requestClose(Window winodw) {
		// Only closing the last window can be vetoed by handleClose, and any other window may
		// always close.
		if ((fWindows.size() == 1) && fWindows.contains(winodw))
			return handleClose();
		return true;
	}
	
	public void runEventLoop() {
		// Drops the cached display so it is worked out again from the windows present now.
		fDisplay = null;
		// Sets the flag before the first pass, so a manager with no windows and no sub-managers
		// never enters the loop.
		checkEventLoop();
		while (!fExitEventLoop) {
			Utilities.dispatchEventAndSleep(getDisplay());
		}
		// Leaving the parent only after the loop ends lets the parent's own loop stop once its
		// last sub-manager has finished.
		if (fParentManager != null)
			fParentManager.removeWindowManager(this);
		handleHardClose();
	}
	
	public synchronized void setActiveWindow(Window window) {
		if (window != fActiveWindow) {
			fActiveWindow = window;
			if (window != null) {
				// Moving the window to the end keeps the most recently activated window last in
				// the list.
				fWindows.removeElement(window);
				fWindows.addElement(window);
			}
		}
	}
	
	public void setChildVisible(IVisualPart child, boolean visible) {
		// no op
	}

	public void setFocus(IVisualPart child) {
		Assert.isTrue(child instanceof Window);
		setActiveWindow((Window)child);
	}

	public Object visit(VisualPartVisitor visitor) {
		return VisualContainer.visit(this, visitor);
	}
}
