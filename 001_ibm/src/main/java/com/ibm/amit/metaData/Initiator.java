/*
 * Holds the settings for one materialized-world event initiator: the event it fires on, a related
 * initiator event, and an ordered list of data entries addressed by index. A caller first appends
 * an empty entry with addData, then fills it through the indexed setters, and later reads it back
 * through the indexed getters; each indexed call goes through ArrayList.get, so an index at or
 * beyond getDataSize throws IndexOutOfBoundsException. The two copy methods build a new Initiator
 * whose entry list is separate from this one, though the objects the fields point to are shared.
 */
package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.situationManager.InvalidDataException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents an CA materialized world's event initiator.
 */
public final class Initiator implements Serializable{

    //The following final int's define possible correlate values
    public static final int ADD = 1;
    /**
     * Correlate codes start at 1, so an entry whose correlate was never set keeps the default 0
     * and matches neither ADD nor IGNORE.
     */
    public static final int IGNORE = 2;



    //The corresponding materialized world's event
    private Event event;

    //The per-initiator data entries
    private ArrayList data = new ArrayList();

    //The corresponding initiator materialized world's situation
    private Event initiatorEvent;

    /**
     * One indexed data entry; all fields start as null or 0 until the owning Initiator's setters
     * fill them.
     */
    private final class InitiatorData implements Serializable
    {
        private String desc;
        private String clusterDesc;
        private int initiatorsCounter;

        private EepExpression condition;
        private String conditionStr;
        private int correlate;

        InitiatorData(){};

        /**
         * Field-by-field copy: the strings and the condition expression are shared with the
         * original, not duplicated.
         */
        private InitiatorData copy()
        {
            InitiatorData cloneInitiatorData = new InitiatorData();

            cloneInitiatorData.desc = this.desc;
            cloneInitiatorData.clusterDesc = this.clusterDesc;
            cloneInitiatorData.initiatorsCounter = this.initiatorsCounter;

            cloneInitiatorData.condition = this.condition;
            cloneInitiatorData.conditionStr = this.conditionStr;
            cloneInitiatorData.correlate = this.correlate;

            return cloneInitiatorData;
        }

        //Copies everything except the compiled condition
        private InitiatorData basicCopy()
        {
            // Leaving condition null means hasCondition returns false on the copy until
            // setCondition is called.
            InitiatorData cloneInitiatorData = new InitiatorData();

            cloneInitiatorData.desc = this.desc;
            cloneInitiatorData.clusterDesc = this.clusterDesc;
            cloneInitiatorData.initiatorsCounter = this.initiatorsCounter;

            cloneInitiatorData.conditionStr = this.conditionStr;
            cloneInitiatorData.correlate = this.correlate;

            return cloneInitiatorData;
        }
    }


    //****************************************************************************************************************************
    //Method name:   getCorrelateID
    //
    //Description:   Method to translates correlate description into correlate ID
    //
    //Parameters:
    //              desc[IN]:  correlate description
    //
    //Return: correlate ID according to desc
    //****************************************************************************************************************************
    public static int getCorrelateID(String desc) throws InvalidDataException
    {
        // Matching is exact and case-sensitive, so "Add" is rejected; a null desc throws
        // NullPointerException here before any branch is chosen.
        if (desc.equals("add"))
        {
            return ADD;
        }
        else if (desc.equals("ignore"))
        {
            return IGNORE;
        }
        else
        {
            // Every description other than "add" or "ignore" ends here, carrying the bad text in
            // the exception.
            throw new InvalidDataException(desc);
        }
    }

    public Event getEvent() {
        return event;
    }

    public Event getInitiatorEvent() {
        return initiatorEvent;
    }

    public int getDataSize() {
        return data.size();
    }

    public String getDesc(int index) {
        return ((InitiatorData)data.get(index)).desc;
    }

    public String getClusterDesc(int index) {
        return ((InitiatorData)data.get(index)).clusterDesc;
    }

    public EepExpression getCondition(int index) {
        return ((InitiatorData)data.get(index)).condition;
    }

    public String getConditionStr(int index) {
        return ((InitiatorData)data.get(index)).conditionStr;
    }

    public int getCorrelate(int index) {
        return ((InitiatorData)data.get(index)).correlate;
    }

    public int getInitiatorsCounter(int index) {
        return ((InitiatorData)data.get(index)).initiatorsCounter;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setInitiatorEvent(Event initiatorEvent) {
        this.initiatorEvent = initiatorEvent;
    }

    /**
     * Appends an entry at index getDataSize()-1; its fields must be set through the indexed
     * setters before they are read.
     */
    public void addData() {
        data.add(new InitiatorData());
    }

    /**
     * Each setter writes into the existing entry at index and never grows the list, so addData
     * must come first.
     */
    public void setDesc(int index, String desc) {
        ((InitiatorData)data.get(index)).desc = desc;
    }

    public void setClusterDesc(int index, String clusterDesc) {
        ((InitiatorData)data.get(index)).clusterDesc = clusterDesc;
    }

    public void setCondition(int index, EepExpression condition) {
        ((InitiatorData)data.get(index)).condition = condition;
    }

    public void setConditionStr(int index, String conditionStr) {
        ((InitiatorData)data.get(index)).conditionStr = conditionStr;
    }

    public void setCorrelate(int index, int correlate) {
        ((InitiatorData)data.get(index)).correlate = correlate;
    }

    public void setInitiatorsCounter(int index, int initiatorsCounter) {
        ((InitiatorData)data.get(index)).initiatorsCounter = initiatorsCounter;
    }

    /**
     * Reports false for a new entry and for any entry made by basicCopy until setCondition gives
     * it an expression.
     */
    public boolean hasCondition(int index) {
        return ((InitiatorData)data.get(index)).condition != null;
    }

    /**
     * The new Initiator points to the same event and initiatorEvent objects as this one; only the
     * entry list and its entries are new.
     */
    public Initiator copy() {
        InitiatorData initData;
        Initiator init = new Initiator();
        for (int i=0; i<this.data.size(); i++)
        {
            initData = ((InitiatorData)this.data.get(i)).copy();
            // Index i always equals the new list's current size, so add(i, ...) appends and keeps
            // the original order.
            init.data.add(i, initData);
        }
        init.event = this.event;
        init.initiatorEvent = this.initiatorEvent;
        return init;
    }

    /**
     * Unlike copy, the result's event and initiatorEvent stay null, and its entries have no
     * compiled condition.
     */
    public Initiator basicCopy() {
        InitiatorData initData;
        Initiator init = new Initiator();
        for (int i=0; i<this.data.size(); i++)
        {
            initData = ((InitiatorData)this.data.get(i)).basicCopy();
            init.data.add(i, initData);
        }
        // Callers must set event and initiatorEvent themselves if the copy needs them.
        return init;
    }

}
