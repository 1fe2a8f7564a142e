package com.ibm.jface.elements;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IElement;
import com.ibm.jface.parts.ISelection;
import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.viewer.Browser;
import com.ibm.swt.widgets.Display;

/**
 * Canonical browser for an element.
 */
public class ElementBrowser extends Browser {
	/**
	 * Constructs an ElementBrowser 
	 */
	public ElementBrowser() {
		// Both constructors must call init, so every browser gets the element content and label
		// providers.
		init();
	}
	/**
	 * Constructs an ElementBrowser 
	 */
	public ElementBrowser(IWindowManager windowMgr) {
		super(windowMgr);
		init();
	}
	/**
	 * Returns the model for the content.
	 */
	public IElement getElementInput() {
		return (IElement)getInput();
	}
	/**
	 * Intializes the content provider and the label provider.
	 */
	private void init() {
		ElementBrowserAdapter adapter=new ElementBrowserAdapter();
		setContentProvider(adapter);
		setLabelProvider(ElementLabelProvider.INSTANCE);
	}
	/**
	 * Opens the Browser on the given element.
	 */
	public void open(Object input) {
		// Only IElement inputs are accepted; the providers cast the input to IElement.
		Assert.isTrue(input instanceof IElement);
		super.open(input);
	}
	/**
	 * Opens the Browser on the given element with the given selection.
	 */
	public void open(Object input, ISelection selection) {
		Assert.isTrue(input instanceof IElement);
		super.open(input, selection);
	}
	/**
	 * Opens the Browser on the given display, element and selection.
	 */
	public void openOnDisplay(Display display, Object input, ISelection selection) {
		Assert.isTrue(input instanceof IElement);
		super.openOnDisplay(display, input, selection);
	}
	/**
	 * Sets the input for this view.
	 *	Naturally this may also cause the view to change use another
	 * content provider when they belong to different models.
	 */
	public void setInput(Object input) {
		// A null input is let through so the view can be cleared; any other input must be an
		// IElement.
		if (input != null) {
			Assert.isTrue(input instanceof IElement);
		}
		super.setInput(input);
	}
}
