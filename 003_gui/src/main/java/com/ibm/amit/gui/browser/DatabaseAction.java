package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.database.DatabaseWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;

/**
 * Action for opening DatabaseWizard, the resulting database definition and can be edited.
 */
public class DatabaseAction extends AmitAction
{
  //constructs the action for creating (type 0) or editing (type 1) a database definition
  public DatabaseAction(ElementBrowser elementBrowser, int type)
  {
      // type 0 creates a definition and type 1 edits one.
      super(elementBrowser, type);
      // Any other type leaves the label and tooltip unset here.
      switch(type) {
        case NEW :
            setLabel("&Database...@Ctrl+D");
            setToolTipText("Create a new database");
            break;
        case EDIT :
            setLabel("&Database...@Alt+D");
            setToolTipText("Edit an existing database");
            break;
      }
      setImage(new ImageDescriptor("icons/database.gif"));
  }

    //returns file type to know which "sub-element" to create or to edit
    protected String getElement() {
        // Element name handed to AmitAction to pick the definition kind.
        return "database";
    }

    //returns right wizard for  specific element (key, lifespan, etc..)
    protected AmitWizard getWizard()
    {
        return new DatabaseWizard();
    }
}
