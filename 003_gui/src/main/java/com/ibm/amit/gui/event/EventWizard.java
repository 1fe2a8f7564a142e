package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.CommentPage;

/**
 * Wizard for creating or editing an event element.
 */

public class EventWizard
	extends AmitWizard {

	// Constructor for EventWizard.
	public EventWizard() {
		super();
		setTitle("Event Wizard - Amit");
		setElementPath("event");
		elementType = "event";
	}

	// New and edit wizards use the same pages.
	protected void buildNewWizard() {
		// Creating and editing an event build the same pages.
		buildWizard();
	}
	protected void buildEditWizard() {
		buildWizard();
	}
	
	/**
	 * Page order is properties, attributes, references, comment. The "Step n of 3" titles on the
	 * first three pages assume this order.
	 */
	protected void buildWizard() {
		//Instantiate each page.
		AmitWizardPage 
	            // First page.
	            firstPage = new FirstPage("1",parsedElement),
	            // Second page.
	            secondPage = new AttributePage("2",parsedElement),
	            // Third page.
	            thirdPage = new ReferencePage("3",parsedElement),
		    // Fourth page.
		    forthPage = new CommentPage("4",parsedElement,"event");

		// Add pages.
		addPage(firstPage);
		addPage(secondPage);
		addPage(thirdPage);
		addPage(forthPage);
	}
}
