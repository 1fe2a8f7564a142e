/*
 * Advanced initiator dialog that adds a correlation code and a where condition. Its duplicate
 * check compares the live condition text instead of the stored attribute. The check runs when
 * either the name or the condition changes, so editing the condition can raise or clear the
 * 'already exists' error. Finishing lets the base dialog write the name and alias first, then
 * writes the condition and correlation.
 */
package com.ibm.amit.gui.lifespan;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.Element;

public final class InitiatorDialogAdv extends InitiatorDialog
{
    protected Label correlateLabel;
    protected Combo correlate;
    protected Label whereLabel;
    protected Text where;

    public InitiatorDialogAdv(String projectName)
    {
        super(projectName);
    }

    /**
     * Only the condition gets a modify listener, because only the name and condition take part in
     * the duplicate test.
     */
    public Control createContents(Composite parent)
    {
        // Create a composite
        Composite content = (Composite)super.createContents(parent);

        // Create the 'Correlation code' fields
        correlateLabel = new Label(content, 64);
        correlateLabel.setText("Correlation code");
        correlate = new Combo(content, 8);
        correlate.setItems(new String[] { "add", "ignore" });
        correlate.setLayoutData(createHorizontalFill());
        correlate.setText(me.getAttribute(ATTRIBUTES[CORRELATE]));

        // Create the 'Condition' fields
        whereLabel = new Label(content, 64);
        whereLabel.setText("Condition");
        where = new Text(content, 2048);
        where.setLayoutData(createHorizontalFill());
        where.setText(me.getAttribute(ATTRIBUTES[WHERE]));
        where.addModifyListener(this);

        return content;
    }

    protected boolean isPageComplete()
    {
        // Calls this class's own private check, because the base check is private and cannot be
        // overridden.
        boolean eventOk = super.eventName.getText() != null && super.eventName.getText().length() > 0 && isInitiatorConditionOk();
        return eventOk;
    }

    /**
     * Example: a sibling has event A with condition x>1. Typing A with x>1 gives false, and
     * changing the condition to x>2 gives true.
     */
    private boolean isInitiatorConditionOk()
    {
        Element[] list = AmitUtil.getChildElements(
            (Element)me.getParentNode(),ELEMENT);
        for (int i = 0; i < list.length; i++)
        {
            // InitiatorCondition is event name + where 
            if ((list[i] != me) && list[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(
                super.eventName.getText()) && list[i].getAttribute(ATTRIBUTES[WHERE]).equals(
                    where.getText()))
            {
                return false;
            }
        }
        return true;
    }

    public void modifyText(ModifyEvent event)
    {        
        // super.modifyText skips the base check for this subclass, so validation runs once, here,
        // for either field.
        if (event.widget == where || event.widget == super.eventName)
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
    
    public boolean finish()
    {
        // The base finish writes the name and alias and may show the unknown-event warning. Its
        // result is ignored because this method returns true itself.
        super.finish();
        // Written even when empty, unlike the alias, so an empty condition is stored as an empty
        // attribute.
        me.setAttribute(ATTRIBUTES[WHERE], where.getText());
        me.setAttribute(ATTRIBUTES[CORRELATE], correlate.getText());

        return true;
    }
}
