package com.ibm.amit.api;

import java.io.InputStream;
import java.util.HashMap;

/**
 * This is an internal interface that defines method for other system modules that should be able to handle the 
 * messages received from the Situation Manager. The interface should be used by each adapter that should operate 
 * with Situation Manager.
 * 
 * 
 */
public interface Adapter {
	
	/**
	 * Deactivates the Adapter module.
	 * The adapter then can not communicate with the Situation Manager.
	 */
	public void halt();
	
	/**
	 * In order to invoke domain specific tasks if a response to a situation manager's notifications 
	 * is needed, there is a need to define the handlers for these requests. 
	 * This method sets a basic handler. 
	 * 
	 * @param defHandler The basic definition handler (application must implement this).
	 */
	public void setDefinitionHandler(DefinitionHandler defHandler);
	
	/**
	 * Operates the Adapter module.
	 * The Adapter module is for processing messages send it from the Situation Manager.
	 */
	abstract public void start();
	
	/**
	 * Adds a new definition to the Situation Manager.
	 *
	 * @param definitionIS definition stream
	 */
	abstract public void addDefinition(InputStream definitionIS);
	
	
	/**
	 * Updates a definition in the Situation Manager.
	 *
	 * @param definitionIS definition stream
	 */
	public void modDefinition(InputStream definitionIS);
	

    /**
     * Invoke situation manager with instance data.
     *
     * @param instanceName name of the instance
     * @param data         hash map of attribute names with the appropriate values
     */
    void addInstance(String instanceName, HashMap data);


    /**
     * Retrieves unique system wide ID of type <code>Integer</code>.
     *
     * @return unique ID
     */
    Integer getUniqueID();
}
