package com.ibm.itp.core.resources;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes an XML document in UTF-8, one element a line, indented by a tab a level. A simple tag
 * holds its value with no white space around it, so a reader gets back exactly the text written.
 * Values are written with toString; &amp;, &lt;, &gt; and quotes are escaped.
 */
public class XMLWriter extends PrintWriter {
	protected int tab;

	/** the header of every document */
	public static final String XML_VERSION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"; //$NON-NLS-1$

public XMLWriter(OutputStream output) {
	super(new OutputStreamWriter(output, StandardCharsets.UTF_8));
	tab = 0;
	println(XML_VERSION);
}
/**
 * Closes the element opened by the matching startTag.
 */
public void endTag(String name) {
	tab--;
	printTabulation();
	print('<');
	print('/');
	print(name);
	print('>');
	println();
}
protected static String escape(String text) {
	StringBuffer result = null;
	for (int i = 0; i < text.length(); i++) {
		char c = text.charAt(i);
		String replacement = null;
		switch (c) {
			case '&' : replacement = "&amp;"; break; //$NON-NLS-1$
			case '<' : replacement = "&lt;"; break; //$NON-NLS-1$
			case '>' : replacement = "&gt;"; break; //$NON-NLS-1$
			case '"' : replacement = "&quot;"; break; //$NON-NLS-1$
			case '\'' : replacement = "&apos;"; break; //$NON-NLS-1$
		}
		if (replacement != null && result == null) {
			result = new StringBuffer(text.length() + 16);
			result.append(text.substring(0, i));
		}
		if (result != null) {
			if (replacement != null)
				result.append(replacement);
			else
				result.append(c);
		}
	}
	return result == null ? text : result.toString();
}
/**
 * Writes &lt;name&gt;value&lt;/name&gt; on a line of its own. A null value writes nothing.
 */
public void printSimpleTag(String name, Object value) {
	if (value == null)
		return;
	printTabulation();
	print('<');
	print(name);
	print('>');
	print(escape(value.toString()));
	print('<');
	print('/');
	print(name);
	print('>');
	println();
}
/**
 * Writes the indentation of the current level.
 */
public void printTabulation() {
	for (int i = 0; i < tab; i++)
		print('\t');
}
/**
 * Opens an element with the given attributes (name -> value, may be null) on a line of its own.
 */
public void startTag(String name, Hashtable attributes) {
	printTabulation();
	print('<');
	print(name);
	if (attributes != null) {
		for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			print(' ');
			print(key);
			print("=\""); //$NON-NLS-1$
			print(escape(attributes.get(key).toString()));
			print('"');
		}
	}
	print('>');
	println();
	tab++;
}
}
