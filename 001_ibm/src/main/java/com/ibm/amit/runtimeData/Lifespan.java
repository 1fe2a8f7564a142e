/*
 * Abstract base for lifespans. It holds the entries the situation manager uses to place a lifespan
 * on its expiration lists, a creation timestamp and an abnormal-termination flag. Subclasses
 * supply instance handling, key values, initiator and terminator, and expiration. The shared
 * helpers queue a cycle-detection message on the situation manager and turn attribute expressions
 * that yield millisecond numbers into Date values.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.api.ErrorMessage;
import com.ibm.amit.message.RunTimeCycleMessage;
import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.metaData.Event;
import com.ibm.amit.situationManager.SituationManager;

import java.util.Date;
import java.util.HashMap;

public abstract class Lifespan implements java.io.Serializable
{    
	/** Is used by the situation manager for construction of the expire list*/
	Object expirationIntervalLsEntry;
	/** Is used by the situation manager for construction of the expire list*/
	Object expirationTimeLsEntry;
    /** When the lifespan was constructed. */
    Date creationTime = null;
    
    boolean terminatedAbnormally = false;
    
    public abstract Event getEvent();
	public abstract Object getGlobalKeyValue();
	public abstract void setGlobalKeyValue (Object value);
	public abstract void setInitiator(Instance inst, String s);
	public abstract void setTerminator(Instance inst, String s);
	public abstract Instance getInitiator();
	public abstract Instance getTerminator();
	public abstract void setSituationManager(SituationManager sm);
    
    public void setExpirationIntervalLsEntry(Object intervalEntry){
        expirationIntervalLsEntry = intervalEntry;
    }

    public void setExpirationTimeLsEntry(Object timeEntry){
        expirationTimeLsEntry = timeEntry;
    }

	public abstract void addInstance(Instance inst);
	abstract void stopExpiration();
	abstract void terminate();
	abstract boolean checkCondition(EepExpression predicate, Instance inst);

	/**
	 * Builds an infinite-loop error for the given cycle description and queues it, tagged with id,
	 * as an outgoing message of sm.
	 */
	void reportCycleDetction(String cycleDesc, Integer id, SituationManager sm){
		String cycleMsgDesc = ErrorMessage.RUNTIME_INFINITE_LOOP_DETECTED_ERROR(cycleDesc);
		int cycleMsgId = ErrorMessage.RUNTIME_INFINITE_LOOP_DETECTED_ERROR.getErrorCode();		
		ErrorMessage cycleMsg = new ErrorMessage(cycleMsgDesc, cycleMsgId);
		RunTimeCycleMessage outMsg = new RunTimeCycleMessage(id, cycleMsg);
		sm.addOutMsg(outMsg);		
	}
	
	/**
	 * The expression must yield a Number of milliseconds, e.g. 0 gives the epoch; any other result
	 * fails the cast.
	 */
	Date caluclateDateExpression(Attribute attr,Instance[] instances)
	{
		Number result = (Number)attr.getExpr().getValue(instances);
		return new Date(result.longValue());	
	}
	
	/**
	 * Evaluates the expression over the current and old instances, then converts each Number
	 * stored at Integer keys 1 through size()-1 into a Date under the same key.
	 */
	HashMap caluclateArrayDateExpression(Attribute attr,Instance[] instances,Instance[] oldData, Event situation)
	{
		HashMap tempdateArray = new HashMap();
		HashMap dateArray = new HashMap(); 
		tempdateArray = (HashMap)attr.getExpr().getMultipleValue(instances, oldData, situation);
		
		for (int i=1;i<tempdateArray.size();i++)
		{
			Number result = (Number)tempdateArray.get(new Integer(i));
			dateArray.put(new Integer(i), new Date(result.longValue()));
		}
		return dateArray;
 	}
	
	
	public Date getCreationTime()
	{
		return this.creationTime;
	}
	
	public void setCreationTime(Date timestamp)
	{
		this.creationTime = timestamp;
	}
	
	/**
	 * One-way flag; nothing here clears it.
	 */
	public void setTerminatedAbnormally() {
		terminatedAbnormally = true;
	}
	
	public boolean isTerminatedAbnormally() {
		return terminatedAbnormally;
	}
}
