/*
 * Applies an XML update command to the situation manager's definitions and builds a new definition
 * set from it. parse validates the document against its DTD, then sorts each add, modify or delete
 * request into name-keyed sets of unchanged definitions and maps of new or changed DOM nodes.
 * Events are rebuilt first, then keys, situations, lifespans and the database. Definitions whose
 * referenced elements are not ready yet are parked and re-parsed once those arrive. The new set is
 * then checked for key coverage, self-termination and static cycles, and situation priorities are
 * ordered. messages, idsMapping and idsAdded record the outgoing add, update and remove messages.
 */
package com.ibm.amit.situationManager;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.DtdResolver;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.ErrorDefinitionMessage;
import com.ibm.amit.message.RemoveDefinitionMessage;
import com.ibm.amit.message.UpdateDefinitionMessage;
import com.ibm.amit.message.WarningMessage;
import com.ibm.amit.metaData.AmitTerminator;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Initiator;
import com.ibm.amit.metaData.Lifespan;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.metaData.ReferenceEvent;
import com.ibm.amit.parser.DBParser;
import com.ibm.amit.parser.EventParser;
import com.ibm.amit.parser.KeyParser;
import com.ibm.amit.parser.LifespanParser;
import com.ibm.amit.parser.SituationParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class Parser{
	
	private SituationManager situationManager;
	
	boolean ok;
	
	/**
	 * Name to DOM node for each definition added or modified in the current command. Each export
	 * step empties or reads these maps after the command has been scanned.
	 */
	HashMap modifiedEvents;
	HashMap modifiedKeys;
	HashMap modifiedLifespans;
	HashMap modifiedSituations;
	HashMap modifiedKeysEvents;
	
	/**
	 * Names of existing definitions carried into the new set unchanged. Delete and modify requests
	 * remove names from these sets, so after the scan they hold only untouched definitions.
	 */
	HashSet copiedEvents;
	HashSet copiedKeys;
	/**
	 * Key name to a list holding that key's runtime event keys. It is filled only after the
	 * command scan, so it covers only keys that were neither removed nor modified.
	 */
	HashMap copiedKeysEvents;
	HashSet copiedLifespans;
	HashSet copiedSituations;
	
	/**
	 * messages maps a new definition id to its AddDefinitionMessage. idsMapping maps an old
	 * runtime id to its replacement id, with 0 meaning removed. idsAdded holds new ids that had no
	 * runtime definition.
	 */
	HashMap messages;
	HashMap idsMapping;
	HashSet idsAdded;
	
	/**
	 * DOM node of a database added or modified by the current command; null when the command has
	 * no database request.
	 */
	private Node database = null;
	
	/**
	 * A definition that could not be parsed yet, with a count of the elements it still waits for.
	 * isModified picks the DOM node path over the copy path when it is re-parsed, and type is one
	 * of the Definition constants.
	 */
	private class IncompleteDefinition{
		
		int missingElements;
		boolean isModified;
		String description;
		int type;
		
		IncompleteDefinition(int mElem, boolean isMod, String desc, int typ){
			missingElements = mElem;
			isModified = isMod;
			description = desc;
			type = typ;
		}
	}
	
	/**
	 * Definition not yet available, mapped to a LinkedList of IncompleteDefinition entries waiting
	 * for it. It is created once in the constructor and not reset by parse.
	 */
	HashMap missingElementsMap;
	
	Parser(SituationManager situationManager){
		this.situationManager = situationManager;
		ok = true;
		missingElementsMap = new HashMap();
	}
	
	/**
	 * Returns false if the XML is invalid, a request names a missing or existing definition
	 * wrongly, or the new set fails a check. In every such case the situation manager is switched
	 * back off its copy definitions. Modification flags and flexible keys are computed only on
	 * success.
	 */
	public boolean parse(Integer id, InputStream modCommandIS){
		
		boolean success = true;
		
		DOMParser parser = new DOMParser();
		String nodeName = null;
		String nodeDesc = null;
		String modificationOper = null;
		XMLErrorHandler errHandler = new XMLErrorHandler();
		
		// The copied sets must be filled from the current definitions before the requests are
		// read, because add, modify and delete all test and shrink them.
		initiateCopyList();
		situationManager.setUseCopyDefinition();
		situationManager.clearUnParsedReferences();
		
		modifiedEvents = new HashMap();
		modifiedKeys = new HashMap();
		modifiedLifespans = new HashMap();
		modifiedSituations = new HashMap();
		modifiedKeysEvents = new HashMap();

		messages = new HashMap();
		idsMapping = new HashMap();
		idsAdded = new HashSet();
		
		
		try {
			
			try {
				// Validation is on, so any DTD violation reported to the error handler as a
				// SAXException becomes an XML_DEFINITION_INCOMPATIBLE_DTD error. nodeName is still
				// null here, so the reported description reads "parse null".
				parser.setFeature(
					"http://xml.org/sax/features/validation",
					true);
				((XMLParser) parser).setErrorHandler(errHandler);
				((XMLParser) parser).setEntityResolver(new DtdResolver());
				((XMLParser) parser).parse(new InputSource(modCommandIS));
			} catch (SAXException se) { 
		    	String errMsgDesc = ErrorMessage.XML_DEFINITION_INCOMPATIBLE_DTD(id, se.getMessage());
				int errMsgID = ErrorMessage.XML_DEFINITION_INCOMPATIBLE_DTD.getErrorCode();	
				reportErrorMessage(id, "parse " + nodeName, errMsgID, errMsgDesc);
				throw (new InvalidDataException("XML Error "));
			}   
			
			Document doc = parser.getDocument(); 
			
			Node rootNode = doc.getDocumentElement();
			Node updateNode = rootNode.getFirstChild();
						
			// Only updateDefinition children of the root are read; other children and unknown
			// request tags are skipped silently. Requests apply in document order, so a delete
			// followed by an add of the same name is accepted.
			while(updateNode != null){
				nodeName = updateNode.getNodeName();
				
				if (nodeName.equals("updateDefinition")){
					for (Node node = updateNode.getFirstChild(); node != null; node = node.getNextSibling()){
						if (node.getNodeName().equals("addDefinition")){
							addDefinition(node);
						} else if (node.getNodeName().equals("modDefinition")){
							updateDefinition(node);
						} else if (node.getNodeName().equals("delDefinition")){
							String defName = getAttribute(node, "definitionName");
							String defType = getAttribute(node, "definitionType");
							removeDefinition(defType, defName);
						}
					}
				}
				updateNode = updateNode.getNextSibling();
			}
			// Saving key events must wait until every request has been read, so removed or
			// modified keys are left out.
			initiateCopiedKeysEvents();
			createNewDefinitionSet();	
		} catch (IOException ie){
			situationManager.resetUseCopyDefinition();
			success = false;
			System.err.println("Error reading modification file: " + ie.getMessage());
		} catch (InvalidDataException e){
			success = false;
			situationManager.resetUseCopyDefinition();
		}
		if (success){
			setModificationFlags();
			createFlexibleKeys();
		}
					
		return success;
	}
	
	
	/**
	 * Splits the manager's current events into situations and plain events by isSituation, and
	 * copies every key name and lifespan description. At this point everything is assumed to be
	 * carried over unchanged.
	 */
	private void initiateCopyList(){
		
		copiedEvents = new HashSet();
		copiedKeys = new HashSet();
		copiedLifespans = new HashSet();
		copiedSituations = new HashSet();
		
		Iterator itr = situationManager.getEventIterator();
		while (itr.hasNext()){
			Event event = (Event) itr.next();
			String desc = event.getDesc();
			if(event.isSituation()){
				copiedSituations.add(desc);
			} else{
				copiedEvents.add(desc);
			}
		}
		
		itr = situationManager.getKeyIterator();
		while (itr.hasNext()){
			String desc = (String)itr.next();			
			copiedKeys.add(desc);
		}
		
		itr = situationManager.getLifespanIterator();
		while (itr.hasNext()){
			String desc = ((Lifespan)itr.next()).getDesc();
			copiedLifespans.add(desc);
		}
	}
	
	/**
	 * Each list is a new ArrayList, so later changes to the manager's runtime key events do not
	 * alter what copyParse receives.
	 */
	private void initiateCopiedKeysEvents(){
		
		copiedKeysEvents = new HashMap();
		
		Iterator itr = copiedKeys.iterator();
		while (itr.hasNext()){
			String keyDesc = (String)itr.next();
			ArrayList keyEvents = new ArrayList(situationManager.getRuntimeKeyEvents(keyDesc));
			copiedKeysEvents.put(keyDesc,keyEvents);
		}
	}
	
	
	/**
	 * Marks a runtime definition as removed by mapping its id to 0 and dropping its name from the
	 * matching copied set. A name that has no runtime definition is reported as
	 * DEFINITION_REMOVED_NOT_EXIST_ERROR, and an unknown type as DEFINITION_TYPE_NOT_EXIST. Both
	 * end in InvalidDataException, which aborts the whole command.
	 */
	private void removeDefinition(String defType, String defName) 
		throws InvalidDataException{
		
		Integer id, noId;
		
		// 0 is the marker sendMessegesToSituationManager reads as a removal; new ids from
		// getUniqueID are compared against it.
		noId = new Integer(0);
		
		try{
			if (defType.equals("event")){
				try{
					id = situationManager.getRuntimeEvent(defName).getID();
					idsMapping.put(id, noId);	
				} catch (NoSuchElementException e){
					throw e;
				}
				if(copiedEvents.contains(defName)){
					copiedEvents.remove(defName);
				}
			} else if (defType.equals("key")){
				try{
					id = situationManager.getRuntimeKey(defName).getID();
					idsMapping.put(id, noId);
				} catch (NoSuchElementException e){
					throw e;
				}
				if(copiedKeys.contains(defName)){
					copiedKeys.remove(defName);
				}
			}else if (defType.equals("lifespan")){
				try{
					id = situationManager.getRuntimeLifespan(defName).getID();
					idsMapping.put(id, noId);
				} catch (NoSuchElementException e){
					throw e;
				}
				if(copiedLifespans.contains(defName)){
					copiedLifespans.remove(defName);
				}
			}else if (defType.equals("situation")){
					try{
						id = situationManager.getRuntimeEvent(defName).getID();
						idsMapping.put(id, noId);
					} catch (NoSuchElementException e){
						throw e;
					}
					if(copiedSituations.contains(defName)){
						copiedSituations.remove(defName);
					}
			}else if (defType.equals("database")){
					// The database is cleared immediately rather than recorded in idsMapping, and
					// defName is not consulted.
					situationManager.storeDB(null);
			} else{ // no such type
				String errMsgDesc = ErrorMessage.DEFINITION_TYPE_NOT_EXIST(defType);
				int errMsgID = ErrorMessage.DEFINITION_TYPE_NOT_EXIST.getErrorCode();	
				reportErrorMessage(new Integer(0), defType, errMsgID, errMsgDesc);
				throw(new InvalidDataException(defType));
			}
		} catch (NoSuchElementException e){
			String errMsgDesc = ErrorMessage.DEFINITION_REMOVED_NOT_EXIST_ERROR(defType, defName);
			int errMsgID = ErrorMessage.DEFINITION_REMOVED_NOT_EXIST_ERROR.getErrorCode();	
			reportErrorMessage(new Integer(0), defName, errMsgID, errMsgDesc);
			throw(new InvalidDataException(defName));
		} catch (InvalidDataException ie){
			throw(ie);
		}
    }    		
	
	/**
	 * Handles only the first child of the addDefinition element whose tag is known, then stops. A
	 * name already in the copied set is rejected with DEFINITION_ADDED_EXIST_ERROR. A name removed
	 * or modified earlier in the same command is no longer there, so it can be added again.
	 */
	private void addDefinition(Node updateNode) throws InvalidDataException{
		String nodeName = null;
		String nodeDesc = null;
		Integer id = new Integer(0);
		
		try{
			Node node = updateNode.getFirstChild();
			while(node != null){ //just one addableNode allowed
				nodeName = node.getNodeName();
			
				if (nodeName.equals("key")){
					nodeDesc = getAttribute(node, "name");
					if(copiedKeys.contains(nodeDesc)){
						throw(new ElementExistException(nodeDesc));
					}
					// A second add of the same key in one command merges its eventKey children
					// into the node stored first instead of replacing it.
					if (modifiedKeys.containsKey(nodeDesc)){
						joinKeys(nodeDesc, node);
					}
					else{
						modifiedKeys.put(nodeDesc, node);
					}
					parseModifiedKeyEvents(nodeDesc, node);
					break;
				}
				else if (nodeName.equals("event")){
					nodeDesc = getAttribute(node, "name");
					if(copiedEvents.contains(nodeDesc)){
						throw(new ElementExistException(nodeDesc));
					}
					// Adding the same event, situation or lifespan name twice in one command keeps
					// only the later node.
					modifiedEvents.put(nodeDesc, node);
					break;
				}
				else if (nodeName.equals("situation")){
					nodeDesc = getAttribute(node, "name");
					if(copiedSituations.contains(nodeDesc)){
						throw(new ElementExistException(nodeDesc));
					}
					modifiedSituations.put(nodeDesc, node);
					break;
				}
				else if (nodeName.equals("lifespan")){
					nodeDesc = getAttribute(node, "name");
					if(copiedLifespans.contains(nodeDesc)){
						throw(new ElementExistException(nodeDesc));
					}
					modifiedLifespans.put(nodeDesc, node);
					break;
				}
				else if (nodeName.equals("database")){
					// A database can be added only if the manager has none and no earlier request
					// in this command supplied one.
					if (!situationManager.hasDB() && database == null){
						database = node;
						break;
					} else{
						throw(new ElementExistException("database"));
					}
				}
				node = node.getNextSibling();
			}
		}catch (ElementExistException eee){
			String errMsgDesc = ErrorMessage.DEFINITION_ADDED_EXIST_ERROR(nodeName, nodeDesc);
			int errMsgID = ErrorMessage.DEFINITION_ADDED_EXIST_ERROR.getErrorCode();	
			reportErrorMessage(new Integer(0), nodeDesc, errMsgID, errMsgDesc);
			throw (new InvalidDataException("Element Exists Error "));
		}	
	}
	
	/**
	 * Moves a definition from its copied set to the modified map under the new node. Because the
	 * name leaves the copied set, a second modify of the same name in one command fails as not
	 * existing. Modifying a definition added in the same command fails the same way.
	 */
	private void updateDefinition(Node updateNode) throws InvalidDataException{
		String nodeName = null;
		String nodeDesc = null;
		Integer id = new Integer(0);
		
		try{
			Node node = updateNode.getFirstChild();
			while (node != null){ //just one modifiableNode allowed
				nodeName = node.getNodeName();
			
				if (nodeName.equals("key")){
					nodeDesc = getAttribute(node, "name");
					// Modifying a key also replaces its recorded event-key pairs with those of the
					// new node.
					if(copiedKeys.contains(nodeDesc)){
						copiedKeys.remove(nodeDesc);
						modifiedKeys.put(nodeDesc, node);
						parseModifiedKeyEvents(nodeDesc, node);
						break;
					} else{
						throw (new NoSuchElementException(nodeDesc));
					}
				}
				else if (nodeName.equals("event")){
					nodeDesc = getAttribute(node, "name");
					if(copiedEvents.contains(nodeDesc)){
						copiedEvents.remove(nodeDesc);
						modifiedEvents.put(nodeDesc, node);
						break;
					} else{
						throw (new NoSuchElementException(nodeDesc));
					}
				}
				else if (nodeName.equals("situation")){
					nodeDesc = getAttribute(node, "name");
					if(copiedSituations.contains(nodeDesc)){
						copiedSituations.remove(nodeDesc);
						modifiedSituations.put(nodeDesc, node);
						break;
					} else{
						throw (new NoSuchElementException(nodeDesc));
					}
				}
				else if (nodeName.equals("lifespan")){
					nodeDesc = getAttribute(node, "name");
					if(copiedLifespans.contains(nodeDesc)){
						copiedLifespans.remove(nodeDesc);
						modifiedLifespans.put(nodeDesc, node);
						break;
					} else{
						throw (new NoSuchElementException(nodeDesc));
					}
				}												
				else if (nodeName.equals("database")){
					// Unlike add, a database modify is accepted whether or not one exists and
					// replaces any database node set earlier in the command.
					database = node;
					break;
				}
				node = node.getNextSibling();
			}
		}catch (NoSuchElementException nse){
			String errMsgDesc = ErrorMessage.DEFINITION_UPDATED_NOT_EXIST_ERROR(nodeName, nodeDesc);
			int errMsgID = ErrorMessage.DEFINITION_UPDATED_NOT_EXIST_ERROR.getErrorCode();						
			reportErrorMessage(id, nodeDesc, errMsgID, errMsgDesc);
			throw (new InvalidDataException("Element Not Exists Error "));
		}				
	}
	
	/**
	 * Events are exported first, so the key, situation and lifespan parsers can find them. The key
	 * and termination checks, priority ordering and cycle search all read the finished copy set.
	 */
	public void createNewDefinitionSet() throws InvalidDataException{
		exportEventsToNewDefinitionSet();
		exportElementsToNewDefinitionSet();
		checkSituationsKeys();
		checkSituationsTerm();
		createDependencyGraph();
		checkForCycles();
	}

	/**
	 * DOM getAttribute returns an empty string both for an absent attribute and for one set to "",
	 * so both come back as null.
	 */
	String getAttribute(Node node, String desc){
		String value = ((Element)node).getAttribute(desc);
		if (value.equals("")){
			value = null;
		}
		return (value);				
	}
	
	/**
	 * Builds event name to attribute name from the eventKey children and replaces any earlier map
	 * for this key. If an event appears twice, the last attribute wins.
	 */
	private void parseModifiedKeyEvents(String nodeDesc, Node rootNode){
		
		HashMap keyEvents = new HashMap();
		
		Node node = rootNode.getFirstChild();
		while(node != null){
			String nodeName = node.getNodeName();
			if (nodeName.equals("eventKey")){
				String eventName = getAttribute(node, "event");
				String eventAttr = getAttribute(node, "attribute");
				keyEvents.put(eventName, eventAttr);
			}
			node = node.getNextSibling();
		}
		
		modifiedKeysEvents.put(nodeDesc, keyEvents);
	}
	
	/**
	 * Copies each eventKey child of rootNode as a new element of the stored node's own document,
	 * because DOM nodes cannot be appended across documents. Only the event and attribute values
	 * are carried over.
	 */
	private void joinKeys(String nodeDesc, Node rootNode){
		
		Node oldRootNode = (Node)modifiedKeys.get(nodeDesc);
		Node node = rootNode.getFirstChild();
		while(node != null){
			String nodeName = node.getNodeName();
			try{
				if (nodeName.equals("eventKey")){
					Document doc = oldRootNode.getOwnerDocument();
					Element e = doc.createElement("eventKey");
					e.setAttribute("attribute",((Element)node).getAttributeNode("attribute").getValue());
					e.setAttribute("event", ((Element)node).getAttributeNode("event").getValue());
					oldRootNode.appendChild(e);
					
				}
			}
			catch(Exception ex){
		  		System.out.println(ex.getMessage());
			}
			node = node.getNextSibling();
		}
	}
	
	
	/**
	 * Method to handle event section
	 */
	public void exportEventsToNewDefinitionSet() throws InvalidDataException{		
		
		String eventName;
		Integer oldEventId;
		Event event, orgEvent;
		HashSet eventsList = new HashSet();
		AddDefinitionMessage msg;
		
		// Each unchanged event is copied with basicEventCopy and registered under both its id and
		// its name. Its runtime definition must still exist, otherwise the command fails with
		// CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR.
		Iterator itr = copiedEvents.iterator();
		
		while (itr.hasNext()){
			eventName = (String)itr.next();
			try{
				orgEvent = situationManager.getRuntimeEvent(eventName);
			} catch (NoSuchElementException e){
				String errMsgDesc = ErrorMessage.CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR(eventName);
				int errMsgID = ErrorMessage.CURRENT_EVENT_DEFINITION_NOT_EXIST_ERROR.getErrorCode();	
				reportErrorMessage(new Integer(0), eventName, errMsgID, errMsgDesc);
				throw (new InvalidDataException("Event Not Exists Error "));
			}
			event = orgEvent.basicEventCopy();
			situationManager.addEvent(event.getID(), event);
			situationManager.addEvent(event.getDesc(), event);
			Integer eventId = event.getID();
			msg = eventAddDefinitionMessage(eventId,event);
			messages.put(eventId, msg);
			// Copied events keep their id, so their mapping points to itself and
			// sendMessegesToSituationManager later emits an update with equal old and new ids.
			idsMapping.put(eventId, eventId);
			eventsList.add(event.getDesc());
			// Removing through the iterator empties copiedEvents as it goes, so the set is empty
			// once this loop finishes.
			itr.remove();
		}
				
		itr = modifiedEvents.entrySet().iterator();		
		
		while(itr.hasNext()){
			java.util.Map.Entry element = (java.util.Map.Entry)itr.next();
			eventName = (String)element.getKey();
			Node node = (Node)element.getValue();
			// Every added or modified event gets a fresh id. A modified event maps its old runtime
			// id to that id; a name with no runtime event counts as newly added.
			Integer eventId = situationManager.getUniqueID();
			EventParser parser = new EventParser(situationManager);
			
			msg = parser.parse(eventId, node);
			
			if(msg == null) {
				throw (new InvalidDataException("Parse Error "));
			}
			messages.put(eventId, msg);
			
			try{
				oldEventId = situationManager.getRuntimeEvent(eventName).getID();
				idsMapping.put(oldEventId, eventId);
			} catch (NoSuchElementException e){
				idsAdded.add(eventId);
			}
			
			// This expects EventParser to have registered the event under its name in the copy
			// set.
			situationManager.getEvent(eventName).setModified();
			eventsList.add(eventName);
			itr.remove();
		}	
		
		//check that all referenced events were parsed
		itr = eventsList.iterator();
		// Every reference made by an event in the new set must point to another event in the new
		// set, or the command fails. A modified event also marks the events it references as
		// modified, one level deep per referencing event.
		while (itr.hasNext()){
			eventName = (String)itr.next();
			event = situationManager.getEvent(eventName);
			if(event.hasReferenceConnections()){
				Iterator refItr = event.getReferenceIterator();
				while(refItr.hasNext()){
					String refDesc = ((ReferenceEvent)refItr.next()).getName();
					if(!eventsList.contains(refDesc)){
						String errMsgDesc = ErrorMessage.EVENT_REFERENCE_NOT_EXIST_ERROR(refDesc);
						int errMsgID = ErrorMessage.EVENT_REFERENCE_NOT_EXIST_ERROR.getErrorCode();	
						reportErrorMessage(new Integer(0), eventName, errMsgID, errMsgDesc);
						throw(new InvalidDataException("Reference Event Missing "));
					} else if (event.isModified()){
						situationManager.getEvent(refDesc).setModified();
					}							
				}
			}
		}					
	}
	
	/**
	 * Method to handle the rest elements in the XML.
	 */
	public void exportElementsToNewDefinitionSet() throws InvalidDataException{
		
		// Keys are exported before situations and lifespans, and all four kinds before the
		// incomplete check, so any definition still waiting after the database export is reported.
		exportKeys();
		exportSituations();
		exportLifespans();
		exportDatabase();
		reportIncompleteDefinitions();
	}
	
	
	
	private void exportKeys() throws InvalidDataException{
		new KeyParser(situationManager);
		Integer keyId;
			
		// setSetParseMode is switched on before each first parse. reparseIncompleteDef switches it
		// off again before it re-parses waiting definitions.
		Iterator keyItr = copiedKeys.iterator();
		while (keyItr.hasNext()){
			String keyDesc = (String)keyItr.next();
			ArrayList eventKeys = (ArrayList)copiedKeysEvents.get(keyDesc);
			situationManager.setSetParseMode();
			exportCopiedKey(keyDesc, eventKeys,true);
		}
		
		keyItr = modifiedKeys.entrySet().iterator();
		while (keyItr.hasNext()){		
			keyId = situationManager.getUniqueID();
			java.util.Map.Entry entry = (java.util.Map.Entry)keyItr.next();
			String keyDesc = (String)entry.getKey();
			Node keyNode = (Node)entry.getValue();
			situationManager.setSetParseMode();
			exportModifiedKey(keyDesc, keyId, keyNode,true);			
		}
	}
	
	/**
	 * Rebuilds an unchanged key from its saved event list with copyParse. A null message with no
	 * missing elements is a hard parse error. A null message with missing elements parks the key
	 * until they arrive.
	 */
	private void exportCopiedKey(String keyDesc, ArrayList eventKeys, boolean firstTimeParse) throws InvalidDataException{
				
		KeyParser keyParser = new KeyParser(situationManager);
		
		if (!firstTimeParse){
			keyParser.resetFirstTimeParse();
		}
		
		AddDefinitionMessage msg = keyParser.copyParse(keyDesc,eventKeys);
		HashSet missingElm = keyParser.getMissingElements();
		IncompleteDefinition currKey = new IncompleteDefinition(missingElm.size(), false, keyDesc, Definition.KEY);
		if(msg == null){
			if(missingElm.isEmpty()){
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currKey, missingElm);
			}
		}
		
		// This runs whether or not the key itself parsed. Any definition waiting for a key of this
		// name has its count lowered.
		reparseIncompleteDef(new Definition(keyDesc, Definition.KEY));
	}
	
	/**
	 * Same flow as exportCopiedKey but parses the DOM node. Only a successful parse records a
	 * message and an id mapping; a key still waiting gets these when its re-parse succeeds.
	 */
	private void exportModifiedKey(String keyDesc, Integer keyId, Node keyNode, boolean firstTimeParse) throws InvalidDataException{

		KeyParser keyParser = new KeyParser(situationManager);
		
		if (!firstTimeParse){
			keyParser.resetFirstTimeParse();
		}
		
		AddDefinitionMessage msg = keyParser.parse(keyId, keyNode);
		HashSet missingElm = keyParser.getMissingElements();
		IncompleteDefinition currKey = new IncompleteDefinition(missingElm.size(), true, keyDesc, Definition.KEY);
		if(msg == null){
			if(missingElm.isEmpty()){
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currKey, missingElm);
			}
		} else {
			// An old runtime key of this name means an update (old id to keyId); otherwise keyId
			// is a pure addition.
			messages.put(keyId, msg);
			try{
				Integer oldKeyId = situationManager.getRuntimeKey(keyDesc).getID();
				idsMapping.put(oldKeyId, keyId);
			} catch (NoSuchElementException e){
				idsAdded.add(keyId);
			}
		}
			
		reparseIncompleteDef(new Definition(keyDesc, Definition.KEY));
	}
	
	/**
	 * Copied lifespans are exported before modified ones, so their availability is announced
	 * first. Each modified lifespan gets a fresh id from getUniqueID.
	 */
	private void exportLifespans() throws InvalidDataException{
		
		String lifespanDesc;
		Integer lifespanId;

		Iterator lsItr = copiedLifespans.iterator();
		while (lsItr.hasNext()){
			lifespanDesc = (String)lsItr.next();
			situationManager.setSetParseMode();
			exportCopiedLifespan(lifespanDesc, true);
		}
		
		lsItr = modifiedLifespans.entrySet().iterator();
		
		while(lsItr.hasNext()){
			java.util.Map.Entry element = (java.util.Map.Entry)lsItr.next();

			java.util.Map.Entry mapEntry = element;
			lifespanDesc = (String)mapEntry.getKey();
			Node node = (Node)mapEntry.getValue();
			lifespanId = situationManager.getUniqueID();
			situationManager.setSetParseMode();
			exportModifiedLifespan(lifespanDesc, lifespanId, node, true);			
		}
	}
	
	/**
	 * Rebuilds an unchanged lifespan from its runtime object with copyParse. The missing-element
	 * handling and the reparse announcement follow exportCopiedKey.
	 */
	private void exportCopiedLifespan(String lifespanDesc, boolean firstTimeParse) throws InvalidDataException{
		
		Lifespan lifespan = situationManager.getRuntimeLifespan(lifespanDesc);
				
		LifespanParser parser = new LifespanParser(situationManager);
		if (!firstTimeParse){
			parser.resetFirstTimeParse();
		}
		
		AddDefinitionMessage msg = parser.copyParse(lifespan);
		HashSet missingElm = parser.getMissingElements();
		IncompleteDefinition currLifespan = new IncompleteDefinition(missingElm.size(), false, lifespanDesc, Definition.LIFESPAN);
		if(msg == null){
			if(missingElm.isEmpty()){
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currLifespan, missingElm);
			}
		}
		
		reparseIncompleteDef(new Definition(lifespanDesc, Definition.LIFESPAN));
	}
	
	/**
	 * Parses a new or changed lifespan node. Success stores the message and maps the old runtime
	 * id if one exists, otherwise the id counts as added. Failure with missing elements parks it.
	 */
	private void exportModifiedLifespan(String lifespanDesc, Integer lifespanId, Node node, boolean firstTimeParse) throws InvalidDataException{
		
		LifespanParser parser = new LifespanParser(situationManager);
		
		if (!firstTimeParse){
			parser.resetFirstTimeParse();
		}
		AddDefinitionMessage msg = parser.parse(lifespanId, node);
		HashSet missingElm = parser.getMissingElements();
		IncompleteDefinition currLifespan = new IncompleteDefinition(missingElm.size(), true, lifespanDesc, Definition.LIFESPAN);
		if(msg == null){ //parse fail
			if(missingElm.isEmpty()){
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currLifespan, missingElm);
			}
		} else {
			messages.put(lifespanId, msg);
			try{
				Integer oldLifespanId = situationManager.getRuntimeLifespan(lifespanDesc).getID();
				idsMapping.put(oldLifespanId, lifespanId);
			} catch (NoSuchElementException e){
				idsAdded.add(lifespanId);
			}
		}

		reparseIncompleteDef(new Definition(lifespanDesc, Definition.LIFESPAN));
	}
	
	
	/**
	 * Unchanged situations are rebuilt from their runtime events and changed ones from their
	 * nodes. Each changed situation gets a fresh id.
	 */
	private void exportSituations() throws InvalidDataException{
				
		Iterator itr = copiedSituations.iterator();
		while (itr.hasNext()){
			String situationDesc = (String)itr.next();
			situationManager.setSetParseMode();
			exportCopiedSituation(situationDesc, true);
		}
		
		itr = modifiedSituations.entrySet().iterator();
		while(itr.hasNext()){
			java.util.Map.Entry element = (java.util.Map.Entry)itr.next();
			String  situationDesc = (String)element.getKey();
			java.util.Map.Entry mapEntry = element;
			Node node = (Node)mapEntry.getValue();
			situationManager.setSetParseMode();
			Integer  situationId = situationManager.getUniqueID();
			exportModifiedSituation(situationDesc, situationId, node, true);			
		}
	}
	
	/**
	 * Copy path for an unchanged situation. No message or id mapping is recorded here, as for
	 * copied keys and lifespans.
	 */
	private void exportCopiedSituation(String situationDesc, boolean firstTimeParse) throws InvalidDataException{
		
		Event situation = situationManager.getRuntimeEvent(situationDesc);
	
		SituationParser parser = new SituationParser(situationManager);
		if (!firstTimeParse){
			parser.resetFirstTimeParse();
		}
		
		AddDefinitionMessage msg = parser.copyParse(situation);
		HashSet missingElm = parser.getMissingElements();
		IncompleteDefinition currSituation = new IncompleteDefinition(missingElm.size(), false, situationDesc, Definition.SITUATION);
		if (msg == null){ //parse fail
			if ( missingElm.isEmpty()) {
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currSituation, missingElm);
			}
		}
		
		reparseIncompleteDef(new Definition(situationDesc, Definition.SITUATION));
	}
	
	/**
	 * A situation's old id is looked up with getRuntimeEvent, because situations are stored as
	 * events.
	 */
	private void exportModifiedSituation(String situationDesc, Integer situationId, Node node, boolean firstTimeParse) throws InvalidDataException{
				
		SituationParser parser = new SituationParser(situationManager);
		if (!firstTimeParse){
			parser.resetFirstTimeParse();
		}
		
		AddDefinitionMessage msg = parser.parse(situationId, node);
		HashSet missingElm = parser.getMissingElements();
		IncompleteDefinition currSituation = new IncompleteDefinition(missingElm.size(), true, situationDesc, Definition.SITUATION);
		if (msg == null){ //parse fail
			if(missingElm.isEmpty()){
				throw (new InvalidDataException("Parse error "));
			} else{
				insertMissingElements(currSituation, missingElm);
			}
		} else {
			messages.put(situationId, msg);
			try{
				Integer oldSituationId = situationManager.getRuntimeEvent(situationDesc).getID();
				idsMapping.put(oldSituationId, situationId);
			} catch (NoSuchElementException e){
				idsAdded.add(situationId);
			}
		}
		
		reparseIncompleteDef(new Definition(situationDesc, Definition.SITUATION));
	}
	
	/**
	 * Runs only when the command supplied a database node. The database is parsed once with no
	 * missing-element handling, and its id goes into messages but not idsMapping or idsAdded.
	 */
	private void exportDatabase() throws InvalidDataException{
		
		if (database == null){
			return;
		}
		
		Integer id;
		DBParser parser = new DBParser(situationManager);
		id = situationManager.getUniqueID();
		AddDefinitionMessage msg = parser.parse(id, database);
		if(msg != null) {
			messages.put(id, msg);
		} else { 
			throw (new InvalidDataException("Parse error "));
		}
	}
	
	/**
	 * Adds incompleteDef to the waiting list of each missing element. The same object sits in
	 * several lists and its counter was set to the number of missing elements. For example, a
	 * situation missing key K and lifespan L is listed under both with count 2.
	 */
	private void insertMissingElements(IncompleteDefinition incompleteDef, HashSet missingElements){
		
		int currMissingElmNum = missingElements.size();
		
		LinkedList incompleteDefList;
		Definition currMissingElm;
		Iterator itr = missingElements.iterator();
		while(itr.hasNext()){
			currMissingElm = (Definition)itr.next();
			if(missingElementsMap.containsKey(currMissingElm)){
				incompleteDefList = (LinkedList)missingElementsMap.get(currMissingElm);
			} else{
				incompleteDefList = new LinkedList();
				missingElementsMap.put(currMissingElm, incompleteDefList);
			}
			incompleteDefList.addLast(incompleteDef);
		}
	}
			
	/**
	 * Lowers the counter of each definition waiting for elm and re-parses any that reach zero with
	 * firstTimeParse false. Continuing the example, exporting K leaves the situation at 1 and
	 * exporting L brings it to 0, which triggers the re-export. A re-export can itself announce
	 * its definition and wake further waiters recursively.
	 */
	private void reparseIncompleteDef(Definition elm){
		
		situationManager.resetSetParseMode();
		
		if (missingElementsMap.containsKey(elm)){
			LinkedList incompleteDef = (LinkedList)missingElementsMap.get(elm);
			Iterator itr = incompleteDef.iterator();
			while(itr.hasNext()){
				IncompleteDefinition currIncompleteDef = (IncompleteDefinition)itr.next();
				
				// The counter is shared across all lists the definition sits in, so it reaches
				// zero only after every missing element has been announced.
				currIncompleteDef.missingElements--;		

				if(currIncompleteDef.missingElements == 0){
					String desc = currIncompleteDef.description;
					switch(currIncompleteDef.type){
						case Definition.SITUATION:
							// The id is read back from the copy set, so a modified definition is
							// re-parsed under the id it was given on its first attempt.
							Integer id = situationManager.getEvent(desc).getID();
							if (currIncompleteDef.isModified){ 
								exportModifiedSituation(desc, id, (Node)modifiedSituations.get(desc), false);
							} else{
								exportCopiedSituation(desc, false);
							}
							break;
						case Definition.KEY:
							id = situationManager.getKey(desc).getID();
							if (currIncompleteDef.isModified){
								exportModifiedKey(desc, id, (Node)modifiedKeys.get(desc), false);
							} else{
								exportCopiedKey(desc, (ArrayList)copiedKeysEvents.get(desc), false);
							}
							break;        
						case Definition.LIFESPAN:
							id = situationManager.getLifespan(desc).getID();
							if (currIncompleteDef.isModified){
								exportModifiedLifespan(desc, id, (Node)modifiedLifespans.get(desc), false);
							} else{
								exportCopiedLifespan(desc, false);
							}
							break;
					}
				}
			}
			// The entry is dropped after processing, so anything left in the map at the end is an
			// element that never arrived.
			missingElementsMap.remove(elm);
		}
	}
	
	/**
	 * Reports one error per waiting definition for each element still in missingElementsMap,
	 * naming the missing element. It throws once all are reported. An empty map returns normally.
	 */
	void reportIncompleteDefinitions() throws InvalidDataException{
		
		String missingElmDescription, currIncompleteDefDesc;
		Integer currIncompleteDefDescId;
		boolean parseError = false;
		
		situationManager.resetSetParseMode();
	
		Iterator itr;
		Iterator missingElmItr = missingElementsMap.keySet().iterator();
		while (missingElmItr.hasNext()){
			parseError = true;
			Definition missingElm = (Definition)missingElmItr.next();
			missingElmDescription = missingElm.getDesc();
			LinkedList incompleteDef = (LinkedList)missingElementsMap.get(missingElm);
			itr = incompleteDef.iterator();
			while(itr.hasNext()){
				IncompleteDefinition currIncompleteDef = (IncompleteDefinition)itr.next();
				currIncompleteDefDesc = currIncompleteDef.description;
				switch(currIncompleteDef.type){
					case Definition.SITUATION:
						currIncompleteDefDescId = situationManager.getEvent(currIncompleteDefDesc).getID();
						String errMsgDesc = ErrorMessage.SITUATION_ELEMENT_NOT_EXIST_ERROR(missingElm.toString(), currIncompleteDefDesc);
						int errMsgID = ErrorMessage.SITUATION_ELEMENT_NOT_EXIST_ERROR.getErrorCode();	
						reportErrorMessage(currIncompleteDefDescId, currIncompleteDefDesc, errMsgID, errMsgDesc);
						break;
					case Definition.KEY:
						currIncompleteDefDescId = situationManager.getKey(currIncompleteDefDesc).getID();
						errMsgDesc = ErrorMessage.KEY_EVENT_NOT_EXISTS_ERROR(currIncompleteDefDesc, missingElm.getDesc());
						errMsgID = ErrorMessage.KEY_EVENT_NOT_EXISTS_ERROR.getErrorCode();
						reportErrorMessage(currIncompleteDefDescId, currIncompleteDefDesc, errMsgID, errMsgDesc);
						break;        
					case Definition.LIFESPAN:
						currIncompleteDefDescId = situationManager.getLifespan(currIncompleteDefDesc).getID();
						errMsgDesc = ErrorMessage.LIFESPAN_ELEMENT_NOT_EXIST_ERROR(missingElm.toString(), currIncompleteDefDesc);
						errMsgID = ErrorMessage.LIFESPAN_ELEMENT_NOT_EXIST_ERROR.getErrorCode();
						reportErrorMessage(currIncompleteDefDescId, currIncompleteDefDesc, errMsgID, errMsgDesc);
						break;
				}
			}
		}
	
		// Errors are collected for every remaining entry before failing, so one command reports
		// all unresolved references at once.
		if(parseError){
			throw(new InvalidDataException("Parse Error"));
		}
	}
	
	/**
	 * Repeats both passes until neither sets a new flag. Flags only go from unmodified to
	 * modified, so the loop ends. For example, modified event E initiates lifespan L, which marks
	 * L. Situation S on L is marked in the same pass because lifespans run first. Situation T
	 * using S as an operand is caught in that pass or the next, and a final pass with no change
	 * stops the loop.
	 */
	public void setModificationFlags() throws InvalidDataException{
		
		boolean modifyFlag = true;
		while (modifyFlag){
			modifyFlag = false;
			modifyFlag |= setLifespansModifacationFlags();
			modifyFlag |= setSituationsModifacationFlags();
		} 
	}
	
	/**
	 * A lifespan is marked modified when any of its initiator or terminator events is. The inner
	 * loops stop as soon as it is marked.
	 */
	private boolean setLifespansModifacationFlags() throws InvalidDataException{
		
		boolean modified = false;
		Iterator lsItr = situationManager.getCopyLifespanIterator();
		while (lsItr.hasNext()){
			Lifespan lifespan = (Lifespan)lsItr.next();
			if(!lifespan.isModified()){
				ArrayList eventInitiators = lifespan.getEventInitiators();
				Iterator eItr = eventInitiators.iterator();
				while(eItr.hasNext() && !lifespan.isModified()){
					Event event = ((Initiator)eItr.next()).getInitiatorEvent();
					if (event.isModified()){
						lifespan.setModified();
						modified = true;
					}
				}
				ArrayList eventTerminators = lifespan.getEventTerminators();
				eItr = eventTerminators.iterator();
				while(eItr.hasNext() && !lifespan.isModified()){
					Event event = ((AmitTerminator)eItr.next()).getTerminatorEvent();
					if (event.isModified()){
						lifespan.setModified();
						modified = true;
					}
				}
			}
		}
		return (modified);
	}
	
	
	/**
	 * A non-situation event is never marked here. A situation is marked when any operand event is
	 * modified or when the lifespan named by getLifespanDesc is modified.
	 */
	private boolean setSituationsModifacationFlags() throws InvalidDataException{
		
        boolean modified = false;
		Iterator sitItr = situationManager.getCopyEventIterator();
		while(sitItr.hasNext()){
			Event situation = (Event)sitItr.next();
			if (situation.isSituation() && !situation.isModified()){
				Iterator opItr = situation.getOperandsItr();
				while(opItr.hasNext() && !situation.isModified()){
					Operand op = (Operand)opItr.next();
					Event opEvent = op.getEvent();
					if(opEvent.isModified()){
						situation.setModified();
						modified = true;
					}
				}
				String lifespanDesc = situation.getLifespanDesc();
				Lifespan lifespan = situationManager.getLifespan(lifespanDesc);
				if(lifespan.isModified()){
					situation.setModified();
					modified = true;
				}
			}
		}
		return (modified);
	}
	
	
	
	
	// for each situation and each operand a flexible keys is genereted according to the operand's event keys
	
	public void createFlexibleKeys(){
		// For each operand of a situation with global keys, records which global key positions the
		// operand's event defines. The name joins those key names. For example, global keys
		// [customer, account] with an operand event keyed only by account give indexes [1] and
		// name "account". customer is reported on standard error.
		Iterator sitItr = situationManager.getCopyEventIterator();
		while(sitItr.hasNext()){
			Event situation = (Event)sitItr.next();
			if (situation.isSituation() && situation.hasGlobalKey()){
				Iterator opItr = situation.getOperandsItr();
				while(opItr.hasNext()){
					Operand op = (Operand)opItr.next();
					Event opEvent = op.getEvent();
					if(!situation.hasSubGlobalKey(opEvent.getDesc())) {
						ArrayList subKeyIndexes = new ArrayList();
						String subKeyName = new String("");
						// An operand event defining none of the global keys still gets an entry,
						// with an empty index list and an empty name.
						for(int i=0;i<situation.getGlobalKeysNumber();i++) {
							String keyName = situation.getGlobalKeyName(i);
							if (opEvent.hasKey(keyName)) {
								subKeyIndexes.add(new Integer(i));
								subKeyName = subKeyName.concat(keyName);
							}
							else	{
								System.err.println("Operand event "+opEvent.getDesc()+
										" is not defined in key "+keyName);
							}
							
						}
						situation.addSubGlobalKey(subKeyName, subKeyIndexes, opEvent.getDesc());
					}
				}
			}
		}
		
	}
	
	/**
	 * Sends adds for every new id first, then one message per idsMapping entry. A 0 value becomes
	 * a RemoveDefinitionMessage; otherwise the AddDefinitionMessage stored under the new id is
	 * turned into an UpdateDefinitionMessage. That message must exist in messages.
	 */
	public void sendMessegesToSituationManager(){
		
		Integer id, oldId;
		
		Iterator itr = idsAdded.iterator();
		while (itr.hasNext()){
			id = (Integer)itr.next();
			AddDefinitionMessage addMsg = (AddDefinitionMessage)messages.get(id);
			situationManager.addOutMsg(addMsg);
		}
		
		itr = idsMapping.entrySet().iterator();
		while (itr.hasNext()){
			java.util.Map.Entry element = (java.util.Map.Entry)itr.next();
			oldId = (Integer)element.getKey();
			id = (Integer)element.getValue();
			if (id.intValue() == 0){ //removeMsg
				RemoveDefinitionMessage removeMsg = new RemoveDefinitionMessage(oldId);
				situationManager.addOutMsg(removeMsg);
			} else{
				AddDefinitionMessage addMsg = (AddDefinitionMessage)messages.get(id);
				UpdateDefinitionMessage updateMsg;
				// Only events and situations carry attribute order, types and values in the
				// update; other definition types send nulls there.
				if(addMsg.getType() == Definition.EVENT || addMsg.getType() == Definition.SITUATION){
					updateMsg = new UpdateDefinitionMessage(id, oldId, addMsg.getDesc(), addMsg.getType(), addMsg.getAttributesOrder(), addMsg.getAttributeTypes(), addMsg.getAttributes());
				} else{
					updateMsg = new UpdateDefinitionMessage(id, oldId, addMsg.getDesc(), addMsg.getType(), null, null, null);
				}
				situationManager.addOutMsg(updateMsg);
			}
		}
	}
	
	/**
	 * Method to check all local and global keys
	 */
	void checkSituationsKeys() throws InvalidDataException {
			// Checks every situation in the copy set. The first missing key stops the check with
			// an error message and InvalidDataException.
			Event situation;
			
			Iterator sitItr = situationManager.getCopyEventIterator();
			while(sitItr.hasNext()){
				situation = (Event)sitItr.next();
				if (situation.isSituation()){
					checkSituationKeys(situation);
				}
			}
	}
			
	/**
	 * A local key must be a key of every operand event. A global key must be a key of every
	 * initiator and terminator event of the situation.
	 */
	void checkSituationKeys(Event situation)throws InvalidDataException {
				
			String keyDesc;
									
			if (situation.hasLocalKey()){
				Iterator localKeyItr = situation.getLocalKeyItr();
				while (localKeyItr.hasNext()){
					keyDesc = (String)localKeyItr.next();
					if (!hasLocalKey(situation, keyDesc)) {
						String errMsgDesc = ErrorMessage.SITUATION_KEY_NOT_EXIST_ERROR(keyDesc, situation.getDesc());
						int errMsgID = ErrorMessage.SITUATION_KEY_NOT_EXIST_ERROR.getErrorCode();	
						reportErrorMessage(situation.getID(), situation.getDesc(), errMsgID, errMsgDesc);
						throw (new InvalidDataException(situation.getLocalKeyDesc()));
					}
				}
			}
			
			if (situation.hasGlobalKey()){
				Iterator globalKeyItr = situation.getGlobalKeyItr();
				while (globalKeyItr.hasNext()){
					keyDesc = (String)globalKeyItr.next();
					if (!hasGlobalKey(situation, keyDesc)){
						String errMsgDesc = ErrorMessage.SITUATION_GLOBAL_KEY_NOT_EXIST_ERROR(keyDesc, situation.getDesc());
						int errMsgID = ErrorMessage.SITUATION_GLOBAL_KEY_NOT_EXIST_ERROR.getErrorCode();	
						reportErrorMessage(situation.getID(), situation.getDesc(), errMsgID, errMsgDesc);
						throw (new InvalidDataException(situation.getGlobalKeyDesc()));
					}
				}
			}
	}
	
	/**
	 * Scans operands from last to first. A situation with no operands passes for any key.
	 */
	private boolean hasLocalKey(Event situation, String keyDesc){
						
		Event opEvent;
		for(int i = situation.getOperandsNum();i>0;i--){
			opEvent = situation.getOperand(i-1).getEvent();
			if(!opEvent.hasKey(keyDesc)){	
				return(false);
			}
		}
		return(true);
	}
	
	/**
	 * Uses the situation's own initiator and terminator lists. With neither list populated, any
	 * key passes.
	 */
	private boolean hasGlobalKey(Event situation, String keyDesc){
		Event currEvent;
		
		Iterator iter = situation.getMyInitiatorIterator();
		while (iter.hasNext()){
			currEvent = ((Initiator)iter.next()).getInitiatorEvent();
			if (!currEvent.hasKey(keyDesc)){
				return (false);
			}
		}
		
		iter = situation.getMyTerminatorIterator();
		while (iter.hasNext()){
			currEvent = ((AmitTerminator)iter.next()).getTerminatorEvent();
			if (!currEvent.hasKey(keyDesc)){
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Rejects a non-IMMEDIATE situation whose own terminator list holds an entry whose event is
	 * the situation itself, with SITUATION_TERMINATOR_DETECTION_ERROR. IMMEDIATE situations are
	 * not checked.
	 */
	void checkSituationsTerm() throws InvalidDataException{
		Iterator sitItr = situationManager.getCopyEventIterator();
		while (sitItr.hasNext()){
			Event situation = (Event)sitItr.next();
			
			if ((situation.isSituation()) && (situation.getDetectionMode() != Event.IMMEDIATE )){
				Iterator termItr = situation.getTerminatorIterator();
				while (termItr.hasNext()){
					AmitTerminator term = (AmitTerminator)termItr.next();
					if (term.getEvent().getDesc().equals(situation.getDesc())){ //there is a self Term
						String errMsgDesc = ErrorMessage.SITUATION_TERMINATOR_DETECTION_ERROR(situation.getDesc());
						int errMsgID = ErrorMessage.SITUATION_TERMINATOR_DETECTION_ERROR.getErrorCode();	
						reportErrorMessage(situation.getID(), situation.getDesc(), errMsgID, errMsgDesc);
						throw (new InvalidDataException(situation.getDesc()));
					}
				}
			}
		}
	}
	
	/**
	 * Create and Solve the dependency graph
	 */
	void createDependencyGraph() {
		// Puts every situation in the copy set in the graph. For each event, it links a situation
		// that event terminates to each of that situation's non-IMMEDIATE operands that the same
		// event also terminates. The sort turns the edges into priorities.
		Event situation;
		Iterator oprItr, termItr;
		Collection situationsTerminated;
		Event currOprEvent;
				
		DependencyGraph dependencyGraph = new DependencyGraph();
		
		Iterator sitItr = situationManager.getCopyEventIterator();
		while (sitItr.hasNext()){
			situation = (Event)sitItr.next();
			if (situation.isSituation()){
				dependencyGraph.addVertex(situation.toNode());
			}
		}
		
		Iterator eventItr = situationManager.getCopyEventIterator();
		while (eventItr.hasNext()){
			Event event = (Event)eventItr.next();
			termItr = event.getTerminatorIterator();
			situationsTerminated = event.getTerminatorsEvents();
			while (termItr.hasNext()){
				situation =  ((AmitTerminator)termItr.next()).getEvent();
				oprItr = situation.getOperandsItr();
				while (oprItr.hasNext()){
					currOprEvent = ((Operand)oprItr.next()).getEvent();
					// The edge goes from the terminated situation to its operand; ordering only
					// matters when one event ends both.
					if (situationsTerminated.contains(currOprEvent) && (currOprEvent.getDetectionMode() != Event.IMMEDIATE)){
						dependencyGraph.addEdge(situation.toNode(), currOprEvent.toNode());
					}
				}
			}
		}		
		topologicalSort(dependencyGraph);
	}
	
	/**
	 * Assigns priorities 0, 1, 2 and so on in the order findSourceVertex yields vertices, removing
	 * each one as it goes. When no source is found it returns false and the remaining vertices get
	 * no priority from this pass.
	 */
	boolean topologicalSort(DependencyGraph theGraph) {
		int size = theGraph.size();
		for (int i = 0; i < size; i++) {
			DependencyGraph.VertexNode sourceVertex = theGraph.findSourceVertex();
			if (sourceVertex == null)
				return (false);
			// the order of discovery gives the situation's priority
			((Event) sourceVertex.value).setPriority(i);
			// remove the source from the graph
			theGraph.removeVertex(sourceVertex);
		}
		return true;
	}

	/**
	 * Links each situation to any situation that is its operand, initiates its lifespan or
	 * terminates its lifespan. Each cycle found adds a WarningMessage but does not fail the
	 * command.
	 */
	void checkForCycles() {
		Event situation;
		
		LinkedList cycleList = null;
		
		DependencyGraph graph = new DependencyGraph();
		
		Iterator sitItr = situationManager.getCopyEventIterator();
		while (sitItr.hasNext()){
			situation = (Event)sitItr.next();
			
			if (situation.isSituation()){
				graph.addVertex(situation.toNode());
				
				//add edges according the situation Operands
				
				Iterator itr = situation.getOperandsItr();
				while (itr.hasNext()){
					Event event = ((Operand)itr.next()).getEvent();
					if (event.isSituation()){
						graph.addEdge(situation.toNode(), event.toNode());
					}
				}
						
				//add edges according the situation Lifespan
				
				Lifespan situationLS = situationManager.getLifespan(situation.getLifespanDesc());
				Iterator InitItr = situationLS.getInitiatorIterator();
				while (InitItr.hasNext()){
					Event event = ((Initiator)InitItr.next()).getInitiatorEvent();
					if (event.isSituation()){
						graph.addEdge(situation.toNode(), event.toNode());
					}
				}
				
				Iterator termItr = situationLS.getTerminatorIterator();
				while (termItr.hasNext()){
					Event event = ((AmitTerminator)termItr.next()).getTerminatorEvent();
					if (event.isSituation()){
						graph.addEdge(situation.toNode(), event.toNode());
					}
				}
			}
		}
		
		//check for cycles in the graph
					
		DependencyGraph.VertexNode vertex;						
		// Each search marks the vertices it reaches as visited, so every vertex starts at most one
		// search. A search stops at the first cycle it traces.
		while ((vertex = graph.findUnvistedVertex()) != null) {
			cycleList = dfsTravese(graph, vertex);	
			if (cycleList != null){
				String warningMsgDesc = ErrorMessage.STATIC_CYCLE_DETECTED_WARNING(cycleList.toString());
				int warningMsgId = ErrorMessage.STATIC_CYCLE_DETECTED_WARNING.getErrorCode();
				ErrorMessage currMsg = new ErrorMessage(warningMsgDesc, warningMsgId);
				situationManager.addOutMsg(new WarningMessage(currMsg));
			}
		}
	}
		
		/**
		 * Depth-first search that records each neighbour's predecessor. On meeting an already
		 * visited neighbour it tries to trace a cycle back through the predecessor links. It
		 * returns the first cycle found, or null.
		 */
		LinkedList dfsTravese(DependencyGraph theGraph, DependencyGraph.VertexNode vertex) {
		LinkedList cycleList = null;
		vertex.visited = true;
		Iterator adjacencyItr = theGraph.neighbors(vertex);
		while (adjacencyItr.hasNext()) {
			DependencyGraph.VertexNode neighbour = (DependencyGraph.VertexNode) adjacencyItr.next();
			// pred is set before the visited test, so traceCycle's first step from an already
			// visited neighbour goes to the current vertex.
			neighbour.pred = vertex;
			if (!neighbour.visited) {
				cycleList = dfsTravese(theGraph, neighbour);
				if (cycleList != null){
					return cycleList;
				}
			} 
			else {
				cycleList = traceCycle(theGraph, neighbour);
				if (cycleList != null){
					return cycleList;
				}
			}
		}
		return null;
	}
	
	/**
	 * Walks predecessor links from vertex, prepending each name, until it returns to vertex,
	 * reaches a null predecessor or has taken graph-size steps. For A to B to C to A, starting at
	 * A gives pred C, then B, then A again and returns [B, C, A]; a self-edge on A returns [A].
	 */
	LinkedList traceCycle(DependencyGraph theGraph, DependencyGraph.VertexNode vertex) {
		DependencyGraph.VertexNode currentVertex = vertex;
		
		LinkedList cycle = new LinkedList();
		
		for (int i = 0; i < theGraph.size(); i++) {
			cycle.addFirst(currentVertex.toString());
			currentVertex = currentVertex.pred;
		
			if (currentVertex == null){
				return null;
			}
			
			if (currentVertex.equals(vertex)){
				return cycle;
			}
		}
		return null;
	}
	
	
	/**
	 * Wraps the error in an ErrorDefinitionMessage and queues it on the situation manager.
	 */
	void errorDefinitionMessage(Integer id, String desc, ErrorMessage errorMessage){
		ErrorDefinitionMessage msg = new ErrorDefinitionMessage(id, desc, errorMessage);
		situationManager.addOutMsg(msg);
	}
	
	void reportErrorMessage(Integer defId, String defDesc ,int errMsgId, String errMsgDesc){
		ErrorMessage currErrMsg = new ErrorMessage(errMsgDesc,errMsgId);						
		errorDefinitionMessage(defId, defDesc,currErrMsg);
	}
	
	
	/**
	 * Creating a new AddDefinition-Message for the given event definition.
	 *
	 * @param id - id of defintion
	 * @param obj    - defintion object.
	 * @return the AddDefinition-Message containing the given defintion.
	 */
	AddDefinitionMessage eventAddDefinitionMessage(Integer id, Object obj) {
		// attributesOrder maps each attribute's number to its name and attributeTypes maps name to
		// type code. Two attributes with the same number leave only the later name.
		AddDefinitionMessage msg;
		Event event = (Event) obj;
		HashMap attributesOrder = new HashMap();
		HashMap attributeTypes = new HashMap();

		Iterator iter = event.getAttributeIterator();
		while (iter.hasNext()) {
			Attribute attr = (Attribute) ((Map.Entry) iter.next()).getValue();
			attributesOrder.put(new Integer(attr.getNum()), attr.getDesc());
			attributeTypes.put(attr.getDesc(), new Integer(attr.getType()));
		}
		msg =
			new AddDefinitionMessage(
				id,
				event.getDesc(),
				Definition.EVENT,
				attributesOrder,
				attributeTypes,
				event.getAttributes());

		return msg;
	}
	
}
