package com.ibm.amit.gui.event;

/**
 * Contains constants used in all event reference GUI classes.
 */

interface ReferenceConst {
	/**
	 * NAME maps to the "event" attribute, which holds the referenced event's name, not this
	 * element's.
	 */
	public static final String ELEMENT = "referenceEvent";
	public static final int NAME = 0;
	public static final int TYPE = 1;
	public static final int WHERE = 2;
	public static final int CERTAINTY = 3;
	public static final String[] ATTRIBUTES =
		new String[] { "event", "type", "where", "certainty" };
}
