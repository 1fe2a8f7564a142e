/*
 * Dialog page that edits one eventInitiator element: an event name, picked from the project's
 * events or typed, and an optional alias. As the name changes it shows an error if another
 * initiator under the same parent already has that event name and condition. The page stays
 * incomplete until the name is non-empty and unique. Finishing warns when the name is not a known
 * project event but still writes the attributes.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.Element;

public class InitiatorDialog extends DialogWizardPage implements InitiatorConst
{
    protected Label eventNameLabel;
    protected Combo eventName;
    protected Label aliasLabel;
    protected Text alias;
    
    protected String projectName;

    /**
     * projectName selects which event list is offered in the combo and checked again on finish.
     */
    public InitiatorDialog(String projectName)
    {
        super();
        setTitle("Lifespan initiator properties");
        setDescription("View or modify \"{0}\" lifespan initiator properties.");
        
        this.projectName = projectName;
    }

    /**
     * Both fields are filled from the element's current attributes before their modify listeners
     * are added, so the initial fill does not trigger validation.
     */
    public Control createContents(Composite parent)
    {
        // Create a composite
        Composite content = (Composite)super.createContents(parent);

        // Create the 'Event name' fields
        eventNameLabel = new Label(content, 64);
        eventNameLabel.setText("Event name (required)");
        eventName = new Combo(content, 4);
        eventName.setItems(AmitUtil.getEvents(projectName));
        eventName.setLayoutData(createHorizontalFill());
        eventName.setFocus();
        eventName.setText(me.getAttribute(ATTRIBUTES[EVENT_NAME]));
        eventName.addModifyListener(this);
        
        // Create the 'Alias' fields
        aliasLabel = new Label(content, 64);
        aliasLabel.setText("as");
        alias = new Text(content, 2048);
        alias.setLayoutData(createHorizontalFill());
        alias.setText(me.getAttribute(ATTRIBUTES[ALIAS]));
        alias.addModifyListener(this);

        return content;
    }

    public void modifyText(ModifyEvent event)
    {        
        // Only the exact base class validates here. A subclass runs its own check, which compares
        // against the live condition text rather than the stored one.
        if (event.widget == eventName && getClass() == InitiatorDialog.class)
        {            
            NameOrWhereModified();
        }
        super.modifyText(event);
    }

    private void NameOrWhereModified()
    {
        if(isInitiatorConditionOk())
        {
            clearErrorMessage();
        }
        else
        {
            displayErrorMessage(" initiator is allready exist");
        }
    }
    
    protected boolean isPageComplete()
    {
        // A null or empty name, or a duplicate name and condition, keeps the page incomplete.
        boolean eventOk = eventName.getText() != null && eventName.getText().length() > 0 && isInitiatorConditionOk();
        return eventOk;
    }
    /**
     * A duplicate is another eventInitiator sibling with the same event name and the same stored
     * where attribute as this element. Example: a sibling has event A and an empty where, this
     * element's where is empty, and the user types A, so the result is false. Requires me's parent
     * to be an Element.
     */
    private boolean isInitiatorConditionOk()
    {
        Element[] list = AmitUtil.getChildElements(
            (Element)me.getParentNode(),ELEMENT);
        for (int i = 0; i < list.length; i++)
        {
            // InitiatorCondition is event name + where 
            if ((list[i] != me) && list[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(
                eventName.getText()) && list[i].getAttribute(ATTRIBUTES[WHERE]).equals(
                    me.getAttribute(ATTRIBUTES[WHERE])))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Only warns through a message box and does not stop finish, so an unknown event name is still
     * saved.
     */
    private void isInitiatorDefined()
    {
        boolean initiatorIsInList = false;
        String[] eventList = AmitUtil.getEvents(projectName);
        for (int i = 0; i < eventList.length; i++)
        {
            if (eventList[i].equals(eventName.getText()))
            {
            	initiatorIsInList = true;
            	break;
            }
        }
        if ( !initiatorIsInList)
        {
            MessageDialog
                .openWarning(getShell(), "Event not defined warning", "Event \"{0}\" has not been defined !", new Object[]{eventName.getText()});
        }
    }
        
    public boolean finish()
    {
        // The warning comes before any attribute is written, but its outcome does not change what
        // is written.
        isInitiatorDefined();
        me.setAttribute(ATTRIBUTES[EVENT_NAME], eventName.getText());

        // An empty alias removes the attribute rather than storing an empty value.
        if (!alias.getText().equals(""))
        {
            me.setAttribute(ATTRIBUTES[ALIAS], alias.getText());
        }
        else
        {
            me.removeAttribute(ATTRIBUTES[ALIAS]);
        }

        // Always returns true, whatever the warning showed.
        return true;
    }
}
