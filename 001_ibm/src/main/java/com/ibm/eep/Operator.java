package com.ibm.eep;

/**
 *	The general operator interface. The operator is a "node" on the analyzing tree. 
 * 
 */

public interface Operator extends Element
{
	/**
	 * Sets the operands for this operator. 
	 * Any operand which has not yet been created and set with its value should not be called (e.g. in case of variables).
	 * 
	 * @param objects Operands.
	 */
	void setOperands(Object[] objects);
	
}
