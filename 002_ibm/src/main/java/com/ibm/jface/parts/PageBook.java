package com.ibm.jface.parts;

import com.ibm.jface.util.Utilities;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Layout;

/**
 * A PageBook is typically used to create pages in a tabbed-type dialog or property sheet.
 * At most one page is visible at a time.
 *
 * Clients should create all pages with the PageBook as their parent.
 */
public class PageBook extends VisualContainer {
	public class PageBookLayout extends Layout {
		/**
		 * When both hints are given they are returned unchanged. Otherwise the current page's
		 * preferred size is raised to the minimums, then any given hint replaces its axis. For a
		 * page of 100x40, minimums of 0x60 and wHint 200, the result is 200x60.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			if (wHint != -1 && hHint != -1)	
				return new Point(wHint, hHint);

			Point result = null;
			if (fCurrentPage != null) {
				Control w = fCurrentPage.getControl(null);
				if (Utilities.okToUse(w)) {
					result = w.computeSize(wHint, hHint, flushCache);
				}
			} else {
				result = new Point(0, 0);
			}
			// A current page whose control is unusable also ends up as the minimum size.
			if (result == null)
				result = new Point(0, 0);
			result.x = Math.max(result.x, fMinimumWidth);
			result.y = Math.max(result.y, fMinimumHeight);
			if (wHint != -1)
				result.x = wHint;
			if (hHint != -1)
				result.y = hHint;
			return result;
		}
		/**
		 * Only the current page is positioned, and it fills the whole client area.
		 */
		protected void layout(Composite composite, boolean flushCache) {
			if (fCurrentPage != null) {
				Control w = fCurrentPage.getControl(null);
				if (Utilities.okToUse(w))
					w.setBounds(composite.getClientArea());
			}
		}
	}

	protected int fMinimumWidth = 0;
	protected int fMinimumHeight = 0;
	private IVisualPart fCurrentPage;
	private boolean fRequestFocusOnShowPage = true;
/**
 * Creates a PageBook with default minimum width and height.
 */
public PageBook() {
}
/**
 * Creates a PageBook with a stated minimum width and height.
 */
public PageBook(int width, int height) {
	fMinimumWidth = width;
	fMinimumHeight = height;
}
/**
 * @see IVisualPart#createControl
 */
public Control createControl(Composite parent) {
	Composite composite = new Composite(parent, 0);
	setControl(composite);
	composite.setLayout(new PageBookLayout());
	// The current page is cleared so showPage does not return early for the same page. If no page
	// was chosen, the first child is shown.
	IVisualPart cp = fCurrentPage;
	fCurrentPage = null;
	if (cp == null) {
		IVisualPart[] ws = getChildren();
		if (ws.length > 0)
			cp = ws[0];
	}
	showPage(cp);
	return composite;
}
/**
 * @see VisualContainer#doRemove(IVisualPart)
 */
protected void doRemove(IVisualPart child) {
	// Removing the current page leaves no page shown. The child's control is disposed if it is
	// still usable.
	if (fCurrentPage == child) {
		fCurrentPage = null;
	}
	Control w = child.getControl(null);
	if (Utilities.okToUse(w))
		w.dispose();
}
Composite getComposite() {
	return (Composite)getControl();
}
/**
 * Returns whether the current page should be given focus (shown on displayed) when
 * showPage is called.
 * @return boolean
 */
public boolean getRequestFocusOnShowPage() {
	return fRequestFocusOnShowPage;
}
/**
 * @see IVisualPart#isChildVisible
 */
public boolean isChildVisible(IVisualPart page) {
	if (page == fCurrentPage)
		return true;
	return false;
}
/**
 * Sets wether the current page should be given focus (shown on displayed) when
 * showPage is called.
 * @param b boolean
 */
public void setRequestFocusOnShowPage(boolean b) {
	fRequestFocusOnShowPage = b;
}
/**
 * Makes the given page the current page of the pagebook.
 * The change occurs synchronously.
 *
 * Does nothing if the page is not a child of the PageBook.
 *
 * @see #getRequestFocusOnShowPage
 * @see #setRequestFocusOnShowPage
 */
public void showPage(IVisualPart page) {
	// Showing the same page again, or a page that is not a child, does nothing.
	if (page == this.fCurrentPage)
		return;
	if (!fChildren.contains(page))
		return;
	Control oldControl = null;
	if (this.fCurrentPage != null) {
		VisualPart.updateVisibility(this.fCurrentPage, false);
		oldControl = this.fCurrentPage.getControl(null);
	}
	IVisualPart fCurrentPage = this.fCurrentPage;
	this.fCurrentPage = page;
	if (this.fCurrentPage != null) {
		if (isControlOkToUse()) {
			Composite composite = getComposite();
			Control w = this.fCurrentPage.getControl(composite);
			if (Utilities.okToUse(w)) {
				w.setVisible(true);
			}
			// Lays out the composite again so PageBookLayout sizes the new page to the client
			// area.
			composite.layout(true);
		}
		if (fRequestFocusOnShowPage) {
			VisualPart.requestFocus(this.fCurrentPage);
		}
		VisualPart.updateVisibility(this.fCurrentPage, true);
	}
	// The old control is hidden only after the new page is shown and laid out. This also happens
	// when the pagebook's own control is unusable.
	if (Utilities.okToUse(oldControl)) {
		oldControl.setVisible(false);
	}
}
}
