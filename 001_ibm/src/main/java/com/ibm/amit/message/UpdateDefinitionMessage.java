/*
 * Carries a definition's description, type code and attribute maps, together with the id of the
 * definition it replaces.
 */
package com.ibm.amit.message;

import java.util.HashMap;

public class UpdateDefinitionMessage extends DefinitionMessage {

	private final String desc;
	private final int type;
	private Integer oldId;
	private final HashMap attributesOrder;
	private HashMap attributeTypes;
	private final HashMap attributes;
	
	/**
	 * The new id goes to the base Message and oldId is kept separately, so the receiver holds both
	 * ids; the maps are stored as given.
	 */
	public UpdateDefinitionMessage(Integer id, Integer oldId, String desc, int type, HashMap attributesOrder, HashMap attributeTypes, HashMap attributes) {
		super(id);
		this.desc = desc;
		this.type = type;
		this.oldId = oldId;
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
	
	public Integer getOldId(){
		return oldId;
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
