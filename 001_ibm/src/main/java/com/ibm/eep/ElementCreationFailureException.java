package com.ibm.eep;

/**
 * Unchecked. The message carries the lower-cased element name and the cause.
 */
public class ElementCreationFailureException extends RuntimeException
{
    /**
      * Default constructor.
      */
    public ElementCreationFailureException()
    {}

    /**
      * Constructor.
      *
      * @param s Details of the exception.
      */
    public ElementCreationFailureException(String s)
    {
        super(s);
    }

}
