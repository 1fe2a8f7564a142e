/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser): a text node, a Xerces DOM text node.
 * One made on its own belongs to the same shared document as elements made on their own, so it
 * can be appended to them.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

public class TXText extends TextImpl {

    public TXText(String data) {
        this(TXDocument.SHARED, data);
    }

    TXText(CoreDocumentImpl document, String data) {
        super(document, data);
    }
}
