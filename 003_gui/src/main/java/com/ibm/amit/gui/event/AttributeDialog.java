package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Dialog to collect information of an event attribute.
 */

public final class AttributeDialog
	extends DialogWizardPage
	implements AttributeConst {
	/**
	 * The "array" child that holds entryType and depth. It is null unless the type is "array".
	 */
	Element arrayElement;
	protected Label nameLabel;
	protected Text name;
	protected Label typeLabel;
	protected Combo type;
	protected Label depthLabel;
	protected Text depth;
	protected Label entryTypeLabel;
	protected Combo entryType;
	
	private Composite content;

	protected AttributeDialog() {
		setTitle("Event attribute properties");
		setDescription("View or modify \"{0}\" event attribute properties.");
	}
	
	// Set the value of me.
	public void setElement(Element e) {
		me = e;
		if (me.getAttribute(ATTRIBUTES[TYPE]).equals(ALL_TYPES[ARRAY]))
		{
			Element[] list = AmitUtil.getChildElements(me,ALL_TYPES[ARRAY]);
			// Only a single array child is used. Zero or several children leave arrayElement null.
			arrayElement = (list.length == 1 ? list[0] : null);   
		}
		else
			arrayElement = null;
	}

	public Control createContents(Composite parent) {
		/**
		 * This dialog's control hierachy:
		 * 
		 * content = Composite ... nameLabel = Label name = Text ... typeLabel =
		 * Label type = Combo
		 * 
		 * In this order.
		 */
		content = (Composite) super.createContents(parent);
		nameLabel = new Label(content, 64);
		nameLabel.setText("Name (required)");

		name = new Text(content, 2048);
		name.setLayoutData(DialogWizardPage.createHorizontalFill());
		name.setFocus();
		name.setText(me.getAttribute(ATTRIBUTES[NAME]));
		name.addModifyListener(this);

		typeLabel = new Label(content, 64);
		typeLabel.setText("Type (required)");

		type = new Combo(content, 8);
		type.setItems(ALL_TYPES);
		type.setLayoutData(DialogWizardPage.createHorizontalFill());
		type.setText(me.getAttribute(ATTRIBUTES[TYPE]));
		type.addModifyListener(this);

		// The array widgets are added after name and type. typeModified relies on this child order
		// when it disposes indices 4 to 7.
		if (me.getAttribute(ATTRIBUTES[TYPE]).equals(ALL_TYPES[ARRAY]))
		{
			createArrayContents(content);
		}

		return content;
	}

	public void modifyText(ModifyEvent e) {
		if (e.widget == name) {
			nameModified();
		} else if (e.widget == type) {
			typeModified();
		} else if (e.widget == depth) {
			depthModified();
		}
		super.modifyText(e);
	}

	protected void nameModified() {
		if (isNameOk())
			clearErrorMessage();
		else {
			// Repeats isNameOk's checks in the same order to pick a message. The last branch is
			// the duplicate-name case.
			if (name.getText().equals(
				((Element) me.getParentNode()).getAttribute("name"))) {
				displayErrorMessage("Identical attribute and event names.");
			}
			else if (!AmitUtil.isAttributeCharactersLegal(name.getText()))
				displayErrorMessage("Illegal name");
			else
				displayErrorMessage("Attribute already exists.");
		}
	}

	protected void typeModified() {
			
		//If type is "array", create a "array" child element. 
		if (type.getText().equals(ALL_TYPES[ARRAY]))
		{
			createArrayContents(content);
			// The child is created here, not in finish. finish writes into arrayElement, so it
			// must be non-null whenever the type is "array".
			arrayElement = me.getOwnerDocument().createElement(ALL_TYPES[ARRAY]);
			me.appendChild(arrayElement);
		} else {
			//First remove arrayElement if it already exists 
			//(which means originally it's an array and is changed to other type). 
			try {//Use a try...catch block in case the arrayElement doesn't exist.
				// removeChild throws DOMException if arrayElement is no longer a child of me. That
				// exception is ignored and the field is reset either way.
				if (arrayElement != null)
					me.removeChild(arrayElement);
			} catch (DOMException de) {}
			arrayElement = null;

			//Then remove entryType combo/label and depth text/label. 
			//(in case only the type is changed from "array" to some other type).
			Control[] widgets;
			widgets = content.getChildren();
			// More than the four name and type widgets means the array widgets exist. Indices 4 to
			// 7 follow the creation order in createArrayContents.
			if (widgets.length > 4)
			{
				widgets[4].dispose();//entryTypeLabel
				widgets[5].dispose();//entryType
				widgets[6].dispose();//depthLabel
				widgets[7].dispose();//depth
			}
		}		
		// Lays out again so the added or disposed rows take effect.
		content.layout();
	}	

	protected void depthModified() {
		if (isDepthOk())
			clearErrorMessage();
		else
			displayErrorMessage("Depth must be a positive integer.");
	}

	public Control createArrayContents(Composite cont){
		entryTypeLabel = new Label(cont, 64);
		entryTypeLabel.setText("Entry Type (required)");

		entryType = new Combo(cont, 8);
		entryType.setItems(BASIC_TYPES);				

		entryType.setLayoutData(DialogWizardPage.createHorizontalFill());
		// A new array starts with an empty entry type and a depth of 1.
		entryType.setText((this.arrayElement != null) ? 
			this.arrayElement.getAttribute(ATTRIBUTES[ENTRY_TYPE]) : "");             
		entryType.addModifyListener(this);			

		depthLabel = new Label(cont, 64);
		depthLabel.setText("Depth (required)");

		depth = new Text(cont, 2048);
		depth.setLayoutData(DialogWizardPage.createHorizontalFill());
		depth.setFocus();
		depth.setText((this.arrayElement != null) ? 
			this.arrayElement.getAttribute(ATTRIBUTES[ARRAY_DEPTH]) : "1");
		depth.addModifyListener(this);

		return cont;
	}	
	/**
	 * Return true if "name" represents unique attribute.
	 * Precondition: me is child of event.
	 */
	protected boolean isNameOk(){
		Element[] list = AmitUtil.getChildElements((Element)me.getParentNode(), ELEMENT);
		
		for (int i = 0; i < list.length; i++) {
			if (list[i] != me) {
				//Be sure to ignore this element (me) in the check.
				if (list[i].getAttribute(ATTRIBUTES[NAME]).
					equals(name.getText()))
					return false;
			}
		}
		// attribute and event names cannot be identical
		if (name.getText().
			equals(((Element) me.getParentNode())
			.getAttribute("name"))) {
				return false;
		}
		if (!AmitUtil.isAttributeCharactersLegal(name.getText()))
			return false;
			
		return true;
	}
	
	/**
	 *Return true if depth is integer higher than 0.
	 */
	private boolean isDepthOk() {
		try {
			// Empty, non-numeric or out-of-range text throws NumberFormatException and counts as
			// invalid, e.g. "abc" or "3000000000".
			Integer aDepth = new Integer(depth.getText());
			if (aDepth.intValue() > 0) {
				return true;
			}
			else return false;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Depth and entry type are checked only for the "array" type. For other types those widgets
	 * may not exist.
	 */
	protected boolean isPageComplete() {
		boolean 
			nameOk = ((this.name.getText() != null) 
			&& (this.name.getText().length() > 0)
			&& (isNameOk()));
		boolean
			typeOk = ((this.type.getText() != null)
			&& (this.type.getText().length() > 0));
			
		boolean 
			depthOk = true,
			entryTypeOk = true;
			
		// if type is Array, it needs the following items
		if (type.getText().equals(ALL_TYPES[ARRAY])) {
			depthOk = ((this.depth.getText() != null)
				&& (this.depth.getText().length() > 0) && (isDepthOk()));
			entryTypeOk = ((this.entryType.getText() != null)
				&& (this.entryType.getText().length() > 0) );
		}

		if (nameOk && typeOk && depthOk && entryTypeOk) {
			return true;
		} else {
			return false;
		}
	}

	public boolean finish() {
		me.setAttribute(ATTRIBUTES[NAME], name.getText());
		me.setAttribute(ATTRIBUTES[TYPE], type.getText());
		// arrayElement is normally loaded in setElement or created in typeModified. If neither
		// set it, the "array" child is created here.
		if (type.getText().equals(ALL_TYPES[ARRAY])) {
			if (arrayElement == null) {
				arrayElement = me.getOwnerDocument().createElement(ALL_TYPES[ARRAY]);
				me.appendChild(arrayElement);
			}
			arrayElement.setAttribute(ATTRIBUTES[ENTRY_TYPE], entryType.getText());
			arrayElement.setAttribute(ATTRIBUTES[ARRAY_DEPTH],(depth.getText()));
		}
		return true;
	}
}
