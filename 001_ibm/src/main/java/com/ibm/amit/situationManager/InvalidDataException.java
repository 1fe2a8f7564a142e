package com.ibm.amit.situationManager;

/**
 * An <code>InvalidDataException</code> is thrown by methods in the <code>SituationManager</code>
 */
public final class InvalidDataException extends SituationManagerException
{

    public InvalidDataException()
    {
        super();
    }

    public InvalidDataException(String s)
    {
        super(s);
    }

	public InvalidDataException(Object o)
	{
		super(o);
	}
}
