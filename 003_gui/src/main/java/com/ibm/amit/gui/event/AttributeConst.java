package com.ibm.amit.gui.event;

/**
 * Contains constant values used in all event attribute GUI classes. The index
 * constants refer to positions in the arrays below, so they must stay in the
 * same order.
 */

public interface AttributeConst {
	public static final String ELEMENT = "eventAttribute"; 
	/**
	 * Indexes into ATTRIBUTES. ENTRY_TYPE and ARRAY_DEPTH name attributes of the nested "array"
	 * child, not of the eventAttribute element.
	 */
	public static final int NAME = 0;
	public static final int TYPE = 1;
	public static final int ENTRY_TYPE = 2;
	public static final int ARRAY_DEPTH = 3;

	public static final String[] ATTRIBUTES =
		new String[] { "name",
			"type",
			"entryType",
			"depth" };

	// types of event attribute
	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int DATE = 3;
	public static final int OBJECT = 4;
	public static final int ARRAY = 5;

	/**
	 * BASIC_TYPES omits "array", so the entry type of an array cannot itself be an array.
	 */
	public static final String[] BASIC_TYPES =
		new String[] { "string",
			"number",
			"boolean",
			"date",
			"object"};

	public static final String[] ALL_TYPES =
		new String[] { "string", "number", "boolean", "date", "object", "array"};
}
