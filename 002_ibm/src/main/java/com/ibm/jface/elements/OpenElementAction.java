/*
 * Opens a browser on an element when the action runs from an element browser. The element comes
 * from getElement; an open browser already showing it is reused, otherwise the subclass's
 * createBrowser supplies one, and it opens on the source browser's display.
 */
package com.ibm.jface.elements;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IElement;
import com.ibm.jface.Action;
import com.ibm.jface.parts.IWindowManager;
import com.ibm.jface.parts.Window;
import com.ibm.jface.parts.WindowManager;
import com.ibm.swt.widgets.Display;

import java.util.ResourceBundle;

/**
 * An action which opens a browser on an element.
 */
public abstract class OpenElementAction extends Action {
	private IElement fElement;

	public OpenElementAction(String label) {
		super(label);
	}
	public OpenElementAction(ResourceBundle bundle, String prefix) {
		super(bundle, prefix);
	}
	public void actionPerformed(Window window) {
		if (window instanceof ElementBrowser) {
			ElementBrowser eb= (ElementBrowser)window;
			Display display= eb.getDisplay();
			IElement element= getElement(eb);
			// A null element makes the action do nothing, and a missing browser only causes a
			// beep.
			if (element != null) {
				ElementBrowser newBrowser= findBrowser(eb, element);
				if (newBrowser == null) {
					newBrowser= createBrowser(eb, element);
				}
				if (newBrowser != null) {
					// No selection is passed, so the browser opens on the element alone.
					newBrowser.openOnDisplay(display, element, null);						
				}
				else {
					display.beep();
				}
			}	
		}
	}
	protected abstract ElementBrowser createBrowser(ElementBrowser sourceBrowser, IElement element);
	/**
	 * Only a WindowManager's windows are searched; the element's equals is tested against each
	 * browser's input, and the first match wins.
	 */
	protected ElementBrowser findBrowser(ElementBrowser source, IElement e) {
		IWindowManager bc= source.getWindowManager();
		if (bc instanceof WindowManager) {
			WindowManager bm= (WindowManager)bc;
			if (bm != null) {
				Window[] bs= bm.getWindows();

				for (int i= 0; i < bs.length; i++) {
					if (bs[i] instanceof ElementBrowser) {
						ElementBrowser b= (ElementBrowser)bs[i];
						if (e.equals(b.getInput()))
							return b;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Ignores the browser and returns whatever setElement stored, which is null until then.
	 */
	public IElement getElement(ElementBrowser browser) {
		return fElement;
	}
	public void setElement(IElement element) {
		Assert.isNotNull(element);
		fElement= element;
	}
}
