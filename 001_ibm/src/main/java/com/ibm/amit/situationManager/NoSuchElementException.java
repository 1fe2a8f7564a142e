package com.ibm.amit.situationManager;

/**
 * An <code>NoSuchElementException</code> is thrown by methods in the <code>SituationManager</code>
 * to signal that no element is found for a given key.
 */
public final class NoSuchElementException extends SituationManagerException
{
    /**
	 * NoSuchElementException
	 */
	public NoSuchElementException()
    {
        super();
    }

    /**
     * NoSuchElementException
     * @param s typically a message description and
     * 			the id of the element that wasn't found
     */
    public NoSuchElementException(String s)
    {
        super(s);
    }

	/**
	 * NoSuchElementException
	 * @param o indicating the name of the element which wasn't found
	 */
	public NoSuchElementException(Object o)
	{
		super(o);
	}
}
