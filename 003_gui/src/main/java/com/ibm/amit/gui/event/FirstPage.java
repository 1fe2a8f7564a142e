/*
 * Shows the event wizard's first page using the base page's common fields for the "event" element,
 * and narrows name checking so that the name must be unused.
 */
package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.FirstWizardPage;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import org.w3c.dom.Element;

/**
 * First page of the event wizard.
 */

public final class FirstPage extends FirstWizardPage {
	public FirstPage(String pageId, Element me) {
		super(pageId, me);
		setTitle("Event properties - Step 1 of 3");
		setDescription("View or modify event properties.");
	}

	protected final Control createContents(Composite parent) {
		Composite content = (Composite)super.createContents(parent,"event");
		setPageComplete();
		return content;
	}

	protected boolean isNameSemanticOk()
	{
		// A name fails when the project already has an event or a situation by that name.
		return ((!AmitUtil.hasElement(projectName,"event",name.getText())) &&
			(!AmitUtil.hasElement(projectName,"situation",name.getText())));
	}	
}
