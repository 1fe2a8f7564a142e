/*
 * Wizard that creates or edits a lifespan element over seven pages: general settings, initiators,
 * terminators, expiration, absolute expiration, key-by and comment. The initiator page works on an
 * "initiator" child, and three pages share one "terminator" child. Both children are created for a
 * new lifespan, or taken from the existing ones when editing. Forward and back navigation skip
 * pages whose FirstPage display flag is off. Finishing requires every displayed page to be
 * complete.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.CommentPage;
import com.ibm.jface.wizards.WizardPage;

import org.w3c.dom.Element;

public class LifespanWizard extends AmitWizard {
	/**
	 * Set by buildNewWizard or buildEditWizard before buildWizard hands them to the pages.
	 */
	private Element initiatorElement;
	private Element terminatorElement;

	public LifespanWizard() {
		super();
		setTitle("Lifespan Wizard - Amit");
		setElementPath("lifespan");
		elementType = "lifespan";
	}
	
	public LifespanWizard(String templatePath){
		super();
		setTitle("Lifespan Wizard - Amit");
		// A template lifespan is addressed under "templateDefinitions/" followed by the given
		// path.
		setElementPath("templateDefinitions/"+templatePath);
		elementType = "lifespan";
	}

	protected void buildNewWizard() {
		initiatorElement = doc.createElement("initiator");
		terminatorElement = doc.createElement("terminator");
		// The children are appended before the pages are built, so the pages edit the same
		// elements that stay in the document.
		parsedElement.appendChild(initiatorElement);
		parsedElement.appendChild(terminatorElement);
		buildWizard();
	}

	protected void buildEditWizard() {
		// Editing requires at least one initiator and one terminator child, because indexing [0]
		// of an empty array throws. Only the first child of each kind is edited.
		initiatorElement = AmitUtil.getChildElements(parsedElement, "initiator")[0];
		terminatorElement = AmitUtil.getChildElements(parsedElement, "terminator")[0];
		buildWizard();
	}

	protected void buildWizard() {
		FirstPage firstPage = new FirstPage("1", parsedElement);			
		AmitWizardPage initiatorPage = new InitiatorPage("2", initiatorElement);
		AmitWizardPage terminatorPage = new TerminatorPage("3", terminatorElement);
		AmitWizardPage expirationPage = new ExpirationPage("4", terminatorElement);
		AmitWizardPage absoluteExpirationPage = new AbsoluteExpirationPage("5", terminatorElement);
		AmitWizardPage keyPage = new KeyPage("6", parsedElement);
		AmitWizardPage commentPage = new CommentPage("7", parsedElement, "lifespan");
		
		// The order of these calls fixes the indexes 0 to 6 that getNextPage, getPreviousPage and
		// canFinish read through getPageAt. Reordering them breaks those methods.
		addPage(firstPage);	
		addPage(initiatorPage);
		addPage(terminatorPage);
		addPage(expirationPage);
		addPage(absoluteExpirationPage);
		addPage(keyPage);
		addPage(commentPage);
	}
	
	/**
	 * From each of the first four pages this returns the first later page whose display flag is
	 * on, and otherwise the comment page. For example, from the first page with initiators and
	 * terminators off but expiration on, it returns the expiration page. From later pages it
	 * defers to the default order.
	 */
	public WizardPage getNextPage(WizardPage page) {
		FirstPage firstPage = (FirstPage)getPageAt(0);
		WizardPage initiatorPage = getPageAt(1);
		WizardPage terminatorPage = getPageAt(2);
		WizardPage expirationPage = getPageAt(3);
		WizardPage absoluteExpirationPage = getPageAt(4);
		WizardPage keyPage = getPageAt(5);
		WizardPage commentPage = getPageAt(6);
		
		if (page == firstPage) {
			if (firstPage.displayInitiatorPage())
				return initiatorPage;
			else if (firstPage.displayTerminatorPage())
				return terminatorPage;
			else if (firstPage.displayExpirationPage())
				return expirationPage;
			else if (firstPage.displayAbsoluteExpirationPage())
				return absoluteExpirationPage;
			else if (firstPage.displayKeyPage())
				return keyPage;
			else
				return commentPage;
		}
		else if (page == initiatorPage) {
			if (firstPage.displayTerminatorPage())
				return terminatorPage;
			else if (firstPage.displayExpirationPage())
				return expirationPage;
			else if (firstPage.displayAbsoluteExpirationPage())
				return absoluteExpirationPage;
			else if (firstPage.displayKeyPage())
				return keyPage;
			else
				return commentPage;
		}
		else if (page == terminatorPage) {
			if (firstPage.displayExpirationPage())
				return expirationPage;
			else if (firstPage.displayAbsoluteExpirationPage())
				return absoluteExpirationPage;
			else if (firstPage.displayKeyPage())
				return keyPage;
			else
				return commentPage;
		}
		else if (page == expirationPage) {
			if (firstPage.displayAbsoluteExpirationPage())
				return absoluteExpirationPage;
			else if (firstPage.displayKeyPage())
				return keyPage;
			else
				return commentPage;
		}
		else
			return super.getNextPage(page);
	}

	/**
	 * From the expiration, terminator and key pages this walks back to the nearest earlier page
	 * that is displayed, ending at the first page. For example, from the key page with both
	 * expiration flags off but terminators on, it returns the terminator page. Other pages use the
	 * default order.
	 */
	public WizardPage getPreviousPage(WizardPage page) {
		FirstPage firstPage = (FirstPage)getPageAt(0);
		WizardPage initiatorPage = getPageAt(1);
		WizardPage terminatorPage = getPageAt(2);
		WizardPage expirationPage = getPageAt(3);
		WizardPage absoluteExpirationPage = getPageAt(4);
		WizardPage keyPage = getPageAt(5);
		
		if (page == expirationPage) {
			if (firstPage.displayTerminatorPage())
				return terminatorPage;
			else if (firstPage.displayInitiatorPage())
				return initiatorPage;
			else
				return firstPage;
		}
		else if (page == terminatorPage) {
			if (firstPage.displayInitiatorPage())
				return initiatorPage;
			else
				return firstPage;
		}
		else if (page == keyPage) {
			if (firstPage.displayAbsoluteExpirationPage())
				return absoluteExpirationPage;
			else if (firstPage.displayExpirationPage())
				return expirationPage;
			else if (firstPage.displayTerminatorPage())
				return terminatorPage;
			else if (firstPage.displayInitiatorPage())
				return initiatorPage;
			else
				return firstPage;
		}
		return super.getPreviousPage(page);
	}

	protected boolean canFinish() {
		FirstPage firstPage = (FirstPage)getPageAt(0);
		InitiatorPage initiatorPage = (InitiatorPage)getPageAt(1);
		TerminatorPage terminatorPage = (TerminatorPage)getPageAt(2);
		ExpirationPage expirationPage = (ExpirationPage)getPageAt(3);
		AbsoluteExpirationPage absoluteExpirationPage = (AbsoluteExpirationPage)getPageAt(4);
		KeyPage keyPage = (KeyPage)getPageAt(5);
		
		boolean firstPageOk = firstPage.isPageComplete();
		// A hidden page counts as complete, so only the pages the user can reach can block
		// finishing.
		boolean intiatorPageOk  = (!(firstPage.displayInitiatorPage()) || initiatorPage.isPageComplete());
		boolean terminatorPageOk = (!(firstPage.displayTerminatorPage()) || terminatorPage.isPageComplete());
		boolean expirationPageOk = (!(firstPage.displayExpirationPage()) || expirationPage.isPageComplete());
        boolean absoluteExpirationPageOK = (!(firstPage.displayAbsoluteExpirationPage()) || absoluteExpirationPage.isPageComplete());
		boolean keyPageOk  = (!(firstPage.displayKeyPage()) || keyPage.isPageComplete());
		
		
		if (firstPageOk && intiatorPageOk && terminatorPageOk && expirationPageOk && keyPageOk && absoluteExpirationPageOK)
			return true;
		else
			return false;
	}

	public boolean finish() {
		// The result of super.finish is ignored, and this method always returns true.
		super.finish();
		return true;
	}

}
