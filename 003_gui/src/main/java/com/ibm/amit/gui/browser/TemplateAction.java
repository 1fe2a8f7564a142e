/*
 * Binds the "template" element kind to TemplateWizard. The type passed in selects a create or edit
 * label and tooltip, and the event icon is set for every type.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.template.TemplateWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

/**
 * Template action
 */
public class TemplateAction extends AmitAction {

/**
 * TemplateAction constructor
 */ 
 public TemplateAction(ElementBrowser window, int type) {
       super(window, type);
       
      switch (type) {
      case NEW:
      	 setLabel("&New Template...@Ctrl+T");
      	 setToolTipText("Create a new template");               
         break;
      case EDIT:
      	 setLabel("&Edit Template...@Alt+T");
      	 setToolTipText("Edit an existing template");               
           break;
      default:
         // For any type other than NEW or EDIT, no label or tooltip is set here; only the image
         // is.
         break;
    }
       setImage(new ImageDescriptor("icons/event.gif"));
 }

 /**
  * Names the element kind this action handles, as the constant "template".
  */
 protected String getElement() {
    return "template";
 }
/**
 * Create the TemplateWizard wizard.
 */ 
    protected AmitWizard getWizard() {
       return new TemplateWizard();
    }
}
