/*
 * Stand-in for the old XML parser API (com.ibm.xml.framework): the base of the parsers, which
 * report problems to a SAX error handler and parse documents named by a system id.
 */
package com.ibm.xml.framework;

import org.xml.sax.ErrorHandler;

public abstract class XMLParser {

    protected ErrorHandler errorHandler;

    /** Problems found while parsing go to this handler. */
    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /** Parses the document at the given system id (a URL or a file path). */
    public abstract void parse(String systemId) throws Exception;
}
