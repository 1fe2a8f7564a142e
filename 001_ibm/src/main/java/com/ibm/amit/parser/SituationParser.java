/*
 * Builds situation Event definitions, either from an XML specification node (parse) or from an
 * existing Event (copyParse), checks each part and registers the result with the SituationManager.
 * Both entry points first resolve the lifespan, which fills the expiration and startup fields.
 * They then map operand, initiator and terminator names to events in elements and elementsNum,
 * parse the operator's operands, keys and where condition, and compile the situation attributes.
 * Last, they bind copies of the lifespan's initiators and terminators. Settings are staged in
 * instance fields and copied onto event afterwards, so calls on one instance must not interleave.
 * Unresolved references in set-parse mode collect in missingElements and produce a placeholder
 * event.
 */
package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.WarningMessage;
import com.ibm.amit.metaData.AmitTerminator;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Initiator;
import com.ibm.amit.metaData.Lifespan;
import com.ibm.amit.metaData.Operand;
import com.ibm.amit.situationManager.ElementExistException;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Parses situation specification nodes (XML) and copies of existing situations into Event structures
 * and registers them with the situation manager.
 */
public final class SituationParser extends AmitParser {
    /**
     * LifespanBy for the current event
     */
    private Lifespan lifespanBy;
    /**
     * String representation of Operator
     */
    private String operator;
    /**
     * ExpirationInterval for the current event
     */
    private  long expirationInterval;
    /**
     * ExpirationIntervalType for the current event
     */
    private  int expirationIntervalType;
    /**
     * ExpirationTime for the current event
     */
    private  long expirationTime;
    /**
     * ExpirationTimeType for the current event
     */
    private  int expirationTimeType;    
    /**
     * DetectionMode for the current event
     */    
    private String detectionMode;
    /**
     * RepeatMode for the current event
     */    
    private String repeatMode;
    /**
     * Startup for the current event
     */    
    private boolean startup;
    /**
     * Quantity for the current event
     */    
    private String quantity;
    /**
     * StatusFunction for the current event
     */
    private String statusFunction;
    /**
     * Boundaries for the current event
     */    
    private String boundaries;
    /**
     * Resolution for the current event
     */    
    private String resolution;
    /**
     * Interval for the current event
     */    
    private String interval;
    /**
     * TimePattern for the current event
     */    
     private String timePattern;
     /**
      * Correlate for the current event
      */
     private String correlate;
    /**
     * The event object that is being defined
     */
    private Event event;
    /**
     * HashMap of elements of the current event
     */
    private HashMap elements = new HashMap();
    /**
     * HashMap of elements number of the current event
     */
    private HashMap elementsNum = new HashMap();
    /**
     * HashMap of initiators of the current event
     */
    private HashMap initiatorsMap = new HashMap();
    /**
     * HashMap of all elements in the current situation
     */
    private HashMap attributeElements;

  
    /**
     * Constructor
     * @param situationManager situation manager
     */
    public SituationParser(SituationManager situationManager) {
        // aliases is inherited from AmitParser and gets a fresh map here. parse adds the
        // lifespan's aliases and each operand's 'as' name to it and then hands it to the event.
        // copyParse instead points it at whatever the original situation's getAliases returns.
        super(situationManager);
        aliases = new HashMap();
    }
    
    /**
     * Parse an event node in specification. The parsing creates the Event structure and adds it to the situation manager
     * structures. If errors occur while processing the specification node, these errors are reported and the new situation
     * is not added.
     * @param id id of situation
     * @param root specification node
     */
    public AddDefinitionMessage parse(Integer id, Node root) {
    	    // Stays true unless an existing event was found for re-parsing. Only a new definition
    	    // is marked modified and registered under its id and name at the end; a re-parsed
    	    // event is updated in place and is not registered again.
    	    boolean newDefinition = true; 
        AddDefinitionMessage msg = null;
        
        // missingElements is shared with every helper below and must start empty. A non-empty set
        // makes operand(), where() and attribute compilation skip their work, and it ends the
        // parse with a placeholder instead of a full event.
        missingElements.clear();
        String eventDesc = getAttribute(root, "name");
        
        try{	
        		  // When firstTimeParse is false, the event already registered under this name is
        		  // reused and its attributes are looked up rather than created. If that lookup
        		  // throws, a fresh Event is built and newDefinition stays true, so the event is
        		  // treated as new.
        		  if (!firstTimeParse) {
        		  	   event = situationManager.getEvent(eventDesc);
        		  	   newDefinition = false;
        		  }  
        		  else {
                event = new Event(id, situationManager);
        		  }
        }
        catch(Exception e) {
        	   	event = new Event(id, situationManager);
        }	
        
        // The name is set before any helper runs because every error report below uses
        // event.getDesc() and event.getID().
        event.setDesc(eventDesc);
     
        // Each error path below reports through reportErrorMessage and then throws. The catch at
        // the end of this method absorbs the exception, so a failed parse returns null instead of
        // propagating it. InvalidDataException is thrown from methods without throws clauses, so
        // it is an unchecked exception.
        try {
            String lifespan = getAttribute(root, "lifespan");
            event.setLifespanDesc(lifespan);
            // The lifespan is loaded before anything else, because mapElements, getOperandExpCond
            // and createAttributeElementsMap read lifespanBy and the expiration fields that
            // getLifespanData fills.
            getLifespanData(lifespan);
            String internal = getAttribute(root, "internal");
            String persistent = getAttribute(root, "persistent");
            ArrayList initiators = new ArrayList();
            ArrayList terminators = new ArrayList();
            Node node;
            
            // Persistence must be the text true or false in any letter case. For example "TRUE"
            // passes, while "yes" or an absent attribute is reported as a format error.
            if (!isBoolean(persistent)) {
                String errMsgDesc = ErrorMessage.SITUATION_PERSISTENT_FORMAT_ERROR(eventDesc);
                int errMsgID = ErrorMessage.SITUATION_PERSISTENT_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);            
                throw new InvalidDataException();
            }
            
            // Persistence is set before the operator is parsed, so that operand() already sees the
            // final value when it flags operand events as operands of a persistent situation.
            event.setPersistent(new Boolean(persistent));
            
            // Without a persistency database, persistence is switched off. The warning is queued
            // only on a first-time parse outside the definition GUI, so re-parses and GUI-driven
            // definitions stay silent.
            if(event.isPersistent() && (situationManager.getPersistencyDB() == null)){
            	    if(firstTimeParse && !situationManager.getUseDefinitionGui()){          	        
                    String warningMsgDesc = ErrorMessage.SITUATION_PERSISTENT_DB_NOT_EXIST_WARNING(eventDesc);
                    int warningMsgId = ErrorMessage.SITUATION_PERSISTENT_DB_NOT_EXIST_WARNING.getErrorCode();
                    situationManager.addOutMsg(new WarningMessage(new ErrorMessage(warningMsgDesc,warningMsgId)));
                }
                event.setPersistent(Boolean.FALSE);
            }      
                
            // parsing event operator and setting it
            for (node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                String nodeName = node.getNodeName();
                if (nodeName.equals("operator")) {
                    parseOperator(node);
                }
            }
            
            try {
                // operator holds the name set by the last operator element parsed. An unknown name
                // makes getOperatorID throw, which is reported as an operator format error and
                // rethrown.
                event.setOperator(Event.getOperatorID(operator));
            }
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.SITUATION_OPERATOR_FORMAT_ERROR(eventDesc);
                int errMsgID = ErrorMessage.SITUATION_OPERATOR_FORMAT_ERROR.getErrorCode();          
                reportErrorMessage(id, eventDesc, errMsgID,  errMsgDesc);
                throw e;
            }  
            
            // The attribute expression map is built only when every referenced element resolved,
            // because it copies elements and then removes operand, initiator and terminator names
            // from the copy.
            if (missingElements.isEmpty()) {
                createAttributeElementsMap();
            }
            
            // Attributes are compiled after the operator, because their expressions resolve names
            // against attributeElements, which was just derived from the mapped operands.
            for (node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                String nodeName = node.getNodeName();
                if (nodeName.equals("situationAttribute")) {
                    situationAttribute(node);
                }
            }
            
            event.setAliases(aliases);
            
            // With unresolved references the real event is abandoned. A placeholder with the same
            // id and name and any attributes gathered so far is marked modified and registered
            // under both keys. The null return tells the caller that no definition message was
            // produced.
            if (!missingElements.isEmpty()) {
            	   Event dummy = new Event(id, situationManager);
            	   dummy.setDesc(eventDesc);
            	   dummy.setModified();
            	   dummy.setAttributes(event.getAttributes());
              	  	            	  
              	 situationManager.addEvent(id, dummy);
                situationManager.addEvent(eventDesc, dummy);
                 return null;
            }        
            // setting detection of the event
            if (detectionMode != null) {
                try {
                    event.setDetectionMode(Event.getDetectionModeID(detectionMode));
                }
                catch (InvalidDataException e) {
                     String errMsgDesc = ErrorMessage.SITUATION_DETECTION_MODE_ERROR(eventDesc);
                    int errMsgID = ErrorMessage.SITUATION_DETECTION_MODE_ERROR.getErrorCode();
                    reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                    throw e;
                }
            }

            // The expiration types were copied from the lifespan in getLifespanData. A type the
            // event setters refuse is reported as an expiration type error.
            try {
                event.setExpirationIntervalType(expirationIntervalType);
                event.setExpirationTimeType(expirationTimeType);          
            }
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.SITUATION_EXPIRATION_TYPE_MODE_ERROR(eventDesc);
                int errMsgID = ErrorMessage.SITUATION_EXPIRATION_TYPE_MODE_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID,  errMsgDesc);
                throw e;
            }
            // setting repeat mode of the event
            if (repeatMode != null) {
                try {
                    event.setRepeat(Event.getRepeatID(repeatMode));
                }
                catch (InvalidDataException e) {
                    String errMsgDesc = ErrorMessage.SITUATION_REPEAT_MODE_ERROR(eventDesc);
                    int errMsgID = ErrorMessage.SITUATION_REPEAT_MODE_ERROR.getErrorCode();
                    reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                    throw e;
                }
            }
            
            // setting correlate mode of the event
            if (correlate != null) {
                try {
                    event.setCorrelate(Event.getCorrelateID(correlate));
                }
                catch (InvalidDataException e) {           
                    String errMsgDesc = ErrorMessage.SITUATION_CORRELATE_ERROR(eventDesc);
                    int errMsgID = ErrorMessage.SITUATION_CORRELATE_ERROR.getErrorCode();
                    reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                    throw e;
                }
            }

            // Startup comes from the lifespan, not from the XML node.
            event.setStartup(startup);
            
            // The internal flag follows the same rule as persistent: only true or false in any
            // case is accepted, and anything else, including an absent attribute, is a format
            // error.
            if (isBoolean(internal)) {
                event.setInternal(new Boolean(internal));
            }
            else {
                String errMsgDesc = ErrorMessage.SITUATION_INTERNAL_FORMAT_ERROR(eventDesc);
                int errMsgID = ErrorMessage.SITUATION_INTERNAL_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);            
                throw new InvalidDataException();
            }
            // setting situation TTL
            event.setExpirationInterval(expirationInterval);
            event.setExpirationTime(expirationTime);      
              
            // setting quantity if exists
            try {
                if (quantity != null) {
                    // Quantity is parsed as a double and truncated. For example "3.7" becomes 3
                    // and "2" becomes 2, while text such as "three" raises NumberFormatException
                    // and is reported as a quantity format error.
                    event.setQuantity(new Double(quantity).intValue());
                }
            }
            catch (NumberFormatException e) {
               	    String errMsgDesc = ErrorMessage.SITUATION_QUANTITY_FORMAT_ERROR(eventDesc);
                    int errMsgID = ErrorMessage.SITUATION_QUANTITY_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc); 
                throw new InvalidDataException(e.getMessage());
            }
            
            try {
                // The crosses expression is built only when all three crosses attributes were
                // read. boundaries loses its first character, so statusFunction f, resolution 5
                // and boundaries (10,20) give crosses(f,5,10,20); the closing bracket comes from
                // boundaries itself.
                if (resolution != null && boundaries != null && statusFunction != null) { 
                    String crossesExpression = new StringBuffer("crosses(").append(statusFunction).append(",").append(resolution).append(",").
                    append(boundaries.substring(1)).toString();
                    // getExpr is called twice, so the expression stored on the event and the one
                    // registered as an active user are separate instances compiled from the same
                    // text.
                    event.setCrossesExpression(getExpr(crossesExpression));
                    addActiveUsers(event.getDesc(), null, getExpr(crossesExpression));
                }    
            }
            catch(Exception e) {
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + "crosses", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
            
            // setting interval if exists (for after operator)
            try {
                // A numeric interval such as "5000" becomes a Long of 5000. Any other text falls
                // into the handler below.
                if(interval != null) {
                    event.setInterval(new Long(interval));
                }    
            }
            
            catch (NumberFormatException e) {
                
                //check first if operator is after - interval might be expression then.
                if(operator.equals("after")){
                    // Only the after operator may give its interval as an expression. That
                    // expression is compiled against elements and stored apart from the numeric
                    // interval. For every, a non-numeric interval is reported as a format error
                    // instead.
                    try {
                        EepExpression intervalExp = getExpr(interval);
                        event.setIntervalExpression(intervalExp);
                        addActiveUsers(event.getDesc(), null, intervalExp);
                    }     
                    catch (InvalidDataException ide){
                    	    String errMsgDesc = ErrorMessage.SITUATION_INTERVAL_EXPRESSION_ERROR(eventDesc, interval);
                        int errMsgID = ErrorMessage.SITUATION_INTERVAL_EXPRESSION_ERROR.getErrorCode();
                        reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                        throw new InvalidDataException(e.getMessage());
                    }    
                }
                
                else{
                	   String errMsgDesc = ErrorMessage.SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR(eventDesc);
                    int errMsgID = ErrorMessage.SITUATION_QUANTITY_INTERVAL_FORMAT_ERROR.getErrorCode();
                    reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }    
            }
            
            // setting timePattern if exists (for at operator)
            try {
                // timePattern is set only by the at operator. parseTimePattern converts it to
                // epoch milliseconds, and the original text is kept alongside it.
                if(timePattern != null) {
                    event.setTimePattern(parseTimePattern(timePattern));
                    event.setTimePatternStr(timePattern);                   
                }    
            }
            
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.SITUATION_TIME_PATTERN_FORMAT_ERROR(eventDesc);
                int errMsgID = ErrorMessage.SITUATION_TIME_PATTERN_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());           
            }        
            
            // terminators is reassigned to the lifespan's own list, replacing the empty list
            // created at the start.
            terminators = lifespanBy.getEventTerminators();
            
            // A deferred situation whose lifespan has no terminator and a zero expiration interval
            // and time is rejected as undetectable. Immediate or unset detection modes skip this
            // check.
            if (terminators.isEmpty() &&
                (lifespanBy.getExpirationInterval() == 0 && lifespanBy.getExpirationTime() == 0) &&( detectionMode != null && detectionMode.equals("deferred"))) {
                String errMsgDesc = ErrorMessage.SITUATION_NOT_DETECTED_ERROR(lifespanBy.getDesc(), event.getDesc());
                int errMsgID = ErrorMessage.SITUATION_NOT_DETECTED_ERROR.getErrorCode();
                reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
                throw new InvalidDataException();
            }
            
            // Each operand's event gets this situation as a sibling, walking the operands from
            // last to first.
            for (int i = event.getOperandsNum(); i > 0; i--) {
                event.getOperand(i - 1).getEvent().addSibling(event);
            }
            
            // Initiators and terminators are bound only after the detectability check passes.
            initiators = lifespanBy.getEventInitiators();
            setInitiatorsData(initiators);
            
            setTerminatorsData(terminators);
         
            // Only new definitions are registered, under both the numeric id and the name. A
            // re-parsed event was already stored under both keys and has been changed in place.
            if(newDefinition){
                event.setModified();   
                situationManager.addEvent(id, event);
                situationManager.addEvent(eventDesc, event);  
            }	
            
            // Reached only when every step succeeded. The message is built by the inherited
            // addDefinitionMessage for a SITUATION definition.
            msg = addDefinitionMessage(id, event, Definition.SITUATION);        
            return msg;
        }
        catch (Exception e) {
            // Any failure ends here. The error was already reported where it was thrown,
            // missingElements is reset for the next call, and msg is still null, so parse returns
            // null and never passes an exception on.
            missingElements.clear();
        }
        return msg;
    }
    
    /**
     * Parse a copy of a situation. The parsing creates the Event structure from the original situation
     * and adds it to the situation manager.
     * @param orgSituation original Situation
     */
    public AddDefinitionMessage copyParse(Event orgSituation) {
        // Follows parse but takes every setting from orgSituation instead of XML. It has no catch
        // of its own, so InvalidDataException and the other runtime exceptions thrown by the
        // helpers reach the caller.
        int detectionModeId = 0;
        ArrayList initiators = new ArrayList();
        ArrayList terminators = new ArrayList(); 
        boolean newDefinition = true;
        // aliases now refers to what the original's getAliases returns, and getLifespanData adds
        // the lifespan's aliases to it.
        aliases= orgSituation.getAliases();
        missingElements.clear();
        String eventDesc = orgSituation.getDesc();
        Integer id = orgSituation.getID();
        
        try{	
        	    // As in parse, a re-parse reuses the registered event of the same name. A failed
        	    // lookup falls back to a new Event with newDefinition left true.
        	    if (!firstTimeParse) {
        		    event = situationManager.getEvent(eventDesc);
        		    newDefinition = false;           
        	    }    
        	    else {
                event = new Event(id, situationManager);
        	    }
        }
        catch(Exception e) {
        	   event = new Event(id, situationManager);
        }
    
        event.setDesc(eventDesc);
        String lifespan = orgSituation.getLifespanDesc();
        event.setLifespanDesc(lifespan);
        // Loading the lifespan fills the expiration fields and startup. These lifespan values, not
        // the original's, are copied onto event below.
        getLifespanData(lifespan);
            
        // copy situation operator
        parseOperator(orgSituation);

        // copy situation attributes
        parseSituationAttributes(orgSituation);
        // A missing operand, lifespan or key yields a placeholder, as in parse. Here the
        // placeholder is marked modified only when some operand event was itself modified, as
        // recorded in the inherited modified flag by parseOperands.
        if (!missingElements.isEmpty()) {
        	    Event dummy = new Event(id, situationManager);
        	    if(modified){
        	        dummy.setModified();
        	    }  
        	    dummy.setDesc(eventDesc);
        	    dummy.setAttributes(event.getAttributes());            
        	    situationManager.addEvent(id, dummy);
            situationManager.addEvent(eventDesc, dummy);
             return null;
        }
     
        // Operator, detection mode, repeat, correlate, internal, persistence, quantity, crosses,
        // interval and time pattern are copied as stored values. None of the text checks that
        // parse makes are repeated.
        event.setOperator(orgSituation.getOperator());
        detectionModeId = orgSituation.getDetectionMode();
        event.setDetectionMode(detectionModeId);
        event.setExpirationInterval(expirationInterval);
        event.setExpirationIntervalType(expirationIntervalType); 
        event.setExpirationTime(expirationTime);
        event.setExpirationTimeType(expirationTimeType);
        event.setRepeat(orgSituation.getRepeat());
        event.setCorrelate(orgSituation.getCorrelate());
        event.setStartup(startup);
        event.setInternal(orgSituation.getInternal());        
        event.setPersistent(orgSituation.getPersistent());
        event.setQuantity(orgSituation.getQuantity());
        event.setCrossesExpression(orgSituation.getCrossesExpression());
        event.setInterval(orgSituation.getInterval());
        event.setTimePattern(orgSituation.getTimePattern());
        event.setTimePatternStr(orgSituation.getTimePatternStr());
        
        terminators = lifespanBy.getEventTerminators();
        
        // The undetectable-situation test needs no terminators, a zero expiration interval and
        // time, and a detection mode id equal to Event.DEFERRED. A detection mode id of 0 never
        // triggers it.
        if (terminators.isEmpty() &&
            (lifespanBy.getExpirationInterval() == 0 && detectionModeId != 0) &&
            (lifespanBy.getExpirationTime() == 0 && detectionModeId == Event.DEFERRED)) {
             String errMsgDesc = ErrorMessage.SITUATION_NOT_DETECTED_ERROR(lifespanBy.getDesc(), eventDesc);
            int errMsgID = ErrorMessage.SITUATION_NOT_DETECTED_ERROR.getErrorCode();
            reportErrorMessage(id, eventDesc, errMsgID, errMsgDesc);
            throw new InvalidDataException();
        }
       
        // Operand events gain this situation as a sibling, last to first, before the initiators
        // and terminators are bound.
        for (int i = event.getOperandsNum(); i > 0; i--) {
            event.getOperand(i - 1).getEvent().addSibling(event);
        }
        
        initiators = lifespanBy.getEventInitiators();
        setInitiatorsData(initiators);
        
        setTerminatorsData(terminators);
         // The original's aliases are set on the event after the initiators and terminators are
         // bound.
         event.setAliases(orgSituation.getAliases());
        
        // Unlike parse, a new copy is marked modified only when one of its operand events was
        // modified.
        if(newDefinition){
        	    if(modified){
        	        event.setModified();
        	    }    
            situationManager.addEvent(id, event);
            situationManager.addEvent(eventDesc, event);
       }	
        AddDefinitionMessage msg = addDefinitionMessage(id, event, Definition.SITUATION);
        return msg;
    }

    /**
     * Get the lifespan data to fill the event's lifespans data
     * @param lifespan lifespan name
     * @throws InvalidDataException
     */
    private void getLifespanData(String lifespan) throws InvalidDataException {    
        // The lifespan is looked up by name. In set-parse mode a missing lifespan is recorded once
        // and the method returns early, leaving lifespanBy and the staged expiration fields
        // untouched. Otherwise the error is reported and InvalidDataException carries the lifespan
        // name.
        try {
            lifespanBy = situationManager.getLifespan(lifespan);
        }
        
        catch (NoSuchElementException e) {
        	    if (situationManager.isSetParseModeUsed()) {
            	    Definition missingElm = new Definition(lifespan, Definition.LIFESPAN);
        		if (!missingElements.contains(missingElm)){
                    missingElements.add(missingElm);
                }
               return;
            }
                String errMsgDesc = ErrorMessage.SITUATION_LIFESPAN_NOT_EXIST_ERROR(lifespan, event.getDesc());
                int errMsgID =  ErrorMessage.SITUATION_LIFESPAN_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(lifespan);
        }
        
        // The lifespan's aliases are merged into the parser's alias map, so they reach the event
        // together with the operand aliases.
        if (lifespanBy.getAliases() != null) {
            aliases.putAll(lifespanBy.getAliases());
        }
        
        // These values are staged here and applied to the event later by parse or copyParse, after
        // the operator has been checked.
        expirationInterval = lifespanBy.getExpirationInterval();
        expirationIntervalType = lifespanBy.getExpirationIntervalType();
        expirationTime = lifespanBy.getExpirationTime();
        expirationTimeType = lifespanBy.getExpirationTimeType();
        startup = lifespanBy.getStartup();
        
        // Each global key of the lifespan is added to the event with the type that the situation
        // manager holds for it, from the last key to the first.
        for (int i = lifespanBy.getKeysNum(); i > 0; i--) {
            event.addGlobalKeyDesc(lifespanBy.getKeyDesc(i - 1), situationManager.getKey(lifespanBy.getKeyDesc(i - 1)).getType());
        }
    }
    
    /**
     * Parse operator node of the definition
     */
    private void parseOperator(Node root) {
        // Counts the recognised operator elements among the children. For each one, its element
        // names are mapped first and then its attributes and operands are read, so elements is
        // filled before operand expressions compile against it.
        int opCount = 0;
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("all")) {
                operator = "all";
                mapElements(node);
                all(node);
                opCount++;
            }
            else if (nodeName.equals("sequence")) {
                operator = "sequence";
                mapElements(node);
                sequence(node);
                opCount++;
            }
            else if (nodeName.equals("atleast")) {
                operator = "atleast";
                mapElements(node);
                atleast(node);
                opCount++;
            }
            else if (nodeName.equals("atmost")) {
                operator = "atmost";
                mapElements(node);
                atmost(node);
                opCount++;
            }
            else if (nodeName.equals("nth")) {
                operator = "nth";
                mapElements(node);
                nth(node);
                opCount++;
            }
            else if (nodeName.equals("not")) {
                operator = "not";
                mapElements(node);
                not(node);
                opCount++;
            }
            else if (nodeName.equals("unless")) {
                operator = "unless";
                mapElements(node);
                unless(node);
                opCount++;
            }
           else if (nodeName.equals("every")) {
                operator = "every";
                mapElements(node);
                every(node);
                opCount++;
            }
           else if (nodeName.equals("at")) {
                operator = "at";
                mapElements(node);
                at(node);
                opCount++;
            }           
           else if (nodeName.equals("after")) {
                operator = "after";
                mapElements(node);
                after(node);
                opCount++;
            }
           else if (nodeName.equals("report")) {
                operator = "report";
                mapElements(node);
                report(node);
                opCount++;
            }
           else if (nodeName.equals("percentage")) {
                operator = "percentage";
                mapElements(node);
                percentage(node);
                opCount++;
            }
           else if (nodeName.equals("crosses")) {
                operator = "crosses";
                mapElements(node);
                crosses(node);
                opCount++;
            }
       }
       
       // Having no recognised operator is a format error, and having more than one is too many.
       // Both checks run after the loop, so with two operators both have already been processed
       // and operator holds the later name.
       if (opCount == 0) {
       	     String errMsgDesc = ErrorMessage.SITUATION_OPERATOR_FORMAT_ERROR(event.getDesc());
            int errMsgID = ErrorMessage.SITUATION_OPERATOR_FORMAT_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException();
        }
        
        if (opCount > 1) {
            String errMsgDesc = ErrorMessage.SITUATION_TOO_MANY_OPERATORS_ERROR(event.getDesc());
             int errMsgID = ErrorMessage.SITUATION_TOO_MANY_OPERATORS_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);          
            throw new InvalidDataException();
        }
    }

    /**
      * Parse operator node copy
      * @param orgSituation original situation
      */
    private void parseOperator(Event orgSituation) {
    	    // Order matters here. Names must be mapped before parseOperands compiles expressions
    	    // against elements, and the where condition is compiled last, after operands and local
    	    // keys are in place.
    	    mapElements(orgSituation);
        parseOperands(orgSituation);
        parseKeys(orgSituation);
        parseWhereCond(orgSituation);    
    }
    
    /**
     * All operator definition
     */
    private void all(Node root) {
        // detectionMode and repeatMode are kept as text, and parse skips them when they are null.
        // Only operandAll and keyBy children are handled. The where condition is compiled after
        // the operands are added, so whereCond knows how many there are.
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");
        
       for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandAll")) {
                operand(node, "all");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }    
        where(root);
    }

    /**
    * Sequence operator definition
    */
    private void sequence(Node root) {
        // Same pattern as all, accepting operandSequence children.
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");
        
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandSequence")) {
                operand(node, "sequence");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }
    
    /**
    * Atleast operator definition
    */
    private void atleast(Node root) {
        // quantity stays as text until parse truncates it to an int. Operands of atleast may also
        // carry weight and counted.
        quantity = getAttribute(root, "quantity");
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");

        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandAtleast")) {
                operand(node, "atleast");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }

    /**
     * Atmost operator definition
     */
    private void atmost(Node root) {
        // atmost reads quantity and detectionMode but no repeatMode attribute.
        quantity = getAttribute(root, "quantity");
        detectionMode =  getAttribute(root, "detectionMode");

        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandAtmost")) {
                operand(node, "atmost");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }
    
    /**
     * Nth operator definition
     */
    private void nth(Node root) {
        // nth reads the same three settings as atleast, and its operands take the same attribute
        // set.
        quantity = getAttribute(root, "quantity");
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");
        
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandNth")) {
                operand(node, "nth");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }
    
    /**
     * Not operator definition
     */
    private void not(Node root) {
        // Detection is forced to deferred whatever the XML says. not handles only operandNot
        // children and compiles no where condition.
        detectionMode = "deferred";
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandNot")) {
                operand(node, "not");
            }    
        }
    }
    
    /**
     * Unless operator definition
     */
    private void unless(Node root) {     
        // Detection is also forced to deferred here. Both operandUnless and operandNot children
        // are accepted; the latter are parsed with not's smaller attribute set.
        detectionMode = "deferred";
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandUnless")) {
                operand(node, "unless");
            }
            else if (nodeName.equals("operandNot")) {
                operand(node, "not");
            }    
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }  
        }    
        where(root);
    }
    
    /**
    * Every operator definition
    * @param root operator node
    */
    private void every(Node root) {
        // every has no operands. Only its interval text is kept, and parse later turns it into a
        // Long.
        interval = getAttribute(root, "interval");
    }
    
    /**
    * At operator definition
    * @param root operator node
    */
    private void at(Node root) {
        // Only the time pattern text is kept; parse converts it through parseTimePattern.
        timePattern = getAttribute(root, "timePattern");
    }       
    
    /**
    * After operator definition
    * @param root operator node
    */
    private void after(Node root) {
        // correlate and interval are kept as text. after reads operands and keys but compiles no
        // where condition, and its interval may later compile as an expression.
        correlate = getAttribute(root, "correlate");
        interval = getAttribute(root, "interval");
       
       for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandAfter")) {
                operand(node, "after");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
    }       
    
    /**
    * Report operator definition
    * @param root operator node
    */
    private void report(Node root) {
        // report follows the all pattern, and its operands take the aggregation attributes.
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");
        
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandReport")) {
                operand(node, "report");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    } 
    
    /**
    * Percentage operator definition
    * @param root operator node
    */
    private void percentage(Node root) {
        // The amount is read from percentageQuantity but stored in the same quantity field, so
        // parse truncates it to an int as it does for the counting operators.
        quantity = getAttribute(root, "percentageQuantity");
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");

        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandPercentage")) {
                operand(node, "percentage");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }  
    
    /**
    * Crosses operator definition
    * @param root operator node
    */
    private void crosses(Node root) {
        // The three crosses attributes are kept for parse, which joins them into a crosses(...)
        // expression only when all are present.
        statusFunction = getAttribute(root, "statusFunction");
        boundaries = getAttribute(root, "boundaries");
        resolution = getAttribute(root, "resolution");  
        detectionMode =  getAttribute(root, "detectionMode");
        repeatMode = getAttribute(root, "repeatMode");
        
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandCrosses")) {
                operand(node, "crosses");
            }
            else if (nodeName.equals("keyBy")) {
                keyBy(node);
            }     
        }
        where(root);
    }  
	
	/**
     * Parse operands and set them to event
     * @param orgSituation original situation
     */
    private void parseOperands(Event orgSituation) {
        
        // Rebuilds each operand of the original. It resolves the operand's event by name, copies
        // the plain settings, and recompiles every expression string against this parser's maps.
        // checkLocalExprValidity makes sure no expression refers to another operand.
        int i = 0;
        Operand operand, orgOperand;
        String thresholdString, overrideString, retainString;
        String satisfyString, maxString, partMaxString, minString, partMinString;
        String averageString, partAvgString, sumString, addToSumString;
        String weightString;

        while (i < orgSituation.getOperandsNum()) {
            operand = new Operand();
            orgOperand = orgSituation.getOperand(i);
            String eventDesc = orgOperand.getEvent().getDesc();
            Event opEvent;
            
            try {
                opEvent = situationManager.getEvent(eventDesc);
                operand.setEvent(opEvent);
                
                // A modified operand event sets the inherited modified flag. copyParse uses it to
                // decide whether the copy, or its placeholder, is marked modified.
                if(opEvent.isModified()){
                    modified = true;
                }  
            }	
            
            catch (NoSuchElementException e) {
		if (situationManager.isSetParseModeUsed()) {
                     Definition missingElm = new Definition(eventDesc, Definition.SITUATION);                    
		     if (!missingElements.contains(missingElm)) {
                         missingElements.add(missingElm);
                    }
                   // The index advances before continue, so a missing operand in set-parse mode is
                   // skipped rather than examined again.
                   i++;
	            continue;
                }
                String errMsgDesc = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR(eventDesc, event.getDesc()) ;
                int errMsgId =  ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR.getErrorCode() ;
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                 
                throw new InvalidDataException(e.getMessage());
            }  
            
            operand.setDesc(orgOperand.getDesc());
            operand.setQuantifier(orgOperand.getQuantifier());
            operand.setQuantifierType(orgOperand.getQuantifierType()); 
            operand.setSampleMeasurementUnit(orgOperand.getSampleMeasurementUnit());  
            operand.setSampleRate(orgOperand.getSampleRate());  
                        
            // The operand's event is stored under the null key of elements before its expressions
            // are compiled.
            elements.put(null, operand.getEvent());
            weightString = orgOperand.getWeightString();
            
            if(weightString != null){
                try {
                    EepExpression weightExpr = getExpr(weightString);
                    checkLocalExprValidity(weightExpr, operand);
                    // A weight must compile to native_number or native_integer. Any other type is
                    // turned into a NumberFormatException and reported as a weight expression
                    // error.
                    if (weightExpr.getExpression().getType().equals("native_number") || 
                        weightExpr.getExpression().getType().equals("native_integer")) {
                        operand.setWeight(weightExpr);
                        operand.setWeightString(weightString);
                        addActiveUsers(event.getDesc(), opEvent.getDesc(), weightExpr);
                    }
                    else {
                        throw new NumberFormatException("expression type should be Number");
                    }
                }
                
                catch(NumberFormatException e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " Weight ", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }
                
                catch(InvalidDataException e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " Weight ", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                    throw e;
                }
            }
            
            
            // threshold, override, retain, satisfy, the part strings and addToSum go through
            // getExpCond, which returns EepExpression.TRUE for a null string, so they always
            // compile. max, min, average and sum compile only when present.
            thresholdString = orgOperand.getThresholdString();
            
            try {          
                EepExpression thresholdExpr = getExpCond(thresholdString);
                checkLocalExprValidity(thresholdExpr, operand);
                operand.setThreshold(thresholdExpr);
                operand.setThresholdString(thresholdString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), thresholdExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " threshold ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
            
            overrideString = orgOperand.getOverrideString();
            
            try {
                EepExpression overrideExpr = getExpCond(overrideString);
                checkLocalExprValidity(overrideExpr, operand);
                operand.setOverride(overrideExpr);
                operand.setOverrideString(overrideString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), overrideExpr);
            }	
            
            catch(InvalidDataException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " override ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw e;
            }
            
            retainString = orgOperand.getRetainString();
            
            try {
                EepExpression retainExpr = getExpCond(retainString);
                checkLocalExprValidity(retainExpr, operand);
                operand.setRetain(retainExpr);
                operand.setRetainString(retainString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), retainExpr);
            }	
            
            catch(InvalidDataException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " retain ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw e;
            }
            
            operand.setCounted(orgOperand.isCounted());
            satisfyString = orgOperand.getSatisfyString();
            
            try {
                EepExpression satisfyExpr = getExpCond(satisfyString);
                checkLocalExprValidity(satisfyExpr, operand);
                operand.setSatisfy(satisfyExpr);
                operand.setSatisfyString(satisfyString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), satisfyExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " satisfy ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
            
            maxString = orgOperand.getMaxString();
            
            if(maxString != null){
               try {          
                EepExpression maxExpr = getExpr(maxString);
                checkLocalExprValidity(maxExpr, operand);
                operand.setMax(maxExpr);
                operand.setMaxString(maxString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), maxExpr);
            }	
              
            catch(InvalidDataException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " max ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw e;
            }
            
            catch(NumberFormatException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " max ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
            partMaxString = orgOperand.getPartMaxString();
            
            try {          
                EepExpression partMaxExpr = getExpCond(partMaxString);
                checkLocalExprValidity(partMaxExpr, operand);
                operand.setPartMax(partMaxExpr);
                operand.setPartMaxString(partMaxString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), partMaxExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " partMax ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
             
            minString = orgOperand.getMinString();
            
            if(minString != null){
                try { 
                    EepExpression minExpr = getExpr(minString);
                    checkLocalExprValidity(minExpr, operand);
                    operand.setMin(minExpr);
                    operand.setMinString(minString);
                    addActiveUsers(event.getDesc(), opEvent.getDesc(), minExpr);
                }
                
                catch(Exception e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " min ", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }
            } 
            
            partMinString = orgOperand.getPartMinString();
            
            try {          
                EepExpression partMinExpr = getExpCond(partMinString);
                checkLocalExprValidity(partMinExpr, operand);
                operand.setPartMin(partMinExpr);
                operand.setPartMinString(partMinString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), partMinExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " partMin ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
             
            averageString = orgOperand.getAverageString();
            
            if(averageString != null){
                try { 
                    EepExpression averageExpr = getExpr(averageString);
                    checkLocalExprValidity(averageExpr, operand);
                    operand.setAverage(averageExpr);
                    operand.setAverageString(averageString);
                    addActiveUsers(event.getDesc(), opEvent.getDesc(), averageExpr);
                }
                
                catch(Exception e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " average ", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }
            } 
            
            partAvgString = orgOperand.getPartAvgString();
            
            try {          
                EepExpression partAvgExpr = getExpCond(partAvgString);
                checkLocalExprValidity(partAvgExpr, operand);
                operand.setPartAvg(partAvgExpr);
                operand.setPartAvgString(partAvgString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), partAvgExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " partAvg ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
             
            sumString = orgOperand.getSumString();
            if(sumString != null){
                try { 
                    EepExpression sumExpr = getExpr(sumString);
                    checkLocalExprValidity(sumExpr, operand);
                    operand.setSum(sumExpr);
                    operand.setSumString(sumString);
                    addActiveUsers(event.getDesc(), opEvent.getDesc(), sumExpr);
                }
                
                catch(Exception e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " sum ", e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }
            } 
            
            addToSumString = orgOperand.getAddToSumString();
            
            try {          
                EepExpression addToSumExpr = getExpCond(addToSumString);
                checkLocalExprValidity(addToSumExpr, operand);
                operand.setAddToSum(addToSumExpr);
                operand.setAddToSumString(addToSumString);
                addActiveUsers(event.getDesc(), opEvent.getDesc(), addToSumExpr);
            }	
            
            catch(Exception e){
            	   String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc + " addToSum ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }

            // The operand is added only after every expression has compiled. Any failure throws
            // before this point, so the event never holds a half-built operand.
            event.addOperand(operand);
            i++;
        }
    }
    
    /**
     * parsing an event operand
     * @param node operand node
     * @param operat operator name
     * @throws InvalidDataException
     */
    private void operand(Node node, String operat) {
    	    // Once any reference is missing, further operands are not parsed, because their
    	    // expressions could not resolve.
    	    if(!missingElements.isEmpty())
    	   	    return;
    	   	
        String desc = null;
        String quantifier = null;
        String as = null;
        String threshold = null;
        String override = null;
        String retain = null;
        String quantifierType = null;
        String weight = null;
        String counted = null;
        String satisfy = null;
        String max = null;
        String partMax = null;
        String min = null;
        String partMin = null;
        String average = null;
        String partAvg = null;
        String sum = null;
        String addToSum = null;
        String sampleMeasurementUnit = null;
        String sampleRate = null;
        
        // the attributes read depend on the operator id
        switch (Event.getOperatorID(operat)) {
            // Each case reads only the attributes that its operator supports; the rest stay null
            // and their blocks below are skipped. all and sequence share one set, nth and atleast
            // add weight and counted, and atmost drops retain.
            case Event.ALL: 
            case Event.SEQUENCE:
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                quantifierType = getAttribute(node, "quantifierType");
                override = getAttribute(node, "override");
                retain = getAttribute(node, "retain");
                break;
            case Event.NTH:
            case Event.ATLEAST:
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                quantifierType = getAttribute(node, "quantifierType");
                override = getAttribute(node, "override");
                retain = getAttribute(node, "retain");
                weight = getAttribute(node, "weight");
                counted = getAttribute(node, "counted");
                break;
            case Event.ATMOST: 
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                quantifierType = getAttribute(node, "quantifierType");
                override = getAttribute(node, "override");
                weight = getAttribute(node, "weight");
                counted = getAttribute(node, "counted");
                break;
            // not and after operands carry only the event name, the alias and a threshold.
            case Event.NOT:
            case Event.AFTER:
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                break;
            case Event.UNLESS:
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                quantifierType = getAttribute(node, "quantifierType");
                override = getAttribute(node, "override");
                break;
            // report reads the full aggregation set: the max, min, average and sum forms, their
            // partial conditions, and the sample settings.
            case Event.REPORT:
                desc = getAttribute(node, "event");
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                retain = getAttribute(node, "retain");
                override = getAttribute(node, "override");
                max = getAttribute(node, "max");
                partMax = getAttribute(node, "partMax");
                min = getAttribute(node, "min"); 
                partMin = getAttribute(node, "partMin");
                average = getAttribute(node, "average");
                partAvg = getAttribute(node, "partAvg");
                sum = getAttribute(node, "sum"); 
                addToSum = getAttribute(node, "addToSum");
                sampleMeasurementUnit = getAttribute(node, "sampleMeasurementUnit");
                sampleRate = getAttribute(node, "sampleRate");
                break;
            case Event.PERCENTAGE:
                desc = getAttribute(node, "event");   
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                satisfy =  getAttribute(node, "satisfy");
                quantifier = getAttribute(node, "quantifier");
                retain = getAttribute(node, "retain");
                override = getAttribute(node, "override");
                max = getAttribute(node, "max");
                partMax = getAttribute(node, "partMax");
                min = getAttribute(node, "min");
                partMin = getAttribute(node, "partMin");
                average = getAttribute(node, "average");
                partAvg = getAttribute(node, "partAvg");
                sum = getAttribute(node, "sum");
                addToSum = getAttribute(node, "addToSum");
                sampleMeasurementUnit = getAttribute(node, "sampleMeasurementUnit");
                sampleRate = getAttribute(node, "sampleRate");
            case Event.CROSSES:    
                desc = getAttribute(node, "event");   
                as = getAttribute(node, "as");
                threshold = getAttribute(node, "threshold");
                quantifier = getAttribute(node, "quantifier");
                retain = getAttribute(node, "retain");
                override = getAttribute(node, "override");
                max = getAttribute(node, "max");
                partMax = getAttribute(node, "partMax");
                min = getAttribute(node, "min");
                partMin = getAttribute(node, "partMin");
                average = getAttribute(node, "average");
                partAvg = getAttribute(node, "partAvg");
                sum = getAttribute(node, "sum");
                addToSum = getAttribute(node, "addToSum");
                sampleMeasurementUnit = getAttribute(node, "sampleMeasurementUnit");
                sampleRate = getAttribute(node, "sampleRate");
                break;
            default:
        }       

        // An explicit 'as' name is recorded as an alias for the event name.
        if (as != null) {
            aliases.put(as, desc);
        }
        Operand operand = new Operand();

        try {
            // The event is resolved by name. The operand is then named by its alias, or by the
            // event name when no alias was given.
            operand.setEvent(situationManager.getEvent(desc));
            as = as == null ? desc : as;
        }	        	
        catch (NoSuchElementException e) {
            // In set-parse mode a missing event is recorded once and the operand is dropped.
            // Otherwise it is reported as a nonexistent event.
            if (situationManager.isSetParseModeUsed()) {
                Definition missingElm = new Definition(desc, Definition.SITUATION);
		if (!missingElements.contains(missingElm)) {
                    missingElements.add(missingElm); 
                }
                return;
            }            
            String errMsgDesc = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR(desc, event.getDesc());
            int errMsgId =ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
        operand.setDesc(as);

        // A missing quantifier defaults to Operand.FIRST and a missing quantifier type to
        // Operand.RELATIVE. An unknown name makes the lookup throw, and the error is reported with
        // its own code.
        if (quantifier != null) {
            try {          
                operand.setQuantifier(Operand.getQuantifierID(quantifier));
            }
        
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.SITUATION_OPERAND_QUANTIFIER_ERROR(desc, event.getDesc());  
                int errMsgId = ErrorMessage.SITUATION_OPERAND_QUANTIFIER_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw e;
            }
        }
        
        else {
            operand.setQuantifier(Operand.FIRST);
        }
        
        if (quantifierType != null) {
            try {          
                operand.setQuantifierType(Operand.getQuantifierTypeID(quantifierType));
            }
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.SITUATION_OPERAND_QUANTIFIER_TYPE_ERROR(desc, event.getDesc());  
                int errMsgId = ErrorMessage.SITUATION_OPERAND_QUANTIFIER_TYPE_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId,  errMsgDesc);
                throw e;
            }
        }
        else {
            operand.setQuantifierType(Operand.RELATIVE);
        }
        
        // The operand's event goes under the null key of elements before its expressions compile.
        elements.put(null, operand.getEvent());

        // A weight must compile to native_number or native_integer. Any other type is reported as
        // an expression error naming the weight.
        if (weight != null) {
            try {
                EepExpression weightExpr = getExpr(weight);
                checkLocalExprValidity(weightExpr, operand);
                if (weightExpr.getExpression().getType().equals("native_number") || 
                    weightExpr.getExpression().getType().equals("native_integer")) {
                    operand.setWeight(weightExpr);
                    addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), weightExpr);
                }
                else {
                    throw new NumberFormatException("expression type should be Integer or Number");
                }
            }
            
            catch(InvalidDataException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " weight " + weight,e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw e;
            }
            
            catch(NumberFormatException e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " weight ",e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
        
        // Operand conditions use getOperandExpCond, which binds the operand's own name and, with
        // one initiator and no startup, the initiator names too. max, min, average and sum use
        // getExpr and the full elements map instead.
        if(threshold != null){
            try {
                EepExpression thresholdExpr = getOperandExpCond(threshold, operand);
                checkLocalExprValidity(thresholdExpr, operand);
                operand.setThreshold(thresholdExpr);
                operand.setThresholdString(threshold);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), thresholdExpr);
            }
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " threshold ",e.getMessage());
                int errMsgId = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
        
        if(override != null){
            try {
                EepExpression overrideExpr = getOperandExpCond(override, operand);
                checkLocalExprValidity(overrideExpr, operand);
                operand.setOverride(overrideExpr);
                operand.setOverrideString(override);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), overrideExpr);
            }	
            
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " override ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw e;
            }
        }
        
        if(retain != null){
            try {
                EepExpression retainExpr = getOperandExpCond(retain, operand);
                checkLocalExprValidity(retainExpr, operand);
                operand.setRetain(retainExpr);
                operand.setRetainString(retain);    
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), retainExpr);

            }	
            
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " retain ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId,  errMsgDesc);
                throw e;
            }
        }
        
        // counted must be true or false in any case; for example "False" gives Boolean false.
        // Other text is a format error that carries the event name.
        if(counted != null){
            if(!isBoolean(counted)) {
                String errMsgDesc = ErrorMessage.SITUATION_OPERAND_COUNTED_FORMAT_ERROR(desc);
                int errMsgId = ErrorMessage.SITUATION_OPERAND_COUNTED_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(desc);
            }
            else{
                operand.setCounted(new Boolean(counted));
            }    
        }
        
        if(satisfy != null){
            try{
                EepExpression satisfyExpr = getOperandExpCond(satisfy, operand);
                checkLocalExprValidity(satisfyExpr, operand);
                operand.setSatisfy(satisfyExpr);
                operand.setSatisfyString(satisfy);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), satisfyExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " satisfy ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
        
        if(max != null){
            try{
                EepExpression maxExpr = getExpr(max);
                checkLocalExprValidity(maxExpr, operand);
                operand.setMax(maxExpr);
                operand.setMaxString(max);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), maxExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " .max ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }     
        
        if(partMax != null){
            try{
                EepExpression partMaxExpr = getOperandExpCond(partMax, operand);
                checkLocalExprValidity(partMaxExpr, operand);
                operand.setPartMax(partMaxExpr);
                operand.setPartMaxString(partMax);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), partMaxExpr);
            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " partMax ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }

        } 
        
        if(min != null){
            try{
                EepExpression minExpr = getExpr(min);
                checkLocalExprValidity(minExpr, operand);
                operand.setMin(minExpr);
                operand.setMinString(min);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), minExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + ".min ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        } 
        
        if(partMin != null){
            try{
                EepExpression partMinExpr = getOperandExpCond(partMin, operand);
                checkLocalExprValidity(partMinExpr, operand);
                operand.setPartMin(partMinExpr);
                operand.setPartMinString(partMin);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), partMinExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " partMin ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        } 
        
        if(average != null){
            try{
                EepExpression averageExpr = getExpr(average);
                checkLocalExprValidity(averageExpr, operand);
                operand.setAverage(averageExpr);
                operand.setAverageString(average);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), averageExpr);

            }	
            
            catch(Exception e){
            	   String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + ".average ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        } 
        
        if(partAvg != null){
            try{
                EepExpression partAvgExpr = getOperandExpCond(partAvg, operand);
                checkLocalExprValidity(partAvgExpr, operand);
                operand.setPartAvg(partAvgExpr);
                operand.setPartAvgString(partAvg);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), partAvgExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " partAvg ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        } 
        
        if(sum != null){
            try{
                EepExpression sumExpr = getExpr(sum);
                checkLocalExprValidity(sumExpr, operand);
                operand.setSum(sumExpr);
                operand.setSumString(sum);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), sumExpr);

            }	
            
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + ".sum ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
         } 
         
         if(addToSum != null){
         	try{
                EepExpression addToSumExpr = getOperandExpCond(addToSum, operand);
                checkLocalExprValidity(addToSumExpr, operand);
                operand.setAddToSum(addToSumExpr);
                operand.setAddToSumString(addToSum);
                addActiveUsers(event.getDesc(), operand.getEvent().getDesc(), addToSumExpr);
            }	
            
            catch(Exception e){
            	String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " addToSum ", e.getMessage());
                int errMsgId =  ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }	
         
        // sampleRate must be a decimal integer: "10" gives 10, while "1.5" or "ten" is rejected as
        // a format error.
        if(sampleRate != null){
            try{
                operand.setSampleRate(Integer.parseInt(sampleRate));
            }	
            
            catch(Exception e){
            	    String errMsgDesc = ErrorMessage.SITUATION_OPERAND_SAMPLE_RATE_FORMAT_ERROR(desc);
                int errMsgId =  ErrorMessage.SITUATION_OPERAND_SAMPLE_RATE_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
        
        // The unit name is turned into an id by Operand. Any exception from that lookup is
        // reported as a unit format error.
        if(sampleMeasurementUnit != null){
            try{
                operand.setSampleMeasurementUnit(Operand.getSampleMasurementUnitID(sampleMeasurementUnit));
            }	
            
            catch(Exception e){
            	    String errMsgDesc = ErrorMessage.SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR(desc);
                int errMsgId =  ErrorMessage.SITUATION_OPERAND_SAMPLE_MEASUREMENT_UNIT_FORMAT_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }        
        
        // Relies on parse having set persistence before the operator was parsed. Every operand
        // event of a persistent situation is flagged.
        if(event.isPersistent()){                          
            operand.getEvent().setOperandOfPersistent(new Boolean(true));    
        }  
            // Added last, so a failure in any check above leaves the event without this operand.
            event.addOperand(operand);
    }   
    
    /**
     * Parse situation's attributes and set them to event
     * @param orgSituation original situation
     * @throws InvalidDataException
     */
    private void parseSituationAttributes(Event orgSituation) throws InvalidDataException {
        
        // Recreates each attribute of the original. A first-time parse builds and numbers a new
        // Attribute, while a re-parse updates the event's existing attribute of the same name.
        // Expressions compile against the full elements map, because copyParse never builds
        // attributeElements.
        Attribute attribute, orgAttribute;
        int opType;
        Iterator iter = orgSituation.getAttributes().entrySet().iterator();
        while (iter.hasNext()) {
            orgAttribute = (Attribute)((Map.Entry) iter.next()).getValue();
            
            if(firstTimeParse){
                attribute = new Attribute();
            }	
            
            else{
                attribute = event.getAttribute(orgAttribute.getDesc());
            }        
      
            String desc = orgAttribute.getDesc();
			attribute.setDesc(desc);
            attribute.setType(orgAttribute.getType());
            String exprStr = orgAttribute.getExprStr();
            
            try {
                // Expressions compile only while all references resolve. With missing elements the
                // attribute gets its name and type only.
                if (missingElements.isEmpty()) {
                    EepExpression attributeExpr = getExpr(exprStr);
                    attribute.setExpr(attributeExpr);
                    attribute.setExprStr(exprStr);
                    String[] expressionVariables = attributeExpr.getExpressionVariables();
                    
                    // An expression made of exactly one variable, such as the text x.price whose
                    // only variable is x.price, registers a transparent user. Any other expression
                    // registers an active user.
                    if (expressionVariables.length == 1 && expressionVariables[0].equals(exprStr)) {
                            addTransparentUsers(orgSituation.getDesc(), null, attributeExpr);
                    }
                    
                    else {
                        opType = event.getOperator();
                        // For atleast, atmost and nth, a multi-variable expression may not name an
                        // operand by its prefix. With an operand named x, the expression x.price +
                        // 1 has prefix x, which matches, so the attribute is rejected.
                        if (opType == Event.ATLEAST || opType == Event.ATMOST || opType == Event.NTH) {
                            boolean isOperand  = false;
                            String eventDesc;
                            int separator;
                            
                            for (int i= 0; i < expressionVariables.length; i++ ) {
                                // The operand iterator is recreated for each variable because the
                                // inner loop uses it up.
                                Iterator operandsIter = event.getOperandsItr();
                                desc = expressionVariables[i];
                                separator = desc.indexOf(".");
                                if (separator != -1) {
                                    eventDesc = desc.substring(0, separator);
                                    isOperand = false;
                                    
                                    while (operandsIter.hasNext()) {
                                        String operandDesc = ((Operand)operandsIter.next()).getDesc();
                                        
                                        if (eventDesc.equals(operandDesc)) {
                                            isOperand = true;
                                            break;
                                        }
                                    }
                                    if (isOperand) {
                                        String msg = "Illegal to put operandin an expression with ,multiple variables for counting operators";
                                        String errMsgDesc = ErrorMessage.ILLEGAL_COUNTING_ATTRIBUTE(event.getDesc(), exprStr);
                                        int errMsgId = ErrorMessage.ILLEGAL_COUNTING_ATTRIBUTE.getErrorCode();
                                        reportErrorMessage(event.getID(), event.getDesc(), errMsgId,  errMsgDesc);
                                        throw new InvalidDataException(msg);
                                    } 
                                }      
                            }
                        }  
                       
                        addActiveUsers(orgSituation.getDesc(), null, attributeExpr);
                    }
                }
            }         
            
            catch (InvalidDataException e) {
                // desc may by now hold the last variable examined rather than the attribute name,
                // since the counting check reuses it.
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc, e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw e;
            }
            
           // Numbering uses the current attribute count, so the first attribute gets 0 and the
           // third gets 2. A re-parse leaves numbers and membership unchanged.
           if(firstTimeParse){
                attribute.setNum(event.getAttributesNum());	
            
                event.addAttribute(attribute);     
           }            
        }
    }

    /**
     * Parsing situation attribute in the form of <situationAttribute>
     * @param node situationAttribute element
     * @throws InvalidDataException
     */
    private void situationAttribute(Node node) throws InvalidDataException {
        // Reads one situationAttribute element: its name, type and expression. A first-time parse
        // builds a new attribute, and a re-parse updates the event's existing one.
        int opType;
        String desc = getAttribute(node, "name");
        String type = getAttribute(node, "type");
        String expr = getAttribute(node, "expression");
        Attribute attr;
        
        if(!firstTimeParse){
            attr = event.getAttribute(desc);
        }    
            
        else{
            attr = new Attribute();
            attr.setDesc(desc);
        }        

        try {
            attr.setType(type);

            // Array details are read from the node only when the attribute is new and its type is
            // array.
            if (firstTimeParse && type.equals("array")) { 
                ArrayParser.parseArrayNode(node, attr);
            }    
        }
        
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.SITUATION_ATTRIBUTE_TYPE_ERROR(desc, event.getDesc());
            int errMsgID = ErrorMessage.SITUATION_ATTRIBUTE_TYPE_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
            throw e;
        }

        try {
            if (missingElements.isEmpty()) {             
                // getAttributeExpr resolves names against attributeElements, from which
                // createAttributeElementsMap removed aggregated operands and, in some lifespans,
                // initiator and terminator names. Such names fail here.
                EepExpression attributeExpr = getAttributeExpr(expr);
                String[] expressionVariables = attributeExpr.getExpressionVariables();
                attr.setExpr(attributeExpr);
                attr.setExprStr(expr);

                // Same split as in the copy path: a single variable equal to the whole text gives
                // a transparent user, and the counting operators forbid operand prefixes in other
                // expressions.
                if (expressionVariables.length == 1 && expressionVariables[0].equals(expr)) {
                    addTransparentUsers(event.getDesc(), null, attributeExpr);                               
                }
                else {                         
                    opType = event.getOperator();
                    
	                    if (opType == Event.ATLEAST || opType == Event.ATMOST || opType == Event.NTH) {
	                        boolean isOperand  = false;
	                        String eventDesc;
	                        int separator;
	                        for (int i= 0; i < expressionVariables.length; i++) {
	                            Iterator operandsIter = event.getOperandsItr();
	                            desc = expressionVariables[i];
	                            separator  = desc.indexOf(".");
	                            if (separator != -1) {
							eventDesc = desc.substring(0, separator);
							isOperand = false;
	                                
							while (operandsIter.hasNext()) {
								String operandDesc = ((Operand)operandsIter.next()).getDesc();
	                                            
								if (eventDesc.equals(operandDesc)) {
									isOperand = true;
		                                            break;
		                        }
		                    }
		                    if (isOperand) {	                            
		                       String msg = "Illegal to put operandin an expression with ,multiple variables for counting operators";
		                        String errMsgDesc = ErrorMessage.ILLEGAL_COUNTING_ATTRIBUTE(event.getDesc(), expr);
		                        int errMsgID = ErrorMessage.ILLEGAL_COUNTING_ATTRIBUTE.getErrorCode();
		                        reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
		                        throw new InvalidDataException(msg);
	                     	}	  
			   		}      
	    		}
	    		}
	    
	    			addActiveUsers(event.getDesc(), null, attributeExpr);
	        }
	    }
	}
            
	catch (InvalidDataException e) {
		String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc, e.getMessage());
	                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
	            reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
	            throw e;
	    }
            
	    // The attribute is numbered by the current count and added only on a first-time parse.
	    if(firstTimeParse){
		    attr.setNum(event.getAttributesNum());

        	    event.addAttribute(attr);
    	    }	
    } 

    /**
     * Copies the local keys of the original situation to the event
     * @param orgSituation original situation
     * @throws InvalidDataException
     */
    private void parseKeys(Event orgSituation) {
        
        // Copies each local key of the original and adds it to the event with its type. For every
        // event registered under that key, each attribute the key maps is marked as used by the
        // key's name. A missing key in set-parse mode is recorded and the loop moves on to the
        // next key.
        HashMap atts = new HashMap();
        Set keySet;
        Iterator itr, iter;
        Event keyEvent;
        String desc, attributeName;
        itr = orgSituation.getLocalKeyItr();
        
        while(itr.hasNext()) {
            desc = (String)itr.next();
      
            try {
                event.addLocalKeyDesc(desc, situationManager.getKey(desc).getType());
                ArrayList keyEvents = situationManager.getKeyEvents(desc);
                 
                for(int i = 0; i < keyEvents.size(); i++){
                     keyEvent = situationManager.getEvent((String)keyEvents.get(i));                

                     atts = new HashMap();
                     atts = keyEvent.getKey(desc).getAttributes();

                     keySet = atts.keySet();
                     iter = keySet.iterator();

                     while (iter.hasNext()) {
                         attributeName = (String)iter.next();
                         keyEvent.getAttribute(attributeName).addActiveUser(desc);                                                   
                     }    
                }           
            }
        
	        catch (NoSuchElementException e) {
	            if (situationManager.isSetParseModeUsed()) {
	                Definition missingElm = new Definition(desc, Definition.KEY);
	                if (!missingElements.contains(missingElm)) {
	                    missingElements.add(missingElm);
	                }    
	                continue;
	            }    
        	    
                String errMsgDesc = ErrorMessage.SITUATION_LOCAL_KEY_NOT_EXIST_ERROR(desc, event.getDesc());
                int errMsgID = ErrorMessage.SITUATION_LOCAL_KEY_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(desc);
            }        
        }    
    } 

    /**
     * KeyBy definition
     * @param node key definition XML node
     * @throws InvalidDataException
     */
    private void keyBy(Node node) {
        // Handles a single keyBy element the same way as parseKeys, taking the key from its name
        // attribute. A missing key in set-parse mode is recorded, and the method returns.
        HashMap atts;
        Set keySet;
        Iterator iter;
        Event keyEvent;
        String desc, attributeName;
        desc = getAttribute(node, "name");
         
        try {
            // The key type comes from the situation manager. A failed lookup of the key or of a
            // key event lands in the handler below.
            event.addLocalKeyDesc(desc, situationManager.getKey(desc).getType());
            ArrayList keyEvents = situationManager.getKeyEvents(desc);
              
            for(int i = 0; i < keyEvents.size(); i++){
                keyEvent = situationManager.getEvent((String)keyEvents.get(i));                

                atts = new HashMap();
                atts = keyEvent.getKey(desc).getAttributes();

                keySet = atts.keySet();
                iter = keySet.iterator();

                   while (iter.hasNext()) {
                       attributeName = (String)iter.next();
                       keyEvent.getAttribute(attributeName).addActiveUser(desc);                               
                   }    
            }           
        }
        
        catch (NoSuchElementException e) {
            if (situationManager.isSetParseModeUsed()) {
                Definition missingElm = new Definition(desc, Definition.KEY);
                if (!missingElements.contains(missingElm)) {
                    missingElements.add(missingElm);
                }    
               return;
            }    
            String errMsgDesc = ErrorMessage.SITUATION_LOCAL_KEY_NOT_EXIST_ERROR(desc, event.getDesc());
            int errMsgID = ErrorMessage.SITUATION_LOCAL_KEY_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgID,  errMsgDesc);
            throw new InvalidDataException(desc);
        }    
    }    
    
    /**
     * Parse copied event where condition
     * @param orgSituation original situation
     * @throws InvalidDataException
     */
    private void parseWhereCond(Event orgSituation) throws InvalidDataException {
        
        // The original's condition string is compiled only when every reference resolved. A null
        // string adds no condition.
        String cond = orgSituation.getConditionString();
        if (missingElements.isEmpty()) {
            try {
               whereCond(cond);
            }
            catch(InvalidDataException e) { 
                throw e;
            }
        }    
    }  
    
    /**
     * Parse where clause in event definition
     * @param node operator node
     * @throws InvalidDataException
     */
    private void where(Node node) throws InvalidDataException {
    	    // Skipped once anything is missing. The where attribute is read from the operator node
    	    // itself, after that node's operands were added.
    	    if(!missingElements.isEmpty())
    	   	    return;
        String cond = getAttribute(node, "where");
        try{
            whereCond(cond);
        }
        catch(InvalidDataException e) {
            throw e;
        }    
    }    
           

    /**
     * Adds condition to event
     * @param cond condition string
     * @throws InvalidDataException
     */
    private void whereCond(String cond) throws InvalidDataException {
        // Fills condition slots so the compiled condition lands at the position equal to the
        // operand count. With three operands, two null conditions are added and then the real one,
        // giving three entries. A null cond adds nothing.
        if (cond != null) {
            for (int i = 1; i < event.getOperandsNum(); i++) {
                event.addCondition(null);
            }
            try {  
                event.addCondition(getExpCond(cond));
                event.setConditionString(cond);
                // getExpCond runs again here, so the registered active-user expression is a
                // separate instance from the stored condition.
                addActiveUsers(event.getDesc(), null, getExpCond(cond));
            }
            catch(Exception e){
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(event.getDesc() + " 'where' condition ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(event.getID(), event.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }
        }
    }  

    /**
     * Maps all situation elements (operands, initiators, terminators) of the operator node to their event objects
     * @param root operator node
     */
    private void mapElements(Node root) {
        // Numbers each operand name by the size of elements when it is mapped, so operands x and y
        // get 0 and 1. Initiator names then get the size after the operands plus their counter,
        // and terminator names the size after the initiators plus their counter. elementsNum is
        // handed to the event at the end.
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            String nodeName = node.getNodeName();
            if (nodeName.equals("operandAll") ||
                nodeName.equals("operandSequence")  ||
                nodeName.equals("operandAtleast") ||
                nodeName.equals("operandAtmost") || 
                nodeName.equals("operandNth") || 
                nodeName.equals("operandUnless") ||
                nodeName.equals("operandNot") ||
                nodeName.equals("operandAfter") ||
                nodeName.equals("operandPercentage") ||
                nodeName.equals("operandReport") ||
                nodeName.equals("operandCrosses")) {
                
                String eventDesc = getAttribute(node, "event");
                String elementDesc = getAttribute(node, "as");

                // An empty or absent 'as' falls back to the event name, so the operand is known by
                // its event's name.
                if (elementDesc == null || elementDesc.equals("")) {
                    elementDesc = eventDesc;
                }
                
                mapCurrentElement(eventDesc, elementDesc, elements.size());
            }	        
        }
        
        // Initiators and terminators are mapped only when every operand resolved.
        if (missingElements.isEmpty()) {
            int initialGap = elements.size();
            
            ArrayList eventInitiators = lifespanBy.getEventInitiators();
            Iterator iter = eventInitiators.iterator();
            Initiator init; 
            String eventDesc, elementDesc;
            
            while(iter.hasNext()) {
                init = (Initiator)iter.next();
                eventDesc = init.getInitiatorEvent().getDesc();
                
                for(int i = 0; i < init.getDataSize(); i++) {
                    elementDesc = init.getDesc(i);
                    
                    mapCurrentElement(eventDesc, elementDesc, initialGap + init.getInitiatorsCounter(i));
                    // Initiator names also go into initiatorsMap. getOperandExpCond uses that map
                    // when the lifespan has exactly one initiator and no startup.
                    mapCurrentInitiator(eventDesc, elementDesc);  	  
                }	   
            }	    
            
            // The offset is taken again after the initiators. With operands x and y and one
            // initiator whose counter is 0, the initiator gets 2; if elements then holds three
            // names, the first terminator gets 3 plus its counter.
            initialGap = elements.size();
            ArrayList eventTerminators = lifespanBy.getEventTerminators();
            iter = eventTerminators.iterator();
            AmitTerminator term; 
            
            while(iter.hasNext()){
                term = (AmitTerminator)iter.next();
                eventDesc = term.getTerminatorEvent().getDesc();
                
                for(int i = 0; i < term.getDataSize(); i++) {
                    elementDesc = term.getDesc(i);
                    mapCurrentElement(eventDesc, elementDesc, initialGap + term.getTerminatorsCounter(i));
                }
            }    
        }
        event.setElements(elementsNum);
    }

    /**
     * Maps all Situation Elements(Events, initiators, terminators) names to their event objects
     * @param orgSituation original situation
     */

    private void mapElements(Event orgSituation) {
        
        // Same numbering, taken from an existing Event. Unlike the XML version it does not fill
        // initiatorsMap.
        for (int i = 0; i < orgSituation.getOperandsNum(); i++) {
            Operand op = orgSituation.getOperand(i);
            String eventDesc = op.getEvent().getDesc();
            String elementDesc = op.getDesc();
            mapCurrentElement(eventDesc, elementDesc, elements.size()); 
        }
        
        if (missingElements.isEmpty()) {
            int initialGap = elements.size();

            ArrayList eventInitiators = lifespanBy.getEventInitiators();
            Iterator itr = eventInitiators.iterator();
            Initiator init;
            String eventDesc, elementDesc;
            while (itr.hasNext()) {
                init = (Initiator)itr.next();
                eventDesc = init.getInitiatorEvent().getDesc();

                for (int i = 0; i < init.getDataSize(); i++) {
                    elementDesc = init.getDesc(i);
                    mapCurrentElement(eventDesc, elementDesc, initialGap + init.getInitiatorsCounter(i));
                }
            }    

            initialGap = elements.size();
            ArrayList eventTerminators = lifespanBy.getEventTerminators();
            itr = eventTerminators.iterator();
            AmitTerminator term;

            while (itr.hasNext()) {
                term = (AmitTerminator)itr.next();
                eventDesc = term.getTerminatorEvent().getDesc();

                for (int i = 0; i < term.getDataSize(); i++) {
                    elementDesc = term.getDesc(i);
                    mapCurrentElement(eventDesc, elementDesc, initialGap + term.getTerminatorsCounter(i));
                }
            }
        }
        event.setElements(elementsNum);
    }

    /**
     * Maps current situation element name to the event object
     * @param eventDesc current event object
     * @param elementDesc current name
     * @param index current place in hashmap
     * @throws ElementExistException, InvalidDataException
     */
    private void mapCurrentElement(String eventDesc, String elementDesc, int index) throws ElementExistException, InvalidDataException {
        // A name may be mapped only once. A repeat, such as two operands with the same alias, is
        // reported and throws ElementExistException. Nothing in this class removes entries from
        // elements, elementsNum or initiatorsMap, so names stay for the life of the parser.
        if (!elements.containsKey(elementDesc)) {
            // The number is recorded before the event lookup, so in set-parse mode a missing event
            // still leaves its number in elementsNum.
            elementsNum.put(elementDesc, new Integer(index));
            
            // A name that refers to the situation being defined maps to the event under
            // construction. That event may not be registered yet, so it is not looked up.
            if (eventDesc.equals(event.getDesc())) {
                elements.put(elementDesc, event);
            }
            else {
                try {
                    elements.put(elementDesc, situationManager.getEvent(eventDesc));
                }     
        	    catch (NoSuchElementException e) {
                    if (situationManager.isSetParseModeUsed()) {
                         Definition missingElm = new Definition(eventDesc, Definition.SITUATION);
			 if (!missingElements.contains(missingElm)) {
                             missingElements.add(missingElm); 
                         }
                        return;
                    }
                    String errMsgDesc = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR(elementDesc, event.getDesc());
                    int errMsgId = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                    throw new InvalidDataException(eventDesc);
                }    
            }    
        }
        
        else {
            String errMsgDesc = ErrorMessage.SITUATION_OPERAND_EXIST_ERROR(event.getDesc(), elementDesc);
            int errMsgId = ErrorMessage.SITUATION_OPERAND_EXIST_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgId,  errMsgDesc);
            throw new ElementExistException(elementDesc);
        }
    }     
   
    /**
     * Maps current initiator name to the event object
     * @param eventDesc current event object
     * @param elementDesc current name
     * @throws ElementExistException, InvalidDataException
     */
    private void mapCurrentInitiator(String eventDesc, String elementDesc)  throws ElementExistException, InvalidDataException {
        // Maps an initiator name in initiatorsMap with the same self-reference, missing-event and
        // duplicate rules as mapCurrentElement.
        if (!initiatorsMap.containsKey(elementDesc)) {
        
            if (eventDesc.equals(event.getDesc())) {
                initiatorsMap.put(elementDesc, event);
            }
            else {
                try {
                    initiatorsMap.put(elementDesc, situationManager.getEvent(eventDesc));
            	}    
            	catch (NoSuchElementException e) {
                    if (situationManager.isSetParseModeUsed()) {
                        Definition missingElm = new Definition(eventDesc, Definition.SITUATION);
			if (!missingElements.contains(missingElm)) {
                            missingElements.add(missingElm); 
                        }
                        return;
                    }    
                    String errMsgDesc = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR(elementDesc, event.getDesc());
                    int errMsgId = ErrorMessage.SITUATION_EVENT_NOT_EXIST_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                    throw new InvalidDataException(eventDesc);
                }    
            }    
        }    
        else {
            String errMsgDesc = ErrorMessage.SITUATION_OPERAND_EXIST_ERROR(event.getDesc(), elementDesc);
            int errMsgId = ErrorMessage.SITUATION_OPERAND_EXIST_ERROR.getErrorCode();
            reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
            throw new ElementExistException(elementDesc);
        }    
    }     
    
   /**
     * Creates Expression condition object
     * @param condition condition string
     * @return Expression condition
     * @throws InvalidDataException
     */
    private EepExpression getExpCond(String condition) throws InvalidDataException {
        // A null condition yields EepExpression.TRUE. Any failure while compiling is rethrown as
        // InvalidDataException with the original message.
        EepExpression cond;
        try{
            cond = condition != null ?
            new EepExpression(condition, elements, elementsNum, situationManager) : EepExpression.TRUE;
        }
        catch(Exception e){
            throw new InvalidDataException(e.getMessage());
        }    
        return cond;
    }       
    
    /**
     * Creates an expression condition for an operand
     * @param condition condition string
     * @param operand operand
     * @return Expression condition
     * @throws InvalidDataException
     */
    private EepExpression getOperandExpCond(String condition, Operand operand) throws InvalidDataException {
        // With a single initiator and no startup, the shared initiatorsMap is used, so the
        // condition can also name the initiator's elements. Otherwise a fresh map holds only the
        // operand. In both cases the operand's event goes under the null key and under its own
        // name.
        EepExpression cond;
        HashMap condElements;
        
        if ((lifespanBy.getEventInitiators().size() == 1) && (!lifespanBy.getStartup())) {
            initiatorsMap.put(null, operand.getEvent());
            initiatorsMap.put(operand.getDesc(), operand.getEvent());
            condElements = initiatorsMap;
        }
        else {
            condElements = new HashMap();
            condElements.put(null, operand.getEvent());
            condElements.put(operand.getDesc(), operand.getEvent());
        }
          
        try {
            cond = condition != null ?
            new EepExpression(condition, condElements, elementsNum, situationManager) : EepExpression.TRUE;
        }
        
        catch(Exception e){
            // The operand's name is removed on both paths, so it does not stay in the shared
            // initiatorsMap. The null key entry does stay.
            condElements.remove(operand.getDesc());
            throw new InvalidDataException(e.getMessage());
        }  
        condElements.remove(operand.getDesc());
        return cond;
    }  
    
    /**
     * Create expression from expression string
     * @param exprStr expression string
     * @return Expression
     * @throws InvalidDataException
     */
    private EepExpression getExpr(String exprStr) throws InvalidDataException {
        // Compiles against the full elements map. Unlike getExpCond, a null string is passed
        // straight to the EepExpression constructor, and any failure becomes InvalidDataException.
        EepExpression expr;
        try {
            expr = new EepExpression(exprStr, elements, elementsNum, situationManager);
        }	
        catch(Exception e){
            throw new InvalidDataException(e.getMessage());
        }
        return expr;
    }

    /**
     * Create expression from expression string used in 'situationAttribute', using the
     * attribute elements map
     * @param exprStr expression string
     * @return Attribute expression
     * @throws InvalidDataException
     */
    private EepExpression getAttributeExpr(String exprStr) throws InvalidDataException {
        // Same as getExpr but resolves names against attributeElements. Only parse builds that
        // map, so this method is used only from situationAttribute.
        EepExpression expr;
        try {
            expr = new EepExpression(exprStr, attributeElements, elementsNum, situationManager);
        }	
        catch(Exception e){
            throw new InvalidDataException(e.getMessage());
        }    
        return expr;
    } 

    /**
     * Creates the map of elements of the attributes(removes initiators and terminators from elements map
     * @throws InvalidDataException
     */
    private void createAttributeElementsMap() throws InvalidDataException {
        // Starts from a copy of elements, so the removals below do not affect operand and
        // condition compilation.
        attributeElements = new HashMap(elements);
        // Aggregation operators hide their operands from attribute expressions.
        if(event.isAggregationOperator()) {
            Iterator operandsItr = event.getOperandsItr();
            while(operandsItr.hasNext()) {
                Operand currOperand = (Operand)operandsItr.next();
                attributeElements.remove(currOperand.getDesc());
            }    
        }    
        
        // Initiator names stay visible only when there is exactly one initiator and no startup.
        // Two initiators, or one with startup, remove every initiator data name.
        if((lifespanBy.getEventInitiators().size() != 1) || (lifespanBy.getStartup())) {
            Iterator initItr = lifespanBy.getInitiatorIterator();
            while(initItr.hasNext()) {
                Initiator currInitiator = (Initiator)initItr.next();
                for(int i = 0; i < currInitiator.getDataSize(); i++) {
                    attributeElements.remove(currInitiator.getDesc(i));
                }
            }    
        } 
        
        // Terminator names stay visible only when there is exactly one terminator and each
        // expiration that is set, time or interval, uses the DISCARD type. Any other case removes
        // all terminator data names.
        if((lifespanBy.getEventTerminators().size() != 1) || 
            ((lifespanBy.getExpirationTime() != 0) && (lifespanBy.getExpirationTimeType() != Lifespan.DISCARD)) ||
            ((lifespanBy.getExpirationInterval() != 0) && (lifespanBy.getExpirationIntervalType() != Lifespan.DISCARD))) {
            Iterator termItr = lifespanBy.getTerminatorIterator();
            while(termItr.hasNext()) {
                AmitTerminator currTerminator = (AmitTerminator)termItr.next();
                for(int i = 0; i < currTerminator.getDataSize(); i++) {
                    attributeElements.remove(currTerminator.getDesc(i));
                }
            }    
        }  
    }    
    
    /**
     * Parse timePattern definition to long
     * @param timePattern string
     * @return long timePattern
     * @throws InvalidDataException
     */
    private long parseTimePattern(String timePattern) throws InvalidDataException{
        long pattern;
        // The pattern is day/month/year hour:minute:second, with a four-digit year. The parsed
        // instant is returned as milliseconds since the epoch in the JVM's default time zone. Text
        // that cannot be parsed from its start raises ParseException, which is rethrown carrying
        // that text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        
        try {
            pattern = dateFormat.parse(timePattern).getTime();
        } 
        catch (ParseException e) {
            throw new InvalidDataException(timePattern);
        }  
        return pattern;
    }    

    /**
     * Checks whether the string is "true" or "false", ignoring case
     * @param name string to check
     * @return true if the string is a boolean value
     */
    private boolean isBoolean(String name) {
        // null fails, "True" and "FALSE" pass, and "1" fails. toLowerCase uses the default locale.
        if ((name != null) && ((name.toLowerCase().equals("true") || 
            (name.toLowerCase().equals("false"))))) {
                return true;
        }
        return false;
    }     
    
    /**
     * Sets the initiators data to event instances arraylist
     */
    private void setInitiatorsData(ArrayList initiators) {
        // Each lifespan initiator is copied so that this situation gets its own instance. The copy
        // is bound to event and registered on the initiator's event. Each of its data conditions
        // is compiled and given this situation's name as cluster, and the copy is then added to
        // the event's own initiators.
        Iterator itr = initiators.iterator();
        Event initiatorEvent;
        String condStr;
        Initiator curInit;
        while(itr.hasNext()){
            curInit = ((Initiator)itr.next()).copy();	   
            curInit.setEvent(event);
            initiatorEvent  = curInit.getInitiatorEvent();
            initiatorEvent.addInitiator(curInit);
            // The initiator's event goes under the null key of elements before its conditions
            // compile.
            elements.put(null, initiatorEvent);
            for(int i = 0; i < curInit.getDataSize(); i++){
                condStr = curInit.getConditionStr(i);
                try {  
                    // getExpCond runs twice, so the stored condition and the registered
                    // active-user expression are separate instances. A null condition string
                    // becomes TRUE.
                    curInit.setCondition(i, getExpCond(condStr));
                    addActiveUsers(event.getDesc(), initiatorEvent.getDesc(), getExpCond(condStr));
                }
                catch(InvalidDataException e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(event.getDesc(), e.getMessage());
                    int errMsgId = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                    throw e;
                }
                curInit.setClusterDesc(i, event.getDesc());
            }
   		    event.addMyInitiator(curInit);                
        }    
    }    
    
    /**
     * Sets the terminators data to event instances arraylist
     */
    private void setTerminatorsData(ArrayList terminators) {
        // Mirrors setInitiatorsData for terminators. Each copy is bound to event, registered on
        // its terminator event, has its conditions compiled and named after this situation, and is
        // then added to the event's own terminators.
        Iterator itr = terminators.iterator();
        Event terminatorEvent;
        String condStr;
        AmitTerminator curTerm;

        while(itr.hasNext()){
            curTerm = ((AmitTerminator)itr.next()).copy();	   
            curTerm.setEvent(event);
            terminatorEvent  = curTerm.getTerminatorEvent();
            terminatorEvent.addTerminator(curTerm);
            elements.put(null, terminatorEvent);
            
            for(int i = 0; i < curTerm.getDataSize(); i++){
                condStr = curTerm.getConditionStr(i);
                
                try {  
                    // A null condition string compiles to TRUE. A failure is reported as an
                    // expression error and rethrown, leaving the terminator already registered on
                    // its event.
                    curTerm.setCondition(i, getExpCond(condStr));
                    addActiveUsers(event.getDesc(), terminatorEvent.getDesc(), getExpCond(condStr));
                }
                
                catch(InvalidDataException e){
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(event.getDesc(), e.getMessage());
                    int errMsgId = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(event.getID(), event.getDesc(), errMsgId, errMsgDesc);
                    throw e;
                }
                
                curTerm.setClusterDesc(i, event.getDesc());
            }
          
            event.addMyTerminator(curTerm);  
        }    
    }    

    /**
     * Checks if all operands has the key whose desc is keyDesc
     * @param keyDesc key description
     * @return true if all operands has the key keyDesc , false otherwise.
     */
    private boolean hasKey(String keyDesc) {
        // Checks operands from last to first and stops at the first one whose event lacks the key.
        // With no operands it returns true.
        for (int i = event.getOperandsNum(); i > 0; i--) {
            if (!event.getOperand(i - 1).getEvent().hasKey(keyDesc)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Check that expression 'expr' refers to no operand other than the given one
     * @param expr expression to check
     * @param operand operand the expression belongs to
     * @exception InvalidDataException
     */  
   private void checkLocalExprValidity(EepExpression expr, Operand operand) throws InvalidDataException{
        // Only variables containing a dot are checked: the part before the first dot must be this
        // operand's name or an attribute name of its event. With operand x, x.price passes and
        // y.price throws unless the event has an attribute named y. A plain variable such as price
        // is not checked.
        String variable = null;
        String variableSubString = null;
        int separator;
        String[] exprVariables = expr.getExpressionVariables();
        for (int i=0; i < exprVariables.length; i++) {
            variable = exprVariables[i];
            separator  = variable.indexOf(".");
            if (separator != -1) {
                variableSubString = variable.substring(0, separator);
              
                if (!variableSubString.equals(operand.getDesc()) && 
                    (!(operand.getEvent().getAttributes().containsKey(variableSubString)))){
                    throw new InvalidDataException("expression can not refer to other operands");
                }
            }
        }
    }
}
