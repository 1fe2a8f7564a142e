/*
 * Dialog that edits the event name and alias of one "eventTerminator" element. Editing the event
 * name checks that no sibling terminator already has both the same event and the same stored
 * condition. The page is complete only with a non-empty event name that is not such a duplicate.
 * On finish it warns, without blocking, if the event is not among the project's events, then
 * writes the event and sets or removes the alias.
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

public class TerminatorDialog
	extends DialogWizardPage
	implements TerminatorConst {
	protected Label eventNameLabel;
	protected Combo eventName;
	protected Label aliasLabel;
	protected Text alias;
	protected String projectName;
	
	public TerminatorDialog(String projectName) {
		super();
		setTitle("Lifespan terminator properties");
		setDescription("View or modify \"{0}\" lifespan terminator properties.");
		this.projectName = projectName;
	}

	public Control createContents(Composite parent) {
		Composite content = (Composite)super.createContents(parent);		

		eventNameLabel = new Label(content, 64);
		eventNameLabel.setText("Event name (required)");
		eventName = new Combo(content, 4);
		eventName.setItems(AmitUtil.getEvents(projectName));
		eventName.setLayoutData(createHorizontalFill());
		eventName.setFocus();
		eventName.setText(me.getAttribute(ATTRIBUTES[EVENT_NAME]));
		eventName.addModifyListener(this);

		aliasLabel = new Label(content, 64);
		aliasLabel.setText("as");
		
		alias = new Text(content, 2048);
		
		alias.setLayoutData(createHorizontalFill());
		alias.setText(me.getAttribute(ATTRIBUTES[ALIAS]));
		alias.addModifyListener(this);
		
		return content;
	}

	public void modifyText(ModifyEvent event) {
		// The class check limits this to the base dialog. TerminatorDialogAdv runs its own check
		// against its condition field and calls this method through super. Without the check, this
		// stored-condition test would run again and could overwrite the subclass's message.
		if (event.widget == eventName && getClass() == TerminatorDialog.class)
			NameOrWhereModified();
		super.modifyText(event);
	}
	
	private void NameOrWhereModified() {
		if (isTerminatorConditionOk())
			clearErrorMessage();
			else
			displayErrorMessage(" terminator is allready exist");
   }

	protected boolean isPageComplete() {
		boolean eventOk = ((eventName.getText() != null &&
			  			  eventName.getText().length() > 0) &&
						   isTerminatorConditionOk());
		return eventOk;
	}
	
	/**
	 * Compares each sibling's condition with this element's stored "where" attribute, because this
	 * dialog has no condition field. For example, a sibling with event "E" and where "x>1" makes
	 * the text "E" a duplicate only if this element's stored where is also "x>1".
	 */
	private boolean isTerminatorConditionOk() {
         Element[] list = AmitUtil.getChildElements((Element)me.getParentNode(), ELEMENT);
         for (int i = 0; i < list.length; i++) {
        
            if (list[i] != me)
               if (list[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName.getText()) &&
               	list[i].getAttribute(ATTRIBUTES[WHERE]).equals(me.getAttribute(ATTRIBUTES[WHERE])))
                  return false;  /*An attempt to add a Terminator with a condition that already exists*/
        }
        return true; /* no duplicate terminator found */
 	}
 			  			   

	/**
	 * Only warns; it never stops finish from writing the attributes.
	 */
	private void isTerminatorDefined() {
		// check that the Terminator is defined
		boolean terminatorIsInList  = false;
		String[] eventList       = AmitUtil.getEvents(projectName);
		for (int i = 0; i < eventList.length; i++) {
			if (eventList[i].equals(eventName.getText()))	{
				terminatorIsInList = true;
				break;
			}
		}
		if (!terminatorIsInList) {
			MessageDialog.openWarning(
					getShell(), 
					"Event not defined warning", 
					"Event \"{0}\" has not been defined !", 
					new Object[]{ eventName.getText() });
		}
	}

	public boolean finish() {
		isTerminatorDefined();
		me.setAttribute(ATTRIBUTES[EVENT_NAME], eventName.getText());
		// An empty alias removes the attribute instead of storing an empty value.
		if (!alias.getText().equals(""))
			me.setAttribute(ATTRIBUTES[ALIAS], alias.getText());
		else
			me.removeAttribute(ATTRIBUTES[ALIAS]);
		
		return true;
	}

}
