package com.ibm.eep;

/**
 * Thrown when a file can't be read.
 * 
 */

public class UnreadableFileException extends Exception {
	
    /**
     * Construct a new UnreadableFileException.
     * <P>
     * Parameterless method.
     * Simply calls Exception()
     */
    
    public UnreadableFileException(){}

    /**
     * Construct a new UnreadableFileException with a detailed string. 
     * <P>
     * Simply calls Exception(s).
     * @param s The detailed string.
     */
    
    public UnreadableFileException(String s)
    {
	super(s);
    }
    
}
