package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.jface.util.GridUtil;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Situation attribute properties dialog.
 * <p>
 * A situation's attribute defines 1) name 2) type of returned value 3)
 * an expression.
 * <p>
 * <ol>
 * <li>Name must be unique among the situation's attributes, differ from the
 * situation name and contain only legal characters.</li>
 * <li>Type of attribute can be selected from combo box: <br>
 * string, number, boolean, date, object<br>
 * array<br>
 * </li>
 * <li> Expression is required<br>
 * </li>
 * <li> If attribute type is "array", an "entry type" combo box is activated<br>
 * An entry type can be selected from combo box: <br>
 * string, number, boolean, date, object<br>
 * </li>
 * <li>If attribute type is "array", the "depth" field is also activated<br>
 * Depth field is a positive integer. </li>
 * </ol>
 */
public final class AttributeDialog extends DialogWizardPage
		implements
			AttributeConst {

	/** The element is used to modify entry type and depth of array element. */
	Element arrayElement;

	/*
	 * Dialog widgets.
	 */
	protected Label nameLabel;
	protected Text name;
	protected Label typeLabel;
	protected Combo type;
	protected Label expressionLabel;
	protected Text expression;

	protected Label entryTypeLabel;
	protected Combo entryType;
	protected Label depthLabel;
	protected Text depth;

	/*
	 * the content composite
	 */
	private Composite content;

	/**
	 * Constructs AttributeDialog.
	 */
	protected AttributeDialog() {
		setTitle("Situation attribute properties");
		setDescription(
				"View or modify \"{0}\" situation attribute properties.");
	}

	public Control createContents(Composite parent) {
		content = (Composite) super.createContents(parent);

		nameLabel = new Label(content, 64);
		nameLabel.setText("Name (required)");
		name = new Text(content, 2048);
		name.setLayoutData(GridUtil.createHorizontalFill());
		name.setFocus();
		name.setText(me.getAttribute(ATTRIBUTES[NAME]));
		name.addModifyListener(this);

		typeLabel = new Label(content, 64);
		typeLabel.setText("Type (required)");
		type = new Combo(content, 8);
		type.setItems(ALL_TYPES);
		type.setLayoutData(GridUtil.createHorizontalFill());
		type.setText(me.getAttribute(ATTRIBUTES[TYPE]));
		type.addModifyListener(this);

		expressionLabel = new Label(content, 64);
		expressionLabel.setText("Expression (required)");
		expression = new Text(content, 2048);
		expression.setLayoutData(GridUtil.createHorizontalFill());
		expression.setText(me.getAttribute(ATTRIBUTES[EXPRESSION]));
		expression.addModifyListener(this);

		// The entry type and depth widgets exist only while the stored type is "array".
		if (me.getAttribute(ATTRIBUTES[TYPE]).equals(ALL_TYPES[ARRAY]))
			createArrayContents(content);
		return content;
	}

	public Control createArrayContents(Composite cont) {
		entryTypeLabel = new Label(cont, 64);
		entryTypeLabel.setText("Entry Type (required)");
		entryType = new Combo(cont, 8);
		entryType.setItems(BASIC_TYPES);
		entryType.setLayoutData(createHorizontalFill());
		// With no array child, entry type starts blank and depth starts at "1".
		entryType.
				setText(arrayElement != null
						? arrayElement
								.getAttribute(ATTRIBUTES[ENTRY_TYPE])
						: "");
		entryType.addModifyListener(this);

		depthLabel = new Label(cont, 64);
		depthLabel.setText("Depth (required)");
		depth = new Text(cont, 2048);
		depth.setLayoutData(createHorizontalFill());
		// When the array fields are built, focus moves from name to depth.
		depth.setFocus();
		depth.setText(arrayElement != null
				? arrayElement			
					.getAttribute(
						ATTRIBUTES[ARRAY_DEPTH])
				: "1");
		depth.addModifyListener(this);
		
		return cont;
	}

	/**
	 * createContents and createArrayContents read me and arrayElement, so this must run before the
	 * contents are built. arrayElement is set only when exactly one "array" child exists; with
	 * none or several it stays null.
	 */
	public void setElement(Element element) {
		me = element;
		if (me.getAttribute(ATTRIBUTES[TYPE]).equals(ALL_TYPES[ARRAY])) {
			Element[] arrayElems = AmitUtil.getChildElements(me, ALL_TYPES[ARRAY]);
			arrayElement = (arrayElems.length == 1) ? arrayElems[0] : null;
		} else {
			arrayElement = null;
		}
	}

	public void modifyText(ModifyEvent event) {
		// name modified - check validity
		if (event.widget == name)
			nameModified();

		// type modified - enforces dependent fields
		else if (event.widget == type)
			typeModified();

		// depth modified - check validity
		else if (event.widget == depth)
			depthModified();

		// This page's own validation runs before the base handler.
		super.modifyText(event);
	}

	/*
	 * Name modified - validate and show the matching error message.
	 */
	protected void nameModified() {
		if (isNameOk())
			clearErrorMessage();
		else {
			// error message item #1
			if (name.getText().equals(
					((Element) me.getParentNode()).
							getAttribute("name")))
				displayErrorMessage("Identical att. and situation names.");
			// error message item #2
			else if (!AmitUtil.isAttributeCharactersLegal(name.getText()))
				displayErrorMessage("Illegal character");
			// error message item #3
			else
				displayErrorMessage("Attribute already exists.");
		}
	}

	/*
	 * Type property changed - enforce dependent fields (entry type and depth
	 * appear only for "array" type)
	 */
	protected void typeModified() {
		// for array type, add/subtract dependent fields
		if (type.getText().equals(ALL_TYPES[ARRAY])) {
			createArrayContents(content);
			
			// Every switch to "array" builds new widgets and appends a fresh "array" child. It
			// does not reuse an earlier child.
			arrayElement = me.getOwnerDocument().createElement(ALL_TYPES[ARRAY]);
			me.appendChild(arrayElement);
		} else {
			// dispose fields
			try {
				// A DOMException, for example when arrayElement is no longer a child of me, is
				// ignored so the reset below still happens.
				if (arrayElement!=null)
				me.removeChild(arrayElement);
			} catch (DOMException e) {
			}
			arrayElement=null;

			// Disposal by index assumes the name, type and expression widgets are children 0 to 5
			// and the four array widgets are children 6 to 9. Inserting widgets earlier in
			// createContents shifts these indices.
			Control[] widgets = content.getChildren();
			if (widgets.length>6) {
				widgets[6].dispose();
				widgets[7].dispose();
				widgets[8].dispose();
				widgets[9].dispose();
			}
		}
		// Relayout so the added or disposed array widgets are reflected on screen.
		content.layout();
	}

	protected void depthModified() {
		if (isDepthOk()) {
			clearErrorMessage();
		} else {
			displayErrorMessage("Depth must be a positive integer.");
		}
	}

	/*
	 * Check if attribute name is valid.
	 */
	protected boolean isNameOk() {
		Element[] list = AmitUtil.
				getChildElements(
						(Element) me.
								getParentNode(),
						ELEMENT);
		// Siblings are compared by identity, so the element being edited never clashes with its
		// own name.
		for (int i = 0; i < list.length; i++) {
			// situation must not contain another attribute by same name
			if ((list[i] != me)
					&& (list[i].
							getAttribute(ATTRIBUTES[NAME]).equals(name.
									getText())))
				return false;
		}

		// name must not be same as parent situation name
		if (name.getText().equals(
				((Element) me.getParentNode()).
						getAttribute("name")))
			return false;

        // characters must be as legal
        if (!AmitUtil.isAttributeCharactersLegal(name.getText())) return false;

		return true;
	}

	private boolean isDepthOk() {
		try {
			// "1" passes. "0", "-2", "abc", "" and values beyond int range all fail.
			int value = new Integer(depth.getText()).intValue();
			if (value > 0)
				return true;
			else
				return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	protected boolean isPageComplete() {

		boolean nameOk = name.getText() != null
				&& name.getText().length() > 0 && isNameOk();
		boolean typeOk = type.getText() != null
				&& type.getText().length() > 0;
		boolean expressionOk = expression.getText() != null
				&& expression.getText().length() > 0;
		boolean depthOk = true;
		boolean entryTypeOk = true;
		// Entry type and depth are required only for the "array" type.
		if (type.getText().equals(ALL_TYPES[ARRAY])) {
			depthOk = depth.getText() != null
					&& depth.getText().length() > 0 && isDepthOk();
			entryTypeOk = entryType.getText() != null
					&& entryType.getText().length() > 0;
		}

		if (nameOk && typeOk && expressionOk && depthOk && entryTypeOk)
			return true;
		else
			return false;
	}

	public boolean finish() {
		me.setAttribute(ATTRIBUTES[NAME], name.getText());
		me.setAttribute(ATTRIBUTES[TYPE], type.getText());
		me.setAttribute(ATTRIBUTES[EXPRESSION], expression.getText());
		if (type.getText().equals(ALL_TYPES[ARRAY])) {
			// Array properties go to the child element, while the other three are written to me.
			if (arrayElement == null) {
				arrayElement = me.getOwnerDocument().createElement(ALL_TYPES[ARRAY]);
				me.appendChild(arrayElement);
			}
			arrayElement.setAttribute(ATTRIBUTES[ENTRY_TYPE], entryType.getText());
			arrayElement.setAttribute(ATTRIBUTES[ARRAY_DEPTH], depth.getText());
		}
		return true;
	}
}
