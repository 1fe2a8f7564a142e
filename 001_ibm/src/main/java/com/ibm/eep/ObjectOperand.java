package com.ibm.eep;

/**
 * Represents a basic Java object.
 * <P>Used to specify operation as an operator on basic <code> Object </code> object.
 * 
 */

public class ObjectOperand extends AbstractOperand
{
	/* inherited doc comment */
	protected void setValue(Object obj) throws IncompatibleTypeException
	{
		if (obj instanceof Element) 
			setValue(((Element) obj).getValue());
		else
			value = obj;
	}
	
	/* inherited doc comment */
	public String getName() 
	{
		return "native_object";
	}
	
}
