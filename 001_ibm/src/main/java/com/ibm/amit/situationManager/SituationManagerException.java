package com.ibm.amit.situationManager;

/**
 * The parent class for the <code>SituationManagerException</code> exceptions
 */
public class SituationManagerException extends RuntimeException
{
	private int exceptionMessageType = -1;
	
    /**
     * SituationManagerException
     */
    public SituationManagerException()
    {
        super();
    }

    /**
     * SituationManagerException
     * @param s typically a message description
     */
    public SituationManagerException(String s)
    {
        super(s);
    }

	/**
	 * SituationManagerException
	 * @param o indicating data associated with the exception
	 */
	public SituationManagerException(Object o)
	{
		super(o.toString());
	}
	
	public void setExceptionMessageType(int value)
	{
		exceptionMessageType = value;
	}
	
	public int getExceptionMessageType()
	{
		return exceptionMessageType;
	}
}
