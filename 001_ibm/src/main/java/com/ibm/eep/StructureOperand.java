package com.ibm.eep;

import java.util.Map;

/**
 * Represents a Hashmap (a java.util.Map).
 * 
 */

public class StructureOperand extends AbstractOperand
{
	
        /**
	 * The name string of this operand.
	 */
	public static final String STRUCTURE_OPERAND = "structure";

	/* inherited doc comment */
	protected void setValue(Object obj) throws IncompatibleTypeException {
		if (obj instanceof Map) {
			value = obj;
		}
		else {
			throw new IncompatibleTypeException("new value is not a HashMap");
		}
	}

	/** 
	 * The setContents() method isn't currently supported for StructureOperand
	 * since the components may be objects of various types.
	 *
	 * @throws IncompatibleTypeException This is always thrown since setContents()
	 * doesn't work for StructureOperand.
	 */
	public void setContents(Object[] contents) throws IncompatibleTypeException {
		throw new IncompatibleTypeException("setContents isn't currently supported for StructureOperand");
	}
	
	/* inherited doc comment */
	public String getName() {
		return STRUCTURE_OPERAND;
	}

}
