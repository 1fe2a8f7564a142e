/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser) that the platform's model reader
 * calls: a node of a parsed document that can hold text (TXDocument, TXElement, TXAttribute,
 * all Xerces DOM nodes).
 */
package com.ibm.xml.parser;

import org.w3c.dom.Node;

public interface Parent {
    /** The first child node, or null. */
    Node getFirstChild();

    /**
     * Returns the text this node holds: an attribute's value, or the text of all the text
     * nodes below an element or a document, in document order.
     */
    String getText();
}
