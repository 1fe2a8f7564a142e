package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.jface.ApplicationWindow;
import com.ibm.jface.ContextMenuManager;
import com.ibm.jface.DomainEvent;
import com.ibm.jface.IAction;
import com.ibm.jface.IDomainListener;
import com.ibm.jface.IFillMenuContext;
import com.ibm.jface.IFillMenuTarget;
import com.ibm.jface.IWireEventTarget;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.NullEvent;
import com.ibm.jface.Viewer;
import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.parts.FocusChangedEvent;
import com.ibm.jface.parts.IMenuCreator;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.ISelectionChangedListener;
import com.ibm.jface.parts.ISelectionProvider;
import com.ibm.jface.parts.IVisualContainer;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.parts.VisualPart;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.FocusAdapter;
import com.ibm.swt.events.FocusEvent;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;
import com.ibm.swt.widgets.ScrollBar;
import com.ibm.swt.widgets.Scrollable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract base implementation for content viewers. It makes assumptions
 * about the availability of a label provider and a content provider,
 * and that the viewer manages a selection.
 */

public abstract class ContentViewer 
	extends					Viewer 
	implements				ISelectionProvider, 
							IDomainListener, 
							IFillMenuTarget, 
							IFillMenuContext,
							ILabelProviderListener
{
	/**
	 * Snapshot of the viewer's horizontal scroll position and focus, taken when the state object
	 * is created and reapplied by restore.
	 */
	public class ContentViewerState
		extends VisualPart.VisualPartState
	{
		int		fHScrollPosition;
		boolean	fHasFocus = false;

		public ContentViewerState()
		{
			super();
			Control c = ContentViewer.this.getControl();
			// Only scrollable controls that actually have a horizontal bar record a position;
			// otherwise it stays 0.
			if (c instanceof Scrollable) {
				Scrollable s = (Scrollable)c;
				ScrollBar hsb = s.getHorizontalBar();
				if (hsb != null) {
					fHScrollPosition = hsb.getSelection();	
				}
			}
			if (c != null) {
				fHasFocus = (c == c.getDisplay().getFocusControl());
			}
		}
		
		public void restore() 
		{
			super.restore();
			Control c = ContentViewer.this.getControl();
			if (c instanceof Scrollable) {
				Scrollable scrollable = (Scrollable)c;
				ScrollBar hsb = scrollable.getHorizontalBar();
				if (hsb != null) {
					hsb.setSelection(fHScrollPosition);
				}
			}
			if (c != null && fHasFocus) {
				c.setFocus();
			}
		}
	}
	
	/**
	 * Uses the first element of a structured selection as the new input; other selection kinds are
	 * ignored.
	 */
	public static class DefaultHandleInputStrategy
		implements IHandleInputStrategy
	{
		public void handleInput(
			ContentViewer viewer,
			SelectionChangedEvent event)
		{
			ISelection selection = event.getSelection();
			if (selection instanceof IStructuredSelection) 
			{
				IStructuredSelection es = (IStructuredSelection) selection;
				Enumeration e = es.getElements();
				Object input = null;
				// An empty selection leaves input null, and a null input is always passed to
				// setInput, so an empty link selection clears the viewer.
				if (e.hasMoreElements())
					input = e.nextElement();
				if (input == null || !input.equals(viewer.getInput()))
					viewer.setInput(input);	
			}
		}
	}
	
	/**
	 * Sent before an input switch so linked parts can veto it by setting fCanceled.
	 */
	public static class PrepareInputEvent 
		extends SelectionChangedEvent
	{
		boolean fCanceled = false;
		
		PrepareInputEvent(ISelectionProvider source, ISelection selection) {
			super(source, selection);
		} 
		public boolean dispatch(IWireEventTarget target) 		{
			// Reset first so the result reports only this dispatch when the same event is
			// delivered again.
			fCanceled = false;
			target.handleWireEvent(this);
			return fCanceled;
		}
	}

	private static boolean				fgSyncExecDomainChanged= false;
	// default style bits
	int							fStyle= 2816;

	private String				fTypeName;
	private Object				fInput;
	private ILabelProvider		fLabelProvider;
	private IContentProvider	fContentProvider;
	private ISelection			fCurrentSelection;
	private Vector				fSelectionChangedListeners;
	private IHandleInputStrategy fHandleInputStrategy;
	protected Hashtable			fActions;
	private IVisualPart			fLastFocus;
	private boolean				fInFocus= false;
	private boolean				fFocusLock= false;
	boolean						fInChange;
	private Control				fFocusControl;
/**
 * Creates a new content viewer.
 */
protected ContentViewer() {
}
protected ContentViewer(int style) {
	fStyle = style;
}
/**
 * Returns whether this viewer may switch from its current input to
 * the given new input.
 */
public boolean aboutToSwitchViewer(Object currInput, Object newInput) {
	return true;
}
/**
 * Adds a listener for selection changes in this selection provider. 
 * Has no effect if an identical listener is already registered.
 */

public void addSelectionChangedListener(ISelectionChangedListener listener) {
	// Listeners are added at most once; equality is decided by Vector.contains.
	Assert.isNotNull(listener);
	if (fSelectionChangedListeners == null) {
		fSelectionChangedListeners = new Vector<>();
	}
	if (!fSelectionChangedListeners.contains(listener)) {
		fSelectionChangedListeners.addElement(listener);
	}
}
/**
 *  overrides IVisualPart.canSaveContents
 */
public boolean canSaveContents() {
	return false;
}
/**
 * Clears the current selection in the wrapped widget.
 */
public final void clearSelection() {
	setSelection(null, false);
}
protected IAction createAction(String ID) {
	return null;
}
protected IMenuCreator createContextMenu() {
	return new ContextMenuManager("#PopUp",this);
}
/**
 * @see IVisualPart#doDiscardContents
 */
public void doDiscardContents(Object e)
{
	setDirty(false);
}
/**
 * Hook for subclasses, called from runDomainChanged only when the input is not deleted.
 */
protected void doDomainChanged(DomainEvent de) {
}
/**
 * Notifies this content viewer of a change in its domain model.
 * The change is processed either immediately or asynchronously on the
 * display, depending on the global sync setting. Subclasses react to
 * changes by overriding <code>doDomainChanged</code>.
 *
 * @param de change event
 */
public final void domainChanged(final DomainEvent de) {
	if (!isControlOkToUse()) return;
	// The flag is static, so setGlobalSyncExecDomainChanged switches every viewer at once; the
	// async path runs the event later on the display thread.
	if (fgSyncExecDomainChanged) {
		runDomainChanged(de);
	} else {
		Control control = getControl();
		control.getDisplay().asyncExec(
			new Runnable() {
				public final void run() {
					runDomainChanged(de);
				}
			}
		);
	}
}
/**
 * @see IVisualPart#doSaveContents
 */
public boolean doSaveContents(Object e)
{
	// Reaching this base version fails the assertion, so subclasses whose needsSaving can return
	// true must override it.
	Assert.isTrue(false);
	return false;
}
/**
 * @see IFillMenuTarget#fillContextMenu
 */
public void fillContextMenu(ContextMenuManager menu) {
	ApplicationWindow appWindow = getApplicationWindow();
	if (appWindow instanceof IFillMenuTarget) {
		IFillMenuTarget sb= (IFillMenuTarget) appWindow;
		sb.fillContextMenu(menu);
	}
}
public void focusGained(FocusChangedEvent event) {
	if (event.getOldFocus() instanceof IVisualPart) {
		// Remembered so a vetoed selection change can send focus back to this part.
		fLastFocus = event.getOldFocus();
	}
	super.focusGained(event);
	// fInFocus is true while the focus control holds widget focus; in that case the prepare and
	// selection events are not fired here.
	if (fInFocus) return;
	
	IStructuredSelection selection;
	selection = (IStructuredSelection)getSelection();
	// getSelection in this class never returns null; the check covers overrides.
	if (selection == null) selection = new StructuredSelection();
	
	PrepareInputEvent ev = new PrepareInputEvent(this, selection);
	fireWireEvent(ev);
	// A linked part refused the switch, for example because saving was cancelled, so focus goes
	// back to the part that had it.
	if (ev.fCanceled) {
		if (event.getOldFocus() instanceof IVisualPart) {
			restoreFocus(event.getOldFocus());
		}
		return;
	}
	internalFireSelectionEvent(selection);
	if (fFocusControl != null) {	
		// The lock stops the focus control's own focus listener from calling requestFocus again
		// while focus is moved to it here.
		fFocusLock = true;
		fFocusControl.setFocus();
		fFocusLock = false;
	}
}
/**
 * Returns the action for the given ID. If none is registered yet,
 * one is created with <code>createAction</code> and registered.
 * 
 * @param ID the action id
 * @return the action, or <code>null</code> if none could be created
 * @see #createAction(String)
 * @see #setAction(String, IAction)
 */
protected IAction getAction(String ID) {
    Assert.isNotNull(ID);	
	IAction action = null;
	if (fActions != null)
		action = (IAction)fActions.get(ID);
	// createAction returns null by default and setAction ignores null, so nothing is cached and
	// createAction runs again on every call.
	if(action == null){
		action = createAction(ID);
		setAction(ID, action);
	}
	return action;
}
/**
 * Returns this viewer's content provider.
 *
 * @return the content provider, or <code>null</code> if none
 *   is set
 */
public IContentProvider getContentProvider() {
	return fContentProvider;
}
/**
 * Returns the control that this content viewer listens to focus  
 * changes get changes of the content which need to be propagated
 * to the viewer link.
 *
 * @return the focus control, or <code>null</code> if none
 *   is set
 */
public final Control getFocusControl() {
	return fFocusControl;
}
/**
 * Returns the input for this viewer, or <code>null</code> if this viewer has
 * no input.
 *
 * @return the viewer input, or <code>null</code> if none
 * @see #setInput
 */
public Object getInput() {
	return fInput;
}
/**
 * Returns this viewer's label provider.
 * If no label provider has been set, the viewer creates and
 * returns a <code>SimpleLabelProvider</code>.
 *
 * @return the label provider
 */
public ILabelProvider getLabelProvider() {
	if(fLabelProvider == null) fLabelProvider = new SimpleLabelProvider();
	return fLabelProvider;
}
/**
 * Returns a name for this content viewer that could be used
 * for saving the contents of this viewer. Subclasses may override.
 */
protected String getSaveName(Object element) {
	return "Contents";
}
/**
 *	Returns the selection managed by this viewer. Note that the result will not be null.
 */
public ISelection getSelection() {
	// Returns an empty selection, never null, when the focus control is not usable or nothing is
	// selected in the widget.
	if (Utilities.okToUse(getFocusControl())) {
		Vector v= new Vector();
		getSelectionFromWidget(v);
		if (v.size() > 0)
			return new StructuredSelection(v);
	}
	return new StructuredSelection();
}
/**
 * Fills the given vector with the elements selected in the widget.
 */
protected void getSelectionFromWidget(Vector v) {
}
/**
 * @see IVisualPart#getStyle
 */
public int getStyle() {
	return fStyle;
}
/**
 * Returns the type name of this view.
 *
 * @return The type name of this view.
 */
public String getType() {
	return fTypeName;
}
protected void handleDispose() {
	// Cleared first so no later step reads the widget through the focus control.
	fFocusControl = null;		
	if (fLabelProvider != null)
		fLabelProvider.dispose();
	// Telling the content provider the input became null lets it drop its listener registration;
	// skipped while reparenting so the registration survives the move. Cancellation is ignored
	// because disposal must go on.
	if (!isReparenting() && fContentProvider != null) {
		try {
			fContentProvider.inputChanged(this, fInput, null);
		} catch (OperationCanceledException e){
		}
	}
	super.handleDispose();
}
public void handleLinkEvent(NullEvent event) {
	// Turned into a selection event carrying StructuredSelection.NULL, so the input strategy
	// decides how the viewer reacts to a source with no selection.
	Object source = event.getSource();
	if(source instanceof ISelectionProvider){
		handleLinkEvent(new SelectionChangedEvent(
			(ISelectionProvider)source,
			StructuredSelection.NULL));
	}
}
public void handleLinkEvent(SelectionChangedEvent event) {
	// The default strategy is installed lazily on first use.
	if (fHandleInputStrategy == null) {
		setHandleInputStrategy(new DefaultHandleInputStrategy());
	}
	fHandleInputStrategy.handleInput(this, event);
}
/**
 * Prepares for a possible switch to a different input in this viewer.
 * If the viewer needs to be saved, the user will be given the chance
 * to save here.
 * 
 */
public void handleLinkEvent(PrepareInputEvent event) {
	ISelection selection = event.getSelection();
	Object input = null;
	if (selection instanceof IStructuredSelection) {
		Enumeration e = ((IStructuredSelection)selection).getElements();
		if (e.hasMoreElements()) {
			input = e.nextElement();
		}
	}
	// Same input as now: nothing to switch, no veto.
	if (input != null && input.equals(getInput()))
		return;
	if (input != null) {
		// A viewer that declines the switch returns without cancelling, so it does not block the
		// other linked parts.
		boolean switchViewer = aboutToSwitchViewer(fInput, input);	
		if (!switchViewer)
			return;
	}
	// Cancelled when the user picks cancel or the save fails; a null input skips
	// aboutToSwitchViewer but still prompts for saving.
	if (needsSaving() && !saveContents(true, true))
		event.fCanceled = true;
}
/**
 * Returns <code>true</code> if this viewer has a content
 * provider.
 *
 * @return <code>true</code> if this viewer has a content
 *  provider and <code>false</code> if it doesn't
 */
public boolean hasContentProvider() {
	if(fContentProvider != null)
		return true;
	return false;
}
protected void initializeContextMenu(Control control)
{
	IMenuCreator menuCreator= createContextMenu();
	if (menuCreator instanceof ContextMenuManager)
		((ContextMenuManager)menuCreator).setFillMenuContext(this);
	VisualPart.setContextMenu(control, menuCreator);
}
/**
 * Notification that a new input was set on this viewer.
 * The default implementation does nothing.
 *
 * @param input the new input
 */
public void inputChanged(Object input)
{	
}
/**
 * Notification that a new input was set on this viewer.
 * The default implementation forwards to <code>inputChanged(Object)</code>.
 *
 * @param input the new input
 * @param oldInput the old input, or <code>null</code> if
 *  this viewer has not yet been initialized with an input
 * @see #inputChanged(Object)
 */
public void inputChanged(Object input, Object oldInput)
{
	inputChanged(input);
}
/**
 * @see IVisualPart#installed
 * Adds itself as a listener to the label provider
 */
public void installed() {
	super.installed();
	// getLabelProvider creates the default provider if none was set; uninstalled removes the same
	// listener.
	getLabelProvider().addListener(this);
}
/** 
 * Notifies any selection changed listeners that the viewer's selection has changed.
 * Only listeners registered at the time this method is called are notified.
 *
 * @see ISelectionChangedListener 
 */
private void internalFireSelectionEvent(ISelection selection) {
	SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
	// The wire event goes out first, then registered listeners in the order they were added.
	fireWireEvent(event);
	if (fSelectionChangedListeners != null) {
		Enumeration e= ((Vector) fSelectionChangedListeners.clone()).elements();
		while (e.hasMoreElements()) {
			ISelectionChangedListener l = (ISelectionChangedListener) e.nextElement();
			l.selectionChanged(event);
		}
	}
}
/**
 * Internal helper. Updates the backing selection model.
 */
protected void internalSetSelection(IStructuredSelection selection) {
	fCurrentSelection = selection;
}
/**
 * @see IVisualPart#isDirty
 */
public boolean isDirty() {
	return false;
}
/**
 * @see IVisualPart#needsSaving
 */
public boolean needsSaving() {
	return isDirty();
}
/**
 * Removes the given selection change listener from this selection provider.  
 * Has no affect if an identical listener is not registered.
 */
public void removeSelectionChangedListener(ISelectionChangedListener listener) {
	Assert.isNotNull(listener);
	if (fSelectionChangedListeners != null)
		fSelectionChangedListeners.removeElement(listener);
}
/**
 * Asynchronously gives the focus back to the given part.
 */
private void restoreFocus(final IVisualPart part) {
	if (part != null) {
		Control w = part.getControl(null);
		if (w != null) {
			Display d= w.getDisplay();
			d.asyncExec(
				new Runnable() {
					public final void run() {
						VisualPart.requestFocus(part);
					}
				}
			);
		}
	}
}
/**
 * Run method for the domain changed event firing
 */
private void runDomainChanged(final DomainEvent de) {
	// fContentProvider is dereferenced whenever there is an input; setInput asserts a content
	// provider is present.
	if (!de.isOfInterestFor(this)) return;
	final Object input = getInput();	
	if (input != null && fContentProvider.isDeleted(input)) {
		// The input is gone: a null link event lets the input strategy reset this viewer, and
		// doDomainChanged is not called.
		handleLinkEvent(new NullEvent(this));
	} else {
		final Object element= de.getParent();
		// The title is refreshed only when the changed parent is the input itself and the label
		// provider reports it affected.
		if ( element != null &&
			(element == input || element.equals(input)) &&
			getLabelProvider().isAffected(de)) {
				updatePaneTitle(input);
		}
		doDomainChanged(de);
	}	
}
/**
 * Shows a message dialog with Yes/No/Cancel option and queries
 * the user for whether the contents should be saved.
 */

public boolean saveContents(boolean ask, boolean cancelAllowed) {
	// No input, or a deleted input, means nothing to save, so true is returned.
	if (fInput != null && !fContentProvider.isDeleted(fInput)) {
		if (!ask)
			return doSaveContents(fInput);
		IVisualContainer container = getContainer(); 
		if (container != null) {
			// Makes this viewer visible so the user sees what the prompt is about.
			container.setChildVisible(this, true);
		}
		String[][]buttons;
		if (cancelAllowed) {
			buttons= new String[][]{
				{ "yes", JFaceResources.getString("yes")},
				{ "no", JFaceResources.getString("no")},
				{ "cancel", JFaceResources.getString("cancel")}};
		} else {	
			buttons= new String[][]{
				{ "yes", JFaceResources.getString("yes")},
				{ "no", JFaceResources.getString("no")}};
		}
		MessageDialog d = new MessageDialog(4, buttons);
		d.setTitle(JFaceResources.getString("SaveConfirmDialog.title"));
		d.setMessage(JFaceResources.getString("SaveConfirmDialog.message"));
		// Any result not matched below falls through to return true.
		switch (d.openAndWait(this, getSaveName(fInput))) {
		case DialogWindow.CANCEL : // cancel
			return false;
		case DialogWindow.NO : // no
			doDiscardContents(fInput);
			return true;
		case DialogWindow.YES : // yes
			return doSaveContents(fInput);
		}
	}
	return true;
}
/**
 * Sets an action for the given ID.
 * 
 * @param ID the action id
 * @param action the action
 */
public void setAction(String ID, IAction action) {
    Assert.isNotNull(ID);
    // A null action is ignored, so it neither replaces nor removes an existing entry.
    if (action != null) {
        if (fActions == null)
            fActions = new Hashtable(3);
        fActions.put(ID, action);
    }
}
/**
 * Sets this content viewer's content provider, or changes it
 * to provide different content.
 * 
 * @param provider the content provider
 */
public void setContentProvider(IContentProvider provider) {
	Assert.isNotNull(provider);
	fContentProvider = provider;
}
/**
 * @see IVisualPart#setDirty
 */
public void setDirty(boolean dirty) {
}
/**
 * Sets the control that this content viewer listens to focus  
 * changes get changes of the content which need to be propagated
 * to the viewer link.
 */
public final void setFocusControl(final Control w) 
	
	
{
	fFocusControl = w;
	if (w != null) 
	{
		// add hooks to get focus enter and focus events
		w.addFocusListener(
			new FocusAdapter() 
			{
				public final void focusGained(FocusEvent e) 
				{
					fInFocus = true;
					if (e.widget == w) 
					{
						fFocusControl = (Control) e.widget;
					}
					if (!fFocusLock) requestFocus();
				}
				public final void focusLost(FocusEvent e)
				{
					fInFocus = false;
				}
			}
		);
	}
}
public static void setGlobalSyncExecDomainChanged(boolean sync) {
	fgSyncExecDomainChanged= sync;
}
public void setHandleInputStrategy(IHandleInputStrategy strategy) {
	fHandleInputStrategy = strategy;
}
/**
 * Sets the input for this viewer.
 * If there is a previous input, it should be discarded and 
 * replaced with the new input.
 * 
 * @param input the input of this viewer, or <code>null</code> if none
 */
public void setInput(Object input)
{
	Assert.isTrue(hasContentProvider(),"ContentViewer must have a content provider when input is set.");

	Object oldInput = fInput;
	// The content provider is told before fInput changes; if it cancels, input, title and
	// selection all stay as they were.
	try {
		fContentProvider.inputChanged(this, oldInput, input);
	} catch (OperationCanceledException e){
		return;
	}
	fInput = input;
	// update the pane title for the new input.
	updatePaneTitle(fInput);
	// Selection is reset without a veto, since the switch has already been accepted.
	updateSelection(StructuredSelection.NULL, false);
	inputChanged(fInput, oldInput);
}
/**
 * Sets the label provider for this viewer.
 * The viewer stops listening to the old provider and starts
 * listening to the new one.
 *
 * @param labelProvider the label provider, or <code>null</code> to use
 *  a default one
 */
public void setLabelProvider(ILabelProvider labelProvider) {
	// The old provider is detached but not disposed; a null argument falls back to a new default
	// provider.
	if (fLabelProvider != null) fLabelProvider.removeListener(this);
	fLabelProvider = labelProvider;
	getLabelProvider().addListener(this);
	// change the title image and text of the pane.
	updatePaneTitle(getInput());		
}
/**
 * Updates the current selection in the wrapped widget.
 */
public final void setSelection(ISelection selection) {
	setSelection(selection, false);
}
/**
 * Updates the current selection in the wrapped widget.
 */
public final void setSelection(ISelection sel, boolean reveal) {
	// A null or empty selection clears the widget; a null or non-structured selection does nothing
	// more.
	if(sel == null || sel.isEmpty()) setSelectionToWidget(null, false);
	if (sel instanceof IStructuredSelection) {
		ISelection old = getSelection();
		Vector v = new Vector();
		IStructuredSelection selection = (IStructuredSelection) sel;
		Enumeration e = selection.getElements();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		setSelectionToWidget(v, reveal);
		// Listeners are told only when the widget selection actually changed and no change is
		// already in progress; no veto is offered.
		if (!fInChange) {
			ISelection newSelection = getSelection();
			if (!newSelection.equals(old)) {
				updateSelection(newSelection, false);
			}
		}
	}
}
protected void setSelectionToWidget(Vector v, boolean reveal) {
}
/**
 * Set the type of this content viewer.
 *
 * @param type The type of this content viewer.
 */
public void setType(String type) {
	fTypeName = type;
}
public void stateChanged(LabelProviderChangedEvent event) {
	updatePaneTitle(getInput());	
}
/**
 * @see IVisualPart#uninstalled
 * Removes itself as a listener to the label provider
 */
public void uninstalled() {
	getLabelProvider().removeListener(this);
	super.uninstalled();
}
/**
 * Update the title image and title of this content viewer's viewpart
 * using the given element as the data retrieval source.
 */
protected void updatePaneTitle(Object element) {
	// A null element clears the title text to an empty string and removes the image.
	if (element != null) {
		ILabelProvider provider= getLabelProvider();
		setTitleImage(provider.getLabelImage(this, element));		
		setTitle(provider.getLabelText(this, element));
	} else {	
		setTitleImage(null);		
		setTitle("");		
	}
}
/**
 * Stores and announces the given selection. If vetoing is allowed and
 * the change is canceled, the previous selection is restored and
 * <code>true</code> is returned.
 */
protected boolean updateSelection(ISelection sel, boolean allowVeto) {
	// Non-structured selections are neither stored nor announced.
	if (!(sel instanceof IStructuredSelection))
		return false;
	IStructuredSelection selection = (IStructuredSelection) sel;
	if (allowVeto) {
		IStructuredSelection previous = (IStructuredSelection) fCurrentSelection;
		PrepareInputEvent ev = new PrepareInputEvent(this, selection);
		fireWireEvent(ev);
		// Vetoed: the widget is put back to the previously stored selection and revealed, focus
		// returns to the previous part, and true reports the veto.
		if (ev.fCanceled) {
			Vector v = new Vector();
			Enumeration e = previous.getElements();
			while (e.hasMoreElements())
				v.addElement(e.nextElement());
			setSelectionToWidget(v, true);
			restoreFocus(fLastFocus);
			return true;
		}
	}
	internalSetSelection(selection);
	internalFireSelectionEvent(selection);
	return false;
	}
/**
 * Overrides IVisualPart.windowClosing
 */
public boolean windowClosing() {
	// A dirty viewer closes only as the save prompt decides; super.windowClosing is then not
	// consulted.
	if (needsSaving())
		return saveContents(true, true);
	return super.windowClosing();
}
}
