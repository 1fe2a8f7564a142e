package com.ibm.amit.api;

import java.util.HashMap;

/**
 * An interface that should be implemented by a situation handler class
 *
 */
public interface SituationHandler extends Handler{

	/**
	 * this method is called to handle a situation occurrence
	 * it should be used to convert a situation into a sink understandable format and route accordingly
	 * @param msgID - the id of the situation message
	 * @param msg - the situation data
	 */
	public void situationDetected(String msgID, HashMap msg);
	
	/**
	 * this method is called when a runtime error occurs
	 * the methods can be used for logging runtime errors, aborting a situation etc.
     * this method is used as callbacks from the adapter (specific) to the protocol 
     * when an error occurs during the processing the situations 
	 * @param msg - the error message
	 */
	public void situationAborted(ErrorMessage msg);

	
	/**
	 * this method is called when runtime infinite loop is detected
	 * the methods can be used to inform the user about the infinite loop and abort a situation etc.
     * this method is used as callbacks from the adapter (specific) to the protocol 
     * when an infinite loop is detected during the processing the situations. the loop is identified locally
     * and involve outgoing and incoming definitions to/from this local domain.
     * The methods will be called only for the outgoing definitions. The infinite loops which involves incoming definitions
     * will be identified and reported in the submitting domains (where the loop actually occurs).
	 * @param msg - the error message describing the loop
	 */
	public void runTimeInfiniteLoopDetected(ErrorMessage msg);

	
}
