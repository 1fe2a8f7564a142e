package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.ReferenceEvent;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * This class provides XML parsing service for adding and XML object of type Event to the rules 
 * engine.
 */
public final class EventParser extends AmitParser {
	private Event             event;
	
  	HashMap                   elements;					// keys to eep expression    
	
	
	/**
	 * Passing the initial information to the base class (AmitParser)
	 * so the same instance handler to the situation manager will be used
	 * all along the process of parsing.
	 * 
	 * @param situationManager  Handler to the situation manager.
	 */
    public EventParser(SituationManager situationManager) {
		super(situationManager);
	}

	/**
	 * XML corresponding to data object (Event) extraction 
	 * and transformation into the drools entities.
	 * 	
	 *                      {Attributes Config - Select}
	 *                    /            |           \
	 *                  /              |             \	
	 * XML Message -> Event Message -> Drools Entities -> Drools Message 	
	 * 
	 * @param id         Event identifier	
	 * @param root       Event XML description node information.
	 *  
	 * @returns droolsMsg Drools message to add a new Event, or null on invalid data.
	 */
    public AddDefinitionMessage parse(Integer id, Node root) {
		// Stays null when an InvalidDataException ends parsing. The helper that failed has already
		// sent an error definition message.
		AddDefinitionMessage      droolsMsg=null;
		Node    			      node;
	
		// get event data from xml message object	
		String 	          eventDesc = AmitParser.getAttribute(root,"name");

		// create new event
		event = new Event(id, situationManager);
		event.setDesc(eventDesc);
	
		//set expression elements	
		setCondHash();
	
		// initialize the child node
		node = root.getFirstChild();
		
		// invalid data ends the parsing without a message
		try {
			while(node != null) {
				String desc = node.getNodeName();
				
				// fill event with attributes
				if(desc.equals("eventAttribute")) {
					eventAttribute(node);
				} 
				// fill event with references
				else if(desc.equals("referenceEvent")) {
					referenceEvent(node);
				}
				node = node.getNextSibling();
			}
				
			// add event to situation manger event table	
			situationManager.addEvent(id, event);
			// Registered under both id and name, because references and expressions look events up
			// by name.
			situationManager.addEvent(eventDesc, event);
			
			// this event was referenced before it was parsed, so update the
			// transparent users of the referencing event's attributes.
			if (situationManager.isUnParsedReference(event.getDesc())) {
				String basicEventDesc = situationManager.getBasicEventDesc(event.getDesc());
				Event basicEvent = situationManager.getEvent(basicEventDesc);
				
				Iterator refAttrIter = event.getAttributes().keySet().iterator();
				while(refAttrIter.hasNext()) {
					try {
					  basicEvent.getAttribute((String)refAttrIter.next()).addTransparentUser(event.getDesc());
					} catch (NoSuchElementException e) {}
				}
			}
			
			// create add definition message & send it to rules engine
			droolsMsg = addDefinitionMessage(id, event, Definition.EVENT);    
		
			return droolsMsg;
		} 
		catch (InvalidDataException e) {
		}
		return droolsMsg;
    }
	

	/**
	 * Parse a single data attribute and add it to the event meta data.
	 *
	 * @param node          eventAttribute node
	 * @returns -
	 */
   	private void eventAttribute(Node node) {
		String desc = AmitParser.getAttribute(node,"name");
		String type = AmitParser.getAttribute(node,"type");	
   		Attribute      attr = new Attribute();
		attr.setDesc(desc);
		try {
			if (type.equals("array")) {
				ArrayParser.parseArrayNode(node, attr);
			} 
			attr.setType(Attribute.getTypeID(type));
		} catch (InvalidDataException e) {
			String errMsgDesc = ErrorMessage.EVENT_ATTRIBUTE_TYPE_ERROR(desc, event.getDesc());
			int errMsgID = ErrorMessage.EVENT_ATTRIBUTE_TYPE_ERROR.getErrorCode();
			reportErrorMessage (event.getID(), event.getDesc(), errMsgID, errMsgDesc);	
			throw e;		
		}
		// Numbered by the count of attributes already added, so numbers follow document order.
		// This is the order sent in attributesOrder.
		attr.setNum(event.getAttributesNum());
		event.addAttribute(attr);	
	}


	/**
	 * Parse a single reference event and add it to the event meta data.
	 *
	 * @param node          referenceEvent node
	 * @returns -
	 */
   	private void referenceEvent(Node node) {
		String refEventName = AmitParser.getAttribute(node,"event");
		String type         = AmitParser.getAttribute(node,"type");
		String whereCond    = AmitParser.getAttribute(node,"where");
		String certainty    = AmitParser.getAttribute(node,"certainty");
		String errMsgDesc;
		int errMsgID;
		
		// parse value
		ReferenceEvent reference  = new ReferenceEvent();
		
		// try to take the basic event and update the user list because there is transparent dependent
		reference.setName(refEventName);
		try {
			Event refEvent = situationManager.getEvent(refEventName);
			Iterator refAttrIter = refEvent.getAttributes().keySet().iterator();
			while(refAttrIter.hasNext()) {
				try {
				  // This event's attributes that share names with the referenced event get that
				  // event as a transparent user.
				  event.getAttribute((String)refAttrIter.next()).addTransparentUser(refEventName);
				} catch (NoSuchElementException e) {}
			}
		} catch (NoSuchElementException e) {
			 // The referenced event is not parsed yet. It is recorded so that its own parse
			 // performs the same update later.
			 situationManager.addUnParsedReferences(refEventName,event.getDesc());
		}
		try {
			reference.setType(ReferenceEvent.getTypeID(type));
		} catch (InvalidDataException e) {		
			errMsgDesc = ErrorMessage.EVENT_REFERENCE_TYPE_ERROR(event.getDesc(), refEventName);
			errMsgID = ErrorMessage.EVENT_REFERENCE_TYPE_ERROR.getErrorCode();
			reportErrorMessage (event.getID(), event.getDesc(), errMsgID, errMsgDesc);	
			throw e;		
		}

		try {
			EepExpression  condition = getExpCond(whereCond);	
			reference.setCond(condition);
			reference.setCondStr(whereCond);
			String variable = null;
			String eventDesc = null;
			String attrDesc = null;
			
			String[]     expressionVariables = condition.getExpressionVariables();
			for (int i=0; i < expressionVariables.length; i++) {
				variable = expressionVariables[i];
				int separator = variable.indexOf(".");
				if (separator != -1) {
					eventDesc = variable.substring(0, separator);
					attrDesc  = variable.substring(separator+1);
				} else {
					eventDesc = event.getDesc();
					attrDesc  = variable;
				}
				if (Attribute.isBuiltIn(attrDesc)) continue;
				StringTokenizer attrTokens = new StringTokenizer(attrDesc, ".");
				// The path is always resolved on this event, even when the variable's prefix names
				// another event. The prefix is only used as the user name.
				Attribute attribute = event.getAttribute(attrTokens.nextToken());
				if (attribute == null) throw new NoSuchElementException(attrDesc);
				attribute.addActiveUser(eventDesc);
				while (attrTokens.hasMoreTokens()) {
					attribute = attribute.getSubAttribute(attrTokens.nextToken());
					if (attribute == null) throw new NoSuchElementException(attrDesc);
					attribute.addActiveUser(eventDesc);
				}
			}
		} catch (InvalidDataException e) {		
			errMsgDesc = ErrorMessage.EVENT_REFERENCE_COND_ERROR(event.getDesc(), refEventName, e.getMessage());
			errMsgID = ErrorMessage.EVENT_REFERENCE_COND_ERROR.getErrorCode();
			reportErrorMessage (event.getID(), event.getDesc(), errMsgID, errMsgDesc);	
			throw e;		
		}
		// A missing certainty leaves the reference's certainty at 0.0. A non-numeric one throws
		// NumberFormatException, which is not caught here.
		if (certainty != null)
			reference.setCertainty(new Double(certainty)); 
		event.addReferenceEvent(reference);	
	}
	


	/**
	 * Build a new eep expression out of the given condition string.
	 *
	 * @param condition  the where condition of the referenceEvent, may be null
	 * @return the reference enent condition composed to EepExpression of the condition
	 */
    private EepExpression getExpCond(String condition) throws InvalidDataException{	
		EepExpression  cond;
		HashMap          elementsNum = new HashMap();

		try {
			// A null condition means the reference always matches. Any failure while building the
			// expression becomes an InvalidDataException carrying the original message.
			cond = (condition != null ? new EepExpression(condition,elements,elementsNum,situationManager) 
						  : EepExpression.TRUE);	
			return cond;
		} catch(Exception e) {
			 throw new InvalidDataException(e.getMessage());
		}	
    }




	/**
	 * Reset the expression elements map so that the event being parsed
	 * is the default element of the expressions.
	 *
	 * @param  -	
	 * @return -
	 */
    private void setCondHash() {
		elements = new HashMap();
		// The null key makes this event the default for unqualified variables in where conditions.
		elements.put(null, event);
    }
}
