package com.ibm.eep;

/**
  * The <code>ElementNameAlreadyExistsException</code> class is a special <code>Exception</code>. This
  * Exception is thrown by the <code>Eep</code> when trying to add an operator or operand with a name
  * that exists in the container. The exception is thrown only when the existing element with that
  * name has a different constructor than the new one.
  */
public class ElementNameAlreadyExistsException extends Exception
{

    /**
      * Default constructor.
      */
    public ElementNameAlreadyExistsException()
    {}

    /**
      * Constructor.
      *
      * @param s Details of the exception.
      */
    public ElementNameAlreadyExistsException(String s)
    {
        // The message is the lower-cased name that clashed. Inside addElement it is rewrapped as
        // UnloadableElementException.
        super(s);
    }

}
