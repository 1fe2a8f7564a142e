package com.ibm.eep;

/**
 *	The general operand interface. The operand is a "leaf" on the analyzing tree. 
 * 
 */

public interface Operand extends Element
{
    /**
     * Sets the operand's type to "Variable" and stores the external variable's name.
     * <P>An operand can be set once as a "Variable".
     * <BR>An <code>IncompatibleTypeException</code> exception is thrown if the operand type is already set as "Wrapper".
     * <P>If the variable name appears in more than one place in the expression, 
     * only a single operand should be created (to avoid multiple references).
     * @param varname External variable's name.
     * @exception IncompatibleTypeException
     * @see com.ibm.eep.Operand#setAsWrapper
     */
	void setAsVariable(String varname) 
		throws IncompatibleTypeException;
	
    /**
     * Sets the operand's type to "Wrapper" and sets its containing element (a character string).
     * <P>An operand can be set once as a "Wrapper".
     * <BR>An <code> IncompatibleTypeException </code> exception is thrown if the operand type is already set as "Variable".
     * @param obj Containing element.
     * @exception IncompatibleTypeException
     * @see com.ibm.eep.Operand#setAsVariable
     * @see com.ibm.eep.StringOperand
     */
	void setAsWrapper(Element obj) 
    		throws IncompatibleTypeException;

   /**
     * Sets the operand's contents.
     * <BR>This array can be one of the three following types:
     * <OL>
     * <LI>An array carrying double bytes.
     * <LI>An array carrying a single byte.  
     * <LI>Any other type of array.
     * </OL>
     * @param contents Byte or double byte array.
     * @see com.ibm.eep.StringOperand
     */
	void setContents(Object[] contents);

     /**
     * @return the external variable's name associated with the operand.
     */
	String getVariableName();

    /** 
     * Sets the operand's external variable if the operand type is "Variable".
     * @param obj 
     * @exception IncompatibleTypeException
     */
	void setVarValue(Object obj) 
		throws IncompatibleTypeException;
}
