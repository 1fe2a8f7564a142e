/*
 * Holds the runtime record of one detected situation: its event, the operand instances that
 * composed it, optional initiator and terminator instances, evaluated external attribute values,
 * built-in attributes, key values and the lifespan that produced it. Lifespans in this package
 * fill it through the package-private setters, and callers read it through the public getters. The
 * external map stays null until setExterAttrValues is called, while the built-in map exists from
 * construction. getInstanceIDs derives IDs from instances on first use and caches them, so
 * instances should be set before that first call.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;

import java.io.Serializable;
import java.util.HashMap;

public class SituationData implements Serializable {

    //Data Members
    private final Event event;
    private Instance[] instances = null;
    private Instance initiator = null;
    private Instance terminator = null;
    /**
     * Filled lazily by getInstanceIDs and never cleared, so a later setInstances call leaves stale
     * IDs here.
     */
    private long[] instanceIDs = null;
    private HashMap exterAttrValues = null;  //attr_name ---> attr_val
    private HashMap bltInAttrValues = null;  //attr_name ---> Attribute
    private Object localKeyValue = null;
    private Object globalKeyValue = null;
    private Lifespan lifespan;


    //Constructors
    public SituationData(Event event) {
        this.event = event;
        // Created up front because setAttrValue writes into it directly; any other null field
        // stays null until set.
        bltInAttrValues = new HashMap();
    }

    //Get Methods
    public Event getEvent() {
        return event;
    }

    public Instance[] getInstances() {
        return instances;
    }


    public Instance getInitiator() {
        return initiator;
    }

    public Instance getTerminator() {
        return terminator;
    }

    public long[] getInstanceIDs() {
        if (instances == null)
            return null;
        if (instanceIDs == null) {
            // Built once from the current array, e.g. instances {a with ID 7, null} gives {7,
            // Instance.NO_INSTANCE}.
            instanceIDs = new long[instances.length];
            for (int i = 0; i < instances.length; i++) {
                if (instances[i] != null)
                    instanceIDs[i] = instances[i].getID();
                else instanceIDs[i] = Instance.NO_INSTANCE;
            }
        }
        return instanceIDs;
    }

    /**
     * This method returns the ID of the instance that initiated this situation.
     *
     * @return instance ID or -1 if there is no initiating instance
     */
    public long getInitiatorID() {
        return (initiator == null) ? -1 : initiator.getID();
    }

    /**
     * This method returns the ID of the instance that terminated this situation.
     *
     * @return instance ID or -1 if there is no terminator instance
     */
    public long getTerminatorID() {
        return (terminator == null) ? -1 : terminator.getID();
    }

    public HashMap getExterAttrValues() {
        if (exterAttrValues == null)
            return null;
        else
            return (HashMap) exterAttrValues.clone();
    }

    public HashMap getBltInAttrValues() {
        if (bltInAttrValues == null)
            return null;
        else
            return (HashMap) bltInAttrValues.clone();
    }

    //Set Methods (interface with lifespan)
    void setInstances(Instance[] instances) {
        this.instances = instances;
    }


    void setInitiator(Instance i) {
        initiator = i;
    }

    void setTerminator(Instance t) {
        terminator = t;
    }


    void setExterAttrValues(HashMap exterAttrValues) {
        this.exterAttrValues = exterAttrValues;
    }

    void setAttrValue(String attrName, Attribute attr) {
        // A duplicate name replaces the earlier Attribute.
        bltInAttrValues.put(attrName, attr);
    }

    public Object getGlobalKeyValue() {
        return globalKeyValue;
    }


    public void setGlobalKeyValue(Object globalKeyValue) {
        this.globalKeyValue = globalKeyValue;
    }


    public Object getLocalKeyValue() {
        return localKeyValue;
    }


    public void setLocalKeyValue(Object localKeyValue) {
        this.localKeyValue = localKeyValue;
    }


    public Lifespan getLifespan() {
        return lifespan;
    }


    public void setLifespan(Lifespan lifespan) {
        this.lifespan = lifespan;
    }


}
