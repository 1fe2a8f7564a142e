package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.OperationCanceledException;
import com.ibm.jface.IViewerContainer;
import com.ibm.jface.Pane;
import com.ibm.jface.ToolBarManager;
import com.ibm.jface.debugsupport.HackFinder;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.IVisualContainer;
import com.ibm.jface.parts.IVisualPart;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.widgets.ToolBar;
import com.ibm.swt.widgets.ToolItem;

import java.util.Enumeration;

/**
 * A HandleInputStrategy which dynamically changes the viewers based
 *  on the input. Each viewer has a type. A viewer type is a String.
 *
 *
 * @see IHandleInputStrategy
 * @see ContentViewer
 */
public abstract class DynamicViewerSwitching implements IHandleInputStrategy {
	/**
	 * Automatic switching is on by default. When it is off, handleInput only passes the new input
	 * to the current viewer and never replaces it.
	 */
	private boolean fAutoSwitching= true;

	/**
	 * Create the viewer with the given name.
	 */
	ContentViewer createContentViewer(String viewerName) {
		// The "NullViewer" name is handled here, so doCreateContentViewer never receives it.
		// handleInput falls back to this name when no viewer name is found.
		if (viewerName.equals("NullViewer"))  //$NON-NLS-1$
			return new NullViewer();
		return doCreateContentViewer(viewerName);
	}
	/**
	 * Create a tool item for the given viewer name.
	 */
	protected ToolItem createToolItem(ToolBar toolbar, String viewerName) {
		ToolItem ti= new ToolItem(toolbar, 16);
		ti.setText(viewerName);
		return ti;
	}
	/**
	 * Return the viewer types that are valid for the given input.
	 * The first element in the array is the default viewer <code>String</code>
	 * to use if no preferred <code>String</code> is given.
	 */
	protected abstract String[] determineViewerNames(Object input);
	/**
	 * Do the actual work of creating the viewer with the given name.
	 */
	protected abstract ContentViewer doCreateContentViewer(String viewerName);
	/**
	 * Return the preferred viewer type if it is among the given names, otherwise
	 * the current one if it is among them, otherwise the first name.
	 * Returns <code>null</code> if no names are given.
	 */
	protected String getViewerName(String[] viewerNames, String currentViewer, String preferredViewer) {
		if (viewerNames != null) {
			String foundViewer= null;
			for (int i= 0; i < viewerNames.length; i++) {
				String viewerName= viewerNames[i];
				if (viewerName != null) {
					// A preferred match returns at once, even when the current name appears
					// earlier. A current match is only remembered. Example: for {"A","B","C"} with
					// current "C", preferring "B" gives "B", preferring "X" gives "C", and neither
					// gives "A".
					if (viewerName.equals(preferredViewer))
						return preferredViewer;
					if (viewerName.equals(currentViewer))
						foundViewer= currentViewer;
				}
			}
			if (foundViewer != null)
				return foundViewer;
			return viewerNames[0];
		}
		return null;
	}
	/*
	 * @see IHandleInputStrategy#handleInput
	 */
	public void handleInput(final ContentViewer contentViewer, SelectionChangedEvent event) {
		// Only the first element of a structured selection becomes the input. Other selection
		// types and empty selections give a null input.
		ISelection selection= event.getSelection();
		Object input= null;
		if (selection instanceof IStructuredSelection) {
			Enumeration e= ((IStructuredSelection)selection).getElements();
			if (e.hasMoreElements())
				input= e.nextElement();
		}
		if (!fAutoSwitching) {
			contentViewer.setInput(input);
			return;
		}
		IViewerContainer vc= contentViewer.getViewerContainer();
		IVisualContainer wc= contentViewer.getContainer();
		// A null input skips this check and always goes down the switching path. Otherwise the
		// viewer can refuse the switch and simply keep the new input.
		if (input != null) {
			// Must ensure we don't loose any data
			boolean switchViewer= contentViewer.aboutToSwitchViewer(contentViewer.getInput(), input);
			if (!switchViewer) {
				contentViewer.setInput(input);
				return;
			}
		}
		if (contentViewer.isDirty() && !contentViewer.saveContents(true, false)) {
			return;
		}
		String oldViewerName= contentViewer.getType();
		String viewerName= null;
		if (input != null) {
			String preferredViewerName= ""; //$NON-NLS-1$
			String[] viewerNames= determineViewerNames(input);
			if (viewerNames != null) {
				viewerName= getViewerName(viewerNames, oldViewerName, preferredViewerName);
				// The viewer tool bar is rebuilt only when the container is a Pane.
				if (vc instanceof Pane) {
					updateSelectViewerControl((Pane)vc, viewerNames, viewerName);
				}
			}
		}
		// A null input, or a null result from determineViewerNames, ends up on the NullViewer.
		if (viewerName == null)
			viewerName= "NullViewer"; //$NON-NLS-1$
		// When the type does not change, the input is reset only when it is null, different or
		// deleted. An unchanged element is therefore not reloaded.
		if (!viewerName.equals(oldViewerName)) {
			ContentViewer newViewer= createContentViewer(viewerName);
			if (newViewer != null) {
				// Tell the viewer that we're about to to get rid of
				// the current input element.
				try {
					// The old provider is told its input goes away before the new viewer is added.
					// A cancel stops the switch and leaves the current viewer in place.
					contentViewer.getContentProvider().inputChanged(contentViewer, contentViewer.getInput(), null);
				} catch (OperationCanceledException e) {
					return;
				}
				contentViewer.updatePaneTitle(null);
				if (wc != null) {
					wc.add(newViewer);
				}
				// The new viewer inherits the old content provider only if it has none of its own.
				if (newViewer.getContentProvider() == null) {
					newViewer.setContentProvider(contentViewer.getContentProvider());
				}
				newViewer.setInput(input);
			} else
				System.out.println(new StringBuffer("Can't create ").append(viewerName).toString()); //$NON-NLS-1$
		} else
			if (input == null || !input.equals(contentViewer.getInput()) || contentViewer.getContentProvider().isDeleted(contentViewer.getInput()))
				contentViewer.setInput(input);
	}
	/**
	 * Replace the given viewer with a viewer created from the supplied name.
	 */
	protected void selectViewer(ContentViewer contentViewer, String viewerName) {
		// The viewer is created before any save or notification, so a failed creation changes
		// nothing.
		ContentViewer newViewer= createContentViewer(viewerName);
		if (newViewer != null) {
			// Must ensure we don't loose any data
			if (contentViewer.isDirty() && !contentViewer.saveContents(true, false))
				return;
			Object input= contentViewer.getInput();
			try {
				contentViewer.getContentProvider().inputChanged(contentViewer, input, null);
			} catch (OperationCanceledException e) {
				return;
			}
			IVisualContainer wc= contentViewer.getContainer();
			if (wc != null) {
				wc.add(newViewer);
			}
			newViewer.setInput(input);
		}
	}
	/**
	 * Sets whether automatic viewer switching should be performed.
	 */
	public void setAutoSwitching(boolean autoSwitching) {
		fAutoSwitching= autoSwitching;
	}
	/**
	 * Change the control in the given pane.
	 */
	protected void updateSelectViewerControl(final Pane pane, String[] viewerNames, String selectedViewer) {
		if (viewerNames != null) {
			HackFinder.workaround("1FUS6IZ: JFUIF:WINNT - DynamicViewerSwitching should use contribution memento"); //$NON-NLS-1$
			ToolBarManager tbm= pane.getToolBarManager();
			ToolBar tb= null;
			if (tbm != null)
				tb= (ToolBar)tbm.getControl(null);
			if (Utilities.okToUse(tb)) {
				// Redraw stays off while all items are disposed and rebuilt. It is turned back on
				// after the rebuild.
				tb.setRedraw(false);
				ToolItem[] items= tb.getItems();
				for (int i= 0; i < items.length; i++)
					items[i].dispose();
				// With one name or none, the tool bar is left empty, since there is nothing to
				// choose between.
				if (viewerNames.length > 1) {
					for (int j= 0; j < viewerNames.length; j++) {
						final String viewerName= viewerNames[j];
						ToolItem ti= createToolItem(tb, viewerName);
						if (ti != null) {
							if (selectedViewer != null && selectedViewer.equals(viewerNames[j]))
								ti.setSelection(true);
							ti.addSelectionListener(new SelectionAdapter() {
								public final void widgetSelected(SelectionEvent e) {
									// The pane's child is looked up at click time, because earlier
									// switches may have replaced the viewer this toolbar was built
									// for.
									IVisualPart part= pane.getChild();
									if (part instanceof ContentViewer) {
										ContentViewer viewer= (ContentViewer)part;
										selectViewer(viewer, viewerName);
									}
								}
							});
						}
					}
				}
				tb.setRedraw(true);
				// The parent is laid out again because the number of items may have changed.
				tb.getParent().layout();
			}
		}
	}
}
