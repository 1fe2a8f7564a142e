/*
 * Turns a lifespan XML node, or an existing Lifespan object, into a Lifespan that is registered
 * with the situation manager, and returns an AddDefinitionMessage for it. parse walks the node's
 * children and hands keyBy, initiator and terminator tags to their handlers; copyParse rebuilds
 * the same parts from the original object, looking up every event and key again by name. The
 * handlers all write into shared fields: the initiator and terminator lists, the aliases, and the
 * elements and elementsNum maps that where-conditions are parsed against. In set-parse mode, names
 * that can't be resolved are collected in missingElements rather than failing, and the result is
 * then a placeholder lifespan and a null message. Any other failure is reported through
 * reportErrorMessage, thrown, caught in parse or copyParse, and turned into a null return.
 */
package com.ibm.amit.parser;

import com.ibm.amit.api.Definition;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.metaData.AmitTerminator;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.metaData.Initiator;
import com.ibm.amit.metaData.Lifespan;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;
import com.ibm.eep.ParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Parsing of <code>Lifespan</code> definitions in Amit.
 *
 */
public final class LifespanParser extends AmitParser {

    /**
     * The lifespan under construction. Every helper reads its desc and ID for error reports, so
     * parse or copyParse must assign it before any helper runs.
     */
    private Lifespan lifespan;
    /**
     * Map given to each EepExpression, together with elementsNum, to resolve names inside
     * where-conditions. Event lookups store the event under the null key, so each lookup replaces
     * the previous one. mapInitiators adds entries keyed by each initiator's desc (its alias or
     * event name).
     */
    private HashMap elements;
    /**
     * Maps an initiator desc to the position number mapInitiators computes for it. It is handed to
     * lifespan.setElements only on the success path.
     */
    private HashMap elementsNum;
    /**
     * Holds one Initiator per distinct event name. Repeated eventInitiator tags for the same event
     * add data slots to the same Initiator through getOrAddEventInitiator.
     */
    private ArrayList eventInitiators;
    /**
     * Holds one AmitTerminator per distinct event name, filled the same way through
     * getOrAddEventTerminator.
     */
    private ArrayList eventTerminators;

    /**
     * Counters that run across the whole parse and number each initiator or terminator slot in
     * document order. Three eventInitiator tags get 0, 1 and 2, even when two of them name the
     * same event.
     */
    private int intiatorsCounter;
    private int terminatorsCounter;

    /**
     * The lifespan name. It is the key under which the situation manager stores the lifespan, and
     * the name passed to addActiveUsers.
     */
    private String lifespanDesc;

    /**
     * Creates a parser for <code>Lifespan</code> definitions parsing with
     * the specified manager.
     *
     * @param situationManager	the current situation manager object
     */
    public LifespanParser(SituationManager situationManager) {
        // The aliases and missingElements maps used below are inherited fields. aliases is given a
        // fresh map here and maps each "as" name to its event name.
        super(situationManager);
        elements = new HashMap();
        elementsNum = new HashMap();
        aliases = new HashMap();

        eventInitiators = new ArrayList();
        eventTerminators = new ArrayList();
        intiatorsCounter = 0;
        terminatorsCounter = 0;
    }

    /**
     * Parses a lifespan definition node.
     * When firstTimeParse is false the lifespan is taken from the situation
     * manager, otherwise a new instance is created.
     */
    public AddDefinitionMessage parse(Integer id, Node root) {
        // Stays true unless an existing lifespan is fetched from the manager; it decides whether
        // the result is registered at the end.
        boolean newDefinition = true;
        AddDefinitionMessage msg = null;
        // Entries left from an earlier call would otherwise turn this parse into a placeholder
        // result.
        missingElements.clear();

        //extract the name attribute
        lifespanDesc = AmitParser.getAttribute(root, "name");

        // If getLifespan throws, the assignment of false below never runs, so newDefinition stays
        // true and the fresh instance created in the catch is registered like a first-time
        // definition.
        try {
            //if parse is for sub tree means that the Definition already exists.
            //get the Definition from SM
            if (!firstTimeParse) {
                lifespan = situationManager.getLifespan(lifespanDesc);
                newDefinition = false;
            }
            //else first time we add this Definition, new instance needed
            else
                lifespan = new Lifespan(id);
        }
        catch (Exception e) {
            lifespan = new Lifespan(id);
        }

        lifespan.setDesc(lifespanDesc);
        // Parsed lifespans are always marked modified; copyParse does this only when a referenced
        // event is modified.
        lifespan.setModified();
        //iterate over the inner nodes in the xml
        try {
            // Children are handled in document order, and the order matters. eventTerminator calls
            // mapInitiators with the initiators parsed so far, so a terminator that comes before
            // its initiator block sees none of them.
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                String nodeName = node.getNodeName();

                // Any other node name, including whitespace text nodes between tags, falls through
                // every branch and is ignored.
                if (nodeName.equals("keyBy"))
                    keyBy(node);
                else if (nodeName.equals("initiator"))
                    initiator(node);
                else if (nodeName.equals("terminator"))
                    terminator(node);
                else if (nodeName.equals("separator")) {
                    // separator is ignored
                }
            }

            lifespan.setAliases(aliases);
            // Every site that adds to missingElements first checks isSetParseModeUsed, so this
            // branch is only reachable in set-parse mode. The placeholder carries only the ID,
            // name, startup flag and modified mark, and is stored under the same name. The null
            // return tells the caller that no message was produced.
            if (!missingElements.isEmpty()) {
                Lifespan dummy = new Lifespan(id);
                dummy.setModified();
                dummy.setDesc(lifespanDesc);
                dummy.setStartup(lifespan.getStartup());
                //add the dummy to SM
                situationManager.addLifespan(lifespanDesc, dummy);
                return null;
            }

            // The element numbering is attached only once all referenced names have been resolved.
            lifespan.setElements(elementsNum);

            //for each key extracted, check if exists in the arraylist of each initiator
            //if key not found throw exception
            for (int i = lifespan.getKeysNum(); i > 0; i--) {
                if (!hasKey(lifespan.getKeyDesc(i - 1)))
                    throw new InvalidDataException(lifespan.getDesc());
            }

            //only add it if it's the first time we define it, otherwise it has a reference
            //as an object and no need to add again
            if (newDefinition)
                situationManager.addLifespan(lifespanDesc, lifespan);
            msg = addDefinitionMessage(id, lifespanDesc, Definition.LIFESPAN);
        }
        catch (Exception e) {
            // Any exception, including the InvalidDataException thrown by helpers after they
            // report, lands here; msg is still null, so the caller receives null. Errors reach the
            // user only through the reportErrorMessage calls made before each throw.
            missingElements.clear();
        }
        return msg;
    }//parse

    /**
     * The method copy a lifespan definition from situationManager.
     *
     * @param orgLifespan	the original lifespan to copy
     */
    public AddDefinitionMessage copyParse(Lifespan orgLifespan) {
        // Rebuilds a lifespan from an existing Lifespan object instead of XML. Each event and key
        // is resolved again by name against the manager, so the copy refers to the manager's
        // current Event objects.
        boolean newDefinition = true;
        AddDefinitionMessage msg = null;
        missingElements.clear();
        // Uses the map returned by getAliases as this parser's aliases, rather than building one
        // from tags.
        aliases = orgLifespan.getAliases();
        lifespanDesc = orgLifespan.getDesc();
        Integer id = orgLifespan.getID();
        try {
            //if rebuilt is for sub tree means that the Definition already exists.
            //get the Definition from SM
            if (!firstTimeParse) {
                lifespan = situationManager.getLifespan(lifespanDesc);
                // Only the fetched lifespan receives the aliases here.
                lifespan.setAliases(aliases);
                newDefinition = false;
            }
            //else first time we add this Definition, new instance needed
            else {
                lifespan = new Lifespan(id);
            }
        }
        catch (Exception e) {
            lifespan = new Lifespan(id);
        }

        lifespan.setDesc(lifespanDesc);
        //iterate over the inner nodes
        try {
            lifespan.setDesc(lifespanDesc);
            // The expiration interval and its termination type are copied as values; no lookup is
            // needed for them.
            lifespan.setExpirationInterval(orgLifespan.getExpirationInterval());
            lifespan.setExpirationIntervalType(orgLifespan.getExpirationIntervalType());

            // Unlike parse, which follows document order, the parts are always rebuilt as
            // initiators, then terminators, then keys. These helpers set the inherited modified
            // flag when a referenced event reports isModified.
            initiator(orgLifespan);
            terminator(orgLifespan);
            keyBy(orgLifespan);

            if (!missingElements.isEmpty()) {
                Lifespan dummy = new Lifespan(id);
                dummy.setDesc(lifespanDesc);
                dummy.setStartup(lifespan.getStartup());
                // The placeholder is marked modified only if a referenced event was modified
                // during the copy.
                if (modified) {
                    dummy.setModified();
                }
                //add the dummy to SM
                situationManager.addLifespan(lifespanDesc, dummy);
                return null;
            }

            lifespan.setElements(elementsNum);


            //for each key extracted, check if exists in the arraylist of each initiator
            //if key not found throw exception
            for (int i = lifespan.getKeysNum(); i > 0; i--) {
                if (!hasKey(lifespan.getKeyDesc(i - 1)))
                    throw new InvalidDataException(lifespan.getDesc());
            }

            //only add it if it's the first time we define it, otherwise it has a reference
            //as an object and no need to add again
            if (newDefinition) {
                // Only a newly created lifespan is marked here; a lifespan fetched from the
                // manager is left as it was.
                if (modified) {
                    lifespan.setModified();
                }
                situationManager.addLifespan(lifespanDesc, lifespan);
            }
            msg = addDefinitionMessage(lifespan.getID(), lifespanDesc, Definition.LIFESPAN);
        }
        catch (Exception e) {
            missingElements.clear();
        }
        return msg;
    }//copyParse

    /**
     * Parsing the 'keyBy' tag
     *
     * @param node	the node
     */
    private void keyBy(Node node) throws InvalidDataException {
        // getKey serves only as an existence check: any exception means the key is not defined.
        String desc = AmitParser.getAttribute(node, "name");
        try {
            situationManager.getKey(desc);
        }
        catch (Exception e) {
            // In set-parse mode the unknown key is recorded and left off the lifespan, and parsing
            // goes on.
            if (situationManager.isSetParseModeUsed()) {
                missingElements.add(new Definition(desc, Definition.KEY));
                return;
            }

            // Otherwise the error is reported and then thrown, so parse ends up returning null.
            String errMsgDesc = ErrorMessage.LIFESPAN_KEY_NOT_DEFINED_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_KEY_NOT_DEFINED_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.toString());
        }
        // Keys are appended in document order; getKeyDesc(i) later reads them back by this
        // position.
        lifespan.addKeyDesc(desc);
        // getKeyEvents returns the names of the events that carry this key. For each such event,
        // every attribute that the key uses on that event gets the key name added as an active
        // user. For example, a key defined on two events with one attribute each leads to two
        // addActiveUser calls.
        ArrayList keyEvents = situationManager.getKeyEvents(desc);

        //for each key add the active user
        for (int i = 0; i < keyEvents.size(); i++) {
            Event keyEvent = situationManager.getEvent((String) keyEvents.get(i));

            HashMap atts = new HashMap();
            // The map created on the line above is replaced at once; only the attribute names (its
            // key set) are used.
            atts = keyEvent.getKey(desc).getAttributes();
            Set keySet = atts.keySet();
            Iterator iter = keySet.iterator();
            while (iter.hasNext()) {
                String attributeName = (String) iter.next();
                keyEvent.getAttribute(attributeName).addActiveUser(desc);
            }
        }
    }//keyBy

    /**
     * The method copy the keyBy definition from situationManager.
     *
     */
    private void keyBy(Lifespan orgLifespan) throws InvalidDataException {
        // The same checks as the node version, run for each key of the original. In set-parse mode
        // a missing key is recorded and skipped with continue, and the remaining keys are still
        // processed.
        for (int i = 0; i < orgLifespan.getKeysNum(); i++) {
            String desc = orgLifespan.getKeyDesc(i);
            try {
                situationManager.getKey(desc);
            }
            catch (Exception e) {
                if (situationManager.isSetParseModeUsed()) {
                    missingElements.add(new Definition(desc, Definition.KEY));
                    continue;
                }

                String errMsgDesc = ErrorMessage.LIFESPAN_KEY_NOT_DEFINED_ERROR(desc, lifespan.getDesc());
                int errMsgID = ErrorMessage.LIFESPAN_KEY_NOT_DEFINED_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.toString());
            }
            lifespan.addKeyDesc(desc);
            ArrayList keyEvents = situationManager.getKeyEvents(desc);

            //for each key add the active user
            for (int j = 0; j < keyEvents.size(); j++) {
                Event keyEvent = situationManager.getEvent((String) keyEvents.get(j));

                HashMap atts = new HashMap();
                atts = keyEvent.getKey(desc).getAttributes();
                Set keySet = atts.keySet();
                Iterator iter = keySet.iterator();
                while (iter.hasNext()) {
                    String attributeName = (String) iter.next();
                    keyEvent.getAttribute(attributeName).addActiveUser(desc);
                }
            }
        }
    }//keyBy

    /**
     * Parsing the 'initiator' tag
     *
     * @param root	the node
     */
    public void initiator(Node root) throws InvalidDataException {
        // Only a childless initiator element is rejected. Whitespace between tags is a text child
        // in DOM, so an element holding only whitespace passes this check and adds no initiators.
        Node node = root.getFirstChild();
        if (node == null) {
            String errMsgDesc = ErrorMessage.LIFESPAN_INITIATOR_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_INITIATOR_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(lifespan.getDesc());
        }

        while (node != null) {
            String nodeName = node.getNodeName();
            // A startup child sets the lifespan's startup flag; nothing else about it is read.
            if (nodeName.equals("startup"))
                lifespan.setStartup(true);
            else if (nodeName.equals("eventInitiator"))
                eventInitiator(node);
            node = node.getNextSibling();
        }

        // The shared list is handed over after the loop, so it also contains initiators from any
        // earlier initiator block.
        lifespan.setEventInitiators(eventInitiators);
    }//initiator

    /**
     * Method rebuilt the initiator definition from situationManager.
     *
     */
    public void initiator(Lifespan orgLifespan) throws InvalidDataException {
        // The startup flag is copied first, independent of whether any initiator event resolves.
        lifespan.setStartup(orgLifespan.getStartup());

        Iterator itr = orgLifespan.getInitiatorIterator();
        while (itr.hasNext()) {
            Initiator orgInit = (Initiator) itr.next();
            //build the original initiator to the new lifespan
            Initiator init = orgInit.basicCopy();
            String eventDesc = orgInit.getInitiatorEvent().getDesc();
            try {
                init.setInitiatorEvent(situationManager.getEvent(eventDesc));
                Event initiator = situationManager.getEvent(eventDesc);
                // Stores the event under the null key of elements, as eventInitiator does, before
                // the conditions below are parsed against that map.
                elements.put(null, initiator);
                if (initiator.isModified())
                    modified = true;
            }
            catch (NoSuchElementException e) {
                if (situationManager.isSetParseModeUsed()) {
                    missingElements.add(new Definition(eventDesc, Definition.SITUATION));
                    // In set-parse mode this return stops at the first missing event: the
                    // remaining initiators are skipped, and setEventInitiators is not called.
                    return;
                }

                String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR(eventDesc, lifespan.getDesc());
                int errMsgID = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }

            // Each stored condition string is parsed again against the current elements maps. The
            // parsed expression is set on its slot, and the lifespan name, event name and
            // condition are passed to addActiveUsers. A parse failure is reported as an expression
            // error and thrown.
            EepExpression condition = null;
            for (int i = 0; i < init.getDataSize(); i++) {
                String condStr = init.getConditionStr(i);
                try {
                    condition = getExpCond(condStr);
                    init.setCondition(i, condition);
                    addActiveUsers(lifespanDesc, eventDesc, condition);
                }
                catch (InvalidDataException e) {
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc, e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                    throw new InvalidDataException(e.getMessage());
                }
            }

            // The copy is added only after all of its conditions have parsed.
            eventInitiators.add(init);
        }
        lifespan.setEventInitiators(eventInitiators);
    }//initiator


    /**
     * Parsing the 'eventInitiator' tag
     *
     * @param node	the node
     */
    private void eventInitiator(Node node) throws InvalidDataException {
        // Reads the attributes of one initiator tag. A null "as" means no alias, and a null
        // "where" later becomes the always-true condition.
        String desc = AmitParser.getAttribute(node, "event");
        String as = AmitParser.getAttribute(node, "as");
        String correlate = AmitParser.getAttribute(node, "correlate");
        String cond = AmitParser.getAttribute(node, "where");
        String cluster = null;

        // The alias is stored before the event lookup, so it stays in aliases even when the event
        // turns out to be missing.
        if (as != null)
            aliases.put(as, desc);

        try {
            // Serves as the existence check for the event and also places it in elements under the
            // null key.
            elements.put(null, situationManager.getEvent(desc));
        }
        catch (NoSuchElementException e) {
            if (situationManager.isSetParseModeUsed()) {
                missingElements.add(new Definition(desc, Definition.SITUATION));
                return;
            }

            String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }

        // The new slot's index is the current slot count. For example, the second tag for the same
        // event gets index 1.
        Initiator init = getOrAddEventInitiator(desc);
        int index = init.getDataSize();
        init.addData();
        init.setDesc(index, (as == null) ? desc : as);
        // Post-increment: this slot takes the current counter value, and the next slot gets one
        // more.
        init.setInitiatorsCounter(index, intiatorsCounter++);
        try {
            // The condition is parsed only to validate it; the result is discarded and the string
            // is stored instead. A null condition yields EepExpression.TRUE and cannot fail.
            getExpCond(cond);
            init.setConditionStr(index, cond);
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc, e.getMessage());
            int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw e;
        }
        try {
            // An unknown correlate value is reported and rethrown, after the slot has already been
            // added.
            init.setCorrelate(index, Initiator.getCorrelateID(correlate));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_INITIATOR_CORRELATE_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_INITIATOR_CORRELATE_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw e;
        }
    }//eventInitiator


    /**
     * Gets the <code>Initiator</code> with the given event
     * description. If it doesn't exist - create it and add it to
     * The Lifespan initiator ArrayList.
     *
     * @param desc	the given event description
     * @return		the existing or newly created initiator
     */
    public Initiator getOrAddEventInitiator(String desc) throws InvalidDataException {
        // Linear search by event name, not by alias, so two tags naming the same event under
        // different aliases share one Initiator.
        Iterator itr = eventInitiators.iterator();
        while (itr.hasNext()) {
            Initiator init = (Initiator) itr.next();
            if (init.getInitiatorEvent().getDesc().equals(desc))
                return init;
        }

        // eventInitiator checks the event before calling this method, so in set-parse mode a
        // missing event returns there and never reaches this lookup.
        Initiator init = new Initiator();
        try {
            init.setInitiatorEvent(situationManager.getEvent(desc));
        }
        catch (NoSuchElementException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EVENT_INITIATOR_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
        eventInitiators.add(init);
        return init;
    }//getOrAddEventInitiator


    /**
     * Parsing the 'terminator' tag
     *
     * @param root	the node
     */
    private void terminator(Node root) throws InvalidDataException {
        // Uses the same childless check as initiator; whitespace-only content passes it.
        Node node = root.getFirstChild();
        if (node == null) {
            String errMsgDesc = ErrorMessage.LIFESPAN_TERMINATOR_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_TERMINATOR_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(lifespan.getDesc());
        }

        while (node != null) {
            String nodeName = node.getNodeName();
            // noTerminator is accepted and has no effect. The expiration tags set fields on the
            // lifespan itself, not on a terminator.
            if (nodeName.equals("eventTerminator"))
                eventTerminator(node);
            else if (nodeName.equals("expirationInterval"))
                expirationInterval(node);
            else if (nodeName.equals("expirationTime"))
                expirationTime(node);
            else if (nodeName.equals("noTerminator")) {
            }
            node = node.getNextSibling();
        }

        // Hands over the shared list, including terminators from earlier terminator blocks.
        lifespan.setEventTerminators(eventTerminators);
    }//terminator

    /**
     * Method rebuilt the terminator definition from situationManager.
     *
     */
    private void terminator(Lifespan orgLifespan) throws InvalidDataException {

        // Mirrors the copying initiator method. Each terminator is copied, its event is resolved
        // by name, and its conditions are parsed again; in set-parse mode the first missing event
        // returns immediately.
        Iterator itr = orgLifespan.getTerminatorIterator();
        while (itr.hasNext()) {
            AmitTerminator orgTerm = (AmitTerminator) itr.next();
            //build the original terminator to the new lifespan
            AmitTerminator term = orgTerm.basicCopy();
            // The name is taken from the original terminator's event, so the lookup depends only
            // on the name.
            String eventDesc = orgTerm.getTerminatorEvent().getDesc();
            try {
                term.setTerminatorEvent(situationManager.getEvent(eventDesc));
                Event terminator = situationManager.getEvent(eventDesc);
                elements.put(null, terminator);
                if (terminator.isModified())
                    modified = true;
            }
            catch (NoSuchElementException e) {
                if (situationManager.isSetParseModeUsed()) {
                    missingElements.add(new Definition(eventDesc, Definition.SITUATION));
                    return;
                }

                String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR(eventDesc, lifespan.getDesc());
                int errMsgID = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                throw new InvalidDataException(e.getMessage());
            }

            EepExpression condition = null;
            for (int i = 0; i < term.getDataSize(); i++) {
                String condStr = term.getConditionStr(i);
                try {
                    condition = getExpCond(condStr);
                    term.setCondition(i, condition);
                    addActiveUsers(lifespanDesc, eventDesc, condition);
                }
                catch (InvalidDataException e) {
                    String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(eventDesc, e.getMessage());
                    int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                    reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                    throw e;
                }
            }

            // Added only after every condition parsed.
            eventTerminators.add(term);
        }

        lifespan.setEventTerminators(eventTerminators);
    }//terminator


    /**
     * Parsing the 'eventTerminator' tag
     *
     * @param node	the node
     */
    private void eventTerminator(Node node) throws InvalidDataException {
        // Reads the attributes of one terminator tag; quantifier and terminationType are converted
        // to IDs further down.
        String desc = AmitParser.getAttribute(node, "event");
        String as = AmitParser.getAttribute(node, "as");
        String quantifier = AmitParser.getAttribute(node, "quantifier");
        String termType = AmitParser.getAttribute(node, "terminationType");
        String cond = AmitParser.getAttribute(node, "where");
        String cluster = null;

        // As for initiators, the alias is recorded before the event lookup.
        if (as != null)
            aliases.put(as, desc);

        try {
            elements.put(null, situationManager.getEvent(desc));
        }
        catch (NoSuchElementException e) {
            if (situationManager.isSetParseModeUsed()) {
                missingElements.add(new Definition(desc, Definition.SITUATION));
                return;
            }

            String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }

        // Initiator names are numbered into elements only when nothing is missing, the lifespan is
        // not a startup lifespan, and exactly one distinct initiator event exists; this lets the
        // terminator's where-condition refer to initiator names. The mapping runs again on each
        // such tag. For example, with one initiator alias "a": the first terminator finds elements
        // size 1 (the null entry) and maps a to 1, and elements grows to 2. The second terminator
        // finds size 2 and maps a to 2.
        if (missingElements.isEmpty()) {
            if (!lifespan.getStartup()) {
                int initNum = eventInitiators.size();
                if (initNum == 1) {
                    mapInitiators();
                }
            }
        }

        AmitTerminator term = getOrAddEventTerminator(desc);
        // Same slot scheme as initiators; the terminator counter runs separately from the
        // initiator counter.
        int index = term.getDataSize();
        term.addData();
        term.setTerminatorCounter(index, terminatorsCounter++);
        term.setDesc(index, (as == null) ? desc : as);
        // The condition is validated and stored when it is absent or when nothing is missing. In
        // set-parse mode with missing names, a given where-condition is neither checked nor
        // stored.
        if (cond == null || missingElements.isEmpty()) {
            try {
                getExpCond(cond);
                term.setConditionStr(index, cond);
            }
            catch (InvalidDataException e) {
                String errMsgDesc = ErrorMessage.EXPRESSION_ERROR(desc + " where condition ", e.getMessage());
                int errMsgID = ErrorMessage.EXPRESSION_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                throw e;
            }
        }
        try {
            // getQuantifierID rejects unknown values with InvalidDataException, which is reported
            // and rethrown.
            term.setQuantifier(index, AmitTerminator.getQuantifierID(quantifier));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_TERMINATOR_QUANTIFIER_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_TERMINATOR_QUANTIFIER_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw e;
        }
        try {
            // The terminationType attribute is converted by the same getTypeID that expiration
            // tags use.
            term.setTermType(index, AmitTerminator.getTypeID(termType));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_TERMINATOR_TYPE_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_TERMINATOR_TYPE_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw e;
        }
    }//eventTerminator


    /**
     * Gets the <code>Terminator</code> with the given event
     * description. If it doesn't exist - create it and add it to
     * The Lifespan terminator ArrayList.
     *
     * @param desc	the given event description
     * @return		the existing or newly created terminator
     */
    public AmitTerminator getOrAddEventTerminator(String desc) throws InvalidDataException {
        // Finds the terminator by event name, so different aliases of one event share an
        // AmitTerminator.
        Iterator itr = eventTerminators.iterator();
        while (itr.hasNext()) {
            AmitTerminator term = (AmitTerminator) itr.next();
            if (term.getTerminatorEvent().getDesc().equals(desc))
                return term;
        }

        AmitTerminator term = new AmitTerminator();
        try {
            // eventTerminator has already checked the event, so this lookup fails only if the
            // manager's contents changed in between.
            term.setTerminatorEvent(situationManager.getEvent(desc));
        }
        catch (NoSuchElementException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR(desc, lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EVENT_TERMINATOR_NOT_EXIST_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
        eventTerminators.add(term);
        return term;
    }//getOrAddEventTerminator


    /**
     * Parsing the 'expirationInterval' tag
     *
     * @param node	the node
     */
    private void expirationInterval(Node node) {
        // timeInterval is read as a whole number. new Long throws NumberFormatException both for
        // non-numeric text and for a missing attribute (null).
        String timeInterval = AmitParser.getAttribute(node, "timeInterval");
        String terminationType = AmitParser.getAttribute(node, "terminationType");

        try {
            lifespan.setExpirationInterval(new Long(timeInterval));
        }
        catch (NumberFormatException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            // InvalidDataException is thrown here although the method declares nothing, so it must
            // be an unchecked exception. It propagates to parse's catch.
            throw new InvalidDataException(e.getMessage());
        }
        try {
            // Stores the termination type that applies when the interval expires.
            lifespan.setExpirationIntervalType(AmitTerminator.getTypeID(terminationType));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
    }//expirationInterval


    /**
     * Parsing the 'expirationTime' tag
     *
     * @param node	the node
     */
    private void expirationTime(Node node) {
        // If the time attribute is absent, no expiration time is set, but terminationType is still
        // parsed and can still fail.
        String expirationTimeString = AmitParser.getAttribute(node, "time");
        String terminationTypeString = AmitParser.getAttribute(node, "terminationType");

        try {
            if (expirationTimeString != null)
                lifespan.setExpirationTime(parseTimePattern(expirationTimeString));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_EXPIRATION_TIME_FORMAT_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
        try {
            // A missing or unknown terminationType is reported as a format error and thrown as a
            // new InvalidDataException.
            lifespan.setExpirationTimeType(AmitTerminator.getTypeID(terminationTypeString));
        }
        catch (InvalidDataException e) {
            String errMsgDesc = ErrorMessage.LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR(lifespan.getDesc());
            int errMsgID = ErrorMessage.LIFESPAN_TERMINATION_TYPE_FORMAT_ERROR.getErrorCode();
            reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
            throw new InvalidDataException(e.getMessage());
        }
    }//expirationTime


    /**
     * Returns the EEP expression representing the given condition description
     *
     * @param condition	the condition description
     * @return			the EEP expression representing the given condition
     */
    private EepExpression getExpCond(String condition) throws InvalidDataException {
        // A null condition returns the shared TRUE expression without parsing. Otherwise the text
        // is parsed against elements and elementsNum, so names are resolved only if they were
        // mapped before this call.
        try {
            EepExpression cond = (condition != null) ?
                    new EepExpression(condition, elements, elementsNum, situationManager) : EepExpression.TRUE;
            return cond;
        }
        catch (ParseException pe) {
            // Converts the expression parser's checked ParseException into the
            // InvalidDataException that callers report as an expression error.
            throw new InvalidDataException(pe.getMessage());
        }
    }//getExpCond


    /**
     * Verifies that the given key exists in all events in lifespan
     *
     * @param keyDesc	the description of the given key
     * @return			true if all events contain the given key, false otherwise
     */
    private boolean hasKey(String keyDesc) {
        // Checks every initiator event and then every terminator event for the key. Outside
        // set-parse mode, the first event without the key is reported and false is returned. In
        // set-parse mode each gap is recorded and the loop continues, so the method returns true.
        // With no initiators or terminators at all, the result is true.
        Iterator itr = eventInitiators.iterator();
        while (itr.hasNext()) {
            Initiator init = (Initiator) itr.next();

            if (!init.getInitiatorEvent().hasKey(keyDesc)) {

                if (situationManager.isSetParseModeUsed()) {
                    missingElements.add(new Definition(keyDesc, Definition.KEY));
                    continue;
                }

                String errMsgDesc = ErrorMessage.LIFESPAN_KEY_NOT_EXIST_ERROR(keyDesc, lifespan.getDesc(), init.getInitiatorEvent().getDesc());
                int errMsgID = ErrorMessage.LIFESPAN_KEY_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                return false;
            }
        }

        itr = eventTerminators.iterator();
        while (itr.hasNext()) {
            AmitTerminator term = (AmitTerminator) itr.next();

            if (!term.getTerminatorEvent().hasKey(keyDesc)) {

                if (situationManager.isSetParseModeUsed()) {
                    missingElements.add(new Definition(keyDesc, Definition.KEY));
                    continue;
                }

                String errMsgDesc = ErrorMessage.LIFESPAN_KEY_NOT_EXIST_ERROR(keyDesc, lifespan.getDesc(), term.getTerminatorEvent().getDesc());
                int errMsgID = ErrorMessage.LIFESPAN_KEY_NOT_EXIST_ERROR.getErrorCode();
                reportErrorMessage(lifespan.getID(), lifespan.getDesc(), errMsgID, errMsgDesc);
                return false;
            }
        }

        return true;
    }//hasKey


    /**
     * Parsing the time pattern in
     * 			<expirationTime time="dd/MM/yyyy HH:mm:ss">
     * into milliseconds.
     *
     * @param timePattern		the time pattern String
     */
    private long parseTimePattern(String timePattern) throws InvalidDataException {
        // A new formatter is built on each call, and it uses the default time zone and locale. The
        // result is milliseconds since the epoch. DateFormat.parse reads from the start of the
        // string and need not consume all of it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            //get the time in ms
            long pattern = dateFormat.parse(timePattern).getTime();
            return pattern;
        }
        catch (java.text.ParseException e) {
            // Only the input text is carried in the exception; expirationTime reports it as a
            // format error.
            throw new InvalidDataException(timePattern);
        }
    }//parseTimePattern

    /**
     * Gives every slot of every initiator a number: the elements map size at call time plus the
     * slot's initiator counter. Each slot's desc is also mapped to its event in elements. For
     * example, with elements holding only the null entry (size 1), slots "a" (counter 0) and "b"
     * (counter 1) get 1 and 2.
     */
    private void mapInitiators() {
        // The size is read once before the loop, so the entries added below don't shift numbers
        // within this call.
        int initialGap = elements.size();
        Iterator iter = eventInitiators.iterator();
        while (iter.hasNext()) {
            Initiator init = (Initiator) iter.next();
            String eventDesc = init.getInitiatorEvent().getDesc();
            for (int i = 0; i < init.getDataSize(); i++) {
                String elementDesc = init.getDesc(i);
                elementsNum.put(elementDesc, new Integer(initialGap + init.getInitiatorsCounter(i)));
                elements.put(elementDesc, situationManager.getEvent(eventDesc));
            }//for -- attributes of a specific event
        }//while -- events
    }//mapInitiators
}
