package com.ibm.amit.api;

import com.ibm.amit.message.ModDefinitionMessage;
import com.ibm.amit.message.NewDefinitionMessage;
import com.ibm.amit.message.SituationMessage;
import com.ibm.amit.metaData.Database;
import com.ibm.amit.situationManager.SituationManager;

/**
 * ThreadAdapter extends AbstractAdapter
 * It provides the addDefinition, modDefinition, and addInstance methods,
 * adding the corresponding messages to the SituationManager.
 *
 */
public class ThreadAdapter extends AbstractAdapter implements AmitConstants {

	/**
	 * Registers with the situation manager during construction, before start is called.
	 */
	public ThreadAdapter(SituationManager sManager) {		
		super(sManager);
		situationManager.addAdapter(this);
	}

	/**
	 * Final, so a subclass cannot skip removing the adapter from the manager after halting.
	 */
	public final void halt() {
		super.halt();
		situationManager.removeAdapter(this);		
	}

	/**
	 * this method is called in order to start the processing of the situation manager 
	 */
	public void start() {
		super.start();		 
	}
	
	/**
	 * stops the situation manager for this adapter and halts the adapter
	 * (should be the last call to this adapter)
	 */
	public void stopAll() {
		// Calls AbstractAdapter.halt directly, not this class's halt, so removeAdapter is not
		// called here.
		situationManager.stopAll(this);
		super.halt();		
	}

	
	/**
	 * Defines the events to be detected by sending a DefinitionMessage from the AbstractAdapter to the SituationManager 
	 * Causes NullPointerException if the msg is null
	 *
	 * @param msg a NewDefinitionMessage that describes the event to be detected 
	 */
	void addDefinition(NewDefinitionMessage msg){
		// Package-private; the message is queued on the manager as an incoming definition.
		situationManager.addInDefMsg(msg);
	}

	/**
	 * Modifies the events to be detected by sending a ModDefinitionMessage from the AbstractAdapter to the SituationManager 
	 * Causes NullPointerException if the msg is null
	 *
	 * @param msg a ModDefinitionMessage that describes the event to be detected 
	 */
	void modDefinition(ModDefinitionMessage msg){
		situationManager.addModDefMsg(msg);
	}

	/**
	 * Routes the relevant SituationMessage to the SituationManager
	 * Causes NullPointerException if the msg is null
	 *
	 * @param msg a SituationMessage containing information regarding the instance
	 */
	void addInstance(SituationMessage msg){
		situationManager.addInSitMsg(msg);		
	}

	/**
	 * Routes the relevant SituationMessage together with its ADI message to the SituationManager
	 * Causes NullPointerException if the msg is null
	 *
	 * @param msg a SituationMessage containing information regarding the instance
	 * @param adiMsg the accompanying ADI message
	 */
	void addInstance(SituationMessage msg, SituationMessage adiMsg){
		// The instance and its ADI message are handed over together in one call.
		situationManager.addInSitMsg(msg, adiMsg);		
	}

	public Integer getUniqueID(){
		return situationManager.getUniqueID();
	}

	public void initMapuccinoGraph(){
		situationManager.initMapuccinoGraph();
	}
	
	public void drawMapuccinoGraph(){
		situationManager.drawMapuccinoGraph();
	}
	public void printTestingGraph(){
		situationManager.printTestingGraph();
	}
	
	public void activateAmitADI() {
		situationManager.setActiveADI();
	}
	 
	 public void activateRecovery(long backupRate, long diskRate, long backupDelay){
		// The rates and delay are passed on unchanged; their units are set by the recovery
		// manager.
		situationManager.getRecoveryManager().activateRecovery(backupRate, diskRate, backupDelay);
	 }
	 
	 public boolean recoverMetadataAndUpdatedState(){
		// Returns the recovery manager's result unchanged.
		return situationManager.getRecoveryManager().recoverMetadataAndUpdatedState();
	 }

	
	public void setNumberOfCycles(int cyclesNum){
		situationManager.setNumberOfCycles(cyclesNum);
	}
	
	public void setPersistencyDB(Database db){
		situationManager.setPersistencyDB(db);
	}
	
	public void setUseUncertainty(boolean useUncertainty){
		situationManager.setUseUncertainty(useUncertainty);
	}
	
	public void setUseDefinitionGui(){
		situationManager.setUseDefinitionGui();
	}
	

}
