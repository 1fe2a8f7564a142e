/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser): reads a stream into a TXDocument with
 * the Xerces DOM parser. Errors are reported on System.err under the parser's name; a stream that
 * cannot be parsed gives an empty document.
 */
package com.ibm.xml.parser;

import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class Parser {

    private final String name;
    private Object validationHandler;

    /** A parser; the name prefixes its error messages. */
    public Parser(String name) {
        this.name = name;
    }

    /** With a handler set, documents are validated against their DTD; with null they are not. */
    public void setValidationHandler(Object handler) {
        validationHandler = handler;
    }

    /** Parses the stream. The result is never null; it is empty when the stream is not XML. */
    public TXDocument readStream(InputStream input) {
        TXDocument result = new TXDocument();
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            parser.setFeature("http://xml.org/sax/features/validation", validationHandler != null);
            parser.setErrorHandler(new ErrorHandler() {
                public void warning(SAXParseException e) {
                    report("warning", e);
                }
                public void error(SAXParseException e) {
                    report("error", e);
                }
                public void fatalError(SAXParseException e) throws SAXParseException {
                    throw e;
                }
            });
            parser.parse(new InputSource(input));
        } catch (Exception e) {
            System.err.println(name + ": " + e.getMessage());
            return result;
        }
        Document parsed = parser.getDocument();
        for (Node child = parsed.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.DOCUMENT_TYPE_NODE)
                result.appendChild(result.importNode(child, true));
        }
        return result;
    }

    private void report(String kind, SAXParseException e) {
        System.err.println(name + ": " + kind + " at line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
    }
}
