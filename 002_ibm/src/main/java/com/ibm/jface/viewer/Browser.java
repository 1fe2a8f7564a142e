package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IPaneManager;
import com.ibm.jface.IWireEvent;
import com.ibm.jface.IWireEventTarget;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.Shell;

import java.text.MessageFormat;

/**
 * A browser is a window on the desktop into which
 * an object's visual parts are displayed and around
 * which there exists a content provider, a label
 * provider, and an optional pane manager.
 */
public class Browser extends ApplicationWindow implements IDomainListener, ILabelProviderListener {
	private Object fInput;
	private IContentProvider fContentProvider;
	private ILabelProvider fLabelProvider;
	private String fTitleFormat = "{0}";
	private boolean fAutoUpdateImage = true;
	private IPaneManager fPaneManager;

/**
 * Creates a new browser with no parent.
 */
public Browser() {
	super();
}
/**
 * Creates a new browser under the specified window manager.
 * @see com.ibm.jface.parts.IWindowManager
 */
public Browser(IWindowManager wm) {
	super(wm);
}
/**
 * Creates and returns the browser's title.
 */
protected String createTitle() {
	// Fills fTitleFormat's {0} with the label text; for example, format "Edit {0}" with label
	// "Notes" gives "Edit Notes".
	return MessageFormat.format(fTitleFormat, getTitleFormatArgs());
}
/**
 * Performs domain-change-specific business. The
 * default implementation closes the browser if
 * the browser's input has been deleted, and updates
 * the title if the input is the parent of the change.
 */
protected void doDomainChanged(DomainEvent de) {
	// Deletion is checked before the parent match, so a deleted input closes the browser even when
	// it is also the event's parent. The content provider is non-null here because setInput
	// asserts it before any input is stored.
	if (fInput != null && fContentProvider.isDeleted(fInput)) {
		close();
	} else if (fInput != null && fInput.equals(de.getParent())) {
		updateTitle();
	}
}
/**
 * De-multiplexes domain change notifications to
 * avoid updating the browser with uninteresting
 * changes.
 */
public final void domainChanged(final DomainEvent de) {
	Display display = getDisplay();
	// Without a display the browser has not been opened, and the notification is dropped rather
	// than queued.
	if (display == null) {
		return;
	}
	// Both the interest test and the update run later on the UI thread, so they see the browser's
	// state at that time, not at the time of the event.
	final Runnable r = new Runnable() {
		public final void run() {
			if (!de.isOfInterestFor(Browser.this)) {
				return;
			}
			doDomainChanged(de);
		}
	};
	display.asyncExec(r);
}
/**
 * Returns this browser's content provider.
 */
public IContentProvider getContentProvider() {
	return fContentProvider;
}
/**
 * Returns this browser's input element.
 * @see IContentProvider
 */
public Object getInput() {
	return fInput;
}
/**
 * Returns this browser's label provider.
 */
public ILabelProvider getLabelProvider() {
	// The default provider is created lazily, so this method never returns null.
	if (fLabelProvider == null) {
		fLabelProvider = new SimpleLabelProvider();
	}
	return fLabelProvider;
}
/**
 * Returns this browser's pane manager, which
 * organizes the browser into panes for views,
 * editors, etc.
 */
public IPaneManager getPaneManager() {
	return fPaneManager;
}
/**
 * Yields the context-specific title-format arguments,
 * given the input element and the label provider.
 */
protected Object[] getTitleFormatArgs() {
	String arg = null;
	arg = getLabelProvider().getLabelText(this, fInput);
	// Falls back from label text to fTitle, then to an empty string, so the format always gets a
	// non-null argument.
	if (arg == null) {
		arg = fTitle;
	}
	if (arg == null) {
		arg = ""; //$NON-NLS-1$
	}
	return new Object[] { arg };
}
/**
 * Performs window-close-specific business.
 */
protected void handleClose() {
	if (fContentProvider != null) {
		try {
			// Tells the provider that the input is going away (new input null) before clearing it.
			// A cancellation is ignored because closing goes ahead anyway.
			fContentProvider.inputChanged(this, fInput, null);
		} catch (OperationCanceledException e) {
			/* swallow */
		}
	}
	fInput = null;
	super.handleClose();
}
/**
 * Returns whether the browser has a content provider.
 */
public boolean hasContentProvider() {
	if (fContentProvider != null) {
		return true;
	}
	return false;
}
/**
 * Performs common window-opening business.
 */
protected void internalOpen(Shell parent, boolean modal, boolean block) {
	// The menu bar, tool bar and status line are built before the superclass opens the window.
	buildMenuBar();
	buildToolBar();
	buildStatusLine();
	super.internalOpen(parent, modal, block);
}
/**
 * Performs common window-opening business. The
 * input is only set if it is not null, and the
 * selection only if it is not null.
 */
protected void internalOpen(Object input, ISelection selection) {
	// The input is set before opening, so the first title and pane input reflect it. The selection
	// is applied only after the window is opened.
	if (input != null) {
		setInput(input);
	}
	internalOpen(null, false, false);
	if (selection != null) {
		setSelection(selection);
	}
}
/**
 * Wrapper for #openOnDisplay.
 * @see #openOnDisplay
 */
public void open(Object input) {
	open(input, null);
}
/**
 * Wrapper for #openOnDisplay.
 * @see #openOnDisplay
 */
public void open(Object input, ISelection selection) {
	openOnDisplay(null, input, selection);
}
/**
 * Opens the browser on the specified Display.
 *
 * @param display is the desired Display instance,
 * or null for the default display
 *
 * @param selection is an optional initial selection
 */
public void openOnDisplay(Display display, final Object input, final ISelection selection) {
	final Runnable r = new Runnable() {
		public final void run() {
			internalOpen(input, selection);
		}
	};
	if (display == null) {
		// A null display means the default display.
		display = Display.getDefault();
	}
	setDisplay(display);
	// syncExec blocks the caller until opening finishes on the display's thread.
	display.syncExec(new Runnable() {
		public final void run() {
			BusyIndicator.showWhile(r);
		}
	});
}
/**
 * Sets this browser's content provider.
 */
public void setContentProvider(IContentProvider cp) {
	Assert.isNotNull(cp);
	fContentProvider = cp;
}
/**
 * Sets this browser's input element.
 * @see IContentProvider
 */
public void setInput(Object input) {
	Assert.isNotNull(fContentProvider, "Browser must have content provider when input is set."); //$NON-NLS-1$
	try {
		// The provider is told first. If it cancels, the old input, title and panes stay
		// unchanged.
		fContentProvider.inputChanged(this, fInput, input);
	} catch (OperationCanceledException e) {
		return;
	}
	fInput= input;
	updateTitle();
	IPaneManager panes = getPaneManager();
	if (panes != null) {
		// Panes receive the new input as a one-element structured selection.
		panes.setInput(new SelectionChangedEvent(null, new StructuredSelection(input)));
	}
}
/**
 * Sets this browser's label provider.
 */
public void setLabelProvider(ILabelProvider lp) {
	// Detaches from the old provider before replacing it. A null provider is replaced by the
	// default through getLabelProvider, and the listener is attached to that.
	if (fLabelProvider != null) {
		fLabelProvider.removeListener(this);
	}
	fLabelProvider = lp;
	getLabelProvider().addListener(this);
	updateTitle();
}
/**
 * Sets this browser's pane manager.
 */
public void setPaneManager(IPaneManager panes) {
	fPaneManager = panes;
}
/**
 * Passes a non-empty structured selection to the
 * content viewers of this browser's panes.
 */
public void setSelection(final ISelection selection) {
	// Only non-empty structured selections are passed on; anything else is ignored.
	if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
		return;
	}
	IWireEvent e = new IWireEvent() {
		public final boolean dispatch(IWireEventTarget t) {
			if (t instanceof ContentViewer) {
				((ContentViewer) t).setSelection(selection, true);
			}
			return true;
		}
	};
	IPaneManager panes = getPaneManager();
	if (panes != null) {
		panes.setInput(e);
	}
}
/**
 * Sets this browser's title format. The format
 * may be parameterized by a selection's label
 * text.
 */
public void setTitleFormat(String titleFormat) {
	Assert.isNotNull(titleFormat);
	fTitleFormat= titleFormat;
}
/**
 * @see IWindow#setTitleImage
 */
public void setTitleImage(IImage image) {
	super.setTitleImage(image);
	// Once an image is set explicitly, automatic image updates stop for the rest of this browser's
	// life.
	fAutoUpdateImage = false;
}
/**
 * Called when this browser's label provider
 * changes its state.
 */
public void stateChanged(LabelProviderChangedEvent lpce) {
	updateTitle();
}
/**
 * Updates the browser's title and, where possible,
 * the browser's title image.
 */
protected void updateTitle() {
	setTitle(createTitle());
	// A null image from the provider leaves the current title image in place.
	if (fInput != null && fAutoUpdateImage) {
		IImage image = getLabelProvider().getLabelImage(this, fInput);
		if (image != null) {
			internalSetTitleImage(image);
		}
	}
}
}
