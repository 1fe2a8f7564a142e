/*
 * Wizard page that shows a table of lifespan terminators, supplying "eventTerminator" as the
 * element name and mapping column indexes to names through ATTRIBUTES. On opening, it installs a
 * basic and an advanced terminator dialog.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

/**
 * Wizard page of event terminators.
 */
public final class TerminatorPage extends TabularWizardPage
		implements TerminatorConst {

	/**
	 * Constructs TerminatorPage.
	 */
	public TerminatorPage(String name, Element me) {
		super(name, me);
		setTitle("Lifespan terminators - Step 3 of 5");
		setDescription(
				"View or modify \"{0}\" lifespan terminators.\n"
						+ "\"{0}\" lifespan should have at least one terminator.\n"
						+ "Press the \"advanced\"  button to reveal additional terminators properties.");
		setHeaders(Message.LIFESPAN_WIZARD_TERMINATOR_PAGE_HEADER);
		setAdvanceHeaders(Message.LIFESPAN_WIZARD_TERMINATOR_PAGE_ADV_HEADER);
	}

	protected final String getElementName() {
		return "eventTerminator";
	}

	protected final String getAttributeName(int i) {
		return ATTRIBUTES[i];
	}

	protected boolean isPageComplete() {
		// The page is complete only once the table holds at least one row, which matches the
		// description's requirement of at least one terminator.
		boolean tableOk = table.getItemCount() >= 1;
		return tableOk;
	}

	/*
	 * @see TabularWizardPage#aboutToOpen()
	 */
	protected void aboutToOpen() {
		super.aboutToOpen();
		// Both dialogs are built anew each time the page opens, after the superclass setup, and
		// each receives the current projectName.
		setInputDialog(new TerminatorDialog(projectName));
		setAdvanceInputDialog(new TerminatorDialogAdv(projectName));
	}
}
