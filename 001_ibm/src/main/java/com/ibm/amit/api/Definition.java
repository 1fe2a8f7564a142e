package com.ibm.amit.api;

import com.ibm.amit.metaData.Attribute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The description of a definition (event, situation, key, database or lifespan).
 * Use the <code>getType</code> method to get the type, which can be <code>Definition.EVENT</code> (value 1), <code>Definition.SITUATION</code> (value 2),
 * <code>Definition.KEY</code> (value 3), <code>Definition.DATABASE</code> (value 4) or <code>Definition.LIFESPAN</code> (value 5). The
 * <code>getDesc</code> method returns the descriptor and the <code>getAttributesOrder</code> method returns the order of attributes.
 */
public class Definition implements Serializable {


	/**
	 * Indexed by type minus one, so it matches the constants EVENT (1) through LIFESPAN (5).
	 */
	private String[] types = {"Event", "Situation", "Key" , "Database" , "Lifespan"};
	/**
	 * Integer value denoting that this definition contains an event.
	 */
    public static final int EVENT  = 1;
	/**
	 * Integer value denoting that this definition contains a cooperating situation.
	 */
    public static final int SITUATION = 2;
	/**
	 * Integer value denoting that this definition contains an event key.
	 */
    public static final int KEY = 3;
	/**
	 * Integer value denoting that this definition contains an database declaration.
	 */
	public static final int DATABASE = 4;
	/**
	 * Integer value denoting that this definition contains an database lifespan declaration.
	 */
	public static final int LIFESPAN = 5;


	private Integer id;
	private String desc;
	private boolean byMe;
    private int type;
	/**
	 * Counts attributes that are neither active nor transparent; it is only increased, in
	 * setAttributes.
	 */
	private int passiveAttrNum = 0;
    private HashMap attributesOrder;  // assoc array mapping ids (integers) to attribute info.
    private HashMap attributeTypes;   // assoc array mapping attribute names to types
	/**
	 * Null until setAttributes is called.
	 */
	private HashMap attributes = null; // map from string to 'event attribute descriptor objects'
	private SituationHandler handler;

 /**
  * Create an empty event definition.
  */
  public Definition() {}

  public Definition(String desc,int type){
    this.desc = desc;
    this.type = type;
  }

  public Integer getID(){
	  return id;
  }


public int getPassiveAttrNum()  {
	return passiveAttrNum;
}

    /**
	 * Returns the event descriptor that was used in the definition instruction.
     */

    public String getDesc(){
        return desc;
    }

   
/**
 * 
 * Returns true if this definition originated locally, otherwise returns false.
 *
 */

    public boolean originatedByMe(){
        return byMe;
    }

    /**
     *
     * Returns the definition type, which may be one of the following values: EVENT, SITUATION, KEY, DATABASE, LIFESPAN.
     */
    public int getType(){
        return type;
    }
    /**
     * Returns a <code>HashMap</code> describing the order of the event instance attributes.
     */
    public HashMap getAttributesOrder(){
        return attributesOrder;
    }

    /**
     * Returns a <code>HashMap</code> containing the types of the  event instance attributes.
     */

    public HashMap getAttributeTypes(){
        return attributeTypes;
    }

	public HashMap getAttributes(){
		return attributes;
	}

    /**
     *
     * Returns the number of attributes of the event definition.
	 * 
     */

    public int getNumberOfAttributes(){
        // Requires setAttributesOrder to have been called; otherwise attributesOrder is null.
        return attributesOrder.size();
    }

	SituationHandler getHandler(){
		return handler;
	}

 /**
  * Set definition ID.
  *
  */

	void setID(Integer id){
		this.id = id;
	}

	void setDesc(String desc) {
		this.desc = desc;
	}

	void setOrigin(boolean byMe) {
		this.byMe = byMe;
	}

 void setType(int type){
        this.type = type;
    }

  void setAttributesOrder(HashMap attributesOrder){
        this.attributesOrder = attributesOrder;
    }

	 public boolean  containesCreationTime()  {
		  // Requires setAttributeTypes to have been called.
		  return attributeTypes.containsKey("creationTime");
    }

  void setAttributeTypes(HashMap attributeTypes){
        this.attributeTypes = attributeTypes;
  }
  void setAttributes(HashMap attributes){
  		this.attributes = attributes;
		Iterator iter = attributes.entrySet().iterator();
		while (iter.hasNext()) {
			Attribute attr = (Attribute) ((Map.Entry) iter.next()).getValue();
			if (!attr.isActive() && !attr.isTransparent())
				passiveAttrNum++;
		}
  }

	public void setHandler(SituationHandler handler){
		this.handler = handler;
	}

	// Returns true if this definition has the same type and descriptor as another definition. Arguments:
	// 1. "obj" is another definition.

public boolean equals(Object obj){

		// Two definitions are equal when both type and descriptor match.
		if (this.type == ((Definition) obj).getType() && this.desc.equals(((Definition) obj).getDesc()))
			return true;
		else
			return false;
	}


public int hashCode() {
		// Uses only the descriptor, which equal definitions always share, so equal objects get
		// equal hash codes.
		return desc.hashCode();
	}


	public String toString(){
        switch(type){
            case EVENT:
				return "event \""+desc+"\"";
            case SITUATION:
                return "situation \""+desc+"\"";
            case KEY:
                return "key \""+desc+"\"";
			case DATABASE:
				return "database \""+desc+"\"";
			case LIFESPAN:
				return "lifespan \""+desc+"\"";
        }
		// A type outside 1 to 5 prints just the descriptor.
		return desc;
    }

public String getTypeAsString(){


	// Valid only for types 1 to 5; any other value, including 0 from the empty constructor, is out
	// of the array's bounds.
	return types[type-1];
}


}
