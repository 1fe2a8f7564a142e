/*
 * Edits one referenceEvent child of an event. One combo, filled with the project's simple events,
 * picks the referenced event, and a second combo picks one of four reference types. Changing the
 * name reports a self-reference or a duplicate reference as an error, and isPageComplete applies
 * the same checks plus a non-empty type. finish warns when the name is not a simple event of the
 * project, then writes both values.
 */
package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

import org.w3c.dom.Element;

/**
 * Dialog to collect information about an event reference.
 */
public class ReferenceDialog
    extends DialogWizardPage
    implements ReferenceConst {
    /**
     * This dialog's control hierachy:
     * 
     * content = Composite
     * nameLabel = Label
     * name = Combo
     * ...
     * typeLabel = Label
     * type = Combo
     */
    protected Label nameLabel;
    protected Combo name;
    protected Label typeLabel;
    protected Combo type;

    /**
     * Used to fill the name combo and again in finish to look up simple events.
     */
    protected String projectName;

    public ReferenceDialog(String projectName) {
        super();
        setTitle("Event reference properties");
        setDescription("View or modify \"{0}\" event reference properties.");
        this.projectName = projectName;
    }

    public Control createContents(Composite parent) {
        Composite content = (Composite) super.createContents(parent);

        nameLabel = new Label(content, 64);
        nameLabel.setText("Event name (required)");

        name = new Combo(content, 4);
        name.setItems(AmitUtil.getSimpleEvents(projectName));
        name.setFocus();
        name.setLayoutData(DialogWizardPage.createHorizontalFill());
        // Both combos start from the element's stored values, so an edit opens showing the current
        // reference.
        name.setText(me.getAttribute(ATTRIBUTES[NAME]));
        name.addModifyListener(this);

        typeLabel = new Label(content, 64);
        typeLabel.setText("Reference type (required)");

        type = new Combo(content, 8);
        type.setItems(
            new String[] {
                "generalizedEvent",
                "crossSectionEvent",
                "influenceOn",
                "dependOn" });
        type.setLayoutData(DialogWizardPage.createHorizontalFill());
        type.setText(me.getAttribute(ATTRIBUTES[TYPE]));
        type.addModifyListener(this);

        return content;
    }

    protected boolean isPageComplete() {
        boolean 
            nameOk =
            ((name.getText() != null)
                && (name.getText().length() > 0)
                && isReferenceNameOk()),
            typeOk =
            ((type.getText() != null) && (type.getText().length() > 0));

        // Example: under a parent event named "Order", the name "Order" fails isReferenceNameOk,
        // so the page stays incomplete whatever the type.
        if (nameOk &&  typeOk && isReferenceConditionOk()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans the sibling referenceEvent elements, skipping me, and fails when one already names the
     * same event with the same stored "where" value. The "where" compared is me's current
     * attribute, since the dialog has no field for it. Precondition: me has an Element parent.
     */
    private boolean isReferenceConditionOk() {
        Element[] list = AmitUtil.getChildElements(
                    (Element)me.getParentNode(), 
                     ELEMENT);
        for (int i = 0; i < list.length; i++) 
        {
            if (list[i] != me) {
                if (list[i].getAttribute(ATTRIBUTES[NAME]).equals(name.getText())&&
                    list[i].getAttribute(ATTRIBUTES[WHERE]).equals(me.getAttribute(ATTRIBUTES[WHERE]))){
                    return false;
                }
            }
        }
        return true;
    
    }
    
    public void modifyText(ModifyEvent e) {
        if (e.widget == name) {
            // Only name edits show messages here; type edits go straight to the base handler.
            NameOrWhereModified();
        } 
	super.modifyText(e);
    }

    private void NameOrWhereModified() {
        // The self-reference test runs first, so a name equal to the parent event's shows that
        // message even when it is also a duplicate.
        if (!isReferenceNameOk()) {
            displayErrorMessage(
                " event can not reference itself ");
            return;
        }
	else{
		if (isReferenceConditionOk()){
			clearErrorMessage();
		}
		else{
			displayErrorMessage(
                		" event referenced is already exist");
		}
        }
    }



    /**
     * reference event and the event should not be same
     */
    protected boolean isReferenceNameOk() {
        if (name.getText().equals(
            ((Element) me.getParentNode()).getAttribute("name"))) 
        {
            return false;
        }
        return true;
    }

    //Check if the simple event referenced by the dialog 
    //is already defined, produce a warning if it's not defined.
    private void isEventDefined()
    {
        // Linear scan over a fresh lookup of the project's simple events; the first exact match
        // ends it.
        boolean eventIsInList = false;
        String[] simpleEventList = 
            AmitUtil.getSimpleEvents(projectName);
        for (int i = 0; i < simpleEventList.length; i++) 
        {
            if (simpleEventList[i].equals(name.getText())) 
            {
                eventIsInList = true;
                break;
            }
        }
        if (!eventIsInList) {
            MessageDialog.openWarning(
            getShell(), 
            "Event not defined warning", 
            "Event \"{0}\" has not been defined !", 
            new Object[] { name.getText()});
        }
    }

    public boolean finish() {
        // The warning does not stop the save: both attributes are still written and finish returns
        // true.
        isEventDefined();
        me.setAttribute(ATTRIBUTES[NAME], name.getText());
        me.setAttribute(ATTRIBUTES[TYPE], type.getText());
        return true;
    }
}
