/*
 * Extends the reference dialog with a condition field and a certainty field, both loaded from and
 * written back to attributes of the edited reference element. Edits to certainty, condition or the
 * inherited name field are checked in modifyText, which shows or clears an error message before
 * passing the event to the parent. The page is complete only with a numeric certainty from 0 to 1,
 * non-empty name and type, a passing inherited name check, and no other sibling reference with the
 * same name and condition.
 */
package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.Element;

public final class ReferenceDialogAdv extends ReferenceDialog {
  protected Label whereLabel;
  protected Text where;
  protected Label certaintyLabel;
  protected Text certainty;
  public ReferenceDialogAdv(String projectName) {
    super(projectName);
  }
  public Control createContents(Composite parent) {
    // Top level composite
    Composite content = (Composite) super.createContents(parent);
    
    // The parent's controls are built first, so these label and field pairs come after them in the
    // same composite; each field starts from the element's current attribute value and reports
    // edits back to this dialog.
    whereLabel = new Label(content, 64);
    whereLabel.setText("Condition");

    where = new Text(content, 2048);
    where.setLayoutData(DialogWizardPage.createHorizontalFill());
    where.setText(me.getAttribute(ReferenceConst.ATTRIBUTES[ReferenceConst.WHERE]));
    where.addModifyListener(this);
    
    certaintyLabel = new Label(content, 64);
    certaintyLabel.setText("Certainty");

    certainty = new Text(content, 2048);
    certainty.setLayoutData(DialogWizardPage.createHorizontalFill());
    certainty.setText(me.getAttribute(ReferenceConst.ATTRIBUTES[ReferenceConst.CERTAINTY]));
    certainty.addModifyListener(this);
    return content;
  }

  /* (non-Javadoc)
   * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  public void modifyText(ModifyEvent event) {
    // One event comes from one widget, so at most one of the two checks runs, and whichever runs
    // may replace or clear the message set by an earlier edit.
    if (event.widget == certainty) {
      certaintyModified();
    }
    if (event.widget == where || event.widget == name) {
      NameOrWhereModified();
    }
    super.modifyText(event);
  }
  /**
   * Validate the referenced event name and condition.
   */
  private void NameOrWhereModified() {
	  // The inherited name check comes first, so its message is shown even when the condition is
	  // also a duplicate.
	  if(!isReferenceNameOk())
	    	this.displayErrorMessage(" event can not reference itself ");
	  else if(isReferenceConditionOk())
	    	this.clearErrorMessage();
	  else
	    	this.displayErrorMessage(" event referenced is already exist");
}
  protected void certaintyModified() {
    // Example: "abc" fails the format check, "1.5" parses but fails the range check, and "0.3"
    // clears the message.
    if (!isCertaintyFormatOk()) {
      displayErrorMessage("Certainty should be a number.");
    } else if (!isCertaintyValueOk()) {
      displayErrorMessage("Certainty should be between 0 and 1.");
    } else {
      clearErrorMessage();
    }
  }
  /**
   * Check if certainty is a number
   * @return
   */
  protected boolean isCertaintyFormatOk() {
    // Try to convert to float
    try {
      new Float(certainty.getText());
    } catch (NumberFormatException e) {
      return false;
    }
    return true;
  }

  /**
   * Check Certainty is a float between 0 and 1.
   * @return
   */
  protected boolean isCertaintyValueOk() {
    if (!isCertaintyFormatOk())
      return false;
    // NaN parses without error but fails both comparisons, so it is rejected as out of range,
    // while 0 and 1 themselves are accepted.
    float value = new Float(certainty.getText()).floatValue();
    if (value >= 0 && value <= 1)
      return true;
    return false;
  }

  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#isPageComplete()
   */
  protected boolean isPageComplete() {
    boolean certaintyOk = isCertaintyFormatOk() && isCertaintyValueOk();
    boolean nameOk = (name.getText() != null && name.getText().length() > 0) && isReferenceNameOk();
    boolean typeOk = (type.getText() != null && type.getText().length() > 0);
    boolean referenceNameOk=isReferenceConditionOk();
    if (certaintyOk  && referenceNameOk && typeOk && nameOk )
      return true;
    return false;
  }
  
  /**
   * Returns false as soon as another referenceEvent sibling of the edited element has both the
   * same name and the same condition text; matching only one of the two is allowed. Example: a
   * sibling with name A and condition x>1 blocks A with x>1 but not A with x>2. With no siblings
   * the result is true.
   */
  private boolean isReferenceConditionOk(){
    boolean compareName = true;
    boolean compareWhere = true;
    boolean flag = true;
    Element[] list =
      AmitUtil.getChildElements((Element) me.getParentNode(), "referenceEvent");
    for (int i = 0; i < list.length; ++i) {
      // don't compare the current reference with itself!
      if (list[i] != me) {
        compareName =(list[i].getAttribute(ReferenceConst.ATTRIBUTES[ReferenceConst.NAME]).equals(name.getText())); 
        compareWhere = list[i].getAttribute(ReferenceConst.ATTRIBUTES[ReferenceConst.WHERE]).equals(where.getText());
        flag = !(compareName && compareWhere);
        if(!flag)
        	return flag;
     }
     }	
	 return flag;
    }

  
  
  public boolean finish() {
    // The parent's result is ignored, and this dialog always reports success after writing the
    // condition and certainty.
    super.finish();
    me.setAttribute(
      ReferenceConst.ATTRIBUTES[ReferenceConst.WHERE],
      where.getText());
    me.setAttribute(
      ReferenceConst.ATTRIBUTES[ReferenceConst.CERTAINTY],
      certainty.getText());
    return true;
  }
}
