package com.ibm.eep;

/**
  * An exception thrown by any Eep component when dealing with types that can't be "converted" or
  * cooperate together.
  */
public class IncompatibleTypeException extends RuntimeException
{
    /**
     * Unchecked, so callers are not forced to catch it.
     */
    public IncompatibleTypeException()
    {}

    public IncompatibleTypeException(String s)
    {
        super(s);
    }

}
