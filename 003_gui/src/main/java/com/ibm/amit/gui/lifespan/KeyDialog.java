/*
 * Dialog that edits the name of one "keyBy" element and offers the project's keys in a combo. Each
 * edit of the name checks it against sibling keyBy elements and shows an error on a clash. The
 * page is complete only when the name is non-empty and unique. On finish it first shows warnings,
 * which never block saving, and then writes the name into the element.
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

import java.util.HashSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class KeyDialog
	extends DialogWizardPage
	implements KeyConst {
	protected String projectName;

	protected Label nameLabel;
	protected Combo name;

	protected KeyDialog(String projectName) {
		super();
		setTitle("Lifespan key-by names");
		setDescription("View or modify \"{0}\" lifespan key-by list.");
		this.projectName = projectName;
	}

	public Control createContents(Composite parent) {
		Composite content = (Composite)super.createContents(parent);

		nameLabel = new Label(content, 64);
		nameLabel.setText("Name (required)");

		name = new Combo(content, 4);
		name.setItems(AmitUtil.getKeys(projectName));
		name.setLayoutData(createHorizontalFill());
		// getAttribute returns an empty string for an absent attribute, so a new element opens
		// with an empty combo.
		name.setText(me.getAttribute(ATTRIBUTES[NAME]));
		name.addModifyListener(this);

		return content;
	}

	public void modifyText(ModifyEvent event) {
		if (event.widget == name)
			nameModified();
		super.modifyText(event);
	}

	protected void nameModified() {
		if (isNameOk()) {
			clearErrorMessage();
		} else {
			displayErrorMessage("Key already in list.");
		}
	}

	/**
	 * Checks every keyBy sibling under the same parent except this element, so saving an unchanged
	 * name is not a duplicate. For example, with siblings "a" and "b" where this element is "a",
	 * the text "a" gives true and the text "b" gives false.
	 */
	protected boolean isNameOk() {
		Element[] list = AmitUtil.getChildElements(
			(Element)me.getParentNode(), KeyConst.ELEMENT);
		for (int i = 0; i < list.length; i++) {
			if (list[i] != me)
				if (list[i].getAttribute(ATTRIBUTES[NAME]).equals(name.getText()))
					return false;
		}
		return true;
	}

	protected boolean isPageComplete() {
		boolean nameOk = (name.getText() != null && name.getText().length() > 0) &&
			isNameOk();
		return nameOk;
	}

	public boolean finish()  {
		// Any warnings appear before the attribute is written, and the result is always true, so a
		// warning never cancels the save.
		iskeyDefined();
		me.setAttribute(ATTRIBUTES[NAME], name.getText());
		return true;
	}
	
	protected String[] getKeyItems() {
		String[] keyItems = AmitUtil.getKeyItems(getUnionEventsList(), projectName);
		return keyItems;
	}
	
	/**
	 * Collects the event attribute of every initiator and terminator element under this element's
	 * parent; getElementsByTagName searches all descendants. The set keeps an event used by both
	 * lists only once.
	 */
	private HashSet getUnionEventsList() {
		NodeList initiatorList  = ((Element)me.getParentNode()).getElementsByTagName("eventInitiator");
		NodeList terminatorList = ((Element)me.getParentNode()).getElementsByTagName(TerminatorConst.ELEMENT);
		HashSet unionEventsList = new HashSet(); // remove duplicated events 
		for (int i = 0; i < initiatorList.getLength(); i++)	{
			unionEventsList.add(((Element)initiatorList.item(i)).getAttribute("event"));
		}
		for (int i = 0; i < terminatorList.getLength(); i++)	{
			unionEventsList.add(((Element)terminatorList.item(i)).getAttribute(TerminatorConst.ATTRIBUTES[TerminatorConst.EVENT_NAME]));
		}
		return unionEventsList;
	}
	
	private void iskeyDefined() {
		// check that the key is defined
		boolean keyWasDefined  = false;
		String[] keyList       = AmitUtil.getKeys(projectName);
		for (int i = 0; i < keyList.length; i++) {
			if (keyList[i].equals(name.getText()))	{
				keyWasDefined = true;
				break;
			}
		}
		// The method returns early here, so an undefined key gets only the first warning and the
		// second check is skipped.
		if (!keyWasDefined) {
			MessageDialog.openWarning(
					getShell(), 
					"Key not defined warning", 
					"Key \"{0}\" has not been defined !\nWhen defined , it should contain all the situation operands", 
					new Object[]{ name.getText() });
			return;
		}
		
		// check that the key contains all the initiators and terminators
		boolean keyContainsInitTerm  = false;
		// These are the keys that AmitUtil.getKeyItems derives from the union of initiator and
		// terminator events. A name absent from them triggers the second warning.
		String[] globalKeyList       = getKeyItems();
		for (int i = 0; i < globalKeyList.length; i++) {
			if (globalKeyList[i].equals(name.getText())) {
				keyContainsInitTerm = true;
				break;
			}
		}
		if (!keyContainsInitTerm) {
			MessageDialog.openWarning(
					getShell(), 
					"Key warning", 
					"Key \"{0}\" does not contains all the initiators and terminators defined by this lifespan !",
				new Object[]{ name.getText() });
		}
	}

}
