package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.ErrorDefinitionMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Abstract class of all the parsers 
 */
public abstract class AmitParser {
	public static final String NAME              ="amit";
	public static final String ACTIVE            ="active";
	public static final String TRANSPARENT       ="transparent";

	SituationManager situationManager;
	HashSet          missingElements = new HashSet();
	HashMap          aliases; 

    boolean          firstTimeParse = true;
    boolean          modified       = false;
			
	
	/**
	 * Information required from the situation manager in order 
	 * to perform this parser functionality.
	 * 
	 * @param situationManager  Handler to the situation manager.
	 */
	AmitParser(SituationManager situationManager) {
		this.situationManager = situationManager;			
	}
	
	
	/**
	 * Returns the value of the data object description (Event, database, rule, etc) 
	 * extracted from the data object node information.
	 * 
	 * @param node        Node representing the data object
	 * @param desc        Data object description (Event, database, rule, etc)
	 * 
	 * @returns value     Attribute value ot null if there is no such attribute.	
	 */
	static String getAttribute(Node node, String desc) {
		// DOM returns an empty string for an absent attribute, so absent and empty both become
		// null here and callers only need to test for null.
		String value = ((Element)node).getAttribute(desc);
		if (value.equals("")) value = null;
		return value;
	}
	
	/**
	 * Builds the Add definition message sent by the rules engine before to 
	 * start working with new data objects. 
	 * 
	 * @param id           Integer representing the data object identifier 
	 * @param obj          Can represent a data object or an Event
	 * @param type         Type of the object we would like to add (Event, Database, etc)
	 * 
	 * @returns droolsMsg  The drools message to add a definition   
	 */
	AddDefinitionMessage addDefinitionMessage(Integer id, Object obj, int type) {
		AddDefinitionMessage droolsMsg;
		// types 1 and 2 carry an Event
		if (type == Definition.SITUATION || type == Definition.EVENT) {
		    Event event  = (Event) obj;
		    HashMap attributesOrder = new HashMap();
		    HashMap attributeTypes = new HashMap();
			    Iterator iter = event.getAttributeIterator();
		    while (iter.hasNext()) {
		         Attribute attr = (Attribute)((Map.Entry)iter.next()).getValue();
		         // Maps position to name and name to type id. For example, attribute "price" with
		         // num 0 and type 3 gives {0="price"} and {"price"=3}. If two attributes share a
		         // number, the later one wins.
		         attributesOrder.put(new Integer(attr.getNum()),
					     attr.getDesc());
		         attributeTypes.put(attr.getDesc(),
					    new Integer(attr.getType()));
		    }
		    droolsMsg = new AddDefinitionMessage(id, 
						 event.getDesc(),
						 type,				
						 attributesOrder,
						 attributeTypes,
						 event.getAttributes());
			return droolsMsg;
		}
		// Any other type must pass its description as a String, or this cast throws
		// ClassCastException; no attribute maps are sent.
		droolsMsg = new AddDefinitionMessage(id, (String) obj, type, null, null, null);
		return droolsMsg;
	}	
    
    public void setFirstTimeParse() {firstTimeParse = true;}
	public void resetFirstTimeParse() {firstTimeParse = false;}
   
    void errorDefinitionMessage(Integer id, String desc, ErrorMessage errorMessage) {
			    ErrorDefinitionMessage droolsMsg = 
				new ErrorDefinitionMessage(id,
							   desc,
							   errorMessage);
			    situationManager.addOutMsg(droolsMsg);
		    }

	boolean isAlias(String desc) {
		// aliases must be assigned before this is called, or containsKey throws
		// NullPointerException.
		if (aliases.containsKey(desc)) {
			return true;
		}
		return false;
	}

    void reportErrorMessage(Integer defId, String defDesc, int errMsgId, String errMsgDesc) {
		ErrorMessage currErrMsg = new ErrorMessage(errMsgDesc, errMsgId);
		errorDefinitionMessage(defId, defDesc, currErrMsg);
	}
	
	public abstract AddDefinitionMessage parse(Integer id, Node root);
	/*--------------------------------------------------------------------------------*/
    /*                                                                                */
    /*   Description:                                                                 */
    /*                                                                                */
    /*     The method returns the missing elements set.                               */
    /*                                                                                */
    /*   Returns:                                                                     */
    /*                                                                                */
    /*     SetMissingElements                                                         */
    /*                                                                                */
    /*--------------------------------------------------------------------------------*/
    public HashSet getMissingElements () { 
	// Returns the set itself, not a copy, so changes made by the caller are seen by this parser.
	return missingElements;
    }
	/*--------------------------------------------------------------------------------*/
    /*                                                                                */
    /*   Description:                                                                 */
    /*                                                                                */
    /*  Add the given user as an active or transparent user of the attributes         */
    /*  referenced by the expression                                                  */
    /*                                                                                */
    /*--------------------------------------------------------------------------------*/
    void addActiveUsers (String userDesc, String eventDescription, EepExpression expression) {
		addActiveOrTransparentUsers(userDesc, eventDescription, expression, ACTIVE);
	}

    void addTransparentUsers (String userDesc, String eventDescription, EepExpression expression) {
		addActiveOrTransparentUsers(userDesc, eventDescription, expression, TRANSPARENT);
	}

    /**
     * The same expression variable may register the user on several nesting levels of one
     * attribute.
     */
    protected void addActiveOrTransparentUsers (String userDesc, String eventDescription, EepExpression expression, String userType) {
		String variable = null;
		String eventDesc = null;
		String attrDesc = null;
		StringTokenizer attrTokens;
		Attribute attribute;

		String[]     expressionVariables = expression.getExpressionVariables();
		for (int i=0; i < expressionVariables.length; i++) {
			variable = expressionVariables[i];
			// Variables starting with "key." are skipped and never looked up as event attributes.
			if (variable.startsWith("key.")) continue;
			// Splits at the first dot, so "Order.item.price" gives event "Order" and path
			// "item.price". A variable with no dot is an attribute of eventDescription.
			int separator = variable.indexOf(".");
			if (separator != -1) {
				eventDesc = variable.substring(0, separator);
				attrDesc  = variable.substring(separator+1);
			} else {
				eventDesc = eventDescription;
				attrDesc  = variable;
			}
			if (Attribute.isBuiltIn(attrDesc)) continue;
			// An alias is replaced by the event description it maps to before the event is looked
			// up.
			if (isAlias(eventDesc)) eventDesc = (String)aliases.get(eventDesc);
			// The first path token is looked up on the event. Each later token walks one
			// sub-attribute level down, and every level on the path gets the user.
			attrTokens = new StringTokenizer(attrDesc, ".");
			try {
				// An unknown event or attribute name is logged and rethrown, so the caller still
				// sees the failure.
				attribute = situationManager.getEvent(eventDesc).getAttribute(attrTokens.nextToken());
			} catch (NoSuchElementException e) {
				System.out.println("attribute name error  " + e.getMessage());
				throw e;
			}
			// A missing attribute at any level is reported with the whole path, not just the
			// failing token.
			if (attribute == null) throw new NoSuchElementException(attrDesc);
			// A userType other than ACTIVE or TRANSPARENT still looks up the first token, which
			// may throw, but registers no user.
			if (userType.equals(ACTIVE)) {
				attribute.addActiveUser(userDesc);
				while (attrTokens.hasMoreTokens()) {
					attribute = attribute.getSubAttribute(attrTokens.nextToken());
					if (attribute == null) throw new NoSuchElementException(attrDesc);
					attribute.addActiveUser(userDesc);
				}
			} else if (userType.equals(TRANSPARENT)) {
				attribute.addTransparentUser(userDesc);
				while (attrTokens.hasMoreTokens()) {
					attribute = attribute.getSubAttribute(attrTokens.nextToken());
					if (attribute == null) throw new NoSuchElementException(attrDesc);
					attribute.addTransparentUser(userDesc);
				}
			}
		}
    }
}
