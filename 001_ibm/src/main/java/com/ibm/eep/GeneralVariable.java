/*
 * Holds a variable name and a set of elements linked to it, where the HashSet drops duplicate
 * additions and getElements iterates that set in no fixed order.
 */
package com.ibm.eep;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

public class GeneralVariable implements Serializable
{

    final private String name;
    private HashSet elements;

    GeneralVariable(String name)
    {
        this.name = name;

        elements = new HashSet();
    }

    void addElement(Element newElement)
    {
        elements.add(newElement);
    }

    Iterator getElements()
    {
        return elements.iterator();
    }

    String getVariableName()
    {
        return name;
    }
}
