/*
 * Handles SAX parse problems by rethrowing warnings and fatal errors, and every recoverable error
 * except one specific empty-token message.
 */
package com.ibm.amit.situationManager;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class XMLErrorHandler implements ErrorHandler
{
	public void error(SAXParseException se) throws SAXParseException
    {
    	// Empty NMTOKEN attribute values are tolerated
    	if (	! (se.getMessage().equals("Attribute value \"\" of type NMTOKEN must be a name token.")))
    	{
    		throw se;
    	}
    	
    }

    public void fatalError(SAXParseException se) throws SAXParseException
    {
    	throw se;
    }

    /**
     * Warnings are rethrown too, so the parse stops on them just as on errors.
     */
    public void warning(SAXParseException se) throws SAXParseException
    {
    	throw se;
    }
}
