package com.ibm.amit.api;

import com.ibm.amit.message.AbortSituationMessage;
import com.ibm.amit.message.AddDefinitionMessage;
import com.ibm.amit.message.AdiMessage;
import com.ibm.amit.message.ErrorDefinitionMessage;
import com.ibm.amit.message.Message;
import com.ibm.amit.message.ModDefinitionMessage;
import com.ibm.amit.message.NewDefinitionMessage;
import com.ibm.amit.message.ParsedDefinitionMessage;
import com.ibm.amit.message.RecoverDefinitionMessage;
import com.ibm.amit.message.RecoveryTerminationMessage;
import com.ibm.amit.message.RemoveDefinitionMessage;
import com.ibm.amit.message.RunTimeCycleMessage;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.message.UpdateDefinitionMessage;
import com.ibm.amit.message.WarningMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.SituationManager;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is the standard implementation of the Adapter interface.
 * <br>
 * It consists of the following main features:
 * <ul>
 * <li>It extends the <code>Thread</code> class and gets the messages sent from the Situation Manager thread.</li>
 * <li>In comparison with <code>Adapter</code>, it maintains an internal hash table of the defined event definitions. 
 * This is used in order to call the proper handler methods which are connected to a specific definition.</li>
 * <li>It provides generic implementations of the abstract instance and definition manipulation methods.</li>
 * </ul>
 *
 */
public abstract class AbstractAdapter extends Thread implements Adapter {
    // situation manager, to which we send all external imessages
    SituationManager situationManager;

    // list of messages received from Situation Manager
    LinkedList messages;

    // hash table of event definitions
    HashMap definitions = new HashMap();

    //hash table of event definitions by name
    HashMap definitionsNames = new HashMap();

    // guards both definition tables and the message counter
    private final Object defLock = new Object();

    // handler for the adaopter
    DefinitionHandler defHandler;

    //SituationHandler for ADI
    private SituationHandler adiSitHandler;

    // ADI flag
    protected boolean activeADI;

    //AmitAdapter's flag
    boolean ok;

    // max allowable delay for instances to be sorted in a temporal order 
    long temporalMaxDelay; //in msec

    //timer for scheduling Instance messages
    Timer timer;

    /**
     * Timer task that hands a held-back instance to addInstance(msg, adiMsg) once its temporal
     * delay ends, so instances can be reordered inside the temporalMaxDelay window.
     */
    static class AbstractAdapterTask extends TimerTask {
        private SituationMessage msg;
        private SituationMessage adiMsg;
        private final AbstractAdapter adapter;

        public AbstractAdapterTask(AbstractAdapter adapter,
                                   SituationMessage msg, SituationMessage adiMsg) {
            this.adapter = adapter;
            this.msg = msg;
            this.adiMsg = adiMsg;
        }

        /**
         * When time comes add the instance to the situation manager
         */
        public void run() {
            // This runs on the Timer's own background thread, not on this adapter thread or the
            // caller's thread, so addInstance(msg, adiMsg) implementations are entered from more
            // than one thread.
            adapter.addInstance(msg, adiMsg);
        }
    }

    /**
     * Provides thread operations. Messages from situation manager are taken from the queue
     * and the corresponding methods are called. The thread works until the termination flag
     * is set. This flag is set in the halt() method.
     */
    public void run() {
        // The loop ends only when ok is false, which happens either through halt() or when an
        // interrupt reaches the wait below.
        while (ok) {
            // waiting until new messages are received from situation manager
            synchronized (messages) {
                // This is an if and not a while, so a wake-up with an empty queue falls through;
                // getMessage() then returns null and the loop checks ok again.
                if (messages.isEmpty()) { //list of messages is empty
                    try {
                        messages.wait();
                    } catch (InterruptedException e) {
                        // The interrupt sent by halt() arrives here and ends the loop, even though
                        // halt() sets ok only after interrupting.
                        ok = false;
                        System.err.println("AbstractAdapter Interrupted");
                    }
                }
            }

            // get message from the messages queue
            Message msg = getMessage();
            // The result is null when the thread woke up but the queue was still empty, for
            // example after an interrupt.
            if (msg != null) { // a message was received
                fire(msg); // handle the message by using the appropriate handlers
            }
        }
    }

    /**
     * Per-adapter message counter. It is pre-incremented for each instance, so the first instance
     * gets 1, and the ADI copy of an instance reuses the same value.
     */
    private long lastMsgId = 0;

    /*
     * Create a situation manager wrapper
     */
    public AbstractAdapter(SituationManager sManager) {
        // initialize ASM
        this.situationManager = sManager;
        // run() keeps looping while this flag is true, and halt() clears it.
        this.ok = true;

        // message queue
        this.messages = new LinkedList();

        // ADI is off by default, so no ADI copy of instances is built until setActiveADI() is
        // called.
        this.activeADI = false;

        // -1 means no temporal ordering, so instances are forwarded as soon as they are added.
        temporalMaxDelay = -1;
        // new Timer() starts a non-daemon thread, which keeps the JVM alive until halt() cancels
        // it.
        timer = new Timer();
    }

    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     * This method terminates the Adapter thread.
     */
    public void halt() {
        // timer is set to null after the first halt, so a second halt() skips this block.
        if (timer != null) {
            // cancel() discards tasks that have not run yet, so delayed instances still pending at
            // halt are never delivered.
            timer.cancel();
            timer = null;
            System.out.println("Input timer canceled");
        }

        //Stops the adapter thread
        interrupt();
        ok = false;
    }

    /**
     * Shut down all threads 
     */
    abstract void stopAll();

    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    // handler of adapter methods
    public void setDefinitionHandler(DefinitionHandler defHandler) {
        this.defHandler = defHandler;
    } // defHandler


    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void setTemporalMaxDelay(long maxDelay) {
        // Only -1 disables the delay. A value of 0 still routes instances through the timer branch
        // in addInstance, so they are delivered on the timer thread.
        this.temporalMaxDelay = maxDelay;
    } // setTemporalMaxDelay


    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void setActiveADI() {
        // The flag is set before activateAmitADI() runs, so every instance added from this point
        // also builds an ADI message.
        this.activeADI = true;

        // calling the generation of the abstract interface
        activateAmitADI();
    } // activeADI


    /**
     * Activates AMIT ADI
     */
    abstract void activateAmitADI();


    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void addDefinition(InputStream definition) {
        //create unique ID for the new definition
        Integer id = getUniqueID();

        //adding the definition to the definition queue and forwarding it to situation manager
        addDefinition(new NewDefinitionMessage(id, definition));
    } // addDefinition

    /**
     * Stores the definition under its name.
     */
    public void addDefinitionByName(String desc, Definition def) {
        // A later definition with the same desc replaces the earlier entry in the name map.
        synchronized (defLock) {
            definitionsNames.put(desc, def);
        }
    } // addDefinition

    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void modDefinition(InputStream definitionIS) {

        // Modified definitions are sent with ID 0, not with a new getUniqueID() value.
        Integer id = new Integer(0);

        //adding the definition to the definition queue and forwarding it to situation manager
        modDefinition(new ModDefinitionMessage(id, definitionIS));
    } // modDefinition

    /**
     * Removes the definition stored under the given name.
     *
     * @param desc the name of the deleted definition
     */
    public void removeDefinitionByName(String desc) {
        synchronized (defLock) {
            definitionsNames.remove(desc);
        }
    } // removeDefinition

    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void addInstance(InstanceData instanceData) {
        // The lookup is by name, and getDefinition returns null for a name that has not been
        // stored.
        addInstance(instanceData.getDefinition(), instanceData.getData());
    } // addInstance


    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     */
    public void addInstance(String instanceName, HashMap data) {
        //fetching instance definition
        Definition def = getDefinition(instanceName);
        if (def == null) {
            System.err.println(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
            situationManager.handleError(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
            InvalidDataException ide = new InvalidDataException(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(instanceName));
            ide.setExceptionMessageType(ErrorMessage.EVENT_DEFINITION_NOT_EXIST.getErrorCode());
            throw ide;
        }
        addInstance(def, data);
    } // addInstance


    /**
     * This method performs a partial polymorphism of the former method. It defers from that
     * method in one point: It fetches the definition object instead of the definition name.
     * This can be used in the adapters that hold the definiition objects for quick instance
     * additions.
     *
     * @param def  object of the instance's definition
     * @param data hash map of attribute names with the appropriate values
     */
    private void addInstance(Definition def, HashMap data) {

        // getting target situation definition id based on its name
        Integer id = def.getID();

        // Is exists situation defintion ?
        boolean defExists;
        synchronized (defLock) {
            defExists = definitions.containsKey(id);
        }
        if (!defExists) {
            // The instance is reported on stderr and to the situation manager, then rejected.
            // Nothing is sent for it.
            System.err.println(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(def.getDesc()));
            situationManager.handleError(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(def.getDesc()));
            throw new InvalidDataException(ErrorMessage.EVENT_DEFINITION_NOT_EXIST(def.getDesc()));
        } //if

        // iterate over all strored attributes
        Iterator iter = def.getAttributes().keySet().iterator();
        // necessaryData holds the active and transparent attributes that go to the situation
        // manager.
        HashMap necessaryData = new HashMap();
        // allData holds every attribute of the definition as built by buildAttribute. It is used
        // for the ADI copy and for the type checks below.
        HashMap allData = new HashMap();
        while (iter.hasNext()) { // next attribute
            String attributeName = (String) iter.next();
            // An attribute that is missing from the caller's map is read as null.
            Object attributeValue = data.get(attributeName);

            //build all input data of relevant instance
            Attribute attribute = AmitUtil.getAttribute(attributeName, def.getAttributes());
            // buildAttribute is called for every attribute, including passive ones and those with
            // null values.
            allData.put(attributeName, AmitUtil.buildAttribute(def.getDesc(), attribute, attributeValue,
                    situationManager));

            // it is active attribute ?
            if (attribute.isActive()) {
                //building attribute for SM and checking if it is null value
                if (attributeValue == null) {
                    // A null active value is still stored under its key, so it counts toward the
                    // attribute-number check below.
                    necessaryData.put(attributeName, attributeValue);
                    continue;
                } else {
                    necessaryData.put(attributeName, AmitUtil.buildAttribute(def.getDesc(), attribute, attributeValue,
                            situationManager));
                    continue;
                } // else
            } else if (attribute.isTransparent()) // attribute is not active but necessary
                necessaryData.put(attributeName, attributeValue);
        } // while

        // containing all data for ADI
        data = allData;

        //data checks
        HashMap types = def.getAttributeTypes();

        // is instance's number of attributes correct?
        if ((types.size() - def.getPassiveAttrNum()) != necessaryData.size()) {
            // A count mismatch is only reported and processing continues. For example, 5 typed
            // attributes with 1 passive one expect 4 entries in necessaryData.
            System.err.println(ErrorMessage.INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR(def.getDesc(), data));
            situationManager.handleError(ErrorMessage.INSTANCE_NUMBER_OF_ATTRIBUTES_ERROR(def.getDesc(), data));
        } // if

        // are all instance's attributes bearing correct value types ?
        Iterator typesIter = types.keySet().iterator();
        while (typesIter.hasNext()) { // iterating over all attributes
            String attrName = (String) typesIter.next();
            if (types.containsKey(attrName)) { // it is still in the instance?
                // The type codes are 1 for Boolean, 2 for Double, 3 for String, 4 for Date and 8
                // for HashMap, and other codes are not checked. Values come from allData, which
                // means from buildAttribute's output, and null values always pass.
                switch (((Integer) types.get(attrName)).intValue()) {
                    case Attribute.BOOLEAN: // boolean attribute ?
                        if (data.get(attrName) != null) {
                            if (!(data.get(attrName) instanceof Boolean)) {
                                System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                situationManager.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                throw new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                // now input not valid any more
                            }
                        }
                        break;
                    case Attribute.NUMBER: // double attribute ?
                        if (data.get(attrName) != null) {
                            if (!(data.get(attrName) instanceof Double)) {
                                System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                situationManager.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                throw new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                // now input not valid any more
                            }
                        }
                        break;
                    case Attribute.DATE: // date attribute ?
                        if (data.get(attrName) != null) {
                            if (!(data.get(attrName) instanceof Date)) {
                                System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                situationManager.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                throw new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                // now input not valid any more
                            }
                        }
                        break;
                    case Attribute.STRING: // string attribute ?
                        if (data.get(attrName) != null) {
                            if (!(data.get(attrName) instanceof String)) {
                                System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                situationManager.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                throw new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                // now input not valid any more
                            }
                        }
                        break;
                    case Attribute.ARRAY: // object attribute ?
                        if (data.get(attrName) != null) {
                            if (!(data.get(attrName) instanceof HashMap)) {
                                System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                situationManager.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                throw new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR
                                        (def.getDesc(), data.get(attrName).toString()));
                                // now input not valid any more
                            }
                        }
                } //switch
            } //if
        } // while

        // creating a situation message and sending it to SM
        long sitMsgSN = situationManager.getUniqueIDGenerator().generateUniqeID();
        // lastMsgId is pre-incremented here, and the ADI message below reuses the same message id
        // and sitMsgSN, so both copies carry the same identifiers.
        long msgId;
        synchronized (defLock) {
            msgId = ++lastMsgId;
        }
        SituationMessage msg = new SituationMessage(def.getID(), necessaryData, msgId, sitMsgSN);

        SituationMessage adiMsg;
        if (activeADI) {
            adiMsg = new SituationMessage(def.getID(), data, msgId, sitMsgSN);
        } else {
            adiMsg = null;
        }

        // With no temporal ordering, the instance goes straight to the subclass on the caller's
        // thread.
        if (temporalMaxDelay == -1) {
            addInstance(msg, adiMsg);
        } else {
            long instanceDelay;
            // Without creationTime, every instance is held back for the full temporalMaxDelay.
            if (!def.containesCreationTime()) {
            // definition doesn't contain 'creationTime' attribute
                instanceDelay = temporalMaxDelay;
            } else {
                // definition does contain 'creationTime' attribute
                long creationTime = ((Double) data.get("creationTime")).longValue();
                // creationTime is read as a Double and truncated to milliseconds. For example, a
                // delay of 500, a creationTime of 10000 and a current time of 10200 give 300 ms; a
                // current time of 10600 gives -100, and the instance is forwarded at once.
                instanceDelay = (temporalMaxDelay + creationTime) - System.currentTimeMillis();
            }
            if (instanceDelay >= 0) {
                // The Timer runs tasks in the order of their due time, so instances reach the
                // subclass ordered by creationTime plus the delay.
                timer.schedule(new AbstractAdapterTask(this, msg, adiMsg), instanceDelay);
            } else {
                addInstance(msg, adiMsg);
            }
        }
    } // addInstance


    /**
     * Invoke the relevant 'fire_' method according to message type.
     *
     * @param msg message that should be sent
     */
    void fire(Message msg) {
        // invoking the relevant method for each type of message
        if (msg instanceof SituationMessage)
            fireSituationDetected((SituationMessage) msg);
        else if (msg instanceof AbortSituationMessage)
            fireSituationAborted((AbortSituationMessage) msg);
        else if (msg instanceof AddDefinitionMessage)
            fireDefinitionAdded((AddDefinitionMessage) msg);
        else if (msg instanceof UpdateDefinitionMessage)
            fireDefinitionUpdated((UpdateDefinitionMessage) msg);
        else if (msg instanceof ErrorDefinitionMessage)
            fireDefinitionError((ErrorDefinitionMessage) msg);
        else if (msg instanceof RemoveDefinitionMessage)
            fireDefinitionRemoved((RemoveDefinitionMessage) msg);
        else if (msg instanceof ParsedDefinitionMessage)
            fireDefinitionParsed((ParsedDefinitionMessage) msg);
        else if (msg instanceof RecoverDefinitionMessage)
            fireDefinitionRecovered((RecoverDefinitionMessage) msg);
        else if (msg instanceof RecoveryTerminationMessage)
            fireRecoveryTerminated((RecoveryTerminationMessage) msg);
        else if (msg instanceof RunTimeCycleMessage)
            fireRunTimeLoopDetected((RunTimeCycleMessage) msg);
        else if (msg instanceof WarningMessage)
            fireWarning((WarningMessage) msg);
        else if (msg instanceof AdiMessage)
            fireAdiMessage((AdiMessage) msg);
        else
            throw new InvalidDataException(msg);
    } // fire


    /**
     * Calls the situation handler. This makes the relation between the adapter and the situation handler.
     *
     * @param msg situationDetected message
     */
    private void fireSituationDetected(SituationMessage msg) {
        // fetching definition that was used to recognize the situation
        Definition def = (Definition) definitions.get(msg.getID());

        // create the situation from the message
        Situation s = new Situation(def, msg.getExternalData(), msg.getMsgID());
        // invoking the situation handler
        if ((def != null) && (def.getHandler() != null))
            def.getHandler().situationDetected(s.getDesc(), s.getData());
    } // fireDetected


    /**
     * Calls the situation handler. This makes the relation between the adapter and the situation handler.
     *
     * @param msg situationAborted message
     */
    private void fireSituationAborted(AbortSituationMessage msg) {
        // fetching definition for which the situation was aborted
        Definition def = (Definition) definitions.get(msg.getID());

        // invoking the situation handler
        if ((def != null) && (def.getHandler() != null))
            def.getHandler().situationAborted(msg.getErrorMsg());
    } // fireAbort


    /**
     * Calls the definition handler appropriate to this event definition.
     * This message is sent by the adapter when a new definition is added to the situation manager.
     *
     * @param msg fireDefinitionAdded message
     */
    private void fireDefinitionAdded(AddDefinitionMessage msg) {
        // generating a new definition message
        Definition def = new Definition();
        // Attributes are copied only for definition types 1 and 2; other types keep none.
        def.setID(msg.getID());
        def.setDesc(msg.getDesc());
        def.setType(msg.getType());
        if ((msg.getType() == Definition.EVENT) || (msg.getType() == Definition.SITUATION)) {
            def.setAttributesOrder(msg.getAttributesOrder());
            def.setAttributeTypes(msg.getAttributeTypes());
            def.setAttributes(msg.getAttributes());
        } //if

        // Finding whether the added definition is an original definition or is
        //a duplication of definition

        synchronized (defLock) {
            // is there an already stored definition with the same ID?
            def.setOrigin(definitions.containsKey(msg.getID()));

            // adding definition to internal list
            definitions.put(msg.getID(), def);
        }

        // The origin flag above is read before the put, so it is true only when this ID was
        // already stored. The name map entry replaces any definition with the same desc.
        addDefinitionByName(def.getDesc(), def);

        // invoking the adapter's definition handler
        defHandler.definitionAdded(def);
    } // fireDefinitionAdded


    /**
     * Calls the definition handler appropriate to this event definition.
     * This message is sent by the adapter when a new definition is updated in the situation manager.
     *
     * @param msg fireDefinitionUpdated message
     */
    private void fireDefinitionUpdated(UpdateDefinitionMessage msg) {
        // Removing definition from internal list

        // getting old def
        Definition oldDef;
        Definition newDef;
        synchronized (defLock) {
            oldDef = (Definition) definitions.get(msg.getOldId());

            // removing old def
            definitions.remove(oldDef.getID());

            // creating a new def
            newDef = new Definition();
            // The old entry was removed above, so the origin flag is true only if the new ID belongs
            // to another stored definition. When the old ID and the new ID are equal, the flag is
            // always false.
            newDef.setID(msg.getID());
            newDef.setDesc(msg.getDesc());
            newDef.setType(msg.getType());
            if ((msg.getType() == Definition.EVENT) || (msg.getType() == Definition.SITUATION)) {
                newDef.setAttributesOrder(msg.getAttributesOrder());
                newDef.setAttributeTypes(msg.getAttributeTypes());
                newDef.setAttributes(msg.getAttributes());
            } //if

            // Finding whether the added definition is an original definition or is
            //a duplication of definition

            // is there an already stored definition with the same ID?
            newDef.setOrigin(definitions.containsKey(msg.getID()));

            // adding new definition to internal list
            definitions.put(msg.getID(), newDef);

            //Removing the old desc connection
            removeDefinitionByName(oldDef.getDesc());

            //Adding the new desc connection
            addDefinitionByName(newDef.getDesc(), newDef);
        }

        // Definition had been changed internal only
        //(stays compatible to SM's definition ID)

        if (!msg.getOldId().equals(msg.getID())) {
            // invoking the adapter's definition handler
            defHandler.definitionUpdated(newDef, oldDef);
        }
    } // fireDefinitionUpdated

    /**
     * Calls the definition handler appropriate to this event definition.
     * This message is sent by the adapter when a definition recovering is succeeded
     *
     * @param msg DefinitionRecovered message
     */
    private void fireDefinitionRecovered(RecoverDefinitionMessage msg) {
        // generating a new definition message
        Definition def = new Definition();
        // Recovery rebuilds the definition exactly as fireDefinitionAdded does, including the
        // origin check and the name-map entry.
        def.setID(msg.getID());
        def.setDesc(msg.getDesc());
        def.setType(msg.getType());
        if ((msg.getType() == Definition.EVENT) ||
                (msg.getType() == Definition.SITUATION)) {
            def.setAttributesOrder(msg.getAttributesOrder());
            def.setAttributeTypes(msg.getAttributeTypes());
            def.setAttributes(msg.getAttributes());
        }//if

        synchronized (defLock) {
            // is there an already stored definition with the same ID?
            def.setOrigin(definitions.containsKey(msg.getID()));

            // add to inner definition list
            definitions.put(msg.getID(), def);
        }

        addDefinitionByName(def.getDesc(), def);

        // call definition handler
        defHandler.definitionRecovered(def);
    } // fireDefinitionRecovered

    /**
     * Calls the definitions recovering termination handler. This makes the relation between the adapter and the
     * situation handler.
     *
     * @param msg recoveryTermination message
     */
    private void fireRecoveryTerminated(RecoveryTerminationMessage msg) {
        // calling definition handler
        defHandler.recoveryTerminated(msg.getSuccess(),
                msg.getLastDefinitionID(), msg.getLastInstance(), msg.getExternalSituationMsgID());
    } // fireRecoveryTerminated


    /**
     * Calls the definition handler appropriate to this event definition.
     * This message is sent by the adapter when a situation manager has rejected
     * a new definition that it received.
     *
     * @param msg fireDefinitionError message
     */
    void fireDefinitionError(ErrorDefinitionMessage msg) {
        // let's find the relevant definition object
        Definition def = (Definition) definitions.get(msg.getID());

        // A definition that is not stored is rebuilt with only its ID and desc before it is passed
        // to the handler.
        if (def == null) { // this is a definition that has never been received by the situation manager (well-formed but
            // semantically wrong)
            // generating a new definition message
            def = new Definition();
            def.setID(msg.getID());
            def.setDesc(msg.getDesc());
        } else { // the definition has been previously received by the situation manager, let's remove it
            synchronized (defLock) {
                definitions.remove(msg.getID());
            }
        }

        // invoking the adapter's definition handler
        defHandler.definitionError(def, msg.getError());
    } // fireDefinitionError

    /**
     * Reports the warning to the definition handler.
     *
     * @param msg WarningMessage
     */
    void fireWarning(WarningMessage msg) {
        //calling warningReported along with warning info
        defHandler.warningReported(msg.getWarningMsg());
    } // fireWarning


    /**
     * Calls the definition handler appropriate to this event definition.
     * This message is sent by the adapter when a definition is removed.
     *
     * @param msg fireDefinitionRemoved message
     */
    void fireDefinitionRemoved(RemoveDefinitionMessage msg) {
        // let's find the relevant definition object
        Definition def = (Definition) definitions.get(msg.getID());
        // The definition is removed from both the ID map and the name map, so getDefinition(desc)
        // no longer finds it.
        synchronized (defLock) {
            definitions.remove(msg.getID());
        }
        removeDefinitionByName(def.getDesc());

        // invoking the adapter's definition handler
        defHandler.definitionRemoved(def);
    } // fireDefinitionRemoved


    /**
     * Reports to the definition handler whether a definition was parsed successfully.
     *
     * @param msg ParsedDefinitionMessage
     */
    public void fireDefinitionParsed(ParsedDefinitionMessage msg) {
        defHandler.definitionParsed(msg.getDesc(), msg.getSuccess());
    } // fireDefinitionParsed

    /**
     * Calls the situation handler. This makes the relation between the adapter and the situation handler.
     *
     * @param msg RunTimeLoopDetectedMessage
     */
    public void fireRunTimeLoopDetected(RunTimeCycleMessage msg) {
        // fetching instance's definition
        Definition def = (Definition) definitions.get(msg.getID());

        // retrieving the cycle message as specified by SM
        ErrorMessage cycleMsg = msg.getCycleMsg();

        // invoking the situation handler
        if ((def != null) && (def.getHandler() != null))
            def.getHandler().runTimeInfiniteLoopDetected(cycleMsg);
    } // fireRunTimeLoopDetected

    /**
     * Notifies the computational thread that is represented by this object about received message.
     *
     * @param msg message read from the messages queue
     */
    public void addMessage(Message msg) {
        // notify() is enough here because only the run() thread waits on this queue.
        synchronized (messages) {
            // adding the message to queue
            messages.addLast(msg);
            // notifying the run() thread to wake up and process the message
            messages.notify();
        } // synchronized
    } // addMessage

    /**
     * This method retrieves the next message from the message queue.
     *
     * @return <code>Message</code> or <i>null</i> if messsages' queue is empty
     */
    private Message getMessage() {
        synchronized (messages) {
            // This uses the same lock as addMessage, so removeFirst never runs while another
            // thread appends.
            return messages.isEmpty() ? null : (Message) messages.removeFirst();
        } //syncronize
    } //getMessage

    /**
     * Returns the definition that corresponds to <code>definitionDesc</code>.
     *
     * @param definitionDesc
     * @return definition object <code>Definition</code>
     */
    public Definition getDefinition(String definitionDesc) {
        // Returns null for a name that was never stored or has been removed.
        synchronized (defLock) {
            return (Definition) definitionsNames.get(definitionDesc);
        }
    } // getDefinition


    /**
     * Implements the method that is defined in the <code>Adapter</code> interface.
     * The implementation of this method should be done in the inherent class.
     *
     * @return unique ID
     */
    public abstract Integer getUniqueID();

    /**
     * Adds a new definition to the situation manager. The process of parsing this definition
     * has not been applied yet.
     *
     * @param definition definition to be parsed
     */
    abstract void addDefinition(NewDefinitionMessage definition);

    /**
     * Updates a existing definition in the situation manager. The process of parsing this
     * definition has not been applied yet.
     *
     * @param definition definition to be parsed
     */
    abstract void modDefinition(ModDefinitionMessage definition);

    /**
     * Adds a new instance to the situation manager.
     *
     * @param msg message that contains the instance data
     */
    abstract void addInstance(SituationMessage msg);

    /**
     * Adds a new instance to the situation manager.
     *
     * @param msg             ASM representation of instance to be added
     * @param adiRepresenView ADI representation of instance to be added
     */
    abstract void addInstance(SituationMessage msg, SituationMessage adiRepresenView);

    /**
     * Checks if it is necessary to generate recovery instance-data messages from a local DB file and called for starting
     * that generation.
     *
     * @return true if needed to start recovering
     */
    public boolean isRecoveryEventDataExists() {
        // The path is relative to the process working directory.
        File outInstanceMsg = new File("OutInstanceMsg.ser");
        if (outInstanceMsg.exists()) { // Is there a failed instances data file?  
            // The file is renamed, so a second call returns false. true is returned whenever the
            // file existed.
            outInstanceMsg.renameTo(new File("InMsg.ser"));
            return true;
        } else {
            return false;
        }
    } //isRecoveryEventData


    /**
     * Initializes the data structures that contain information about defintions.
     * This method should be called before system crash recovering for clearing
     * old definition data before recovered definitions would be parsed.
     */
    public void clearRecoveredDefinitions() {
        synchronized (defLock) {
            // hash table of event definitions
            this.definitions = new HashMap();
            // hash table of event definitions by name
            this.definitionsNames = new HashMap();
        }
    } // clearRecoveredDefinitions


    /**
     * Provides the number of defined definitions in the adapter.
     *
     * @return number of definitions
     */
    public int getDefinitionNum() {
        // Counts entries by ID. Definitions that share a desc each count once here.
        return this.definitions.size();
    }// getDefinitionNum

    /**
     * Sets ADI' situation handler.
     *
     * @param sitHen
     */
    public void setAdiSitHandler(SituationHandler sitHen) {
        this.adiSitHandler = sitHen;
    }

    /**
     * Calls ADI's handler for drawing
     *
     * @param msg adiMessage
     */
    private void fireAdiMessage(AdiMessage msg) {
        // setAdiSitHandler must be called before any AdiMessage arrives on the queue.
        this.adiSitHandler.situationDetected(msg.getDesc(), msg.getData());
    }

    /**
     * Prints the current definition data structure.
     * This method should be used for debugging.
     */
    public void printDefinitionSet() {
        // going over the object set
        for (Iterator itr = definitions.keySet().iterator(); itr.hasNext();) {
            // getting current object
            Integer keyID = (Integer) itr.next();
            Definition def = (Definition) definitions.get(keyID);
            String defDesc = def.getDesc();
            Integer defID = def.getID();
            System.out.println("Definition: " + defDesc + " ID: " + defID.toString());
        }
    }//printDefinitionSet


    /**
     * Forwards an error message to the situation manager.
     *
     * @param errMsg error message
     */
    public void handleError(ErrorMessage errMsg) {
        // Forwards the ErrorMessage unchanged; the String overload below does the same for plain
        // text.
        situationManager.handleError(errMsg);
    }

    /**
     * Handles an error that occurs in a user's event handlers and should be a candidate for a full warning.
     *
     * @param errMsg warning message
     */
    public void handleError(String errMsg) {
        situationManager.handleError(errMsg);
    }
}
