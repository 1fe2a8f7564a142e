/*
 * Carries one situation occurrence: its external and built-in attribute maps, the ids of the
 * instances it involves, its initiator and terminator ids, a type code, a message id and a
 * sequence number. One constructor builds a message from external data alone, and the other copies
 * the fields out of a SituationData.
 */
package com.ibm.amit.message;

import com.ibm.amit.runtimeData.SituationData;

import java.io.Serializable;
import java.util.HashMap;

public class SituationMessage extends Message implements Serializable{
	
	private final HashMap externalData; 
	private final HashMap builtInData;
	private final long elementsID[];
	private final long initiatorID, terminatorID;
	private final int type;
	private final long msgID;
	private final long msgSN;
	
	public static final int noMsgID = -1;
	
	/**
	 * Built from external data only: built-in data starts as an empty map, getElementsID returns
	 * null, the initiator and terminator ids are -1, and the type is 0.
	 */
	public SituationMessage (Integer id, HashMap externalData, long msgID, long sitMsgSN){
		super(id);
		this.externalData = externalData;
		this.builtInData = new HashMap();
		this.elementsID = null;
		this.initiatorID = -1;
		this.terminatorID = -1;
		this.type = 0;
		this.msgID = msgID;
		this.msgSN = sitMsgSN;
	}
	
	/**
	 * The base id is the event's id and the type is the event's operator; the maps and the id
	 * array are taken from situationData by reference.
	 */
	public SituationMessage(SituationData situationData, long sitID, long sitMsgSN){
		super(situationData.getEvent().getID());
		this.externalData = situationData.getExterAttrValues(); 
		this.builtInData = situationData.getBltInAttrValues();
		this.elementsID = situationData.getInstanceIDs();
		this.initiatorID = situationData.getInitiatorID();
		this.terminatorID = situationData.getTerminatorID();
		this.type = situationData.getEvent().getOperator();
		this.msgID = sitID;
		this.msgSN = sitMsgSN; 
	}

	public HashMap getExternalData() {
		return externalData;
	}

	public HashMap getBuiltInData() {
		return builtInData;
	}
	
	public long[] getElementsID() {
		return elementsID;
	}

	public long getInitiatorID() {
		return initiatorID;
	}

	public long getTerminatorID() {
		return terminatorID;
	}

	public int getType() {
		return type;
	}

	public long getMsgID() {
		return msgID;
	}

	public long getMsgSN() {
		return msgSN;
	}
}
