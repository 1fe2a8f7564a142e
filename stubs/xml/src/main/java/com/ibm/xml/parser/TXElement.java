/*
 * Stand-in for the old XML parser API (com.ibm.xml.parser): an element, a Xerces DOM element.
 * One made on its own belongs to a shared document until it is inserted elsewhere.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

public class TXElement extends ElementImpl implements Parent {

    public TXElement(String name) {
        this(TXDocument.SHARED, name);
    }

    TXElement(CoreDocumentImpl document, String name) {
        super(document, name);
    }

    public String getText() {
        return TXDocument.textOf(this);
    }

    /** Writes this element and everything in it as XML text, without an XML declaration. */
    public void toXMLString(Writer writer) throws IOException {
        OutputFormat format = new OutputFormat();
        format.setOmitXMLDeclaration(true);
        format.setPreserveSpace(true);
        new XMLSerializer(writer, format).serialize(this);
        writer.flush();
    }
}
