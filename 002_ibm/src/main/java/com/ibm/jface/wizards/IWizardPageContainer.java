/*
 * Contract a WizardPage uses to reach its owner: page-order lookups, title handling, operation
 * running and property-change forwarding. Wizard implements it, and the four int constants name
 * the navigation actions passed to a page's enter and leave.
 */
package com.ibm.jface.wizards;

import com.ibm.itp.common.IOperationContext;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.IPropertyChangeListener;

public interface IWizardPageContainer extends IOperationContext, IPropertyChangeListener {
	public static final int CANCEL = 0;
	public static final int PREVIOUS = 1;
	public static final int NEXT = 2;
	public static final int FINISH = 3;
	
public void advanceToNextPage();
public WizardPage getCurrentPage();
public IImage getDefaultPageImage();
public IDialogStore getDialogStore();
public WizardPage getNextPage(WizardPage page);
public WizardPage getPage(String name);
public WizardPage getPreviousPage(WizardPage page);
public String getTitle();
public void setTitle(String title);
public void setWindowTitle(String title);
}
