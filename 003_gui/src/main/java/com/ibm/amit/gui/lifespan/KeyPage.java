/*
 * Table page for the lifespan's keyBy elements, each edited through KeyDialog. It always reports
 * complete because a lifespan may have no keys at all.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

public final class KeyPage
	extends TabularWizardPage
	implements KeyConst {
	public KeyPage(String name, Element me) {
		super(name, me);
		setTitle("Lifespan key-by list - Step 5 of 5");
		setDescription("View or modify \"{0}\" lifespan key-by list .\n\"{0}\" lifespan could have zero or more key-by.");
		setHeaders(Message.LIFESPAN_WIZARD_KEY_PAGE_HEADER);
	}
	
	protected String getElementName() {
		return ELEMENT;
	}

	protected String getAttributeName(int index) {
		return ATTRIBUTES[index];
	}

	protected boolean isPageComplete() {
		return true;
	}
	
	protected void aboutToOpen() {
		super.aboutToOpen();
		// A new KeyDialog is created each time the page opens, using the current projectName.
		setInputDialog(new KeyDialog(projectName));
	}

}
