/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser): an attribute, a Xerces DOM attribute
 * whose text is its value.
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.AttrImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

public class TXAttribute extends AttrImpl implements Parent {

    TXAttribute(CoreDocumentImpl document, String name) {
        super(document, name);
    }

    public String getText() {
        return getValue();
    }
}
