package com.ibm.amit.gui.key;

import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.amit.gui.event.AttributeConst;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Edits one key segment. An eventKey element (me) names the event, and a keyAttribute child
 * (attrElement) holds the attribute and an optional alias. In extended mode one eventKey can hold
 * several keyAttribute children.
 */
public class EventDialog extends DialogWizardPage implements EventConst {
  protected Label eventNameLabel;
   protected Combo eventName;
  protected Label attributeLabel;
  protected Combo attribute;
  protected Label aliasLabel;
  protected Combo alias;
  protected String projectName;
  /**
   * Set by setAliases. It is non-null exactly when extended mode is on, so createAlias always has
   * items.
   */
  private String[] aliasArr = null; //aliases as used in the expression of the dataquery
  protected boolean extended=false;
  protected String eventFinalName;
  protected String attrFinalName;
  protected String attrInitialName;
  protected String aliasInitialName;
  protected String aliasFinalName;
  private Element attrElement;

  public EventDialog(String projectName) {
  
    setTitle("Key segment properties");
    setDescription("View or modify \"{0}\" key segement properties.");
    this.projectName = projectName;
  }

  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#createContents(org.eclipse.swt.widgets.Composite)
   */
  public Control createContents(Composite parent) {
    // Top level composite
    Composite content = (Composite) super.createContents(parent);

    eventNameLabel = new Label(content, 64);
    eventNameLabel.setText("Event name (required)");

    eventName = new Combo(content, 8);
    eventName.setItems(AmitUtil.getEvents(projectName));
    eventName.setLayoutData(createHorizontalFill());
    eventName.setFocus();
    eventName.setText(me.getAttribute(ATTRIBUTES[EVENT_NAME]));
    eventName.addModifyListener(this);
    
    attributeLabel = new Label(content, 64);
    attributeLabel.setText("Attribute name (required)");

    attribute = new Combo(content, 8);
    attribute.setLayoutData(createHorizontalFill());
    attribute.setItems(getAttributeItems());
    // setElement must run before this, because attrElement is only assigned there.
    attribute.setText(attrElement.getAttribute(ATTRIBUTES[ATTRIBUTE]));
    attribute.addModifyListener(this);
    
    if(extended){
    	createAlias(content);
    }    
    return content;
  }
  public Composite createAlias(Composite content){
  	aliasLabel = new Label(content, 64);
    aliasLabel.setText("Alias in expression");

    alias = new Combo(content, 8);
    alias.setLayoutData(createHorizontalFill());
    alias.setItems(aliasArr);
    alias.setText(attrElement.getAttribute(ATTRIBUTES[ALIAS]));
    alias.addModifyListener(this);
    return content;
  }

  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  public void modifyText(ModifyEvent event) {
    if (event.widget == eventName) {
      eventNameModified();
    }
    super.modifyText(event);
  }

  /**
   * Check event name
   */
  protected void eventNameModified() {
    if (isEventNameOk()) {
      clearErrorMessage();
    } else {
      displayErrorMessage("Event already exists.");
    }
    // update attribute enumeration list
    attribute.setItems(getAttributeItems());
  }

  /**
   * Outside extended mode an event may appear only once among the eventKey siblings. Extended mode
   * skips the check, since one event can supply several segments.
   */
  protected boolean isEventNameOk() {
  	if(!extended){
      boolean flag = true;
      Element[] list = AmitUtil.getChildElements((Element) me.getParentNode(), ELEMENT);
      for (int i = 0; i < list.length; ++i) {
        // don't compare to myself.
        if (list[i] != me && list[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName.getText())) {
          flag = false;
        	break;
        }
     }	
     return flag;
    }
    else return true;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.amit.gui.DialogWizardPage#isPageComplete()
   */
  protected boolean isPageComplete() {
    boolean nameOk = (eventName.getText() != null && eventName.getText().length() > 0 && isEventNameOk());
    boolean attributeOk = (attribute.getText() != null && attribute.getText().length() > 0);
    boolean aliasOk = true;
    if(extended)
    	aliasOk = (alias.getText() != null && alias.getText().length() > 0);
    if (nameOk && attributeOk && aliasOk)
      return true;
    return false;
  }
  public boolean finish() {
  	if(extended){
  		// lookForMe can replace both me and attrElement, so it must run before any attribute is
  		// written.
  		lookForMe();  		//find if that attr to the event already exists and retrieve
      		attrElement.setAttribute(ATTRIBUTES[ALIAS], alias.getText());
  		aliasFinalName = alias.getText();
  	}
  	else //in this case remove the alias attributes of all key segments
  		removeAliasAttr();
  	me.setAttribute(
  	ATTRIBUTES[EVENT_NAME],
  	eventName.getText());
  	attrElement.setAttribute(
  	ATTRIBUTES[ATTRIBUTE], 
  	attribute.getText());
  	eventFinalName=eventName.getText();
  	attrFinalName=attribute.getText();
  	// The initial names are cleared so that the next setElement creates a fresh keyAttribute
  	// unless new initial values are set first.
  	setInitAttr(null);
  	setInitAlias(null);
  	return true;
  }
  /**
   * Picks the keyAttribute whose attribute and alias both match the initial values. If
   * attrInitialName is null or nothing matches, a new empty keyAttribute is appended to me, so the
   * document changes even before finish.
   */
  public void setElement(Element element){
    me = element;
    attrElement=null;
	//find the eventAttribute element when part of the composite key
  	Element [] attrElems = AmitUtil.getChildElements(me, ATTRIBUTE_ELEMENT);
  	for (int i=0; i <attrElems.length; ++i){
  		if(attrInitialName!=null && attrElems[i].getAttribute(ATTRIBUTES[ATTRIBUTE]).equals(attrInitialName) && attrElems[i].getAttribute(ATTRIBUTES[ALIAS]).equals(aliasInitialName)){
  				attrElement = attrElems[i];
		        break;
  		}
  	}

  	//if part of the composite key does not exist then create it
 	if (attrElement == null) {
		attrElement = me.getOwnerDocument().createElement(ATTRIBUTE_ELEMENT);
       	me.appendChild(attrElement);
       }  
  }
  /**
   * Compute items for the attribute name combo box
   */
  protected String[] getAttributeItems() {
    String[] attr;
    Document eventDoc = AmitDef.getEventDef(projectName, eventName.getText());
    if(eventDoc != null) {
    	NodeList eventAttrList = eventDoc.getElementsByTagName("eventAttribute");
		// Falls back to situationAttribute entries when the definition has no eventAttribute
		// entries.
		if (eventAttrList.getLength() == 0) {
			eventAttrList = eventDoc.getElementsByTagName("situationAttribute");
		}
       	// Outside extended mode only attributes whose type equals the parent's "type" are offered.
       	// For example, a parent of type "string" lists only attributes typed "string".
       	String attributeType = ((Element)me.getParentNode()).getAttribute("type");
       	ArrayList attrList = new ArrayList(eventAttrList.getLength());
       			
       	for(int i=0; i<eventAttrList.getLength(); i++) {
       		Element e = (Element)eventAttrList.item(i);
       		String attrName = e.getAttribute(AttributeConst.ATTRIBUTES[AttributeConst.NAME]);
	       	String attrType = e.getAttribute(AttributeConst.ATTRIBUTES[AttributeConst.TYPE]);
       		if(extended) //case we deal with key segments out of dataquery then show all the attributes
       			attrList.add(attrName);
       		else
       			if (attrType.equals(attributeType))  attrList.add(attrName);	
       	}
       	attr = new String[attrList.size()];
       	attrList.toArray(attr);
     }
    else attr = new String[0];
    return attr;
  }
  public void setAliases(ArrayList aliasList){
  	if(aliasList!= null){
  		aliasArr = new String[aliasList.size()];
  		aliasList.toArray(aliasArr);
  		extended = true;
  	}
  	else extended = false;
}
public void setInitAlias(String initAs){
	aliasInitialName = initAs;
}
  public void setInitAttr(String initAttr){
    	attrInitialName= initAttr;
  }
/**
 * Handles an event rename in extended mode. If this eventKey has other attributes, this
 * keyAttribute is split off. If an eventKey with the new name exists, it is joined, reusing its
 * matching keyAttribute. A split with no join creates a new eventKey. With no rename, an existing
 * keyAttribute with the same attribute and alias replaces the current one.
 */
private void lookForMe(){
  	boolean joinIndicator=false;
  	boolean splitIndicator=false;
    Element [] eventElems = AmitUtil.getChildElements((Element)me.getParentNode(), ELEMENT);
    //the event name has changed: detach the attr element when its event has other attributes
    if(!me.getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName.getText()))
    {
    	Element [] attrElems = AmitUtil.getChildElements(me, ATTRIBUTE_ELEMENT);
	    if(attrElems.length > 1) {
    		me.removeChild(attrElement);
    		splitIndicator=true;
    	}
    	//join an existing event element that has the new name, if any
    	for (int i=0; i <eventElems.length; ++i){
    		// The stored name of me differs from the new name in this branch, so this never
    		// matches me itself.
    		if(eventElems[i].getAttribute(ATTRIBUTES[EVENT_NAME]).equals(eventName.getText())){
    			//remove crt event element from the tree only if there's no split invoked
    			if(!splitIndicator)
					eventElems[i].getParentNode().removeChild(me);
				//in either cases an existing event now shows this attr as part of it list
				me = eventElems[i];
				joinIndicator=true;
				//reuse a matching attr element of that event, if any
				attrElems = AmitUtil.getChildElements(me, ATTRIBUTE_ELEMENT);
				for (int j=0; j<attrElems.length; j++){
					if(attrElems[j].getAttribute(ATTRIBUTES[ATTRIBUTE]).equals(attribute.getText()) && attrElems[j].getAttribute(ATTRIBUTES[ALIAS]).equals(alias.getText()) ){
						attrElement = attrElems[j];
						break;
					}
				}
    				// appendChild first detaches the node from any earlier parent, so a reused
    				// child is only moved to the end.
    				me.appendChild(attrElement);
    				break;
    		}
    	}
    	//no event element with the new name: move the detached attr into a new event element
	    if(!joinIndicator && splitIndicator){
	    	Element oldMe = me;
	    	// The new eventKey has no event attribute yet. finish sets it from the combo.
	    	me = oldMe.getOwnerDocument().createElement(ELEMENT);
	    	oldMe.getParentNode().appendChild(me);
	    	me.appendChild(attrElement);
	    }
	}
    else{
    	Element [] attrElems = AmitUtil.getChildElements(me, ATTRIBUTE_ELEMENT);
    	for (int j=0; j<attrElems.length; j++){
			if(attrElems[j] != attrElement && attrElems[j].getAttribute(ATTRIBUTES[ATTRIBUTE]).equals(attribute.getText()) && attrElems[j].getAttribute(ATTRIBUTES[ALIAS]).equals(alias.getText()) ){
				me.removeChild(attrElement);
				attrElement = attrElems[j];
				break;
    		}
    	}	
    }
 }
 private void removeAliasAttr(){
 	Element [] eventElems = AmitUtil.getChildElements((Element)me.getParentNode(), ELEMENT);
 	for (int i=0; i <eventElems.length; ++i){
 		Element [] attrElems = AmitUtil.getChildElements(eventElems[i], ATTRIBUTE_ELEMENT);
 		for(int j=0; j <attrElems.length; j++){
 			attrElems[j].removeAttribute(ATTRIBUTES[ALIAS]);
 		}
 	}
 }
}
