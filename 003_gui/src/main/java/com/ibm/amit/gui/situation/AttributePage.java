/*
 * Wizard page that shows a table of "situationAttribute" elements. Each row holds the element's
 * own name, type and expression, plus the entry type and depth taken from one "array" child. The
 * basic and the advanced editor are both AttributeDialog, and the next page is found by name
 * rather than by order.
 */
package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.jface.wizards.Wizard;
import com.ibm.jface.wizards.WizardPage;

import org.w3c.dom.Element;

/**
 * Wizard page of attributes.
 */
public final class AttributePage extends TabularWizardPage
		implements
			AttributeConst {

	/**
	 *  Constructs AttributePage.
	 */
	public AttributePage(String name, Element me) {
		super(name, me);
		setTitle("Situation attributes - Step 4 of 4");
		setDescription(
				"View or modify \"{0}\" situation attributes.\n"
						+ "\"{0}\" situation should have at least one attribute.");
		setHeaders(Message.SITUATION_WIZARD_ATTRIBUTE_PAGE_HEADER);
		setAdvanceHeaders(
				Message.SITUATION_WIZARD_ATTRIBUTE_PAGE_ADV_HEADER);
	}

	protected String getElementName() {
		return ELEMENT;
	}

	protected String getAttributeName(int i) {
		return ATTRIBUTES[i];
	}

	/* @see TabularWizardPage#getAttributes(Element) */
	protected final String[] getAttributes(Element element) {
		// Slots 0 to 4 are filled below, so headers and advanceHeaders together must have at least
		// five entries.
		String[] attrList = new String[headers.length
				+ advanceHeaders.length];
		attrList[0] = element.
				getAttribute(getAttributeName(NAME));
		attrList[1] = element.
				getAttribute(getAttributeName(TYPE));
		attrList[2] = element.
				getAttribute(getAttributeName(EXPRESSION));
		// array type
		Element[] arrElems = AmitUtil.
				getChildElements(element, ALL_TYPES[ARRAY]);
		// Entry type and depth are read only when exactly one "array" child exists. With none or
		// several, both cells stay empty, the same rule AttributeDialog.setElement applies.
		if (arrElems.length == 1) {
			attrList[3] = arrElems[0].
					getAttribute(getAttributeName(ENTRY_TYPE));
			attrList[4] = arrElems[0].
					getAttribute(getAttributeName(ARRAY_DEPTH));
		} else {
			attrList[3] = "";
			attrList[4] = "";
		}
		return attrList;
	}

	protected boolean isPageComplete() {
		boolean tableOk = table.getItemCount() >= 1;
		return tableOk;
	}

	protected void aboutToOpen() {
		super.aboutToOpen();
		// The advanced dialog is the same class as the basic one, so both show identical fields.
		setInputDialog(new AttributeDialog());
		setAdvanceInputDialog(new AttributeDialog());
	}

	/**
	 * Returns the wizard page named "5".
	 *
	 * @return the wizard page named "5"
	 */
	protected WizardPage getNextPage() {
		// The page named "5" is fetched from the owning wizard, so this skips any page order the
		// wizard would otherwise follow.
		Wizard wizard = (Wizard) getWizard();
		return wizard.getPage("5");
	}
}
