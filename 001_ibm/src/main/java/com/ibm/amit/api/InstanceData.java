package com.ibm.amit.api;

import java.util.HashMap;

/**
 * Object that resembles the value of a CIR instance.
 */

public class InstanceData {


    /**
     * A definition describes the names and types of the attributes
     * of an instance.
     */
    private Definition def;

    /**
     * The data contained by the instance.
     */
    private HashMap data;

    private String instanceName;

    private long instanceId;


    /**
     * Constructor.
     *
     * @param def        The definition of the instance whose data is built.
     * @param data       The instance's data.
     * @param instanceId The unique ID of the created instance.
     */
    InstanceData(Definition def,
                 HashMap data,
                 long instanceId) {
        // def must not be null, because the instance name is read from it.
        this.def = def;
        this.data = data;
        this.instanceId = instanceId;
        this.instanceName = def.getDesc();
    }

    /**
     * Leaves def null and the ID 0. getDesc fails until setDefinition is called, while
     * getInstanceName still works.
     */
    public InstanceData(String instanceName) {
        this.instanceName = instanceName;
        this.data = new HashMap();
    }

    public String getDesc() {
        return this.def.getDesc();
    }

    /**
     * Returns the data of the instance, as a map from attribute names to values.
     *
     * @return The data contained by the instance.
     */
    public HashMap getData() {
        // Returns the live map, so changes to it change the instance's data.
        return this.data;
    }


    public long getInstID() {
        return this.instanceId;
    }


    public String getInstanceName() {
        return this.instanceName;
    }

    protected Definition getDefinition() {
        return this.def;
    }

    public void addAttribute(String attributeName, Object attributeValue) {
        this.data.put(attributeName, attributeValue);
    }

    public void removeAttribute(String attributeName) {
        this.data.remove(attributeName);
    }

    protected void setDefinition(Definition def) {
        this.def = def;
    }

}
