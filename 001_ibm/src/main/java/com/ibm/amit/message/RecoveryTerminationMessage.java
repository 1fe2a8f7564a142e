/*
 * Reports the end of a recovery run: a success flag, the last definition id used, the last
 * situation message handled and the last external situation message id.
 */
package com.ibm.amit.message;

public class RecoveryTerminationMessage extends DefinitionMessage {

	private final Integer id = new Integer(0);
	
	private final boolean success;
	private final Integer lastUsedDefinitionID;
	private final SituationMessage lastInstanceHandled;
	private final Long lastExtSitMsgID;
	
	
	
	/**
	 * The base id is always 0, so every termination message carries the same id.
	 */
	public RecoveryTerminationMessage(boolean success, int lastDefID, SituationMessage lastInst, long lastExtSitMsgID) {
		super(new Integer(0));
		this.success = success;
		// The primitive arguments are boxed here, so getLastDefinitionID and
		// getExternalSituationMsgID never return null.
		lastUsedDefinitionID = new Integer(lastDefID); 
		lastInstanceHandled = lastInst;
		this.lastExtSitMsgID = new Long(lastExtSitMsgID); 
	}
	
	public boolean getSuccess(){
		return success;
	}
	
	public Integer getLastDefinitionID(){
		return lastUsedDefinitionID;
	}
	
	public SituationMessage getLastInstance(){
		return lastInstanceHandled;
	}
	
	public Long getExternalSituationMsgID(){
		return lastExtSitMsgID;
	}
}
