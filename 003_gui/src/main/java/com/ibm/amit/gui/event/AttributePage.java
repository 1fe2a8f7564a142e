/*
 * Lists an event's eventAttribute children as table rows and supplies AttributeDialog instances to
 * add or edit them. getAttributes turns one child into a row, reading entry type and depth from
 * its nested "array" element. The page is complete once the table holds at least one row.
 */
package com.ibm.amit.gui.event;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;

import org.w3c.dom.Element;

/**
 * Attribute page of "New Event" wizard.
 */

public final class AttributePage
	extends TabularWizardPage
	implements AttributeConst {


	public AttributePage(String pageId, Element me) {
		super(pageId, me);
		setTitle("Event attributes - Step 2 of 3");
		setDescription(
			"View or modify \"{0}\" event attributes."
				+ "\n\"{0}\" event should have at least one attribute.");
		setHeaders(Message.EVENT_WIZARD_ATTRIBUTE_PAGE_HEADER);         
		setAdvanceHeaders(Message.EVENT_WIZARD_ATTRIBUTE_PAGE_ADV_HEADER);
	}

	protected String getElementName() {
		return (ELEMENT);
	}

	protected String getAttributeName(int index) {
		return (ATTRIBUTES[index]);
	}

	protected final String[] getAttributes(Element element) 
	{
		// Slots 0 to 3 follow the AttributeConst indices, so the headers and advanced headers
		// together must give at least four columns.
		String attrList[] = new String[headers.length + advanceHeaders.length ];                  
			attrList[0] = element.getAttribute(getAttributeName(NAME));
			attrList[1] = element.getAttribute(getAttributeName(TYPE));

			Element[] arrElems = AmitUtil.getChildElements(element,ALL_TYPES[ARRAY]);
			// Only a single "array" child is read; none or several leave both cells blank.
			if (arrElems.length == 1)
			{
				attrList[2] = arrElems[0].getAttribute(getAttributeName(ENTRY_TYPE));
				attrList[3] = arrElems[0].getAttribute(getAttributeName(ARRAY_DEPTH));
			}
			else
			{
				attrList[2] = "";
				attrList[3] = "";
			}
		return attrList;
	}

	/**
	 * Check the condition that collection should have at least one item.
	 */
	protected boolean isPageComplete() {
		boolean
			tableOk =
			table.getItemCount() >= 1;
		return (tableOk);
	}
	/* Set up the input dialogs before the page opens.*/
	protected void aboutToOpen() {
		super.aboutToOpen();
	         // A fresh dialog is installed for both the normal and the advanced input each time
	         // this runs.
	         setInputDialog(new AttributeDialog());
	         setAdvanceInputDialog(new AttributeDialog());
	}
}
