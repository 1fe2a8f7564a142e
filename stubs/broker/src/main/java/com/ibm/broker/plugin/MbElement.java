// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): one element of a message tree
// (a name, a value, or both) with its parent, children and siblings.
package com.ibm.broker.plugin;

import java.util.StringTokenizer;

public class MbElement {
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_NAME = 0x01000000;
	public static final int TYPE_VALUE = 0x02000000;
	public static final int TYPE_NAME_VALUE = TYPE_NAME | TYPE_VALUE;

	private final int type;
	private final String name;
	private final Object value;
	private MbElement parent, firstChild, lastChild, nextSibling;

	MbElement(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public MbElement createElementAsLastChild(int type, String name, Object value) throws MbException {
		MbElement child = new MbElement(type, name, value);
		child.parent = this;
		if (lastChild == null)
			firstChild = child;
		else
			lastChild.nextSibling = child;
		lastChild = child;
		return child;
	}

	/** A path that starts with "/" begins at the root of the tree; each step names a child. */
	public MbElement getFirstElementByPath(String path) throws MbException {
		MbElement e = this;
		if (path.startsWith("/"))
			while (e.parent != null)
				e = e.parent;
		for (StringTokenizer st = new StringTokenizer(path, "/"); e != null && st.hasMoreTokens(); ) {
			String step = st.nextToken();
			MbElement c = e.firstChild;
			while (c != null && !step.equals(c.name))
				c = c.nextSibling;
			e = c;
		}
		return e;
	}

	public int getType() throws MbException { return type; }

	public String getName() throws MbException { return name; }

	public Object getValue() throws MbException { return value; }

	public MbElement getParent() throws MbException { return parent; }

	public MbElement getFirstChild() throws MbException { return firstChild; }

	public MbElement getNextSibling() throws MbException { return nextSibling; }
}
