/*
 * Carries a definition's description, type code and three attribute maps under an id, with the
 * same layout and getters as AddDefinitionMessage.
 */
package com.ibm.amit.message;

import java.util.HashMap;

public class RecoverDefinitionMessage extends DefinitionMessage {

	private final String desc;
	private final int type;
	private final HashMap attributesOrder;
	private HashMap attributeTypes;
	private final HashMap attributes;
	
	/**
	 * The map references are kept as passed, so the receiver sees whatever state the caller's maps
	 * are in when they are read.
	 */
	public RecoverDefinitionMessage(Integer id, String desc, int type, HashMap attributesOrder, HashMap attributeTypes, HashMap attributes) {
		super(id);
		this.desc = desc;
		this.type = type;
		this.attributesOrder = attributesOrder;
		this.attributeTypes = attributeTypes;
		this.attributes = attributes;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public int getType(){
		return type;
	}
	
	public HashMap getAttributesOrder(){
		return attributesOrder;
	}
	
	public HashMap getAttributeTypes(){
		return attributeTypes;
	}
	
	public HashMap getAttributes(){
		return attributes;
	}

}
