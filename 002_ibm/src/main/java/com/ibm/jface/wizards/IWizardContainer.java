/*
 * Host contract that a nested Wizard forwards to: operations, property changes, the current page,
 * the default page image, the dialog store and the window title all go through it.
 */
package com.ibm.jface.wizards;

import com.ibm.itp.common.IOperationContext;
import com.ibm.jface.parts.IDialogStore;
import com.ibm.jface.parts.IImage;
import com.ibm.jface.util.IPropertyChangeListener;

public interface IWizardContainer extends IOperationContext, IPropertyChangeListener {
	public void advanceToNextPage();
	public WizardPage getCurrentPage();
	public IImage getDefaultPageImage();
	public IDialogStore getDialogStore();
	public void setWindowTitle(String title);
}
