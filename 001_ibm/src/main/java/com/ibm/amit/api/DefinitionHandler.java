package com.ibm.amit.api;

import com.ibm.amit.message.SituationMessage;

/**
 * The definition handler interface. This interface is implemented by client classes in order to handle definition-related events.
 *
 */
public interface DefinitionHandler extends Handler {

	/**
     *
	 * Handler for the success of adding a definition.
	 * Arguments: 1. "def" is the definition.
	 * The definition getType() method gives the type of the definition.
     */
  void definitionAdded(Definition def);


	/**
     *
     * Handler for the success of updating a definition.
	 * Arguments: 1. "oldDef" is the old version of the definition. 2. "newDef" is the new version of the definition.
     */
    void definitionUpdated(Definition oldDef,Definition newDef);

	/**
     * 
	 * Handler for the recovery of a definition. Arguments: 1. "def" is the definition.
	 *
	 */
  void definitionRecovered(Definition def);


	/**
     * Handler for definition errors.
     * Arguments: 1. "def" is the Definition instance on which the error has occurred. 2. "msg" contains the error message.
     */
    void definitionError(Definition def,ErrorMessage msg);

	/**
     * Handler for the success of removing a definition.
	 * Arguments: 1. "def" is the definition.
     */
    void definitionRemoved(Definition def);

	/**
     * Handler for parsing results. Arguments: 1. "def" is the code of the definition. 2. "success" is true if there were no parser errors, false if there were some errors.
     */
    void definitionParsed(String def,boolean success);

	/**
     * Handler for the end of the recovery procedure. Arguments: 1. "isKey" tells whether the recovery targeted key definitions.
     * 2. "key" is the key used for the recovery. 3. "situationmsg" is the message related to the recovery. 4. "startTime" is the timestamp of the beginning of the recovery.
     */
    void recoveryTerminated(boolean isKey,Integer key,SituationMessage situationmsg,Long startTime);

   /**
   * This callback notifies the user on non fatal problems that can be ignored.
   * The warning is an error message object.
   */
   void warningReported(ErrorMessage warning);



}
