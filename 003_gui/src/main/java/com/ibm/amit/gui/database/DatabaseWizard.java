package com.ibm.amit.gui.database;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.AmitWizardPage;
import com.ibm.amit.gui.CommentPage;

/**
 * Wizard for creating or editing a database element.
 */

public class DatabaseWizard
	extends AmitWizard {

	// Constructor for DatabaseWizard.
	public DatabaseWizard() {
		super();
		setTitle("Database Wizard - Amit");
		setElementPath("database");
		elementType = "database";
	}


	// New and edit wizards use the same pages.
	protected void buildNewWizard() {
		// Creating and editing a database build the same pages.
		buildWizard();
	}

	protected void buildEditWizard() {
		buildWizard();
	}

	/**
	 * Two pages in fixed order: database properties, then the shared comment page for the
	 * "database" element type.
	 */
	protected void buildWizard() {
		//Instantiate each page.
		AmitWizardPage 
			// First page.
			firstPage = new FirstPage("1",parsedElement),             
			// Second page.
			secondPage = new CommentPage("2",parsedElement,"database");
		// Add pages.
		addPage(firstPage);
		addPage(secondPage);
	}
}
