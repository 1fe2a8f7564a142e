package com.ibm.eep;

/**
 * Thrown when there's a legal PTP but one of its elements
 * can't be registered in the trie or stack.
 * @see com.ibm.eep.EepUtil#loadPTP
 * 
 */

public class UnloadableElementException extends Exception {
	
    /**
	 * Construct a new UnloadableElementException.
     * <P>
     * Parameterless method.
     * Simply calls Exception()
	 */
	public UnloadableElementException(){}

    /**
     * Construct a new UnloadableElementException with a
     * detailed string.
     *
     * <P>
     * Simply calls Exception(s).
     * @param s The detailed string.
     */
    
    public UnloadableElementException(String s)
    {
	super(s);
    }
}
