/*
 * Carries a definition's description, type code and three attribute maps, plus an id.
 */
package com.ibm.amit.message;

import java.util.HashMap;

public class AddDefinitionMessage extends DefinitionMessage {

	private final String desc;
	private final int type;
	private final HashMap attributesOrder;
	private HashMap attributeTypes;
	private final HashMap attributes;
	
	/**
	 * The maps are stored as given, not copied, so later changes made by the sender or receiver
	 * show through the getters.
	 */
	public AddDefinitionMessage(Integer id, String desc, int type, HashMap attributesOrder, HashMap attributeTypes, HashMap attributes) {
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
