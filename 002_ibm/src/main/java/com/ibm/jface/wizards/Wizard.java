/*
 * Keeps an ordered list of WizardPages without repeats and answers navigation, completion and
 * sizing queries over it. Operations, property changes, the current page and window titles go to a
 * parent IWizardContainer, which setWizardParent sets once. Finish and cancel run through
 * pluggable IWizardDismissStrategy objects; the defaults first let the active nested wizard of a
 * WizardSelectionPage finish or cancel, and only then call this wizard's own finish or cancel.
 * triggerAboutToOpen and triggerAboutToClose toggle fInitialized, so each runs once per opening;
 * triggerHandleDispose walks the visited nested wizards before handleDispose.
 */
package com.ibm.jface.wizards;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IOperation;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.OperationFailedException;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.EmptyEnumerator;
import com.ibm.jface.util.ImageRegistry;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.RGB;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Display;

import java.util.Enumeration;
import java.util.Vector;

public class Wizard implements IWizardPageContainer {
	public static final int CANCEL = IWizardPageContainer.CANCEL;
	public static final int PREVIOUS = IWizardPageContainer.PREVIOUS;
	public static final int NEXT = IWizardPageContainer.NEXT;
	public static final int FINISH = IWizardPageContainer.FINISH;
	/**
	 * Host for forwarded calls, null before setWizardParent and after resetWizardParent;
	 * advanceToNextPage, execute, getCurrentPage and propertyChange need it set.
	 */
	private IWizardContainer fParent;
	/**
	 * Created by the first addPage; getNextPage, getPreviousPage and getSize read it without a
	 * null check, so they need at least one page added first.
	 */
	private Vector fPages;
	/**
	 * Set by triggerAboutToOpen and cleared by triggerAboutToClose;
	 * WizardSelectionPage.getNextPage calls createPages only while this is false.
	 */
	private boolean fInitialized;
	private boolean fNeedsProgressMonitor= false;
	private boolean fHelpAvailable= false;
	private IImage fDefaultPageImage;
	private RGB fTitleBarColor;
	private String fTitle;
	private IDialogStore fDialogStore;
	/**
	 * When true, a missing default image or dialog store is taken from the parent.
	 */
	private boolean fUseParentState= true;
	/**
	 * Null until set, or until the first performFinish or performCancel installs the WizardOnly
	 * default.
	 */
	private IWizardDismissStrategy fFinishStrategy;
	private IWizardDismissStrategy fCancelStrategy;
	
	/**
	 * Ignores any nested wizard and calls only this wizard's finish.
	 */
	public static class SimpleFinishStrategy implements IWizardDismissStrategy {
		public boolean run(Wizard wizard) {
			return wizard.finish();
		}
	}
	
	/**
	 * Default finish strategy: the active nested wizard finishes first through its own
	 * performFinish, and so through its own strategy; if that returns false, this wizard's finish
	 * is skipped and false is returned.
	 */
	public static class WizardOnlyFinishStrategy implements IWizardDismissStrategy {
		public boolean run(Wizard wizard) {
			boolean result= true;
			Wizard nestedWizard= wizard.getActiveSubWizard();
			if (nestedWizard != null)
				result= nestedWizard.performFinish();
			if (!result)
				return result;
			return wizard.finish();
		}
	}
	
	/**
	 * Cancel counterpart of SimpleFinishStrategy.
	 */
	public static class SimpleCancelStrategy implements IWizardDismissStrategy {
		public boolean run(Wizard wizard) {
			return wizard.cancel();
		}
	}
	
	/**
	 * Default cancel strategy, mirroring WizardOnlyFinishStrategy: a false from the nested
	 * wizard's performCancel stops before this wizard's cancel.
	 */
	public static class WizardOnlyCancelStrategy implements IWizardDismissStrategy {
		public boolean run(Wizard wizard) {
			boolean result= true;
			Wizard nestedWizard= wizard.getActiveSubWizard();
			if (nestedWizard != null)
			 	result= nestedWizard.performCancel();
			if (!result)
				return result;
			return wizard.cancel();
		}
	}
	
/**
 * Hook run by triggerAboutToClose after the nested wizard and the visited pages have been told.
 */
protected void aboutToClose() {

}
/**
 * Hook run by triggerAboutToOpen before every page's aboutToOpen.
 */
protected void aboutToOpen() {
}
public void addLastPage(WizardPage page) {
	addPage(page);
}
/**
 * Adding a page already held does nothing; setWizard asserts that the page is not already owned by
 * another container.
 */
public void addPage(WizardPage page) {
	if (fPages == null)
		fPages= new Vector();
	if (!fPages.contains(page)) {
		fPages.addElement(page);
		page.setWizard(this);
	}
}
public void advanceToNextPage() {
	fParent.advanceToNextPage();
}
/**
 * Stops at the first incomplete page; a wizard with no pages counts as complete.
 */
private boolean areAllPagesComplete() {
	if (fPages == null)
		return true;
	int size= fPages.size();
	boolean result= true;
	for (int i= 0; i < size; i++) {
		result= result && ((WizardPage)fPages.elementAt(i)).isPageComplete();
		if (!result)
			break;
	}
	return result;
}
/**
 * Default allows cancelling; the strategies call it after any nested wizard has agreed.
 */
protected boolean cancel() {
	return true;
}
/**
 * WizardSelectionPage.isPageComplete calls this on its nested wizard, so a nested wizard's
 * completion rolls up into the outer wizard.
 */
protected boolean canFinish() {
	return areAllPagesComplete();
}
/**
 * Compares pages by reference.
 */
public boolean containsPage(WizardPage page) {
	if (fPages == null)
		return false;
	Enumeration e= fPages.elements();
	while (e.hasMoreElements()) {
		if (e.nextElement() == page)
			return true;
	}
	return false;
}
/**
 * Hook called by WizardSelectionPage.getNextPage on every call until triggerAboutToOpen sets
 * fInitialized, so it can run more than once before the wizard opens.
 */
protected void createPages() {
	// do nothing
}
public void execute(IOperation op, IProgressMonitor pm, boolean fork, boolean cancelable) throws OperationFailedException {
	fParent.execute(op, pm, fork, cancelable);
}
protected boolean finish() {
	return true;
}
/**
 * Returns the wizard of the first WizardSelectionPage whose nested wizard is active and whose
 * selected node has created its content; null when none qualifies, for example while the user is
 * still on the selection page.
 */
public Wizard getActiveSubWizard() {
	if (fPages == null)
		return null;
	Enumeration e= fPages.elements();
	while (e.hasMoreElements()) {
		Object page= e.nextElement();
		if (page instanceof WizardSelectionPage) {
			WizardSelectionPage wsp= (WizardSelectionPage)page;
			if (wsp.isNestedWizardActive()) {
				IWizardNode node= wsp.getSelectedNode();
				if (node != null && node.isContentCreated())
					return node.getWizard();
			}
		}
	}
	return null;
}
public IWizardDismissStrategy getCancelStrategy() {
	return fCancelStrategy;
}
public WizardPage getCurrentPage() {
	return fParent.getCurrentPage();
}
/**
 * Three-level fallback: the wizard's own image, then the parent's if fUseParentState, then the
 * image WizardPage's static initializer registers under DEFAULT_IMAGE.
 */
public IImage getDefaultPageImage() {
	IImage result= fDefaultPageImage;
	if (result == null && fParent != null && fUseParentState)
		result= fParent.getDefaultPageImage();
	if (result == null) {
		ImageRegistry reg= JFaceResources.getImageRegistry();
		result= reg.get(WizardPage.DEFAULT_IMAGE);
	}
	return result;
}
/**
 * Own store first, then the parent's when fUseParentState; the result can still be null.
 */
public IDialogStore getDialogStore() {
	if (fDialogStore == null && fParent != null && fUseParentState)
		return fParent.getDialogStore();
	return fDialogStore;
}
public IWizardDismissStrategy getFinishStrategy() {
	return fFinishStrategy;
}
public boolean getNeedsProgressMonitor() {
	return fNeedsProgressMonitor;
}
/**
 * With pages [A, B, C], B gives C, C gives null, and a page not in the list gives null.
 */
public WizardPage getNextPage(WizardPage page) {
	int index;
	if (page == null || (index= fPages.indexOf(page)) == -1)
		return null;
	if (index < fPages.size() - 1)
		return (WizardPage)fPages.elementAt(index + 1);
	else
		return null;
}
/**
 * Linear search for the first page whose name equals the argument; null if none matches.
 */
public WizardPage getPage(String name) {
	int size;
	if (fPages == null || (size= fPages.size()) == 0)
		return null;
	for (int i= 0; i < size; i++) {
		WizardPage page= (WizardPage) fPages.elementAt(i);
		String pageName= page.getName();
		if (pageName.equals(name))
			return page;
	}
	return null;
}
/**
 * Only the upper bound is checked here; a negative index is left to Vector.elementAt, which throws
 * ArrayIndexOutOfBoundsException.
 */
public WizardPage getPageAt(int index) {
	if (fPages == null || index >= fPages.size())
		throw new IllegalArgumentException();
	else
		return (WizardPage)fPages.elementAt(index);
}
public int getPageCount() {
	if (fPages != null)
		return fPages.size();
	else
		return 0;
}
public Enumeration getPages() {
	if (fPages == null)
		return EmptyEnumerator.getInstance();
	else
		return fPages.elements();
}
public WizardPage getPreviousPage(WizardPage page) {
	int index;
	if (page == null || (index= fPages.indexOf(page)) == -1)
		return null;
	if (index > 0)
		return (WizardPage)fPages.elementAt(index - 1);
	else
		return null;
}
/**
 * Takes the largest width and the largest height separately over pages with usable controls, so
 * 300x100 and 200x250 give 300x250; pages with no usable control add nothing.
 */
public Point getSize() {
	Point result= new Point(0, 0);
	Enumeration e= fPages.elements();
	while (e.hasMoreElements()) {
		WizardPage page= (WizardPage)e.nextElement();
		if (page.isControlOkToUse()) {
			Control control= page.getControl();
			Point size= control.computeSize(-1, -1, false);
			result.x= Math.max(result.x, size.x);
			result.y= Math.max(result.y, size.y);
		}
	}
	return result;
}
/**
 * The first page added, or null for an empty wizard.
 */
public WizardPage getStartingPage() {
	if (fPages == null || fPages.size() == 0)
		return null;
	else
		return (WizardPage)fPages.elementAt(0);
}
public String getTitle() {
	return fTitle;
}
public RGB getTitleBarColor() {
	return fTitleBarColor;
}
/**
 * Returns an Enumeration which, when iterated, returns all pages that
 * have been "visited" by a user.  A page is considered to be "visited" when
 * it has a Control set on it.
 * 
 * @return Enumeration an Enumeration which returns the visited pages
 */
public Enumeration getVisitedPages() {
	if (fPages == null)
		return EmptyEnumerator.getInstance();
	// Builds a separate vector, so the returned enumeration does not follow later page changes.
	Vector result= new Vector();
	Enumeration e= fPages.elements();
	while (e.hasMoreElements()) {
		WizardPage page= (WizardPage)e.nextElement();
		if (page.isControlOkToUse())
			result.addElement(page);
	}
	return result.elements();
}
/**
 * Returns an Enumeration which, when iterated, returns all sub-wizards that
 * have been "visited" by a user.  A sub-wizard is considered to be "visited" when
 * the node selected in a WizardSelectionPage has created its content.
 * 
 * @return Enumeration an Enumeration which returns the visited sub wizards
 */
public Enumeration getVisitedSubWizards() {
	if (fPages == null)
		return EmptyEnumerator.getInstance();
	Vector result= new Vector();
	Enumeration e= fPages.elements();
	while (e.hasMoreElements()) {
		Object page= e.nextElement();
		if (page instanceof WizardSelectionPage) {
			WizardSelectionPage wsp= (WizardSelectionPage)page;
			// Includes every node ever selected on the page, not just the current one, as long as
			// its content was created.
			Enumeration nodes= wsp.getSelectedNodes();
			while (nodes.hasMoreElements()) {
				IWizardNode node= (IWizardNode) nodes.nextElement();
				if (node.isContentCreated())
					result.addElement(node.getWizard());
			}
		}
	}
	return result.elements();
}
protected void handleDispose(Display display) {
}
public boolean isHelpAvailable() {
	return fHelpAvailable;
}
boolean isInitialized() {
	return fInitialized;
}
/**
 * Package-private entry for cancelling; the default strategy is installed only when none is set,
 * so one given to setCancelStrategy beforehand wins, and nested wizards are cancelled through this
 * same method.
 */
boolean performCancel() {
	if (fCancelStrategy == null)
		fCancelStrategy= new WizardOnlyCancelStrategy();
	return fCancelStrategy.run(this);
}
/**
 * Finish counterpart of performCancel: a strategy given to setFinishStrategy beforehand wins over
 * the WizardOnly default.
 */
boolean performFinish() {
	if (fFinishStrategy == null)
		fFinishStrategy= new WizardOnlyFinishStrategy();
	return fFinishStrategy.run(this);
}
/**
 * Page state changes from fireStateChanged reach the host this way; a parent is required.
 */
public void propertyChange(JFacePropertyChangeEvent event) {
	fParent.propertyChange(event);
}
/**
 * The page keeps its wizard reference, so it can be re-added here but setWizard's assertion
 * rejects adding it to a different wizard.
 */
public void removePage(WizardPage page) {
	if (fPages != null)
		fPages.removeElement(page);
}
/**
 * Called by WizardSelectionPage.enter on PREVIOUS, so a later leave on NEXT can call
 * setWizardParent again without tripping its set-once assertion.
 */
protected void resetWizardParent() {
	fParent= null;
}
public void setCancelStrategy(IWizardDismissStrategy strategy) {
	fCancelStrategy= strategy;
}
public void setDefaultPageImage(IImage image) {
	fDefaultPageImage= image;
}
public void setDialogStore(IDialogStore dialogStore) {
	fDialogStore= dialogStore;
}
public void setFinishStrategy(IWizardDismissStrategy strategy) {
	fFinishStrategy= strategy;
}
public void setHelpAvailable(boolean b) {
	fHelpAvailable= b;
}
public void setNeedsProgressMonitor(boolean b) {
	fNeedsProgressMonitor= b;
}
/**
 * Stores the title and shows it in the host window when attached; setWizardParent shows a stored
 * title later otherwise.
 */
public void setTitle(String title) {
	fTitle= title;
	if (fParent != null)
		fParent.setWindowTitle(title);
}
public void setTitleBarColor(RGB rgb) {
	fTitleBarColor= rgb;
}
public void setUseParentState(boolean b) {
	fUseParentState= b;
}
/**
 * Unlike setTitle, this changes only the host window and leaves fTitle alone.
 */
public void setWindowTitle(String title) {
	if (fParent != null)
		fParent.setWindowTitle(title);
}
/**
 * Asserts a non-null parent and no current one, so resetWizardParent must come before attaching
 * again.
 */
protected void setWizardParent(IWizardContainer parent) {
	Assert.isTrue(parent != null && fParent == null, "Parent can only be set once");
	fParent= parent;
	if (fTitle != null)
		fParent.setWindowTitle(fTitle);
}
/**
 * Order: the active nested wizard first, then pages with usable controls, then this wizard's hook;
 * it does nothing unless the wizard is open, so a repeated call runs only once.
 */
void triggerAboutToClose() {
	if (!fInitialized)
		return;
	Wizard nestedWizard= getActiveSubWizard();
	if (nestedWizard != null)
		nestedWizard.triggerAboutToClose();
	if (fPages != null) {
		Enumeration e= fPages.elements();
		while (e.hasMoreElements()) {
			WizardPage page= (WizardPage)e.nextElement();
			if (page.isControlOkToUse())
				page.aboutToClose();
		}
	}
	aboutToClose();
	fInitialized= false;
}
/**
 * Runs this wizard's hook before every page's, including pages never shown, and marks the wizard
 * open so a second call is ignored.
 */
void triggerAboutToOpen() {
	if (fInitialized)
		return;
	aboutToOpen();
	if (fPages != null) {
		Enumeration e= fPages.elements();
		while (e.hasMoreElements())
			((WizardPage)e.nextElement()).aboutToOpen();
	}
	fInitialized= true;
}
/**
 * Disposes depth-first: every visited nested wizard, recursively, before this wizard's
 * handleDispose; fInitialized is not checked.
 */
void triggerHandleDispose(Display display) {
	Enumeration nestedWizards= getVisitedSubWizards();
	while (nestedWizards.hasMoreElements()) {
		Wizard nestedWizard= (Wizard)nestedWizards.nextElement();
		nestedWizard.triggerHandleDispose(display);
	}
	handleDispose(display);
}
}
