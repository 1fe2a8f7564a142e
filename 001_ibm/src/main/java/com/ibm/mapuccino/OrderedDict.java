/*
 * A Dictionary that keeps keys in insertion order, stored in two parallel Vectors where the key at
 * index i maps to the value at index i. Every lookup finds the key by a linear indexOf scan using
 * equals. Putting an existing key replaces its value in place and keeps its position, while a new
 * key is appended at the end. main reads KEY=VALUE lines from standard input and prints the table
 * after each put.
 */
package com.ibm.mapuccino;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class OrderedDict extends Dictionary {
    static final String COPYRIGHT = "(C) Copyright Example Corp. 1996-1997";

    /**
     * Each method keeps both vectors equal in length and aligned by index.
     */
    Vector keys;
    Vector values;

    public OrderedDict() {
	keys = new Vector();
	values = new Vector();
    }

    public Enumeration elements() {
	return values.elements();
    }

    public Object get(Object key) {
	int index = keys.indexOf(key);

	if (index == -1)
	    return null;

	return values.elementAt(index);
    }

    public boolean isEmpty() {
	return keys.isEmpty();
    }

    public Enumeration keys() {
	return keys.elements();
    }

    public Object put(Object key, Object value) {
	int index = keys.indexOf(key);
	Object prev;

	if (index != -1) {
	    prev = values.elementAt(index);
	    values.setElementAt(value, keys.indexOf(key));
	} else {
	    keys.insertElementAt(key, keys.size());
	    values.insertElementAt(value, values.size());
	    prev = null;
	}

	return prev;
    }

    public Object remove(Object key) {
	int index = keys.indexOf(key);

	if (index != -1) {
	    // Removing at the same index from both vectors keeps the pairs aligned, and the value is
	    // read before its own removal.
	    keys.removeElementAt(index);
	    Object prev = values.elementAt(index);
	    values.removeElementAt(index);
	    return prev;
	}

	return null;
    }

    public int size() {
	return keys.size();
    }

    private void dump(PrintStream out) {
	out.println("Size: " + size());

	Enumeration keys = keys();
	Enumeration values = elements();
	while (keys.hasMoreElements()) {
	    out.println(keys.nextElement()
		+ "=" + values.nextElement());
	}
    }

    /**
       Simple test for OrderedDict: get input from stdin, print output
       to stdout.  Input is a list of KEY=VALUE pairs, one per line.
       Output begins with "Size: #", then "KEY=VALUE".  Order is
       preserved, and non-unique keys are replaced correctly.
     */
    public static final void main(String argv[]) throws IOException {
	DataInputStream in = new DataInputStream(System.in);
	OrderedDict od = new OrderedDict();
	od.dump(System.out);

	for (String line = in.readLine(); line != null; line = in.readLine()) {
	    // With '=' as the only delimiter, "a=b=c" yields the value "b", and a line with no '='
	    // makes the second nextToken throw NoSuchElementException.
	    StringTokenizer st = new StringTokenizer(line, "=");
	    String key = st.nextToken();
	    String val = st.nextToken();

	    od.put(key, val);
	    od.dump(System.out);
	}
    }
}
