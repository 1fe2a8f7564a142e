/*
 * Sets up the third step of the event wizard as a table of the edited element's referenceEvent
 * children, with basic and advanced column headers and matching input dialogs.
 */
package com.ibm.amit.gui.event;

import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

public final class ReferencePage extends TabularWizardPage implements ReferenceConst {
  public ReferencePage(String name, Element me) {
    super(name, me);
    setTitle("Event references - Step 3 of 3");
    setDescription("View or modify \"{0}\" event references.\n"
      + "Press the \"advanced\"  button to reveal additional event references properties.");
    setHeaders(Message.EVENT_WIZARD_REFERENCE_PAGE_HEADER);
    setAdvanceHeaders(Message.EVENT_WIZARD_REFERENCE_PAGE_ADV_HEADER);
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.TabularWizardPage#getElementName()
   */
  protected final String getElementName() {
    return "referenceEvent";
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.TabularWizardPage#getAttributeName()
   */
  protected final String getAttributeName(int index) {
    // The column index picks the attribute name from ReferenceConst, so the table's column order
    // must follow that array.
    return ATTRIBUTES[index];
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#aboutToOpen()
   */
  protected void aboutToOpen() {
    super.aboutToOpen();
    // Both dialogs are built after the parent's preparation: the basic one for the standard
    // columns, and the advanced one, which adds condition and certainty.
    setInputDialog(new ReferenceDialog(projectName));
    setAdvanceInputDialog(new ReferenceDialogAdv(projectName));
  }
}
