/*
 * Shows one DialogWizardPage in a modal wizard dialog; openAndWait gives the page its XML element
 * first, and the page's enter and finish then read and change that element.
 */
package com.ibm.amit.gui;

import com.ibm.jface.parts.DialogWindow;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardDialog;
import com.ibm.swt.widgets.Shell;

import org.w3c.dom.Element;

//  <class desc="This class is a dialog wizard.">
public class DialogWizard extends Wizard implements AmitConstants
{
    public DialogWizard(DialogWizardPage originator)
    {
        setHelpAvailable(true);
        addPage(originator);
    }
    
	/**
	 * The root is set before the dialog opens because the page's enter method reads its name
	 * attribute, which would fail on a null element.
	 */
	public final int openAndWait(Shell shell, Element root)
    {
        ((DialogWizardPage)  getPageAt(0)).setElement(root);
        final WizardDialog dialog = new WizardDialog (this);
        dialog.setMinimumPageSize(350,170);
        return dialog.openAndWait(shell);
    }
}
