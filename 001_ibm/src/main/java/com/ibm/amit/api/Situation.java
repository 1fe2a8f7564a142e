package com.ibm.amit.api;

import java.util.HashMap;

/**
 * this class represents a situation that is sent to a sink when the a given situation is occurred 
 * and the metadata of the situation requires that the results of the situation should be sent to one or
 * more sinks
 */
public class Situation extends InstanceData{
    /**
     * Package-private constructor, so only classes in com.ibm.amit.api can create situations.
     */
    Situation(Definition def, HashMap data, long msgId){
    	super(def, data, msgId);
    }        
}
