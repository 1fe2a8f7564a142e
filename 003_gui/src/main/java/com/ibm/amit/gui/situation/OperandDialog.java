/*
 * Edits one operand element of a situation operator, held in me, through an event-name combo, an
 * alias field and, for the percentage operator only, a satisfy field, each filled from the
 * element's attributes. Edits to the event name or alias go through modifyText to
 * eventNameModified, which compares the operand's name against sibling operands and the lifespan's
 * initiators and terminators and shows an error message. isPageComplete repeats these checks to
 * decide whether the page can finish. finish shows warnings that never block, for an undefined
 * event or one missing from the lifespan keys, then writes the field values back onto the element.
 */
package com.ibm.amit.gui.situation;

import com.ibm.amit.gui.AmitDef;
import com.ibm.amit.gui.AmitUtil;
import com.ibm.amit.gui.DialogWizardPage;
import com.ibm.jface.parts.MessageDialog;
import com.ibm.swt.events.ModifyEvent;
import com.ibm.swt.widgets.Combo;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Label;
import com.ibm.swt.widgets.Text;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OperandDialog extends DialogWizardPage implements SituationConst
{
protected Label eventNameLabel;
protected Combo eventName;
protected Label asLabel;
protected Text as;
protected Label satisfyLabel;
protected Text satisfy;
protected String projectName;
/**
 * One of the SituationConst operator codes; it picks the description, the operand tag name from
 * getElementName and whether the satisfy field exists.
 */
protected int operatorType;

    /**
    * Constructor used to create empty (new) dialog
    */
    protected OperandDialog(String projectName, int operatorType)
    {
        super();
        this.projectName = projectName;
        this.operatorType = operatorType; 
        // Must run after operatorType is assigned, because the switch reads it.
        setPageConstUI();
    } 

    private void setPageConstUI()
    {
        setTitle("Situation operand properties"); 
        // Every listed code gets the same text except UNLESS; a code not listed here leaves the
        // description unset.
        switch (operatorType)
        { 
            case ALL:   //all-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case SEQUENCE:   //sequence-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case ATLEAST:  //atleast-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case ATMOST:   //atmost-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case NTH:   //nth-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case NOT:   //not-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case AFTER:   //after-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case UNLESS:   //unless-operator
                setDescription ("View or modify \"{0}\" situation unless operand properties.\n");
                break;
            case REPORT:   //report-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case CROSSES:   //crosses-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
            case PERCENTAGE:   //percentageOf-operator
                setDescription("View or modify \"{0}\" situation operand properties.");
                break;
        } 
    } 
    //setPageConstUI

public Control createContents(Composite parent)
{
    Composite content = (Composite)super.createContents(parent);
    createEventName(content); 
    createAs(content);

    // Only the percentageOf-operator requires additional satisfy attribute
    if (operatorType == PERCENTAGE)
       { createSatisfy(content); } 
    // satisfy stays null unless operatorType is PERCENTAGE, which is why isPageComplete and finish
    // test the operator type before reading it.
    return content;
} 
//createContents

    // show the event name
protected void createEventName(Composite parent)
{
    eventNameLabel = new Label(parent, 64); 
    eventNameLabel.setText("Event name (required)");
    eventName = new Combo(parent, 4);
    eventName.setLayoutData(DialogWizardPage.createHorizontalFill());
    eventName.setFocus();
    // The combo lists the project's events but still accepts typed text, so finish warns when the
    // name matches no defined event.
    eventName.setItems(AmitUtil.getEvents(projectName)); 
    eventName.setText(me.getAttribute("event"));

    // Added after the initial setText; eventNameModified reads the alias field, which createAs
    // only creates after this method returns.
    eventName.addModifyListener(this);
} 
//createEventName

    // show the Alias attribute
protected void createAs(Composite parent)
{
    asLabel = new Label(parent, 64);
    asLabel.setText("Alias");
    as = new Text(parent, 2048);
    as.setLayoutData(DialogWizardPage.createHorizontalFill());
    // DOM getAttribute yields an empty string for a missing attribute, so a new operand starts
    // with a blank alias.
    as.setText(me.getAttribute("as"));

    as.addModifyListener(this);
} 
//createAs	

protected void createSatisfy(Composite parent)
{
    satisfyLabel = new Label(parent, 64);
    satisfyLabel.setText("Satisfy condition (required)");
    satisfy = new Text(parent, 2048);
    satisfy.setLayoutData(DialogWizardPage.createHorizontalFill());
    satisfy.setText(me.getAttribute("satisfy"));

    satisfy.addModifyListener(this);
} 
//createSatisfy

public void modifyText(ModifyEvent event)
{
    if (event.widget == eventName)
    {
        eventNameModified();
    }
    else if (event.widget == as)
       {
           asModified();
       }
    // Runs for every widget, including satisfy, which has no check of its own here.
    super.modifyText(event);
} 
//end modifyText method

protected void eventNameModified()
{	
    // An alias clash is reported first, so when both the alias and the event name clash, only the
    // alias message appears.
    if(isAsOk()==false)
    {
    displayErrorMessage("Alias was already used in situation.");
    }
    else if(isEventNameOk()==true)
    {
    clearErrorMessage();
    }
    else
    {
    displayErrorMessage("Operand already exists.");
    }
} 
//eventNameModified

protected void asModified()
{
    // Both checks are rerun because whether the alias is empty changes how isEventNameOk judges
    // the event name.
    eventNameModified(); // use the same handler
} 
//asModified

protected boolean isEventNameOk()
{
    // Operands under an unless element follow their own duplicate rule.
    if (((Element)me.getParentNode()).getTagName().equals("unless"))
    {
      return isUnlessEventNameOk();
    }

    // A non-empty alias lets any event name pass here; the alias's own uniqueness is checked by
    // isAsOk.
    if (as != null && as.getText()!= null && as.getText().length()>0  )
    {
       return true;
    }
    else
    {
       // Each sibling's effective name is its alias if set, otherwise its event. Example: a
       // sibling with event A and alias B lets this operand use event A without an alias, but
       // event B fails.
       Element [] list = AmitUtil.getChildElements((Element) me.getParentNode(), getElementName());
       for (int i = 0; i < list.length; i++) {
           // Reference comparison skips the element being edited, so reopening an existing operand
           // does not clash with itself.
           if (list[i] != me) {
           if(list[i].getAttribute("as").length()>0){
               if (list[i].getAttribute("as").equals(eventName.getText())) {
                   return false;
               }
           }else{
               if (list[i].getAttribute("event").equals(eventName.getText())) {
                   return false;
               }
           }
           }
       }
       return true;
    }
} 

protected boolean isUnlessEventNameOk()
{
    // Two unless operands may share an event only if the other one has a threshold. Example: an
    // existing operand with event E and threshold 3 allows another E, but one with an empty
    // threshold does not.
    Element [] list = AmitUtil.getChildElements((Element) me.getParentNode(), "operandUnless");
    for (int i = 0; i < list.length; i++)
    {
        if (list[i] != me)
        {
          if (list[i].getAttribute("event").equals(eventName.getText()) && 
              list[i].getAttribute("threshold").equals(""))
          {
             return false;
          }
        }
    }
    return true;
} 
//boolean of isUnlessEventNameOk

protected boolean isAsOk()
{
    // The alias must differ from every sibling's effective name (alias, else event) and then from
    // every lifespan initiator and terminator name. An empty alias fails only against an entry
    // whose alias and event are both empty.
    Element [] list = AmitUtil.getChildElements((Element)me.getParentNode(), this.getElementName());
    for (int i = 0; i < list.length; i++)
    {
        if (list[i] != me)
        {
        if(list[i].getAttribute("as").length()>0){
            if (list[i].getAttribute("as").equals(as.getText())) {
               return false;
            }
        }else{
            if (list[i].getAttribute("event").equals(as.getText())) {
               return false;
            }
        }
        }
    } 

    // Assumes the operand sits three element levels below the situation element whose lifespan
    // attribute names the lifespan.
    Element situationElement = (Element) me.getParentNode().getParentNode().getParentNode();
    Document lifespanDoc = AmitDef.getLifespanDef(projectName, situationElement.getAttribute("lifespan"));
    if (lifespanDoc == null)
    { 
        // Without a lifespan definition, only the sibling check applies.
        return true;
    } 
    
    // getElementsByTagName searches the whole lifespan document at any depth.
    NodeList initList = lifespanDoc.getElementsByTagName("eventInitiator");
    NodeList termList = lifespanDoc.getElementsByTagName("eventTerminator");
    
    for(int i=0; i<initList.getLength(); i++){
        if(((Element)initList.item(i)).getAttribute("as").length()>0){
            if (((Element)initList.item(i)).getAttribute("as").equals(as.getText()))
                { return false; } 
        }else{
            if (((Element)initList.item(i)).getAttribute("event").equals(as.getText()))
               { return false; } 
        }
    } 
    
    for(int i=0; i<termList.getLength(); i++){
        if(((Element)termList.item(i)).getAttribute("as").length()>0){
            if (((Element)termList.item(i)).getAttribute("as").equals(as.getText()))
                { return false; } 
        }else{
            if (((Element)termList.item(i)).getAttribute("event").equals(as.getText()))
               { return false; } 
        }
    } 
 
    return true;
} 
//boolean of isAsOk

protected boolean isPageComplete()
{
    // An empty event name blocks completion even though eventNameModified shows no message for it.
    boolean eventNameOk = eventName.getText() != null && eventName
        .getText().length() > 0 && isEventNameOk();       
    boolean asOk = isAsOk();
    boolean satisfyOk = true;

    if (operatorType == PERCENTAGE)
    {
        // The satisfy condition is required only for the percentage operator.
        satisfyOk = satisfy.getText() != null && satisfy.getText().length() > 0;
    }

    if (eventNameOk && asOk && satisfyOk && super.isPageComplete())
    {
        return true;
    }
    else
    {
        return false;
    }
} 
//end isPageComplete 

public boolean finish()
{
    // Warnings are shown before the element is updated, and finish returns true whatever they
    // report.
    checkOperand();

    me.setAttribute("event", eventName.getText()); 
    // An empty alias removes the attribute rather than storing an empty value, so the checks that
    // test the alias length treat the operand as having no alias.
    if(!as.getText().equals("")){me.setAttribute("as", as.getText()); }
    else { me.removeAttribute("as"); }
    if (operatorType == PERCENTAGE)
    {
       // For other operators, any existing satisfy attribute is left as it is.
       me.setAttribute("satisfy", satisfy.getText()); 
    }
    return true;
} 
//end finish

protected String getElementName()
{
    // Maps the operator code to the tag name of its operand elements; an unknown code returns
    // null.
    String element = null;
    switch (operatorType)
    { 
        case ALL:   //all-operator
            element = "operandAll";
            break;
        case SEQUENCE:   //sequence-operator
            element = "operandSequence";
            break;
        case ATLEAST:  //atleast-operator
            element = "operandAtleast";
            break;
        case ATMOST:   //atmost-operator
            element = "operandAtmost";
            break;
        case NTH:   //nth-operator
            element = "operandNth";
            break;
        case NOT:   //not-operator
            element = "operandNot";
            break;
        case AFTER:   //after-operator
            element = "operandAfter";
            break;
        case UNLESS:   //unless-operator
            element = "operandUnless";
            break;
        case REPORT:   //report-operator
            element = "operandReport";
            break;
        case CROSSES:   //crosses-operator
            element = "operandCrosses";
            break;
        case PERCENTAGE:   //percentageOf-operator
            element = "operandPercentage";
            break;
        default:
            break;
    } 

    return element;
} 
//end getElementName

    /**
     * Returns the project's event names, excluding the situation itself,
     * that appear in every key of the situation's lifespan.
     */
    protected String[] getEventItems()
    {
        // get the keys of the situation's lifespan
        Element situationElement = (Element) me.getParentNode().getParentNode().getParentNode();
        String                 lifespanName = situationElement.getAttribute("lifespan");
        Document			    lifespanDoc = AmitDef.getLifespanDef(projectName, lifespanName);
        // lifespanDoc is dereferenced without a null test; checkOperand reaches this method only
        // after isLifespanDefined returns true.
        NodeList  globalKeyNodeList = lifespanDoc.getElementsByTagName("keyBy");
        //get all events
        Set eventSet = AmitDef.getEventDefMap(projectName).keySet();
        // The situation's own name is dropped from the candidate events.
        eventSet.remove(situationElement.getAttribute("name"));

        //the events to be returned are the intersection of all keys
        for(int i=0; i < globalKeyNodeList.getLength(); i++){
            Set eventInKeySet = new HashSet();
            Element keyByElement = (Element)globalKeyNodeList.item(i);
            String keyName = keyByElement.getAttribute("name");

            //get all event names which is key of specified keyname
            Document keyDocument = AmitDef.getKeyDef(projectName , keyName);
            NodeList eventInKeyNodeList = keyDocument.getElementsByTagName("eventKey");
            //events
            for(int j=0; j < eventInKeyNodeList.getLength(); j++){
                Element eventInKeyElement = (Element)eventInKeyNodeList.item(j);
                eventInKeySet.add(eventInKeyElement.getAttribute("event"));
            }

            // Keeps only events present in every key. Example: events {A, B, C}, key one holds A
            // and B, key two holds B and C, leaving {B}. With no keys in the lifespan, all events
            // except the situation remain.
            eventSet.retainAll(eventInKeySet);
        } 

        return (String[])eventSet.toArray(new String[eventSet.size()]);
    } 
    //getEventItems 

    private boolean isLifespanDefined()
    {
        Element situationElement = (Element) me.getParentNode().getParentNode().getParentNode();
        String           lifespanName = situationElement.getAttribute("lifespan");
        Document           lifespanDoc = AmitDef.getLifespanDef(projectName, lifespanName);

        // A null lifespan document is taken as an undefined lifespan, which skips the key check in
        // checkOperand.
        if(lifespanDoc == null)
        { 
        return false;
        }
        else
        {
        return true;
        }
    }

private boolean isOperandInKey()
{
    // True when the typed event name is among the events that every lifespan key covers.
    String   operandList[] = getEventItems();
      for (int i = 0; i < operandList.length; i++)
      {
          if (operandList[i].equals(eventName.getText()))
          {
              return true;
          }
      }
      return false;
} 

    private boolean isOperandDefined()
    {
        // True when the typed event name exactly matches one of the project's events.
        String   operandList[] = AmitUtil.getEvents(projectName);
          for (int i = 0; i < operandList.length; i++)
          {
              if (operandList[i].equals( eventName.getText() ))
              {
                  return true;
              }
          }
      return false;
    } 

    private void checkOperand()
    {
        // An undefined event gets only that warning; the lifespan key check runs only for a
        // defined event whose lifespan exists.
        if (!isOperandDefined())
        {
          MessageDialog.openWarning(getShell(),
            "Operand not defined warning",
            "Operand \"{0}\" has not been defined !", 
            new Object[] {  eventName.getText() });
        }
        else if(isLifespanDefined())
        { // if lifespan defined
            if(!isOperandInKey())
            {
                MessageDialog.openWarning(getShell(),
                   "Operand warning",
                   "Operand \"{0}\" is not part of the lifespan key !", 
                   new Object[] {  eventName.getText() });
            }
        }
    } 
//end checkOperand 
} 
//end class OperandDialog
