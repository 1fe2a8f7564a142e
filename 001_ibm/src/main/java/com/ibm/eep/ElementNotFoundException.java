package com.ibm.eep;

/**
  * An exception thrown when a requested
  * element doesn't exist.
  */
public class ElementNotFoundException extends RuntimeException
{

    /**
      * Default constructor.
      */
    public ElementNotFoundException()
    {}

    /**
      * Constructor.
      *
      * @param s Details of the exception.
      */
    public ElementNotFoundException(String s)
    {
        // Unchecked, so it can escape getNewOperand callers such as addGlobalValue for an unknown
        // type.
        super(s);
    }

}
