/*
 * Opens the right wizard to edit an existing definition chosen in the browser. selectionChanged
 * stores the type of the first selected element, or null when nothing is selected, before passing
 * the event on. getElement returns that stored type, and getWizard maps it to a new wizard for
 * event, situation, lifespan, key, database or template. The template lifespan and situation types
 * get the lifespan and situation wizards, built with the type name.
 */
package com.ibm.amit.gui.browser;

import com.ibm.amit.gui.AmitWizard;
import com.ibm.amit.gui.database.DatabaseWizard;
import com.ibm.amit.gui.event.EventWizard;
import com.ibm.amit.gui.key.KeyWizard;
import com.ibm.amit.gui.lifespan.LifespanWizard;
import com.ibm.amit.gui.situation.SituationWizard;
import com.ibm.amit.gui.template.TemplateWizard;
import com.ibm.jface.elements.ElementBrowser;
import com.ibm.jface.parts.ImageDescriptor;
import com.ibm.jface.parts.SelectionChangedEvent;
import com.ibm.jface.viewer.IStructuredSelection;

/**
 * Action for opening appropriate wizard for the selected element type for editing the existing file definition.
 */


public class EditAction extends AmitAction
{
    /**
     * Holds the type of the current selection. It is updated on every selection change and is null
     * after an empty selection.
     */
    String elementType;

 public EditAction(ElementBrowser elementBrowser)
    {
        super(elementBrowser, EDIT  );
        setLabel("Edit");
        setToolTipText("Edit existing definition");
        setImage(new ImageDescriptor("icons/edit.gif"));
    }

     //update elementType according to the selected element
    public void selectionChanged(SelectionChangedEvent event)
    {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // The type is read before calling the parent class, so it is already current when the
        // parent class handles the same event.
        elementType = selection.isEmpty() ? null :((FileElement)selection.getElements().nextElement()).getType();
        super.selectionChanged(event);
    }


    protected String getElement() {
        return elementType;
    }

    //returns right wizard for  specific element (key, lifespan, etc..) for editing
    protected AmitWizard getWizard()
    {
       // Assumes a non-null elementType, since equals is called on it. A type with no match
       // returns null.
       if(  elementType.equals("event"))
       {
            return (new EventWizard());
       }
       if( elementType.equals("situation"))
       {
            return (new SituationWizard());
       }
       if( elementType.equals("lifespan"))
       {
            return (new LifespanWizard());
       }
       if( elementType.equals("key"))
       {
            return (new KeyWizard());
       }
       if( elementType.equals("database"))
       {
            return (new DatabaseWizard());
       }
       if( elementType.equals("template"))
       {
            return (new TemplateWizard());
       }
       if( elementType.equals("templateLifespan"))
       {
            return (new LifespanWizard("templateLifespan"));
       }
       if( elementType.equals("templateSituation"))
       {
            return (new SituationWizard("templateSituation"));
       }

       return null;

    }

}
