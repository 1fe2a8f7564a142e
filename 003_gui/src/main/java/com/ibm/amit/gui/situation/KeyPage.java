package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.jface.wizards.IWizardPageContainer;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardPage;

import org.w3c.dom.Element;

public final class KeyPage extends TabularWizardPage implements KeyConst
{
public KeyPage(final String name, final Element me)
{
	super(name, me);
	setTitle("Situation local keys - Step 3 of 4");
	setDescription("View or modify \"{0}\" situation keys.\n");
	
	setHeaders(Message.SITUATION_WIZARD_KEY_PAGE_HEADER);
}

public KeyPage(
	final String name,
	final Element me,
	final IWizardPageContainer wizard)
{
	this(name, me);
	setWizard(wizard);
	// The dialog is installed only after the wizard is attached. The two-argument constructor does
	// not call aboutToOpen.
	aboutToOpen();
}

/**
* Element tag name, this used for result chunk tag name
* @return String, the tag name
*/
protected String getElementName()
{
	return "keyBy";
}

protected Element getElement()
{
    return me;
}

    /**
    * Returns a string representing the attribute name of the
    * key element
    * @param index
    * @return String, the attribute name
    */
    protected String getAttributeName(int index)
    {
        return ATTRIBUTES[index];
    }

    /**
    * This page is always complete.
    */
    protected boolean isPageComplete()
    {
        return true;
    }

    /* Installs the dialog used to edit a key entry. */
    protected void aboutToOpen()
    {
        super.aboutToOpen();
        // Each opening installs a new KeyDialog built with the current project name, so its list
        // of keys is read again.
        setInputDialog(new KeyDialog(projectName));
    } 
    
    protected WizardPage getNextPage()
    {
        Wizard wizard = (Wizard)getWizard();
        // The next page is looked up by the name "situationAttribute", so the wizard must register
        // a page under that name.
        return wizard.getPage("situationAttribute");
    }
} 
//KeyPage
