/*
 * Stand-in for the old XML parser API (com.ibm.xml.parsers): a DOM parser that does not validate,
 * handing on to the Xerces DOM parser. A file path is read as a file.
 */
package com.ibm.xml.parsers;

import java.io.File;

import com.ibm.xml.framework.XMLParser;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

public class NonValidatingDOMParser extends XMLParser {

    private Document document;

    public void parse(String systemId) throws Exception {
        document = null;
        DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/validation", false);
        if (errorHandler != null)
            parser.setErrorHandler(errorHandler);
        File file = new File(systemId);
        parser.parse(file.exists() ? file.toURI().toString() : systemId);
        document = parser.getDocument();
    }

    /** The document of the last parse, or null when it failed. */
    public Document getDocument() {
        return document;
    }
}
