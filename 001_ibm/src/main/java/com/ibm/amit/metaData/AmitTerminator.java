package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.situationManager.InvalidDataException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * represents a set of terminators, structured the same way as a d- or a
 * CrossSectionEvent
 */
public final class AmitTerminator implements Serializable, Comparable {

    /**
     * FIRST, LAST and EACH are quantifier ids (getQuantifierID), while TERMINATE and DISCARD are
     * termination type ids (getTypeID). The two sets share values, so FIRST == TERMINATE == 1, and
     * a stored int means nothing without knowing which field it came from.
     */
    public static final byte FIRST = 1;
    public static final byte LAST = 2;
    public static final byte EACH = 3;
    public static final byte TERMINATE = 1;
    public static final byte DISCARD = 2;
    private Event event;
    private Event terminatorEvent;

    /**
     * This is a non-static inner class, so every instance holds a reference to an enclosing
     * AmitTerminator, and Java serialization writes that object out along with it.
     */
    private final class TerminatorData implements Serializable {
        private String desc;
        private String clusterDesc;
        private int terminatorsCounter;
        private EepExpression condition;
        private String conditionStr;
        private int quantifier;
        private int termType;

        /**
         * Constructor for the TerminatorData object
         */
        TerminatorData() {
            super();
        }

        /**
         * Copies all fields of this TerminatorData into a new object
         *
         * @return The copy
         */
        private TerminatorData copy() {
            // The new object's enclosing instance is this object's AmitTerminator, not the
            // AmitTerminator that copy() later adds it to.
            TerminatorData cloneTerminatorData = new TerminatorData();
            cloneTerminatorData.desc = this.desc;
            cloneTerminatorData.clusterDesc = this.clusterDesc;
            cloneTerminatorData.terminatorsCounter = this.terminatorsCounter;
            // The EepExpression is shared, not duplicated, so both copies point to the same
            // condition object.
            cloneTerminatorData.condition = this.condition;
            cloneTerminatorData.conditionStr = this.conditionStr;
            cloneTerminatorData.quantifier = this.quantifier;
            cloneTerminatorData.termType = this.termType;
            return cloneTerminatorData;
        }

        /**
         * Copies the fields of this TerminatorData into a new object,
         * excludes the condition field
         *
         * @return The copy
         */
        private TerminatorData basicCopy() {
            // condition stays null in the result while conditionStr is kept, so getConditionStr
            // still answers but getCondition returns null.
            TerminatorData cloneTerminatorData = new TerminatorData();
            cloneTerminatorData.desc = this.desc;
            cloneTerminatorData.clusterDesc = this.clusterDesc;
            cloneTerminatorData.terminatorsCounter = this.terminatorsCounter;
            cloneTerminatorData.conditionStr = this.conditionStr;
            cloneTerminatorData.quantifier = this.quantifier;
            cloneTerminatorData.termType = this.termType;
            return cloneTerminatorData;
        }

    }

    /**
     * Holds one TerminatorData per terminator, in insertion order. Every per-index getter and
     * setter requires addData() to have created that slot first, and an index outside
     * 0..getDataSize()-1 throws IndexOutOfBoundsException.
     */
    private ArrayList data = new ArrayList();

    /**
     * Returns the quantifier ID associated with the quantifier description
     *
     * @param desc the quantifier description
     * @return The quantifierID value
     * @exception InvalidDataException if the description is unknown
     */
    public static int getQuantifierID(String desc)
            throws InvalidDataException {
        // Matching is exact and case-sensitive, so "First" is rejected, and a null desc throws
        // NullPointerException.
        if (desc.equals("first")) {
            return FIRST;
        }
        if (desc.equals("last")) {
            return LAST;
        }
        if (desc.equals("each")) {
            return EACH;
        }
        throw new InvalidDataException(desc);
    }

    /**
     * Returns the type ID associated with the termination type description
     *
     * @param type the termination type description
     * @return The typeID value
     * @exception InvalidDataException if the description is unknown
     */
    public static int getTypeID(String type)
            throws InvalidDataException {
        // Uses the same exact, case-sensitive matching as getQuantifierID, and the returned ids
        // overlap in value with the quantifier ids.
        if (type.equals("terminate")) {
            return TERMINATE;
        }
        if (type.equals("discard")) {
            return DISCARD;
        }
        throw new InvalidDataException(type);
    }

    /**
     * Gets the event associated with the AmitTerminator set
     *
     * @return The event value
     */
    public Event getEvent() {
        return event;
    }

    /**
     * Gets the terminator associated with the AmitTerminator set
     *
     * @return The TerminatorEvent value
     */
    public Event getTerminatorEvent() {
        return terminatorEvent;
    }

    /**
     * Gets the terminatorData size (=number of terminators in the set)
     *
     * @return The DataSize value
     */
    public int getDataSize() {
        return data.size();
    }

    /**
     * Returns the counter of a terminator
     *
     * @param index position of the terminator
     * @return The terminatorsCounter value
     */
    public int getTerminatorsCounter(int index) {
        return ((TerminatorData) data.get(index)).terminatorsCounter;
    }

    /**
     * Returns the terminator description of the terminator in position index
     *
     * @param index position of the terminator
     * @return The desc value
     */
    public String getDesc(int index) {
        return ((TerminatorData) data.get(index)).desc;
    }

    /**
     * Returns the cluster description of a cluster
     *
     * @param index position of the terminator
     * @return The clusterDesc value
     */
    public String getClusterDesc(int index) {
        return ((TerminatorData) data.get(index)).clusterDesc;
    }

    /**
     * Returns a class object representing the condition that must be satisfied
     * for the terminator to terminate the event
     *
     * @param index position of the terminator
     * @return The condition value
     */
    public EepExpression getCondition(int index) {
        return ((TerminatorData) data.get(index)).condition;
    }

    /**
     * Returns a string that represents the condition that must be satisfied for
     * the terminator to terminate the event
     *
     * @param index position of the terminator
     * @return The conditionStr value
     */
    public String getConditionStr(int index) {
        return ((TerminatorData) data.get(index)).conditionStr;
    }

    /**
     * Returns the quantifier of a terminator
     *
     * @param index position of the terminator
     * @return The quantifier value
     */
    public int getQuantifier(int index) {
        return ((TerminatorData) data.get(index)).quantifier;
    }

    /**
     * Returns terminator type
     *
     * @param index position of the terminator
     * @return The termType value
     */
    public int getTermType(int index) {
        return ((TerminatorData) data.get(index)).termType;
    }

    /**
     * Sets the event associated with the AmitTerminator
     *
     * @param event The new event value
     */
    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * Sets the terminator event
     *
     * @param terminatorEvent The new terminator event value
     */
    public void setTerminatorEvent(Event terminatorEvent) {
        this.terminatorEvent = terminatorEvent;
    }

    /**
     * Updates the counter of a terminator
     *
     * @param index position of the terminator
     * @param terminatorsCounter The new terminatorCounter value
     */
    public void setTerminatorCounter(int index, int terminatorsCounter) {
        ((TerminatorData) data.get(index)).terminatorsCounter = terminatorsCounter;
    }

    /**
     * Adds a new TerminatorData object to the terminatorData ArrayList
     */
    public void addData() {
        // A new slot starts with null strings and condition and with 0 for counter, quantifier and
        // termType. The value 0 matches none of the constants above.
        data.add(new TerminatorData());
    }

    /**
     * Defines a string that contains the parent description of a cluster
     *
     * @param index position of the terminator
     * @param desc String that contains the parent description
     */
    public void setDesc(int index, String desc) {
        ((TerminatorData) data.get(index)).desc = desc;
    }

    /**
     * Defines a string that contains the cluster description of a cluster
     *
     * @param index position of the terminator
     * @param clusterDesc String that contains the cluster description
     */
    public void setClusterDesc(int index, String clusterDesc) {
        ((TerminatorData) data.get(index)).clusterDesc = clusterDesc;
    }

    /**
     * Defines a class object representing the condition that must be satisfied
     * for the terminator to terminate the event
     *
     * @param index position of the terminator
     * @param condition object of class EepExpression
     */
    public void setCondition(int index, EepExpression condition) {
        ((TerminatorData) data.get(index)).condition = condition;
    }

    /**
     * Defines a string representing the condition that must be satisfied
     * for the terminator to terminate the event
     *
     * @param index position of the terminator
     * @param conditionStr the condition as a string
     */
    public void setConditionStr(int index, String conditionStr) {
        ((TerminatorData) data.get(index)).conditionStr = conditionStr;
    }

    /**
     * Defines the quantifier used in termination AMIT detection
     *
     * @param index position of the terminator
     * @param quantifier The new quantifier value
     */
    public void setQuantifier(int index, int quantifier) {
        ((TerminatorData) data.get(index)).quantifier = quantifier;
    }

    /**
     * Updates terminator type
     *
     * @param index position of the terminator
     * @param termType the termType to set
     */
    public void setTermType(int index, int termType) {
        ((TerminatorData) data.get(index)).termType = termType;
    }

    /**
     * Checks whether the TerminatorData object at the index in the respective
     * terminatorData Array List holds a condition
     *
     * @param index position of the terminator
     * @return true if the TerminatorData object at index has a non-null condition, false otherwise
     */
    public boolean hasCondition(int index) {
        // Reads the condition field of the slot, so this is false for a slot whose condition was
        // never set and for every slot of a basicCopy result.
        return ((TerminatorData) data.get(index)).condition != null;
    }

    /**
     * Copies the content of all TerminatorData Objects associated with this
     * AmitTerminator into a new AmitTerminator object
     *
     * @return The AmitTerminator copy
     */
    public AmitTerminator copy() {
        AmitTerminator term = new AmitTerminator();
        for (int i = 0; i < data.size(); i++) {
            // Each per-terminator copy is shallow, so its strings and EepExpression are shared
            // with this object.
            TerminatorData termData = ((TerminatorData) data.get(i)).copy();
            term.data.add(i, termData);
        }
        // The event and terminatorEvent references are shared with this object, not copied.
        term.event = this.event;
        term.terminatorEvent = this.terminatorEvent;
        return term;
    }

    /**
     * Copies the content of all TerminatorData Objects associated with this
     * AmitTerminator into a new AmitTerminator object, excludes the condition
     * values.
     *
     * @return The AmitTerminator light copy
     */
    public AmitTerminator basicCopy() {
        // Unlike copy(), this leaves event and terminatorEvent null, so calling compareTo on the
        // result throws NullPointerException.
        AmitTerminator term = new AmitTerminator();
        for (int i = 0; i < data.size(); i++) {
            TerminatorData termData = ((TerminatorData) data.get(i)).basicCopy();
            term.data.add(i, termData);
        }
        return term;
    }

    /**
     * Compares two AmitTerminator object using their event field (of class
     * Event).<br/>
     *
     * @param o The object to be compared
     * @return The compareTo value
     */
    public int compareTo(Object o) {
        // Orders by Event.compareTo on the two events, so this object's event must be non-null.
        if (o instanceof AmitTerminator) {
            return getEvent().compareTo(((AmitTerminator) o).getEvent());
        } else {
            // Any other type gets a ClassCastException, as the Comparable contract requires.
            throw new ClassCastException("Can't compare these objects");
        }
    }

}
