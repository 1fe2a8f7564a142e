/*
 * Extends the terminator dialog with quantifier, termination type and condition fields. Duplicate
 * detection uses the condition typed in the field rather than the stored one, and it reruns when
 * either the event name or the condition changes. On finish the base dialog writes the event and
 * alias, and then this class writes the condition, type and quantifier.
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

public final class TerminatorDialogAdv extends TerminatorDialog {
	protected Label quantifierLabel;
	protected Combo quantifier;
	protected Label typeLabel;
	protected Combo type;
	protected Label whereLabel;
	protected Text where;

	public TerminatorDialogAdv(String projectName) {
		super(projectName);
	}

	public Control createContents(Composite parent) {
		Composite content = (Composite) super.createContents(parent);

		quantifierLabel = new Label(content, 64);
		quantifierLabel.setText("Quantifier");
		quantifier = new Combo(content, 8);
		quantifier.setItems(
			new String[] {
				"first",
				"last",
				"each" });
		quantifier.setLayoutData(createHorizontalFill());
		// The combo starts at the element's stored quantifier. Only the three listed values are
		// offered.
		quantifier.setText(me.getAttribute(ATTRIBUTES[QUANTIFIER]));

		typeLabel = new Label(content, 64);
		typeLabel.setText("Termination type");
		type = new Combo(content, 8);
		type.setItems(
			new String[] {
				"terminate",
				"discard" });
		type.setLayoutData(createHorizontalFill());
		type.setText(me.getAttribute(ATTRIBUTES[TERMINATION_TYPE]));

		whereLabel = new Label(content, 64);
		whereLabel.setText("Condition");
		where =
			new Text(content, 2048);		
		where.setLayoutData(createHorizontalFill());
		where.setText(me.getAttribute(ATTRIBUTES[WHERE]));
		where.addModifyListener(this);

		return content;
	}

	/**
	 * Overridden so that completeness uses this class's check on the live condition text. The base
	 * check is private and reads only the stored attribute.
	 */
	protected boolean isPageComplete() {
		boolean eventOk = ((eventName.getText() != null &&
			eventName.getText().length() > 0) &&
			isTerminatorConditionOk());
		return eventOk;
	}

	private boolean isTerminatorConditionOk() {
		Element[] list =
			AmitUtil.getChildElements((Element) me.getParentNode(), ELEMENT);
		for (int i = 0; i < list.length; i++) {

			if (list[i] != me)
				if (list[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName.getText())
					&& list[i].getAttribute(ATTRIBUTES[WHERE]).equals(where.getText()))
					
					/*An attempt to add a Terminator with a condition that already exists*/
					return false; 
		}
		return true; /* no duplicate terminator found */
	}

	/**
	 * The base modifyText skips its own check for this subclass, so the message shown comes from
	 * this check alone.
	 */
	public void modifyText(ModifyEvent event) {
		if (event.widget == where|| event.widget==eventName)
			NameOrWhereModified();
		super.modifyText(event);
	}

	private void NameOrWhereModified() {
		if (isTerminatorConditionOk()) {
			clearErrorMessage();
		}
		else {
			displayErrorMessage(" terminator is allready exist");
		}

	}

	public boolean finish() {
		// The base finish runs first, which shows the undefined-event warning and writes the event
		// and alias.
		super.finish();
		// All three attributes are written even when empty, unlike the alias, which is removed
		// when empty.
		me.setAttribute(ATTRIBUTES[WHERE], where.getText());
		me.setAttribute(ATTRIBUTES[TERMINATION_TYPE], type.getText());
		me.setAttribute(ATTRIBUTES[QUANTIFIER], quantifier.getText());

		return true;
	}
}
