/*
 * Describes a key: its id, type code, description, a set of attributes reachable by description
 * and by alias, and an optional key expression used to compute the key's value for an instance.
 * The two constructors differ only in whether the type arrives as text, converted by
 * Attribute.getTypeID, or as a ready code. getValue needs addKeyExpression to have been called
 * first, because it evaluates that expression. The modified and static flags are only stored and
 * reported here.
 */
package com.ibm.amit.metaData;

import com.ibm.amit.api.EepExpression;
import com.ibm.amit.runtimeData.Instance;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents a key.
 */
public final class Key implements Serializable
{
	//Key's ID
	private final Integer	id;

	//Type of key
	private int type;

	//Key's description
	private String desc;
	private boolean modified;

	/**
	 * Maps attribute description to Attribute; addAttributes can replace the whole map.
	 */
	private HashMap atts;
	/**
	 * Maps alias to Attribute and is filled only by addAttribute; getAliases returns this map
	 * itself, so changes through it show up here.
	 */
	private HashMap aliases;

	private String	keyExpressionDesc;
	private String	mappingExpression;
	private boolean	isKeyStatic;
	private Object	staticValue;
	private EepExpression keyExpression;



	/**
	 * Constructor.
	 */
	public Key(Integer id, String type)
	{
		this.id = id;
		this.type									= Attribute.getTypeID(type);
		modified	= false;
		atts			= new HashMap();
		aliases		= new HashMap();
		isKeyStatic = false;
		// A new anonymous object equals nothing but itself, so comparisons with it fail until
		// addStaticValue supplies a value.
		staticValue = new Serializable() {};
	}
	
	public Key(Integer id, int type)
	{
		this.id = id;
		this.type									= type;
		modified	= false;
		atts			= new HashMap();
		aliases		= new HashMap();
		isKeyStatic = false;
		staticValue = new Serializable() {};
	}

	
	public Integer getID()
	{
		return id;
	}

	
	public String getDesc()
	{
		return desc;
	}

	public int getType()
	{
		return type;
	}


	public EepExpression getKeyExpression()
	{
		return keyExpression;
	}


	public void addKeyExpression(EepExpression expression)
	{
		keyExpression = expression;
	}
	
	public String getKeyExpressionDesc()
	{
		return keyExpressionDesc;
	}


	public void addKeyExpressionDesc(String expressionDesc)
	{
		keyExpressionDesc = expressionDesc;
	}


	public String getMappingExpression()
	{
		return mappingExpression;
	}


	public void addMappingExpression(String mapping)
	{
		mappingExpression = mapping;
	}

	
	public boolean getIsKeyStatic()
	{
		return isKeyStatic;
	}


	public void setKeyStatic()
	{
		isKeyStatic = true;
	}

	public void resetKeyStatic()
	{
		isKeyStatic = false;
	}


	public HashMap getAliases()
	{
		return aliases;
	}


	public Object getStaticValue()
	{
		return staticValue;
	}


	public void addStaticValue(Object newValue)
	{
		staticValue = newValue;
	}


	
	/**
	 * This method returns the key value for instance.
	 */
	public Object getValue(Instance instance)
	{
		Instance[] instances = new Instance[1];
		instances[0] = instance;
		// Wraps the single instance in a one-element array for the expression; throws
		// NullPointerException if no key expression was added.
		return keyExpression.getValue(instances);
	}

	public Object getValue(Instance instance, String segment)
	{
		// The segment argument is ignored; the result is the same as getValue(instance).
		return getValue(instance);
	}


	/**
	 * This method sets the description
	 */
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	
	/**
	 * This method marks that the key is modified.
	 */
	public void setModified()
	{
		modified = true;
	}
	

	/**
	 * This methods resets modified flag.
	 */
	public void resetModified()
	{
		modified = false;
	}
	

	/**
	 * This method indicates whether the key is modified or not.
	 */
	public boolean	isModified()
	{
		return modified;
	}


	public void addAttribute(String desc, Attribute attr, String alias)
	{
		// A reused alias or description overwrites its earlier map entry, and the last attribute
		// added wins.
		attr.addAlias(alias);
		getAliases().put(alias, attr);
		atts.put(desc, attr);
		attr.getType();
	}


	public void addAttributes(HashMap attributes)
	{
		// Replaces the description map but leaves aliases unchanged, so alias lookups can still
		// return attributes that are no longer in this map.
		atts = attributes;
	}

	
	public HashMap getAttributes()
	{
		return atts;
	}


	public Attribute getAttribute(String desc)
	{
		return (Attribute) atts.get(desc);
	}

}
