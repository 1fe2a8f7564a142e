/*
 * Menu and toolbar action for event definitions; it reports the "event" element to AmitAction and
 * supplies a new EventWizard each time one is requested.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.event.EventWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

public class EventAction extends AmitAction {

  public EventAction(ElementBrowser window, int type) {
    super(window, type);
    
    // Only NEW and EDIT set a label and tooltip, while the icon below is set for any type.
    switch (type) {
    case NEW:
      setLabel("&Event...@Ctrl+E");
        setToolTipText("Create a new event");
      break;
    case EDIT:
      setLabel("&Event...@Alt+E");
      setToolTipText("Edit an existing event");
      break;
    }
    
    setImage(new ImageDescriptor("icons/event.gif"));
  }

  protected String getElement() {
    return "event";
  }

  protected AmitWizard getWizard() {
    return new EventWizard();
  }
}
