/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser): a parsed document. It is a Xerces DOM
 * document whose elements, attributes and text nodes are TXElement, TXAttribute and TXText.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TXDocument extends DocumentImpl implements Parent {

    /** The document of the nodes made on their own (new TXElement(name), new TXText(text)). */
    static final TXDocument SHARED = new TXDocument();

    public TXDocument() {
        super();
    }

    public Element createElement(String tagName) throws DOMException {
        return new TXElement(this, tagName);
    }

    public Attr createAttribute(String name) throws DOMException {
        return new TXAttribute(this, name);
    }

    public Text createTextNode(String data) {
        return new TXText(this, data);
    }

    public String getText() {
        return textOf(this);
    }

    /** The text of all the text nodes below the given node, in document order. */
    static String textOf(Node node) {
        StringBuffer text = new StringBuffer();
        appendText(node, text);
        return text.toString();
    }

    private static void appendText(Node node, StringBuffer text) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(child.getNodeValue());
            else
                appendText(child, text);
        }
    }
}
