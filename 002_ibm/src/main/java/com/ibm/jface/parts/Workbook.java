package com.ibm.jface.parts;

import com.ibm.itp.common.Assert;
import com.ibm.jface.util.BusyIndicator;
import com.ibm.jface.util.Utilities;
import com.ibm.swt.events.SelectionAdapter;
import com.ibm.swt.events.SelectionEvent;
import com.ibm.swt.graphics.Image;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.TabFolder;
import com.ibm.swt.widgets.TabItem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Shows one child page at a time. With no visible pages the control is an empty label. With one
 * visible page and fHideSingleTab set, the page's own control is used. Otherwise a TabFolder is
 * used. fHasTabFolder records which of these the control currently is, and the casts to TabFolder
 * depend on it.
 */
public class Workbook extends SmartVisualContainer {
	private IVisualPart fCurrentPage;
	private boolean fHideSingleTab = false;
	protected boolean fHasTabFolder = true;
	protected boolean fCreateAllPages;
	protected int fMinimumPageWidth = 0;
	protected int fMinimumPageHeight = 0;

public Workbook() {
	super();
}

public Workbook(boolean createAllPages) {
	super();
	fCreateAllPages = createAllPages;
}
public Control createControl(Composite c) {
	int visiblePages = getVisibleChildCount();
	
	// With no visible pages, a plain label stands in so the workbook still owns a control.
	if (visiblePages == 0) {
		Label l = new Label(c, 0);
		setControl(l);
		fHasTabFolder = false;
		return l;
	} else if (visiblePages == 1 && fHideSingleTab) {
		// a single visible page is shown directly, without a tab folder
		IVisualPart p = findNextVisiblePage(null);
		Assert.isNotNull(p);
		Control control = p.getControl(c);
		setControl(control);
		fCurrentPage = p;
		fHasTabFolder = false;
		return control;
	}
	
	fHasTabFolder = true;
	final TabFolder tabFolder = new TabFolder(c, 0);
	setControl(tabFolder);
	
	tabFolder.setFont(getFont(c.getDisplay()));
	tabFolder.setLayout(new WorkbookLayout());
	tabFolder.addSelectionListener(new SelectionAdapter() {
		public final void widgetSelected(SelectionEvent e) {
			TabItem ti = (TabItem)e.item;
			// A false result means the switch was refused, for example by a page's leave(). The
			// folder has already moved its selection, so the tab of the page still current is
			// selected again.
			if (!handleTabSelected(ti, (IVisualPart)ti.getData())) {
				ti = findTabItem(fCurrentPage);
				if (ti != null)
					tabFolder.setSelection(new TabItem[] { ti });
			}
		}
	});
	IVisualPart[] ws = getChildren();
	for (int i = 0; i < ws.length; i++) {
		IVisualPart page = ws[i];
		if (isHidden(page) == false)
			createTabItem(tabFolder, page, -1);
	}
	// fCurrentPage is cleared so internalShowPage treats the page as new. It is not hidden and its
	// leave() cannot veto being shown in the freshly built folder.
	IVisualPart currentPage = fCurrentPage;
	fCurrentPage = null;
	if (currentPage == null && ws.length > 0)
		currentPage = isHidden(ws[0]) ? findNextVisiblePage(ws[0]) : ws[0];
	internalShowPage(currentPage);
	return tabFolder;
}
/**
 * A non-negative ix inserts the tab at that position; a negative ix appends it. The page is stored
 * as item data, and findTabItem matches on that by identity. Label, image and tool tip come only
 * from IWorkbookPage pages.
 */
protected TabItem createTabItem(TabFolder parent, IVisualPart page, int ix) {
	TabItem t = null;
	if (ix >= 0)
		t = new TabItem(parent, 0, ix);
	else
		t = new TabItem(parent, 0);
	t.setData(page);
	if (page instanceof IWorkbookPage) {
		IWorkbookPage wpage = (IWorkbookPage)page;
		String label = wpage.getLabelText();
		if (label != null)
			t.setText(label);
		IImage image = wpage.getImage();
		if (image != null)
			t.setImage(image.getImage(parent.getDisplay()));
		String tooltips = wpage.getTooltipText();
		if (tooltips != null)
			t.setToolTipText(tooltips);
	}
	return t;
}

public void doAdd(IVisualPart component) {
	
	if (!isControlOkToUse())
		return;
	Control contents = getControl();
	// Without a tab folder there is nothing to add a tab item to, so the whole control goes
	// through VisualContainer.replace.
	if (!fHasTabFolder)
		VisualContainer.replace(contents, this);
	else
		createTabItem((TabFolder)contents, component, -1);
}
/**
 * Searches backwards from the page before start, then forwards from the page after it. start
 * itself is never returned. Example: with children A, B, C and start B, A is checked, then C. If
 * start is null or not a child, the backward pass covers the whole list, so the last visible page
 * wins.
 */
protected IVisualPart findNextVisiblePage(IVisualPart start) {
	int ix = -1;
	if (start != null)
		ix = fChildren.indexOf(start);
	if (ix < 0)
		ix = fChildren.size();
	for (int i = ix-1; i >= 0; i--) {
		IVisualPart wc = (IVisualPart)fChildren.elementAt(i);
		if (!isHidden(wc))
			return wc;
	}
	for (int i = ix+1; i < fChildren.size(); i++) {
		IVisualPart wc = (IVisualPart)fChildren.elementAt(i);
		if (!isHidden(wc))
			return wc;
	}
	return null;
}
/**
 * Finds the page of a workbook identified by the given id.
 * The search ignores case.
 *
 * @param id a string id identifying a page
 * @return the page with the given id or null if not found.
 */
public IWorkbookPage findPage(String id) {
	Assert.isNotNull(id);
	for (Enumeration e = fChildren.elements(); e.hasMoreElements();) {
		IVisualPart wc = (IVisualPart)e.nextElement();
		if (wc instanceof IWorkbookPage) {
			IWorkbookPage page = (IWorkbookPage)wc;
			if (id.equalsIgnoreCase(page.getID()))
				return page;
		}
		}
	return null;
}
/**
 * Returns null when the control is unusable or is not a tab folder.
 */
private TabItem findTabItem(IVisualPart page) {
	if (isControlOkToUse() && fHasTabFolder) {
		TabItem ti[] = ((TabFolder)getControl()).getItems();
		for (int i = 0; i < ti.length; i++) {
			TabItem item = ti[i];
			if (item != null && item.getData() == page)
				return item;
		}
	}
	return null;
}
protected void flipPage(IVisualPart oldPage, IVisualPart newPage) {
	if (oldPage != null)
		VisualPart.deactivateContributions(oldPage);
	if (newPage != null)
		VisualPart.activateContributions(newPage);
}
/**
 * Returns the current page displayed.
 */
public IVisualPart getCurrentPage() {
	return fCurrentPage;
}
/**
 * Returns the index of the current page displayed.
 *
 * @return index of the current page displayed, or -1 if none is displayed
 */
public int getCurrentPageNumber() {
	return fChildren.indexOf(getCurrentPage());
}
/**
 * Returns the image currently assigned to a workbook page.
 * May be null.
 */
public Image getImage(IVisualPart page) {
	TabItem item = findTabItem(page);
	if (item == null)
		return null;
	return item.getImage();
}
/**
 * Returns the label currently assigned to a workbook page.
 */
public String getLabel(IVisualPart page) {
	TabItem item = findTabItem(page);
	if (item == null)
		return null;
	return item.getText();
}
/**
 * Returns the page at the given position, or null if the position is out of range.
 */
public IVisualPart getPageAt(int index) {
	if (index >= 0 && index < fChildren.size())
		return (IVisualPart)fChildren.elementAt(index);
	return null;
}
/**
 * Returns the total number of pages.
 */
public int getPageCount() {
	return fChildren.size();
}
/**
 * Returns the page number starting with 0.
 */
public int getPageNumber(IVisualPart page) {
	return fChildren.indexOf(page);
}
/**
 * Returns the tool tip currently assigned to a workbook page.
 * May be null.
 */
public String getToolTipText(IVisualPart page) {
	TabItem item = findTabItem(page);
	if (item == null)
		return null;
	return item.getToolTipText();
}
/**
 * Hook for subclasses. Returning false makes the selection listener restore the tab of the current
 * page.
 */
protected boolean handleTabSelected(TabItem ti, IVisualPart page) {
	return showPage(page);
}
/**
 * Order matters: the old page is hidden and asked to leave before fCurrentPage changes. If leave()
 * returns false, nothing else changes and false is returned. The old control is hidden only after
 * the new page is shown, and contributions are flipped last.
 */
private boolean internalShowPage(IVisualPart page) {
	
	Control oldControl = null;
	if (fCurrentPage != null) {
		VisualPart.updateVisibility(fCurrentPage, false);
		if (fCurrentPage instanceof IWorkbookPage) {
			if (((IWorkbookPage)fCurrentPage).leave() == false)
				return false;
		}
		oldControl = fCurrentPage.getControl(null);
	}
	IVisualPart oldPage = fCurrentPage;
	fCurrentPage = page;
	if (fCurrentPage != null) {
		if (isControlOkToUse()) {
			TabFolder tabFolder = (TabFolder)getControl();
			TabItem ti[] = tabFolder.getItems();
			for (int i = 0; i < ti.length; i++) {
				if (ti[i].getData() == fCurrentPage) {
					tabFolder.setSelection(i);
					break;
				}
			}
			Control w = fCurrentPage.getControl(tabFolder);
			// The folder is laid out before the page control is made visible, so it appears with
			// its final bounds.
			tabFolder.layout(true);
			if (w != null)
				w.setVisible(true);
		}
		VisualPart.requestFocus(fCurrentPage);
		if (fCurrentPage instanceof IWorkbookPage)
			((IWorkbookPage)fCurrentPage).enter();
		VisualPart.updateVisibility(fCurrentPage, true);
	}
	if (Utilities.okToUse(oldControl))
		oldControl.setVisible(false);
	flipPage(oldPage, fCurrentPage);
	return true;
}
/**
 * Only the current page counts as visible.
 */
public boolean isChildVisible(IVisualPart page) {
	if (page == fCurrentPage)
		return true;
	else
		return false;
}
public void remove(IVisualPart page) {
	Assert.isNotNull(page);
	if (!fChildren.contains(page))
		return;

	VisualPart.updateVisibility(page, false);
	// Computed before super.remove, while the page still has its position in fChildren.
	IVisualPart candidate = findNextVisiblePage(fCurrentPage);
	// remove the page
	setHidden(page, false);
	super.remove(page);
	
	IVisualContainer container = getContainer();
	int visibleLeft = getVisibleChildCount();
	// A smart workbook with one visible page left replaces itself in its parent with that page.
	// With none left, it removes itself from the parent.
	if (isSmart() && visibleLeft == 1) {
		// dispose this container and add last one to parent container.
		if (candidate == page)
			candidate = findNextVisiblePage(null);
		Assert.isNotNull(candidate);
		fCurrentPage = candidate;
		Assert.isNotNull(container);
		container.replace(this, fCurrentPage);
	} else if (isSmart() && visibleLeft == 0) {
		if (container != null)
			container.remove(this);
		fCurrentPage = null;
	} else {
		if (page == fCurrentPage) {
			showPage(candidate);
		}
		switch (visibleLeft) {
			case 0: {
				Control c = getControl();
				if (c != null) {
					// replace tab folder control with empty label.
					setControl(VisualContainer.replace(c, new Label(c.getParent(), 0)));
				}
				fHasTabFolder = false;
				break;
			}
			// Falls through to default when single tabs are not hidden.
			case 1: {
				if (fHideSingleTab) {
					IVisualPart newChild = findNextVisiblePage(null);
					setControl(VisualContainer.replace(getControl(), newChild));
					fHasTabFolder = false;
					break;
				}
			}
			default: {
				if (isControlOkToUse()) {
					TabItem item = findTabItem(page);
					if (item != null)
						item.dispose();
				}
				page.dispose();
				if (isSmart() && container != null) {
					if (getVisibleChildCount() == 0) {
						container.setChildVisible(this, false);
					}
				}
				break;
			}
		}
	}

	// Invariant: with no visible pages there is no current page.
	if (getVisibleChildCount() == 0)
		Assert.isTrue(fCurrentPage == null);
}
/**
 * Removes all pages.
 */
public void removeAllPages() {
	// Iterates over a copy because remove changes fChildren.
	for (Enumeration e = ((Vector)fChildren.clone()).elements(); e.hasMoreElements();)
		remove((IVisualPart)e.nextElement());
}
public void replace(IVisualPart oldChild, IVisualPart newChild) {
	if (!fChildren.contains(oldChild))
		return;
	setHidden(oldChild, false);
	
	TabItem ti = findTabItem(oldChild);
	// The tab item is retargeted so findTabItem and the current page follow the new child.
	if (ti != null) {
		ti.setData(newChild);
		if (fCurrentPage == oldChild)
			fCurrentPage = newChild;
	}
	// call super
	super.replace(oldChild, newChild);
}
/*
 * @see VisualPart.
 */
public void setChildVisible(IVisualPart page, boolean visible) {
	if (!fChildren.contains(page))
		return;

	IVisualContainer container = getContainer();
	// Set first so getVisibleChildCount below already counts this page.
	setHidden(page, !visible);
	if (isSmart() && visible && container != null)
		container.setChildVisible(this, true);
		
	if (isControlOkToUse() == false)
		return;
	Control contents = getControl();
	if (visible) {
		if (fHasTabFolder == false) {
			// if more than one page, then add a tab folder.
			int visibleCnt = getVisibleChildCount();
			// A second visible page needs a tab folder, so the control is replaced.
			if (visibleCnt > 1) {
				VisualPart.saveReparentState(fCurrentPage);
				VisualContainer.replace(contents, this);
			}
			else if (visibleCnt == 1) {
				if (fCurrentPage != page) {
					fCurrentPage = page;
					// reparent page to this container.
					setControl(VisualContainer.replace(contents, page));
				}
			}
		} else {
			TabFolder tabFolder = (TabFolder)contents;
			TabItem ti = findTabItem(page);
			if (ti == null) {
				IVisualPart ws[] = getChildren();
				// pos counts the visible pages before this one, so the tab keeps child order.
				// Example: with children A, B (hidden), C, page, pos is 2.
				int pos = 0;
				for (int i = 0; i < ws.length; i++) {
					IVisualPart p = ws[i];
					if (p == page)
						break;
					if (!isHidden(p))
						pos++;
				}
				if (pos >= 0) {
					createTabItem(tabFolder, page, pos);
					if (fCurrentPage == null)
						showPage(page);
				}
			}
		}
	} else {
		if (fHasTabFolder == false) {
			if (isSmart() && container != null)
				container.setChildVisible(this, false);
		} else {
			TabItem ti = findTabItem(page);
			if (ti != null) {
				ti.dispose();
				TabFolder tabFolder = (TabFolder)contents;
				TabItem[] items = tabFolder.getItems();
				switch (items.length) {
					case 0: {
						internalShowPage(null);
						if (isSmart() && container != null)
							container.setChildVisible(this, false);
						break;
					}
					// Falls through to default when single tabs are not hidden.
					case 1: {
						if (fHideSingleTab) {
							Object data = items[0].getData();
							if (data instanceof IVisualPart) {
								fCurrentPage = (IVisualPart)data;
								VisualPart.saveReparentState(fCurrentPage);
								setControl(VisualContainer.replace(contents, (IVisualPart)data));
								fHasTabFolder = false;
							}
							break;
						}
					}
					default: {
						if (page == fCurrentPage) {
							IVisualPart candidate = findNextVisiblePage(page);
							if (candidate != null)
								internalShowPage(candidate);
						}
						break;
					}
				}
			}
		}
	}
	
	if (visible)
		showPage(page);
}
/**
 * Set to true if Workbook should hide the TabFolder widget
 * if only a single tab page is visible.
 */
public void setHideSingleTab(boolean hideSingleTab) {
	fHideSingleTab = hideSingleTab;
}
/**
 * Assigns the given image to a workbook page.
 */
public boolean setImage(IVisualPart page, Image image) {
	TabItem item = findTabItem(page);
	if (item == null)
		return false;
	item.setImage(image);
	return true;
}
/**
 * Assigns the given label to a workbook page.
 */
public boolean setLabel(IVisualPart page, String label) {
	TabItem item = findTabItem(page);
	if (item == null)
		return false;
	item.setText(label);
	return true;
}

/**
 * Set the minimum size for all pages.
 */
public void setMinimumPageSize(int width, int height) {
	// Stored for WorkbookLayout, which reads these on every size computation.
	fMinimumPageWidth  = width;
	fMinimumPageHeight = height;
	
	// set minimum size on the existing fill layout. Subclasses that
	// use other layouts or have to set minimum sizes for each page
	// individually should override this method.
	
	Control contents = getControl(null);

	if (isControlOkToUse()) {
		if (contents instanceof TabFolder) {
			Layout l = ((TabFolder)contents).getLayout();
			if (l instanceof PageContainerFillLayout) {
				PageContainerFillLayout pl = (PageContainerFillLayout)l;
				pl.minimumWidth = fMinimumPageWidth;
				pl.minimumHeight = fMinimumPageHeight;
			}
		}
	}
}
/**
 * Assigns the given tool tip text to a workbook page.
 */
public boolean setToolTipText(IVisualPart page, String tooltip) {
	TabItem item = findTabItem(page);
	if (item == null)
		return false;
	item.setToolTipText(tooltip);
	return true;
}
/**
 * Returns true at once if the page is already current. Otherwise the result is internalShowPage's,
 * false meaning the old page refused to leave. The local class carries that result out of the
 * Runnable.
 */
public boolean showPage(final IVisualPart page) {
	if (page == fCurrentPage)
		return true;
	
	class MyRunnable implements Runnable {
		boolean fResult;
		public void run() {
			fResult = internalShowPage(page);
		}
	}
	MyRunnable r = new MyRunnable();
	BusyIndicator.showWhile(r);
	
	return r.fResult;
}
/**
 * Shows the page identified with the given id. Does nothing
 * if no page is associated with the id. Does also nothing
 * if the given id is null.
 *
 * @param id the id of the page to be activated
 */
public void showPage(String id) {
	if (id != null) {
		IWorkbookPage p = findPage(id);
		if (p != null)
			showPage(p);
	}
}

class WorkbookLayout extends Layout {
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
	
		// When both hints are given they are returned as is.
		if (wHint != -1 && hHint != -1)
			return new Point(wHint, hHint);

		Point result = null;
		
		if (fCurrentPage != null) {
			Control w = fCurrentPage.getControl(null);
			if (w != null)
				result = w.computeSize(wHint, hHint, flushCache);
		}
		
		if (result == null)
			result = new Point(0, 0);

		// enforce the minimum size of the TabFolder
		
		result.x = Math.max(result.x, fMinimumPageWidth);
		result.y = Math.max(result.y, fMinimumPageHeight);
		
		if (wHint != -1) result.x = wHint;
		if (hHint != -1) result.y = hHint;
		return result;
	}
	protected void layout(Composite composite, boolean flushCache) {
		if (fCurrentPage != null) {
			Rectangle clientArea = composite.getClientArea();
			Control w = fCurrentPage.getControl(null);
			// The page is inset 2 pixels from the top of the client area. Example: client area (0,
			// 20, 300, 200) gives bounds (0, 22, 300, 198).
			if (w != null)
				w.setBounds(clientArea.x, clientArea.y + 2, clientArea.width, clientArea.height -2);
		}
	}
}
}
