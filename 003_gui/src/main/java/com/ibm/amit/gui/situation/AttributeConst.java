/*
 * Constants shared by the situation attribute classes: the XML element name, the indexes NAME
 * through ARRAY_DEPTH into ATTRIBUTES, and the type indexes into the type lists.
 */
package com.ibm.amit.gui.situation;

/**
 * Interface of Attribute constants.
 */
public interface AttributeConst {

	/*
	 * AMIT Document structure
	 */
	public static final String ELEMENT = "situationAttribute";
	public static final int NAME = 0;
	public static final int TYPE = 1;
	public static final int EXPRESSION = 2;
	public static final int ENTRY_TYPE = 3;
	public static final int ARRAY_DEPTH = 4;
	public static final String[] ATTRIBUTES = { "name", "type", "expression",
			"entryType", "depth" };

	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int DATE = 3;
	public static final int OBJECT = 4;
	public static final int ARRAY = 5;
	/**
	 * BASIC_TYPES lacks "array", so ARRAY (5) is a valid index only into ALL_TYPES. The entry type
	 * of an array is chosen from BASIC_TYPES.
	 */
	public static final String[] BASIC_TYPES = { "string", "number", "boolean",
			"date", "object" };
	public static final String[] ALL_TYPES = { "string", "number", "boolean",
			"date", "object", "array" };
}
