/*
 * Holds the definition of one event or situation: its operator code, detection mode, expiration
 * settings, key and lifespan descriptions, and collections of operands, conditions, attributes,
 * keys, initiators, terminators, siblings and reference events. The constructor creates every
 * collection empty, and the add and set methods then fill them. The static helpers convert between
 * lowercase text keywords and the integer codes held in the operator, detection mode, repeat and
 * correlate fields. At runtime, getLocalKeyValue and getGlobalKeyValue combine the stored key
 * names with an Instance to build one key value, which is then converted to the recorded key type.
 * Events sort by descending priority, toNode wraps the event in a single cached dependency-graph
 * vertex, and the situation manager field is transient, so it is null after deserialization until
 * setSituationManager is called.
 */
package com.ibm.amit.metaData;

import com.ibm.amit.api.AmitUtil;
import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.runtimeData.Instance;
import com.ibm.amit.situationManager.DependencyGraph;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/** 
 * This class implement Event
*/
public final class Event
    implements Serializable, Comparable {

    //////////////////////
    ///Detection modes//// 
    //////////////////////
    /**
     * IMMEDIATE detection mode
     */
    public static final int IMMEDIATE = 1;
    /** 
     * DEFERRED detection mode
     */
    public static final int DEFERRED = 2;
    /** 
     * DELAYED detection mode
     */
    public static final int DELAYED = 3;
    //////////////////////////
    ///Situation operators////
    //////////////////////////
    /** 
     * ALL operator code
     */
    public static final int ALL = 11;
    /** 
     * SEQUENCE operator code
     */
    public static final int SEQUENCE = 12;
    /** 
     * NTH operator code
     */
    public static final int NTH = 13;
    /** 
     * ATMOST operator code
     */
    public static final int ATMOST = 14;
    /** 
     * ATLEAST operator code
     */
    public static final int ATLEAST = 15;
    /** 
     * NOT operator code
     */
    public static final int NOT = 16;
    /** 
     * UNLESS operator code
     */
    public static final int UNLESS = 17;
    /** 
     * EVERY operator code
     */
    public static final int EVERY = 18;
    /** 
     * AFTER operator code
     */
    public static final int AFTER = 19;
    /** 
     * AT operator code
     */
    public static final int AT = 20;
    /** 
     * REPORT operator code
     */
    public static final int REPORT = 21;
    /** 
     * PERCENTAGE operator code
     */
    public static final int PERCENTAGE = 22;
    /** 
     * CROSSES operator code
     */
    public static final int CROSSES = 23;
    /** 
     * SITUATION_EVENT operator code
     */
    public static final int SITUATION_EVENT = 24;
    ////////////////////
    ///Operation Mode///
    ////////////////////
    /**
     * ADD addition mode
     */
    public static final int ADD = 1;
    /** 
     * IGNORE addition mode
     */
    public static final int IGNORE = 2;
    /**
     * REPLACE addition mode
     */
    public static final int REPLACE = 3;
    //////////////////////
    ///Terminator types///
    //////////////////////
    /**
     * TERMINATE termination type
     */
    public static final int TERMINATE = 1;
    ////////////////////
    ///Repetition Type//
    ////////////////////
    /** 
     * DISCARD situation repetation type
     */
    public static final int DISCARD = 1;
    ///////////////////////
    ///Situation Repeate///
    ///////////////////////
    /** 
     * ONCE situation repetation
     */
    public static final int ONCE = 1;
    /**
     * ALWAYS situation repetation
     */
    public static final int ALWAYS = 2;

    //////////////
    ///Instance///
    //////////////
    /** 
     * The id of the event
     */
    private final Integer id;
    //////////////////
    ///Event details//
    //////////////////
    /** 
     * The event description
     */
    private String desc;
    /**
     * The certainty threshold == percentage of certainty
     */
    private double certaintyThreshold;
    /** 
     * Startup flag
     */
    private boolean startup;
    /** 
     * The event operator
     */
    private int operator;
    /**
     * The event detection mode
     */
    private int detectionMode;
    /**
     * True is event is persistent
     */
    private Boolean persistent = new Boolean(false);
    /**
     * True is event is operand of persistent event
     */
    private Boolean operandOfPersistent = new Boolean(false);
    /**
     * Expiration interval in milliseconds
     */
    private long expirationInterval;
    /** 
     * Expiration time type
     */
    private int expirationTimeType;
    /** 
     * Expiration time in milliseconds
     */
    private long expirationTime;
    /** 
     * Expiration interval type
     */
    private int expirationIntervalType;
    /** 
     * Repetition
     */
    private int repeat;
    ////////////////////////
    ///Quantity situation///
    ////////////////////////
    /** 
     * The quantity of mandatory operands, for the situations : ATMOST, ATLEAST, PERCENTAGE, and NTH
     */
    private int quantity;
    /** 
     * The EEP expression of the CROSSES, if one
     */
    private EepExpression crossesExpression;
    /////////////////
    ///Time events///
    /////////////////
    /**
     * Time interval in milliseconds
     */
    private long interval;
    /** 
     * The correlation mode
     */
    private int correlate;
    /**
     * true == INTERNAL, false == EXTERNAL
     */
    private Boolean internal;
    /** 
     * The time pattern
     */
    private long timePattern;
    /**
     * Time pattern string to start an event represented in time using a pattern
     */
    private String timePatternStr;
    //////////////////
    ///Lifespan Info//
    //////////////////
    /** 
     * The lifespan description
     */
    private String lifespan;
    /** 
     * The global key description
     */
    private String globalKey;
    /**
     * The different global keys if the user had specified several global keys for the event
     */
    private ArrayList globalKeys;
    /**
     * The global key type; mixed key types are marked as 3
     */

    private int globalKeyType;

    /**
     * Global keys for each operand 
     * maps key-desc = j (j= TYPE1, TYPE2, ...) to arraylist[values=event indexes for that type].
     */
    private HashMap subGlobalKeys;
    /**
     * Maps an operand's event description to its sub key name
     */
    private HashMap operandsSubKeys;

    /** 
     * The local key description
     */
    private String localKey;

    /**
     * The different local keys if the user had specified several local keys for the event
     */
    private ArrayList localKeys;

    /**
     * The local key type; mixed key types are marked as 3
     */
    private int localKeyType;

    /** 
     * The list of Initiator - events
     * The HashMap of initiators objects
     * Value = the initiator's event.
     */
    private HashMap initiators;
    /** 
     * The list of MY Initiator - events
     * The HashMap of initiators objects
     * Value = (actual) InitiatorEvent.
     */
    private HashMap myInitiators;

    /** 
     * The list of Terminator - events
     */
    private HashMap terminators;

    /** 
     * The list of MY Terminator - events
     */
    private HashMap myTerminators;

    /**
     *  A set for terminators to define later an iterator order.
     */
    private SortedSet terminatorsSituations = null;

    /** 
     * The list of Sibling - events
     */
    private HashSet siblings;

    /** 
     * The list of operand - events
     */
    private ArrayList operands;

    /** 
     * The aliases - event description
     */
    private HashMap aliases;

    /** 
     * The interval expression
     */
    private EepExpression intervalExpression;

    /** 
     * The list of condition - events. Part of the operands, related to the ith operand
     */
    private ArrayList conditions;

    /**
     * Text form of the event's condition. Only setConditionString and getConditionString touch it,
     * and nothing in this class parses it or links it to the conditions list.
     */
    private String conditionString;

    /** 
     * The list of attributes that are mapped from the instance, 
     * and could also be derived, as well as added to the instance 
     * The HashMap of the attributes objects
     */
    private HashMap attributes;

    /** 
     * The list of reference events that serve as attribute sources
     */
    private ArrayList referenceEvents;

    /**
     * A boolean value to indicate whether the event 
     * has reference events as its attributes' 
     * sources.
     */
    private boolean areReferenceEvents = false;
    /** 
     * Maps element descriptions to operand indexes
     */
    private HashMap elements;
    /** 
     * The list of Keys
     */
    private HashMap keys;
    /** 
     * This flag indicates that this situation has already been modified by the user
     */
    private boolean modified;

    /**
     * The situation's detection counter
     */
    private int detectionCounter = 0;

    /** 
     * The situation's direct parent
     */
    private Event directParent;

    /**
     * Sort weight used by compareTo. A higher value sorts earlier, and the default of 0 applies
     * until setPriority is called.
     */
    private int priority = 0;

    /**
     * A node that holds the situation
     */
    private DependencyGraph.VertexNode situationNode = null;

    /**
     * The runtime position of the event
     */
    private Date runtimePosition = null;

    /**
     * Runtime activity flag. setActive sets it and isActive reads it; nothing else in this class
     * reads it.
     */
    private boolean isActive = false;

    /**
     * Excluded from serialization, so a deserialized event has null here until setSituationManager
     * runs. raiseDetectionCounter and the error path of getKeyValue both dereference it.
     */
    private transient SituationManager situationManager = null;

    /**
     * This Constructor creates the Event object
     */
    public Event(Integer id, SituationManager sManager) {
        // The id is final and is passed on unchanged to copies made by basicEventCopy, so a copy
        // and its source share one id.
        this.id = id;
        modified = false;

        situationManager = sManager;

        // Every collection starts empty so that the add, iterator and size methods never meet
        // null. aliases, terminatorsSituations, directParent and the expression fields stay null
        // until they are set.
        initiators = new HashMap();
        terminators = new HashMap();
        siblings = new HashSet();
        operands = new ArrayList();
        attributes = new HashMap();
        referenceEvents = new ArrayList();
        conditions = new ArrayList();
        elements = new HashMap();
        keys = new HashMap();
        localKeys = new ArrayList();
        globalKeys = new ArrayList();
        subGlobalKeys = new HashMap();
        operandsSubKeys = new HashMap();
        // A key type of 0 means no key of that kind has been added yet. addGlobalKeyDesc and
        // addLocalKeyDesc test for this value so the first key can fix the type.
        localKeyType = 0;
        globalKeyType = 0;

        myInitiators = new HashMap();
        myTerminators = new HashMap();
    }

    //Copy of the event's description, cloned attributes and reference events
    public Event basicEventCopy() {
        // The copy receives only the id, the manager, the description, cloned attributes and the
        // reference events. The operator, keys, operands, initiators and every other field keep
        // their constructor defaults.
        Event copyEvent = new Event(id, situationManager);
        copyEvent.setDesc(desc);

        // Each attribute is cloned, so later changes to the copy's attributes do not reach this
        // event's attribute objects.
        for (Iterator itr = attributes.keySet().iterator(); itr.hasNext();) {
            String attrDesc = (String) itr.next();
            copyEvent.attributes.put(
                attrDesc,
                ((Attribute) attributes.get(attrDesc)).attributeClone());
        }
        // addAll copies references only, so both events hold the same ReferenceEvent objects.
        copyEvent.referenceEvents.addAll(referenceEvents);
        // Keeps the flag in step with the list, matching what addReferenceEvent does, so
        // hasReferenceConnections reports the copy correctly.
        if (!copyEvent.referenceEvents.isEmpty())
            copyEvent.areReferenceEvents = true;

        return copyEvent;
    }

    /**
     * Matching is exact and case-sensitive, so "All" throws. No keyword maps to SITUATION_EVENT,
     * and a null desc throws NullPointerException from equals.
     */
    public static int getOperatorID(String desc) throws InvalidDataException {
        //Here we have only the Situation operators
        if (desc.equals("all"))
            return ALL;
        if (desc.equals("sequence"))
            return SEQUENCE;
        if (desc.equals("nth"))
            return NTH;
        if (desc.equals("atmost"))
            return ATMOST;
        if (desc.equals("atleast"))
            return ATLEAST;
        if (desc.equals("not"))
            return NOT;
        if (desc.equals("unless"))
            return UNLESS;
        if (desc.equals("every"))
            return EVERY;
        if (desc.equals("after"))
            return AFTER;
        if (desc.equals("at"))
            return AT;
        if (desc.equals("report"))
            return REPORT;
        if (desc.equals("percentage"))
            return PERCENTAGE;
        if (desc.equals("crosses"))
            return CROSSES;

        // Any text that matches none of the keywords ends here, and the offending text is carried
        // in the exception.
        throw new InvalidDataException(desc);
    }

    /**
     * Builds display names for both situation operator codes and ReferenceEvent type codes.
     * Situation codes are tested first, so they win over any ReferenceEvent constant that has the
     * same value.
     */
    public static String getTypeStr(int type) {
        if (type == ALL)
            return new String("ALL");
        if (type == SEQUENCE)
            return new String("SEQUENCE");
        if (type == NTH)
            return new String("NTH");
        if (type == ATMOST)
            return new String("ATMOST");
        if (type == ATLEAST)
            return new String("ATLEAST");
        if (type == NOT)
            return new String("NOT");
        if (type == UNLESS)
            return new String("UNLESS");
        if (type == EVERY)
            return new String("EVERY");
        if (type == AFTER)
            return new String("AFTER");
        if (type == AT)
            return new String("AT");
        if (type == REPORT)
            return new String("REPORT");
        if (type == PERCENTAGE)
            return new String("PERCENTAGE");
        if (type == CROSSES)
            return new String("CROSSES");
        if (type == SITUATION_EVENT)
            return new String("SITUATION");
        if (type == ReferenceEvent.CROSS_SECTION)
            return new String("CROSS SECTION");
        if (type == ReferenceEvent.GENERALIZED)
            return new String("GENERALIZED");
        if (type == ReferenceEvent.INFLUENCED)
            return new String("INFLUENCED");
        if (type == ReferenceEvent.DEPENDENT)
            return new String("DEPENDENT");
        if (type == ReferenceEvent.SEC_INFLUENCED)
            return new String("SECONDARY_INFLUENCED");
        if (type == ReferenceEvent.INCOMING)
            return new String("BASIC_EVENT");

        // An unmatched code gives a placeholder name instead of an exception, so this method is
        // safe to call on any int.
        return new String("UNKNOWN");
    }

    /**
     * Covers the closed range 11 to 24, so AT, REPORT and SITUATION_EVENT count as situations,
     * while detection-mode or repeat values such as 1 to 3 do not.
     */
    public static boolean isSituation(int type) {
        if (type >= ALL && type <= SITUATION_EVENT)
            return true;
        return false;
    }

    public boolean isSituation() {
        if (operator >= ALL && operator <= SITUATION_EVENT)
            return true;
        return false;
    }

    /**
     * The range 21 to 23 covers exactly REPORT, PERCENTAGE and CROSSES.
     */
    public boolean isAggregationOperator() {
        if (operator >= REPORT && operator <= CROSSES)
            return true;
        return false;
    }

    public static int getDetectionModeID(String desc)
        throws InvalidDataException {
        if (desc.equals("immediate"))
            return IMMEDIATE;
        if (desc.equals("deferred"))
            return DEFERRED;
        if (desc.equals("delayed"))
            return DELAYED;

        throw new InvalidDataException(desc);
    }

    /**
     * Inverse of getDetectionModeID. Unlike that method, an unknown id returns "undefined" and
     * does not throw.
     */
    public static String getDetectionModeDesc(int id) {
        switch (id) {
            case IMMEDIATE :
                return "immediate";
            case DEFERRED :
                return "deferred";
            case DELAYED :
                return "delayed";
            default :
                return "undefined";
        }
    }

    /**
     * Only "once" and "always" are accepted; any other text, including DISCARD's meaning, throws.
     */
    public static int getRepeatID(String desc) throws InvalidDataException {
        if (desc.equals("once"))
            return ONCE;
        if (desc.equals("always"))
            return ALWAYS;
        //other options are not supported
        throw new InvalidDataException(desc);
    }

    /**
     * Correlation modes reuse the ADD, IGNORE and REPLACE constants, so the stored correlate value
     * is 1, 2 or 3.
     */
    public static int getCorrelateID(String desc) throws InvalidDataException {
        if (desc.equals("ignore"))
            return IGNORE;
        if (desc.equals("replace"))
            return REPLACE;
        if (desc.equals("add"))
            return ADD;
        throw new InvalidDataException(desc);
    }

    public Integer getID() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public boolean getStartup() {
        return startup;
    }

    public double getCertaintyThreshold() {
        return certaintyThreshold;
    }

    public int getOperator() {
        return operator;
    }

    public int getDetectionMode() {
        return detectionMode;
    }

    public long getExpirationInterval() {
        return expirationInterval;
    }

    public int getExpirationIntervalType() {
        return expirationIntervalType;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public int getExpirationTimeType() {
        return expirationTimeType;
    }

    public int getQuantity() {
        return quantity;
    }

    public EepExpression getCrossesExpression() {
        return crossesExpression;
    }

    public int getRepeat() {
        return repeat;
    }

    public long getInterval() {
        return interval;
    }

    public EepExpression getIntervalExpression() {
        return intervalExpression;
    }

    public int getCorrelate() {
        return correlate;
    }

    public Boolean getInternal() {
        return internal;
    }

    public Boolean getPersistent() {
        return persistent;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The assignment's value is returned, so the caller gets back the flag it just set.
     */
    public boolean setActive(boolean active) {
        return (isActive = active);
    }

    public Date getRuntimePosition() {
        return runtimePosition;
    }

    public boolean isOperandOfPersistent() {
        return operandOfPersistent.booleanValue();
    }

    /**
     * A null internal flag counts as not external. Only an explicit FALSE makes this return true.
     */
    public boolean isExternal() {
        if (internal != null && !internal.booleanValue())
            return true;
        return false;
    }

    public boolean isPersistent() {
        return persistent.booleanValue();
    }

    public long getTimePattern() {
        return timePattern;
    }

    public String getTimePatternStr() {
        return timePatternStr;
    }

    public SituationManager getSituationManager() {
        return situationManager;
    }

    public void setSituationManager(SituationManager sManager) {
        situationManager = sManager;
    }

    public Initiator getOrAddInitiator(Event event) {
        return new Initiator();
    }

    public AmitTerminator getOrAddTerminator(Event event) {
        return new AmitTerminator();
    }

    public String getGlobalKeyDesc() {
        return globalKey;
    }

    public String getLocalKeyDesc() {
        return localKey;
    }

    public Iterator getGlobalKeyItr() {
        return globalKeys.iterator();
    }

    public Iterator getLocalKeyItr() {
        return localKeys.iterator();
    }

    public Iterator getSubKeyItr() {
        return operandsSubKeys.entrySet().iterator();
    }

    /**
     * An operand with no sub key also yields "NULL", the same name addSubGlobalKey stores for an
     * empty sub key description, so the two cases look alike to callers.
     */
    public String getSubKeyName(String eventDesc) {
        if (operandsSubKeys.containsKey(eventDesc))
            return (String) operandsSubKeys.get(eventDesc);

        return "NULL";
    }

    public Iterator getSubKeyNamesItr() {
        return subGlobalKeys.keySet().iterator();
    }

    /**
     * An empty description returns null without any lookup. An unregistered name also returns null
     * through HashMap.get, and the entry for an empty sub key is stored under "NULL".
     */
    public ArrayList getSubKeyIndexes(String subKeyDesc) {
        if (subKeyDesc.length() > 0) {
            return (ArrayList) subGlobalKeys.get(subKeyDesc);
        }
        return null;
    }

    public int getGlobalKeysNumber() {
        return globalKeys.size();
    }

    /**
     * Indexes run from 0 in the order addGlobalKeyDesc was called; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public String getGlobalKeyName(int keyNum) {
        return (String) globalKeys.get(keyNum);
    }

    /**
     * Returns null when no local key names have been added; otherwise the result comes from
     * getKeyValue using localKeyType.
     */
    public Object getLocalKeyValue(Instance instance) {
        if (hasLocalKey())
            return getKeyValue(getLocalKeyItr(), instance, localKeyType);
        else
            return null;
    }

    public Object getGlobalKeyValue(Instance instance) {
        if (hasGlobalKey())
            return getKeyValue(getGlobalKeyItr(), instance, globalKeyType);
        else
            return null;
    }

    /**
     * Concatenates the values of every named key, in iteration order, into one string and converts
     * it to the given type. For example, keys "a" and "b" with values 12 and 7 give "127", which
     * becomes 127.0 for Attribute.NUMBER.
     */
    private Object getKeyValue(Iterator itr, Instance instance, int type) {
        Object returnValue = null;
        StringBuffer strKey = new StringBuffer();

        while (itr.hasNext()) {
            // Each key is looked up on the instance's own event, not on this event. A key that
            // event lacks throws NoSuchElementException, and that exception is swallowed so the
            // key is simply skipped.
            try {
                Key key =
                    instance.getEvent().getKey((String) (itr.next()));
                Object keyVal = key.getValue(instance);
                if (keyVal != null)
                    strKey.append(keyVal);
            } catch (NoSuchElementException e) {
            }
        }

        // If no key produced a value, the result is null and no type conversion is attempted.
        if (strKey.toString().equals(""))
            return null;

        try {
            // key type 1 = boolean, 2 = double, otherwise string
            switch (type) {
                case Attribute.BOOLEAN :
                    // The Boolean string constructor never throws: it yields true only for "true",
                    // ignoring case, and false for anything else, for example "truex".
                    returnValue = new Boolean(strKey.toString());
                    break;

                case Attribute.NUMBER :
                    // Non-numeric text throws NumberFormatException here, which the catch below
                    // reports before returning null.
                    returnValue = new Double(strKey.toString());
                    break;

                default :
                    returnValue = new String(strKey.toString());
            }
        } catch (Exception e) {
            // The failure is both printed and passed to the situation manager, so the manager must
            // be set or this line throws in its turn.
            System.err.println(ErrorMessage.RUNTIME_ERROR(e.getMessage()));
            situationManager.handleError(
                ErrorMessage.RUNTIME_ERROR(e.getMessage()));
        }
        return returnValue;
    }

    public String getLifespanDesc() {
        return lifespan;
    }

    /**
     * There is no presence check: an unknown description unboxes null and throws
     * NullPointerException, whereas getOperand(String) throws NoSuchElementException instead.
     */
    public int getElement(String desc) {
        return ((Integer) elements.get(desc)).intValue();
    }

    public Operand getOperand(int index) {
        return ((Operand) operands.get(index));
    }

    public EepExpression getCondition(int index) {
        return ((EepExpression) conditions.get(index));
    }

    public String getConditionString() {
        return conditionString;
    }

    /**
     * The elements map gives each description an index into operands, so the stored indexes must
     * match the order in which addOperand was called.
     */
    public Operand getOperand(String desc) throws NoSuchElementException {
        if (!elements.containsKey(desc))
            throw new NoSuchElementException(desc);

        int index = ((Integer) elements.get(desc)).intValue();
        return getOperand(index);
    }

    /**
     * Delegates the lookup to AmitUtil and rethrows a missing-attribute exception unchanged.
     */
    public Attribute getAttribute(String desc) throws NoSuchElementException {
        try {
            return AmitUtil.getAttribute(desc, attributes);
        } catch (NoSuchElementException e) {
            throw e;
        }
    }

    public boolean hasAttribute(String desc) {
        return attributes.containsKey(desc);
    }

    public Key getKey(String desc) throws NoSuchElementException {
        if (keys.containsKey(desc))
            return (Key) keys.get(desc);
        else
            throw new NoSuchElementException(desc);
    }

    public int getElementsNum() {
        return elements.size();
    }

    public int getAttributesNum() {
        return attributes.size();
    }

    public int getInitiatorsNum() {
        return initiators.size();
    }

    public int getTerminatorsNum() {
        return terminators.size();
    }

    public int getOperandsNum() {
        return operands.size();
    }

    public Iterator getOperandsItr() {
        return operands.iterator();
    }

    public Iterator getAttributeIterator() {
        return attributes.entrySet().iterator();
    }

    public HashMap getAttributes() {
        return attributes;
    }

    public Iterator getReferenceIterator() {
        return referenceEvents.iterator();
    }

    public Iterator getInitiatorIterator() {
        return initiators.keySet().iterator();
    }

    public Iterator getMyInitiatorIterator() {
        return myInitiators.keySet().iterator();
    }

    /**
     * Linear search over the initiator map's keys. It returns the first initiator whose event
     * description matches, or null; if several match, which one comes first depends on HashMap
     * order.
     */
    public Initiator getInitiator(String sitDesc) {
        for (Iterator itr = initiators.keySet().iterator(); itr.hasNext();) {
            Initiator init = (Initiator) itr.next();
            if (init.getEvent().getDesc().equals(sitDesc))
                return init;
        }
        return null;
    }

    /**
     * Same search as getInitiator, but over terminator keys: the first matching description wins,
     * and null is returned when none matches.
     */
    public AmitTerminator getTerminator(String sitDesc) {
        for (Iterator itr = terminators.keySet().iterator(); itr.hasNext();) {
            AmitTerminator term = (AmitTerminator) itr.next();
            if (term.getEvent().getDesc().equals(sitDesc))
                return term;
        }
        return null;
    }

    public Iterator getTerminatorIterator() {
        return terminators.keySet().iterator();
    }

    public Iterator getMyTerminatorIterator() {
        return myTerminators.keySet().iterator();
    }

    public Collection getTerminatorsEvents() {
        return terminators.values();
    }

    /**
     * The sorted set is built from the terminator keys on the first call and then cached, so
     * terminators added after that call do not appear in later iterations.
     */
    public Iterator getSortedTerminatorsIterator() {
        if (terminatorsSituations == null)
            terminatorsSituations = new TreeSet(terminators.keySet());
        return terminatorsSituations.iterator();
    }

    public Iterator getSiblingIterator() {
        return siblings.iterator();
    }

    public Event getDirectParent() {
        return directParent;
    }

    public int getDetectionCounter() {

        return this.detectionCounter;
    }

    public HashMap getAliases() {
        return aliases;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    /**
     * If the manager's reset flag is set, the counter restarts at 1 and the flag is cleared, so
     * only the first event to see the flag consumes the reset. For example, counter 5 with the
     * flag set becomes 1; the next call makes it 2.
     */
    public void raiseDetectionCounter() {
        if (situationManager.getResetEventCycleCounter()) {
            this.detectionCounter = 1;
            situationManager.setResetEventCycleCounter(false);
        } else
            this.detectionCounter++;
    }
    public void setDirectParent(Event directParent) {
        this.directParent = directParent;
    }
    public void setConditionString(String cond) {
        this.conditionString = cond;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setStartup(boolean startup) {
        this.startup = startup;
    }
    public void setCertaintyThreshold(double certaintyThreshold) {
        this.certaintyThreshold = certaintyThreshold;
    }
    public void setOperator(int oeprator) {
        this.operator = oeprator;
    }
    public void setDetectionMode(int detectionMode) {
        this.detectionMode = detectionMode;
    }
    public void setExpirationInterval(long expirationInterval) {
        this.expirationInterval = expirationInterval;
    }

    public void setExpirationIntervalType(int expirationIntervalType) {
        this.expirationIntervalType = expirationIntervalType;
    }
    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
    public void setExpirationTimeType(int expirationTimeType) {
        this.expirationTimeType = expirationTimeType;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    public void setCrossesExpression(EepExpression crossesExpression) {
        this.crossesExpression = crossesExpression;
    }
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
    public void setInterval(long interval) {
        this.interval = interval;
    }
    public void setCorrelate(int correlate) {
        this.correlate = correlate;
    }
    public void setInternal(Boolean internal) {
        this.internal = internal;
    }
    public void setOperandOfPersistent(Boolean operandOfPersistent) {
        this.operandOfPersistent = operandOfPersistent;
    }
    public void setPersistent(Boolean persistent) {
        this.persistent = persistent;
    }

    public void setIntervalExpression(EepExpression intervalExp) {
        this.intervalExpression = intervalExp;
    }
    public void setTimePattern(long timePattern) {
        this.timePattern = timePattern;
    }
    public void setTimePatternStr(String timePatternStr) {
        this.timePatternStr = timePatternStr;
    }
    public void setModified() {
        modified = true;
    }
    public void setAliases(HashMap aliases) {
        this.aliases = aliases;
    }
    public void resetModified() {
        modified = false;
    }
    public boolean isModified() {
        return modified;
    }
    /**
     * Key names are appended in order for getKeyValue to concatenate. Any second key switches the
     * type to Attribute.STRING, even when both keys share a type; for example NUMBER then NUMBER
     * gives STRING.
     */
    public void addGlobalKeyDesc(String desc, int type) {
        globalKeys.add(desc);

        //The first key defines the type; mixed key types fall back to 3
        if (globalKeyType == 0)
            globalKeyType = type;
        else
            globalKeyType = Attribute.STRING;

    }
    /**
     * The first index list registered under a name is kept, and later lists for that name are
     * ignored. The operand-to-name mapping, however, is overwritten on every call, so the last
     * call for an operand wins.
     */
    public void addSubGlobalKey(
        String subKeyDesc,
        ArrayList indexes,
        String eventDesc) {
        //for NULL
        String name;
        // An empty description is stored under the name "NULL"; a null description throws
        // NullPointerException from equals.
        if (subKeyDesc.equals(""))
            name = new String("NULL");
        else
            name = subKeyDesc;

        if (!subGlobalKeys.containsKey(name))
            subGlobalKeys.put(name, indexes);

        operandsSubKeys.put(eventDesc, name);
    }
    /**
     * Follows the same rule as addGlobalKeyDesc: the first key fixes localKeyType, and any further
     * key makes it Attribute.STRING.
     */
    public void addLocalKeyDesc(String desc, int type) {
        localKeys.add(desc);
        //The first key defines the type; mixed key types fall back to 3
        if (localKeyType == 0)
            localKeyType = type;
        else
            localKeyType = Attribute.STRING;
    }
    public void setGlobalKeyDesc(String desc) {
        globalKey = desc;
    }
    public void setLocalKeyDesc(String desc) {
        this.localKey = desc;
    }
    public void setLifespanDesc(String lifespan) {
        this.lifespan = lifespan;
    }
    /**
     * The caller's map replaces the field by reference, so later addAttribute calls write into
     * that same map.
     */
    public void setAttributes(HashMap attributes) {
        this.attributes = attributes;
    }
    /**
     * The map must hold Integer operand indexes, because getElement and getOperand(String) cast
     * each value to Integer.
     */
    public void setElements(HashMap elements) {
        this.elements = elements;
    }
    public void setRuntimePosition(Date timestamp) {
        this.runtimePosition = timestamp;
    }
    /**
     * Keyed by the Initiator object with its event as the value, so whether a repeated initiator
     * is a duplicate depends on Initiator's equality.
     */
    public void addInitiator(Initiator init) {
        this.initiators.put(init, init.getEvent());
    }
    /**
     * Unlike addInitiator, the value stored here is the initiator's getInitiatorEvent result, not
     * its getEvent result.
     */
    public void addMyInitiator(Initiator init) {
        myInitiators.put(init, init.getInitiatorEvent());
    }
    public void addTerminator(AmitTerminator term) {
        terminators.put(term, term.getEvent());
    }
    public void addMyTerminator(AmitTerminator term) {
        myTerminators.put(term, term.getEvent());
    }
    public void addSibling(Event sibling) {
        siblings.add(sibling);
    }

    public void addOperand(Operand operand) {
        this.operands.add(operand);
    }
    public void addAttribute(Attribute attr) {
        attributes.put(attr.getDesc(), attr);
    }
    /**
     * Also raises the flag that hasReferenceConnections reports.
     */
    public void addReferenceEvent(ReferenceEvent refEvent) {
        referenceEvents.add(refEvent);
        areReferenceEvents = true;
    }

    public boolean hasReferenceConnections() {
        return areReferenceEvents;
    }

    public void addKey(Key key) {
        keys.put(key.getDesc(), key);
    }

    public void addCondition(EepExpression cond) {
        conditions.add(cond);
    }

    /**
     * Zero or a negative value means no expiration interval; the same rule applies to
     * expirationTime below.
     */
    public boolean hasExpirationInterval() {
        return (expirationInterval > 0L);
    }

    public boolean hasExpirationTime() {
        return (expirationTime > 0L);
    }

    public boolean hasGlobalKey() {
        return !globalKeys.isEmpty();
    }

    public boolean hasSubGlobalKey(String eventDesc) {
        return operandsSubKeys.containsKey(eventDesc);
    }

    public boolean hasLocalKey() {
        return !(localKeys.isEmpty());
    }

    public boolean hasKey(String keyDesc) {
        return keys.containsKey(keyDesc);
    }

    /**
     * The vertex is created on the first call and reused afterwards, so every caller gets the same
     * node for this event.
     */
    public DependencyGraph.VertexNode toNode() {
        if (situationNode == null)
            situationNode = new DependencyGraph.VertexNode(this);
        return situationNode;
    }

    /**
     * With no conditions, any index returns false. Otherwise the index must be within the list,
     * and a null entry counts as no condition.
     */
    public boolean hasCondition(int index) {
        if (conditions.isEmpty())
            return false;

        return (conditions.get(index) != null);
    }

    /* (non-Javadoc)
    	 * @see java.lang.Comparable#compareTo(java.lang.Object)
    	 */
    public int compareTo(Object o) {
        // Subtracting this event's priority from the other's puts higher priorities first. For
        // example, this event at 5 and the other at 2 gives -3, so this event sorts before the
        // other.
        if (o instanceof Event)
            return ((Event) o).getPriority() - priority;
        else
            throw new ClassCastException("Can't compare these objects");
    }

    /**
     * Returns the description, which is null until setDesc is called.
     */
    public String toString() {
        return desc;
    }
}
