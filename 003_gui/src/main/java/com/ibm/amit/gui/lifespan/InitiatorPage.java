/*
 * Wizard page that shows a lifespan's initiators as table rows, each row an "eventInitiator"
 * element, and edits them through a basic and an advanced dialog. The page is complete only while
 * the table holds at least one row.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

public final class InitiatorPage
	extends TabularWizardPage
	implements InitiatorConst {
	public InitiatorPage(String name, Element me) {
		super(name, me);
		setTitle("Lifespan initiators - Step 2 of 5");
		setDescription("View or modify \"{0}\" lifespan initiators.\n\"{0}\" lifespan should have at least one initiator.\nPress the \"advanced\"  button to reveal additional initiators properties.");
		setHeaders(Message.LIFESPAN_WIZARD_INITIATOR_PAGE_HEADER);
		setAdvanceHeaders(Message.LIFESPAN_WIZARD_INITIATOR_PAGE_ADV_HEADER);

	}
	
	protected final String getElementName() {
		return "eventInitiator";
	}

	protected final String getAttributeName(int index) {
		return ATTRIBUTES[index];
	}
	
	protected  boolean isPageComplete() {
		boolean tableOk  = ((table.getItemCount() >= 1 ));
		return tableOk;
	}

	protected void aboutToOpen() {
		super.aboutToOpen();
		// A new pair of dialogs is built each time the page opens, and each receives the current
		// projectName.
		setInputDialog(new InitiatorDialog(projectName));
		setAdvanceInputDialog(new InitiatorDialogAdv(projectName));
		
	}
}
