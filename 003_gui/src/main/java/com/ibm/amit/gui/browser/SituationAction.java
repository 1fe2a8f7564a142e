/*
 * Binds the "situation" element kind to SituationWizard. The type passed in selects a create or
 * edit label and tooltip, and the situation icon is set in every case.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.situation.SituationWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

/**
 * Situation action
 */
public class SituationAction extends AmitAction {

/**
 * SituationAction constructor
 */ 
 public SituationAction(ElementBrowser window, int type) {
       super(window, type);
       
       switch (type) {
       case NEW:
       	 setLabel("&Situation...@Ctrl+S");
       	 setToolTipText("Create a new situation");               
          break;
       case EDIT:
       	 setLabel("Situation...@Alt+S");
       	 setToolTipText("Edit an existing situation");               
         break;
       // For any type other than NEW or EDIT, no label or tooltip is set here; only the image is.
       default:
         break;
    }
       setImage(new ImageDescriptor("icons/situation.gif"));
 }

 /**
  * Names the element kind this action handles, as the constant "situation".
  */
 protected String getElement() {
    return "situation";
 }
/**
 * Create the SituationWizard wizard.
 */ 
    protected AmitWizard getWizard() {
       return new SituationWizard();
    }
}
