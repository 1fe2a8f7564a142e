package com.ibm.amit.gui.template;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;

import org.w3c.dom.Element;

public final class ParameterPage extends TabularWizardPage implements TemplateConst {

  public ParameterPage(String name, Element me) {
    super(name, me);

    setTitle ("Tamplate parameters - Step 2 of 2");
    setDescription("View or modify \"{0}\" template parameters.\n");

    setHeaders(Message.TEMPLATE_WIZARD_PARAMETER_PAGE_HEADER);
  }

  protected final String getElementName() {
    return PARAMETER_ELEMENT;
  }

  /**
   * Index follows NAME=0, MASK=1, TYPE=2; any other value throws ArrayIndexOutOfBoundsException.
   */
  protected final String getAttributeName(int index) {
    return PARAMETER_ATTRIBUTES[index];
  }
  
  protected Control createContents(Composite parent) {
    Control ctrl = super.createContents(parent);
    
    // Removes the parent's add, remove and reorder controls, so this page has no row-editing
    // buttons; each is null-checked before disposal.
    if (addButton != null)     addButton.dispose();
    if (removeButton != null)  removeButton.dispose();
    if (spaceLabel != null)    spaceLabel.dispose();
    if (upButton != null)      upButton.dispose();
    if (downButton != null)    downButton.dispose(); 
    
    return ctrl;
  }
  
  protected void aboutToOpen() {
    super.aboutToOpen();
    // Built on each opening, so the dialog gets the project name current at that time.
    setInputDialog(new ParameterDialog(projectName));
  }
  
  /**
   * The parameter-page is complete if the table is not empty and
   * the parent class considers the page complete.
   *
   * @return boolean true if the table has at least one row and all requested
   * fields in the parent class are valid
   */
  protected boolean isPageComplete() {
    
    // An empty table makes the page incomplete whatever the parent's checks return.
    boolean tableOk = (table.getItemCount() >= 1) ? true : false;
    
    if (tableOk && super.isPageComplete()) {
      return true;
    } else {
      return false;
    }
  }
  
}
