package com.ibm.jface.wizards;

import com.ibm.itp.common.Assert;
import com.ibm.jface.JFaceResources;
import com.ibm.jface.parts.BaseVisualPart;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.MessageLine;
import com.ibm.jface.util.ImageRegistry;
import com.ibm.jface.util.JFacePropertyChangeEvent;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

/**
 * The name is fixed at construction; Wizard.getPage matches it and toString returns it.
 */
public abstract class WizardPage extends BaseVisualPart {
  public static final String PAGE_COMPLETE= "page_complete";
  public static final String TITLE= "title";
  public static final String IMAGE= "image";
  public static final String DESCRIPTION= "description";
  public static final String NEXT_STATE = "next_state";
  
  private String fName;
	private IWizardPageContainer fWizard;
	/**
	 * Pages start complete. Call setPageComplete(false) to hold back finishing.
	 */
	private boolean fPageComplete= true;
	private WizardPage fPreviousPage;
	private String fTitle;
	private String fDescription;
	private IImage fImage;
	private MessageLine fMessageLine;

    public static final String DEFAULT_IMAGE = "com.ibm.jface.wizard.WizardPage.pageImage";
	static Class cachedClass;
static {
	// Registers the shared default page image once, at class load. Wizard.getDefaultPageImage
	// falls back to it.
	ImageRegistry imageRegistry= JFaceResources.getImageRegistry();
	Class pageClass= cachedClass;
	// The class is looked up by name only the first time; cachedClass keeps it.
	if (pageClass == null) {
		try {
			pageClass= Class.forName("com.ibm.jface.wizards.WizardPage");
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		cachedClass= pageClass;
	}
	imageRegistry.put(DEFAULT_IMAGE, new ImageDescriptor(pageClass, "images/page.gif"));
}
	public WizardPage(String name) {
		fName= name;
	}

protected void aboutToClose() {
	// do nothing
}
protected void aboutToOpen() {
	// do nothing
}
protected void applyFont() {
	// do nothing
}
/**
 * Performs special processing for when an operation is cancelled.
 * <p>The default behavior of this method is to do nothing.
 * The implementation can veto the cancel by returning <code>false</code>.</p>
 *
 * @return <code>true</code> to allow cancellation to proceed,
 *   <code>false</code> to veto the cancel
 *
 * @see #finish
 */
public boolean cancel() {
	return true;
}
protected boolean canFlipToNextPage() {
	// Next is allowed only when this page is complete and a following page exists.
	if (isPageComplete() && getNextPage() != null)
		return true;
	return false;
}
/**
 * Clears the error message from the message line.
 */
public void clearErrorMessage() {
	if (fMessageLine != null)
		fMessageLine.clearErrorMessage();
}
/**
 * Clears the message from the message line.
 */
public void clearMessage() {
	if (fMessageLine != null)
		fMessageLine.clearMessage();
}
protected abstract Control createContents(Composite parent);
protected Control createControl(Composite parent) {
	return createContents(parent);
}
/**
 * Displays the given error message in the message line.
 * 
 * @param message the message to display
 */
public void displayErrorMessage(String message) {
	if (fMessageLine != null)
		fMessageLine.setErrorMessage(message);
}
protected void displayHelp() {
	// do nothing
}
/**
 * Displays the given message in the message line.
 * 
 * @param message the message to display
 */
public void displayMessage(String message) {
	if (fMessageLine != null)
		fMessageLine.setMessage(message);
}
protected void enter(int actionConstant) {
	// do nothing
}
/**
 * Performs special processing for when the wizard is finished.
 * <p>The default behavior of this method is to do nothing; the implementation
 * can veto the finish by returning <code>false</code>.</p>
 *
 * @return <code>true</code> to allow finishing to proceed,
 *   <code>false</code> to veto the finish
 *
 * @see #cancel
 */
public boolean finish() {
	return true;
}
protected void fireStateChanged(String property) {
	// Does nothing before the page is added to a wizard.
	if (fWizard != null)
		fWizard.propertyChange(new JFacePropertyChangeEvent(this, property));
}
/**
 * Returns the description text for the page.
 * 
 * @return String the optional description text for the page
 */
public String getDescription() {
	return fDescription;
}
/**
 * Convenience method to return the dialog store for this
 * wizard page. This call is delegated to the containing
 * wizard.
 */
public IDialogStore getDialogStore() {
	// Needs the page to be added to a wizard first.
	return fWizard.getDialogStore();
}
/**
 * Returns the image for this wizard page.
 * 
 * @return Image an optional IImage for this page
 */
public IImage getImage() {
	// With no image of its own, the page shows the wizard's default.
	if (fImage == null)
		return fWizard.getDefaultPageImage();
	return fImage;
}
/**
 * Returns the name of this page
 * 
 * @return String the name of the page
 */
public String getName() {
	return fName;
}
protected WizardPage getNextPage() {
	if (fWizard == null)
		return null;
	return fWizard.getNextPage(this);
}
/**
 * Returns whether this page is complete.
 * 
 * @return <code>true</code> if this page is complete.
 *   <code>false</code> otherwise
 */
public final boolean getPageComplete() {
	// Returns the stored flag. isPageComplete can be overridden, and completeness checks in Wizard
	// use that one.
	return fPageComplete;
}
protected WizardPage getPreviousPage() {
	// An explicitly set previous page takes precedence over the wizard's page order.
	if (fPreviousPage != null)
		return fPreviousPage;
	if (fWizard == null)
		return null;
	return fWizard.getPreviousPage(this);
}
protected String getSymbolicFontName() {
	return "com.ibm.jface.dialog";
}
public String getTitle() {
	return fTitle;
}
public IWizardPageContainer getWizard() {
	return fWizard;
}
protected void initializeControl(Control control) {
	super.initializeControl(control);
	// The dialog font is applied to the whole control tree before the applyFont hook.
	setFontRecursive(control, getFont(control.getDisplay()));
	applyFont();
}
public boolean isActivePage() {
	if (this == fWizard.getCurrentPage())
		return true;
	return false;
}
/**
 * Returns whether this page is complete.
 * 
 * @return <code>true</code> if this page is complete.
 *   <code>false</code> otherwise
 */
protected boolean isPageComplete() {
	return fPageComplete;
}
protected boolean leave(int actionConstant) {
	return true;
}
/**
 * Sets the description text for the page.
 * 
 * @param desc the description text for the page
 */
public void setDescription(String desc) {
	fDescription= desc;
	fireStateChanged(DESCRIPTION);
}
/**
 * Sets the image for this wizard page.
 * 
 * @param image an optional IImage for this page
 */
public void setImage(IImage image) {
	fImage= image;
	fireStateChanged(IMAGE);
}
public void setMessageLine(MessageLine messageLine) {
	fMessageLine= messageLine;
}
/**
 * Sets whether this page is complete and fires a state 
 * changed.
 * 
 * @param complete the state of this page
 * @see #isPageComplete()
 */
public final void setPageComplete(boolean complete) {
	fPageComplete= complete;
	fireStateChanged(PAGE_COMPLETE);
}
protected void setPreviousPage(WizardPage page) {
	fPreviousPage= page;
}
public void setTitle(String title) {
	fTitle= title;
	fireStateChanged(TITLE);
}
protected void setWizard(IWizardPageContainer wizard) {
	// Setting the same wizard again is allowed; a different one fails the assertion.
	Assert.isTrue(fWizard == null || fWizard == wizard, "Wizard can only be set once");
	Assert.isTrue(wizard != null, "Wizard must not be null");
	fWizard= wizard;
}
/**
 * Convenience method to alter the title of the hosting
 * wizard or dialog.
 * @param title the new title of the wizard
 */
public void setWizardTitle(String title) {
	// Needs the page to be added to a wizard first.
	getWizard().setTitle(title);
}
public String toString() {
	return fName;
}
}
