/*
 * Builds keys from a key definition element and registers them with the situation manager, or
 * rebuilds an existing runtime key against the current events. parse reads the key's name, type
 * and expression into fields, then calls eventKey for each eventKey child. eventKey makes a Key
 * for that event, binds its attributes, compiles an EepExpression and registers both the key and
 * the key-event link. The inherited missingElements list carries undefined events between these
 * calls; an AddDefinitionMessage is produced only when that list ends empty. copyParse follows the
 * same path for a list of event names, using copiedEventKey.
 */
package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Key;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Node;

public final class KeyParser extends AmitParser {
	/**
	 * Set by parse before any eventKey call; eventKey reads it and the description fields below,
	 * so they describe the key currently being parsed.
	 */
	private Integer id;
	private String keyDesc;
	private String typeDesc;
	/**
	 * Can be rewritten inside eventKey: the simple case sets it to "event.attribute" and then back
	 * to null.
	 */
	private String expressionDesc;
	private String mappingDesc;
	private String staticValue;

	public KeyParser(SituationManager situationManager) {
		super(situationManager);
	}

	/**
	 * This method parses the DOM tree that corresponds to an XML element of key defintion.
	 * During parsing, the key is entered to the system.
	 * In case that there are undefined elements, a new AddDefinitionMessage is created. 
	 * @param id the key's id
	 * @param root the DOM type root to the XML document
	 * @return AddDefinitionMessage an addDefinitionMessage about the undefined elements in the case of an event with 'in' correlation
	 */
	public AddDefinitionMessage parse(Integer id, Node root) {
		// Stays null unless every referenced event resolved, so a null return also covers the case
		// where an exception ended parsing.
		AddDefinitionMessage msg = null;
		// missingElements is an inherited field kept between calls, so entries left from an
		// earlier parse would otherwise suppress this key's message.
		missingElements.clear();
		this.id = id;

		int index = 0;
		HashMap simpleCaseIndexes = new HashMap();
		// Used as a set of event names. A second eventKey element for the same event, e.g. two
		// with event="A", is reported as redundant and parsing stops.
		HashMap eventsInKey = new HashMap();
		keyDesc = AmitParser.getAttribute(root, "name");
		typeDesc = AmitParser.getAttribute(root, "type");
		expressionDesc = AmitParser.getAttribute(root, "keyExpression");

		try {
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				String nodeName = node.getNodeName();
				if (nodeName.equals("eventKey")) {
					String eventKeyDesc = AmitParser.getAttribute(node, "event");
					if (eventsInKey.get(eventKeyDesc) != null) {
						String errMsgDesc = ErrorMessage.REDUNDANT_EVENTKEY_DEFINITION(eventKeyDesc, keyDesc);
						int errMsgID = ErrorMessage.REDUNDANT_EVENTKEY_DEFINITION.getErrorCode();
						reportErrorMessage(new Integer(0), eventKeyDesc, errMsgID, errMsgDesc);
						throw new InvalidDataException("There is already an eventKey with this name in the key");
					}
					eventsInKey.put(eventKeyDesc, eventKeyDesc);
					eventKey(node);
				}
			}
			// In set-parse mode an unknown event is recorded rather than thrown, so the key is
			// accepted but no message is returned.
			if (missingElements.isEmpty()) {
				msg = addDefinitionMessage(id, keyDesc, Definition.KEY);
			}
			return msg;
		} catch (NoSuchElementException e) {
			missingElements.clear();
			return msg;
		}
	}

	private HashMap enterAlias(Node node, HashMap aliasIndexes, int index) throws NoSuchElementException {
		String aliasDesc = AmitParser.getAttribute(node, "aliasName");
		aliasIndexes.put(aliasDesc, new Integer(index));
		return aliasIndexes;
	}

	/**
	 * Builds a separate Key object for each eventKey element, all sharing the same id, name, type
	 * and expression description.
	 */
	private void eventKey(Node node) throws NoSuchElementException {
		String attr = null;
		Event event = null;
		String eventDesc = AmitParser.getAttribute(node, "event");
		HashMap eventIndex = new HashMap();
		// creates a new key
		Key key = new Key(this.id, typeDesc);
		key.setDesc(keyDesc);
		key.setModified();
		key.addKeyExpressionDesc(expressionDesc);

		// a missing event is only tolerated in set-parse mode
		try {
			event = situationManager.getEvent(eventDesc);
		} catch (NoSuchElementException e) {
			if (!situationManager.isSetParseModeUsed()) {
				String errMsgDesc = ErrorMessage.KEY_EVENT_NOT_EXISTS_ERROR(keyDesc, eventDesc);
				int errMsgID = ErrorMessage.KEY_EVENT_NOT_EXISTS_ERROR.getErrorCode();
				reportErrorMessage(id, keyDesc, errMsgID, errMsgDesc);
				throw e;
			} else {
				// The unknown event is recorded as a SITUATION definition, and the check below
				// then stops work on this eventKey.
				missingElements.add(new Definition(eventDesc, Definition.SITUATION));
			}
		}

		// missingElements can also hold events from earlier siblings, so once any event is
		// missing, later eventKeys register only the bare key name, with no attributes or
		// expression.
		if (!missingElements.isEmpty()) {
			if (!situationManager.hasKey(key.getDesc())) {
				situationManager.addKey(key.getDesc(), key);
			}
			return;
		}

		Node attrNode = node.getFirstChild();
		int num = -1;
		int numOfatts = 0;
		// Counts the keyAttribute children; attr ends holding the name of the last one, which the
		// simple case uses.
		while (attrNode != null) {
			if (attrNode.getNodeName().equals("keyAttribute")) {
				attr = AmitParser.getAttribute(attrNode, "attribute");
				numOfatts++;
				String alias = AmitParser.getAttribute(attrNode, "keyAlias");
				// Attributes without a keyAlias get the alias "simpleCase".
				if (alias == null) {
					alias = "simpleCase";
				}
				try {
					// event.getAttribute throws when the event has no such attribute; the error is
					// reported with the key id and rethrown, ending parse.
					key.addAttribute(attr, event.getAttribute(attr), alias);
				} catch (NoSuchElementException e) {
					String errMsgDesc = ErrorMessage.KEY_ATTRIBUTE_NOT_EXIST_ERROR(keyDesc, eventDesc);
					int errMsgID = ErrorMessage.KEY_ATTRIBUTE_NOT_EXIST_ERROR.getErrorCode();
					reportErrorMessage(id, keyDesc, errMsgID, errMsgDesc);
					throw e;
				}
			}
			attrNode = attrNode.getNextSibling();
		}

		// enter an initial value.
		num = 0;

		// The key expression involves only this one event, so it is given index 0.
		eventIndex.put(eventDesc, new Integer(num));

		// creates a HashMap that each element will hold the event that posses
		// it's attribute.
		HashMap attributeEvents = new HashMap();
		attributeEvents.put(eventDesc, event);

		EepExpression keyExpr;

		// key expression is null and there is an attribute in it.
		if ((expressionDesc == null) && (attr != null)) {
			expressionDesc = eventDesc + "." + attr;
			// one attribute per mapping.
			if (numOfatts > 1) {
				String errMsgDesc = ErrorMessage.KEY_EXPRESSION_MISSING(eventDesc);
				int errMsgID = ErrorMessage.KEY_EXPRESSION_MISSING.getErrorCode();
				reportErrorMessage(new Integer(0), eventDesc, errMsgID, errMsgDesc);
				throw new InvalidDataException("More than one attribute per eventKey and no expression");
			}

			// single attribute - simple case.
			keyExpr = getsimpleKeyExpr(expressionDesc, attributeEvents, eventIndex,
					event.getDesc());

			// Restored to null so the description stored below is null, which copiedEventKey
			// treats as a simple key. The next eventKey sibling also takes this path again.
			expressionDesc = null;
		} else {
			// adds a "non - simple" key expression.
			keyExpr = getKeyExpr(expressionDesc, attributeEvents, eventIndex, key.getAliases(), event.getDesc());
		}

		key.addKeyExpression(keyExpr);

		key.addKeyExpressionDesc(expressionDesc);
		// add the key event.
		event.addKey(key);
		// adds the key
		if (!situationManager.hasKey(key.getDesc())) {
			situationManager.addKey(key.getDesc(), key);
		}

		if (situationManager.hasKey(key.getDesc())) {
			situationManager.addKeyEvent(key.getDesc(), event);
		}
	}

	/**
	 * Any error from building the expression becomes an InvalidDataException that keeps only its
	 * message. The alias map lets the expression use attribute aliases.
	 */
	private EepExpression getKeyExpr(String exprStr, HashMap attributeEvents, HashMap elementsIndex, HashMap aliasMap,
			String eventDesc) throws InvalidDataException {
		EepExpression expr;

		try {
			expr = new EepExpression(exprStr, attributeEvents, elementsIndex, aliasMap, eventDesc, situationManager);
		} catch (Exception e) {
			throw new InvalidDataException(e.getMessage());
		}

		return expr;
	}

	/**
	 * Same as getKeyExpr but without aliases, as suited to a single event.attribute expression.
	 */
	private EepExpression getsimpleKeyExpr(String exprStr, HashMap attributeEvents, HashMap elementsIndex,
			String eventDesc) throws InvalidDataException {
		EepExpression expr;

		try {
			expr = new EepExpression(exprStr, attributeEvents, elementsIndex, situationManager);
		} catch (Exception e) {
			throw new InvalidDataException(e.getMessage());
		}

		return expr;
	}

	/**
	 * Events are checked in list order. For [A, B, C] with B undefined, A is copied, B is
	 * recorded, and C is skipped because missingElements is no longer empty. A bare key is still
	 * registered, and the result is null.
	 */
	public AddDefinitionMessage copyParse(String keyDesc, ArrayList eventKeys) {
		AddDefinitionMessage msg = null;
		missingElements.clear();

		Iterator eventKeyItr = eventKeys.iterator();
		try {
			while (eventKeyItr.hasNext()) {
				String eventDesc = (String) eventKeyItr.next();
				try {
					situationManager.getEvent(eventDesc);
				} catch (NoSuchElementException e) {
					missingElements.add(new Definition(eventDesc, Definition.SITUATION));
					continue;
				}
				if (missingElements.isEmpty()) {
					copiedEventKey(keyDesc, eventDesc);
				}
			}
			// The runtime key supplies the id and type for the bare key registered under this
			// name, in case no copied key was registered.
			Key oldKey = situationManager.getRuntimeKey(keyDesc);
			int keyType = oldKey.getType();
			Integer keyId = oldKey.getID();
			Key newKey = new Key(keyId, keyType);
			newKey.setDesc(keyDesc);

			if (!situationManager.hasKey(newKey.getDesc())) {
				situationManager.addKey(newKey.getDesc(), newKey);
			}
			if (missingElements.isEmpty()) {
				msg = addDefinitionMessage(keyId, keyDesc, Definition.KEY);
			}
			return msg;
		} catch (InvalidDataException e) {
			missingElements.clear();
			return msg;
		}
	}

	/**
	 * Rebuilds the key for one event: it reads the old key from the runtime event, binds its
	 * attributes to the current event's attributes and recompiles the expression. Each lookup
	 * failure is reported as an export error and thrown as InvalidDataException.
	 */
	private void copiedEventKey(String keyDesc, String eventDesc) throws InvalidDataException {

		// getting the old key and event
		Event oldEvent, newEvent;
		Key oldKey, newKey;
		try {
			oldEvent = situationManager.getRuntimeEvent(eventDesc);
		} catch (NoSuchElementException e) {
			String errMsgDesc = ErrorMessage.EXPORT_EVENT_KEY_ERROR(keyDesc, eventDesc);
			int errMsgID = ErrorMessage.EXPORT_EVENT_KEY_ERROR.getErrorCode();
			reportErrorMessage(new Integer(0), eventDesc, errMsgID, errMsgDesc);
			throw new InvalidDataException("Export eventKey error ");
		}
		try {
			oldKey = oldEvent.getKey(keyDesc);
		} catch (NoSuchElementException e) {
			String errMsgDesc = ErrorMessage.EXPORT_EVENT_KEY_ERROR(keyDesc, eventDesc);
			int errMsgID = ErrorMessage.EXPORT_EVENT_KEY_ERROR.getErrorCode();
			reportErrorMessage(new Integer(0), eventDesc, errMsgID, errMsgDesc);
			throw new InvalidDataException("Export eventKey error ");
		}

		// getting the new key and event
		try {
			newEvent = situationManager.getEvent(eventDesc);
		} catch (NoSuchElementException e) {
			String errMsgDesc = ErrorMessage.EXPORT_EVENT_KEY_ERROR(keyDesc, eventDesc);
			int errMsgID = ErrorMessage.EXPORT_EVENT_KEY_ERROR.getErrorCode();
			reportErrorMessage(new Integer(0), eventDesc, errMsgID, errMsgDesc);
			throw new InvalidDataException("Export eventKey error ");
		}
		int keyType = oldKey.getType();
		Integer keyId = oldKey.getID();
		newKey = new Key(keyId, keyType);
		newKey.setDesc(keyDesc);

		HashMap eventIndex = new HashMap();

		String keyExpressionDesc = oldKey.getKeyExpressionDesc();
		HashMap oldAtts = oldKey.getAttributes();
		int numOfAtts = oldAtts.keySet().size();
		// A simple key always has one attribute, so taking element 0 below does not depend on the
		// HashMap's iteration order.
		Attribute[] oldAttsArray = (Attribute[]) oldAtts.values().toArray(new Attribute[0]);
		for (int i = 0; i < numOfAtts; i++) {
			String oldAttrDesc = oldAttsArray[i].getDesc();
			String alias = oldKey.getAttribute(oldAttsArray[i].getDesc()).getAlias();
			try {
				// Each attribute is looked up on the current event by name and keeps its old
				// alias.
				newKey.addAttribute(oldAttrDesc, newEvent.getAttribute(oldAttrDesc), alias);
			} catch (NoSuchElementException e) {
				String errMsgDesc = ErrorMessage.EXPORT_EVENT_KEY_ERROR(keyDesc, eventDesc);
				int errMsgID = ErrorMessage.EXPORT_EVENT_KEY_ERROR.getErrorCode();
				reportErrorMessage(new Integer(0), eventDesc, errMsgID, errMsgDesc);
				throw new InvalidDataException("Export eventKey error ");
			}
			newEvent.addKey(newKey);
		}
		int num = 0;

		// Single-event index, as in eventKey.
		eventIndex.put(eventDesc, new Integer(num));

		// creates a HashMap that each element will hold the event that posses
		// it's attribute.
		HashMap attributeEvents = new HashMap();
		attributeEvents.put(eventDesc, newEvent);

		EepExpression keyExpr;

		// a simple key (no expression description) is its one attribute, as in eventKey
		if (keyExpressionDesc == null)
			keyExpr = getsimpleKeyExpr(eventDesc + "." + oldAttsArray[0].getDesc(), attributeEvents, eventIndex, newEvent.getDesc());
		// adds a "non - simple" key expression.
		else
			keyExpr = getKeyExpr(keyExpressionDesc, attributeEvents, eventIndex, newKey.getAliases(), newEvent.getDesc());

		newKey.addKeyExpression(keyExpr);
		newKey.addKeyExpressionDesc(keyExpressionDesc);
		// adds the key
		if (!situationManager.hasKey(newKey.getDesc())) {
			situationManager.addKey(newKey.getDesc(), newKey);
		}

		if (situationManager.hasKey(newKey.getDesc())) {
			situationManager.addKeyEvent(newKey.getDesc(), newEvent);
		}
	}
}
