/*
 * Shows the key wizard's key segments as table rows, one for each keyAttribute child of each
 * eventKey element, holding the event name, the attribute and, when the wizard is extended, the
 * alias. Before an add or edit, the wizard's alias list is passed to the shared EventDialog, which
 * switches it between plain and extended mode. getValues then reads the names that dialog recorded
 * in finish. Removing a row edits the element tree directly, and the page is complete once the
 * table has at least one row.
 */
package com.ibm.amit.gui.key;

import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.Message;
import com.ibm.amit.gui.TabularWizardPage;
import com.ibm.swt.widgets.TableColumn;
import com.ibm.swt.widgets.TableItem;

import org.w3c.dom.Element;

public final class EventPage  extends TabularWizardPage implements EventConst{
   public EventPage(String name, Element me) {
    super(name, me);
    setTitle("Key segments - Step 2 of 2");
    setDescription("View or modify events that participate in \"{0}\" key.\n"
      + "\"{0}\" key should have at least one event.");
    setHeaders(Message.KEY_WIZARD_EVENT_PAGE_HEADER);
    setAdvanceHeaders(Message.KEY_WIZARD_EVENT_PAGE_ADV_HEADER);
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.TabularWizardPage#headersToShow(boolean)
   */
  protected void headersToShow(boolean advance) {
    // Columns past the basic headers are shown at full width in advance mode and collapsed to
    // width 0 otherwise; the advance button is hidden in both cases.
    if (advance) {
      for (int i = headers.length; i < table.getColumnCount(); i++) {
        TableColumn tc = table.getColumn(i);
        tc.setWidth(COLUMN_WIDTH);
        tc.setResizable(true);
      }
    } else {
      for (int i = headers.length; i < table.getColumnCount(); i++) {
        TableColumn tc = table.getColumn(i);
        tc.setWidth(0);
        tc.setResizable(false);
      }
    }
    if (advanceButton != null) {
      advanceButton.setVisible(false);
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.TabularWizardPage#getElementName()
   */
  protected final String getElementName() {
    return ELEMENT;
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.TabularWizardPage#getAttributeName()
   */
  protected final String getAttributeName(int index) {
    return ATTRIBUTES[index];
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#isPageComplete()
   */
  protected boolean isPageComplete() {
    boolean tableOk = (table.getItemCount() >= 1);
    return tableOk;
  }
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#aboutToOpen()
   */
  protected void aboutToOpen() {
    super.aboutToOpen();
    // One dialog instance is reused for every add and edit, so its mode and recorded names carry
    // over from one call to the next.
    setInputDialog(new EventDialog(projectName));
  }
  public void fillTable(){
  		//fill the table with the subelements and subattributes
  		Element [] list = AmitUtil.getChildElements(me,getElementName());
	    // Example: an eventKey with event E and two keyAttribute children gives two rows, both
	    // starting with E.
	    for (int i = 0; i < list.length; i++) {
    	    Element [] innerList;
  			innerList = AmitUtil.getChildElements(list[i], ATTRIBUTE_ELEMENT);
  			for (int k=0; k <innerList.length; k++){
	  				TableItem ti = new TableItem(table, 0);
		        	String[] attr = getAttributes(list[i].getAttribute(ATTRIBUTES[EVENT_NAME]),innerList[k]);
		        	for (int j = 0; j < attr.length; ++j) {
		          		ti.setText(j, attr[j]);
		        	}
      		}
    
	    }
  }
  protected String[] getAttributes(String eventName,Element attrElem){
  		String [] attrList;
  		// The array length follows the wizard's mode, not the dialog's. Index 0 comes from the
  		// parent eventKey, and the later indexes read attribute and then keyAlias from the
  		// keyAttribute element. Example: attribute id with keyAlias e1 gives [E, id, e1] when
  		// extended and [E, id] otherwise.
  		if(((KeyWizard) getWizard()).getExtended())
  			attrList = new String[3];
  		else
  			attrList = new String[2];
        attrList[0]=eventName;
        for (int i = 1; i < attrList.length; ++i) {
          attrList[i] = attrElem.getAttribute(getAttributeName(i));
        }
  		return attrList;
   }
   protected void addPressed() {
    // set the event names of the key as they appear in dataquery in aliases list
    ((EventDialog) getInputDialog()).setAliases(((KeyWizard) getWizard()).getAliases());
    super.addPressed();
  }
  protected void editPressed() {
    // set the event names of the key as they appear in dataquery in aliases list
    ((EventDialog) getInputDialog()).setAliases(((KeyWizard) getWizard()).getAliases());
    super.editPressed();
  }
   protected void removePressed() {
    //remove the selected row from the table and its key segment from the tree
  	
  	boolean extended = ((KeyWizard)getWizard()).getExtended();
  	int index = table.getSelectionIndex();
    if (index >= 0) {
      TableItem ti = table.getItem(index);	
      String eventName = ti.getText(0);
      String attrName = ti.getText(1);
      String aliasName = "";
      if(extended)
      	aliasName = ti.getText(2);
      table.remove(index);
      Element [] eventElems = AmitUtil.getChildElements(me, getElementName());
      for (int i=0; i <eventElems.length; ++i){
    	// Only the first eventKey with the row's event name is examined, and each branch returns
    	// after a single removal.
    	if(eventElems[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName)){
    		Element [] attrElems = AmitUtil.getChildElements(eventElems[i], ATTRIBUTE_ELEMENT);
  			// With a single keyAttribute the whole eventKey is removed, without comparing that
  			// attribute to the row.
  			if(attrElems.length == 1){//remove the event element
  				me.removeChild(eventElems[i]);
  				return;
  				}
  			for (int j=0; j<attrElems.length; j++){
  				// The alias must also match only in extended mode; otherwise the attribute name
  				// alone selects the element.
  				if(attrElems[j].getAttribute(ATTRIBUTES[ATTRIBUTE]).equals(attrName) && (attrElems[j].getAttribute(ATTRIBUTES[ALIAS]).equals(aliasName) || !extended)){
  					eventElems[i].removeChild(attrElems[j]);
  					return;
    				}
    			}
    		}
    	}
    }
  }
  public String[] getValues(){
  	String [] values;
  	EventDialog eDialog = (EventDialog)getInputDialog();
  	// The dialog's mode from the last setAliases call decides whether the alias is included
  	// alongside the event and attribute names.
  	if(eDialog.extended){
  		values = new String[3];
  		values[0] = eDialog.eventFinalName;
  		values[1] = eDialog.attrFinalName;
  		values[2] = eDialog.aliasFinalName;
  	}
  	else{
  		values = new String[2];
  		values[0] = eDialog.eventFinalName;
  		values[1] = eDialog.attrFinalName;
  	}
  	return values;
  }
}
