package com.ibm.eep;

/**
 * Thrown when a variable's type is requested before it's been set.
 * 
 */

public class VariableWithoutTypeException extends RuntimeException {

    /**
     * Construct a new VariableWithoutTypeException. 
	 * <P>
	 * Parameterless method.
     * 
     */
	
    public VariableWithoutTypeException()
    {
    }

    /**
     * Construct a new VariableWithoutTypeException with a detailed string.
	 * <P>
	 * Simply calls RuntimeException(s).
     * @param s The detailed string.
     */
    
    public VariableWithoutTypeException(String s)
    {
		super(s);
    }

}
