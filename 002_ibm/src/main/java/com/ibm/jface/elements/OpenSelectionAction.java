/*
 * Feeds OpenElementAction from the selection instead of a stored element. The first entry of a
 * structured selection is the element to open, and selection events keep the action enabled only
 * while that entry is an IElement.
 */
package com.ibm.jface.elements;

import com.ibm.itp.common.IElement;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.ISelectionChangedListener;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.viewer.IStructuredSelection;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * A action which is open for the current selection.
 * The element for the open action is taken from the current
 * browser selection.
 */
public abstract class OpenSelectionAction extends OpenElementAction implements ISelectionChangedListener {
	public OpenSelectionAction(String label) {
		super(label);
		// Starts disabled until a selectionChanged event reports a usable selection.
		setEnabled(false);
	}
	public OpenSelectionAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
		setEnabled(false);
	}
	public IElement getElement(ElementBrowser browser) {
		ISelection s= browser.getSelection();
		if (s instanceof IStructuredSelection) {
			return getElement((IStructuredSelection)s);
		}
		return null;
	}
	public IElement getElement(IStructuredSelection selection) {
		Enumeration e= selection.getElements();
		// Only the first entry counts: if it is not an IElement, later entries are not tried and
		// null results.
		if (e.hasMoreElements()) {
			Object o= e.nextElement();
			if (o instanceof IElement) {
				return (IElement)o;
			}
		}
		return null;
	}
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection selection= event.getSelection();
		IElement element= null;
		if (selection instanceof IStructuredSelection) {
			element= getElement((IStructuredSelection)selection);
		}
		// A selection that is not structured, or is empty, disables the action.
		setEnabled(element != null);
	}
}
