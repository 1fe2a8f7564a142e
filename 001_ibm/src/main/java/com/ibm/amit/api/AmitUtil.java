/*
 * Converts raw attribute values into typed objects according to Attribute metadata: it resolves
 * dotted attribute paths, coerces values to booleans, doubles, strings or dates, and turns nested
 * lists into hash maps with 1-based string keys. buildAttribute handles one top-level value. List
 * values go through buildArrayAttrObj, then the recursive buildHashMapTree, which converts each
 * leaf with buildEntryAttribute. Type mismatches in buildAttribute go through attributeTypeError,
 * which reports to the SituationManager and then throws InvalidDataException rather than
 * returning.
 */
package com.ibm.amit.api;

import com.ibm.amit.metaData.Attribute;
import com.ibm.amit.situationManager.InvalidDataException;
import com.ibm.amit.situationManager.NoSuchElementException;
import com.ibm.amit.situationManager.SituationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

public class AmitUtil {

	/**
	 * Keys of built array maps start here, so a three-element list becomes keys "1", "2", "3".
	 */
	private static final int FIRST_ARRAY_IX = 1;

	/**
	 * Static synchronized, so concurrent calls to this method and buildAttribute share one
	 * class-wide lock.
	 */
	public static synchronized  Attribute getAttribute(String desc , HashMap attributes)
	throws NoSuchElementException{

		// Look up the attribute in the attribute hashmap of event class...

		StringTokenizer descTokens = new StringTokenizer(desc, ".");
		// For "a.b.c" this reads "a" from the map, then walks getSubAttribute("b") and
		// getSubAttribute("c").
		Attribute attribute = (Attribute) attributes.get(descTokens.nextToken());
		while (descTokens.hasMoreTokens()) {
				// A missing link at any level throws with the whole dotted path, not just the
				// failing segment.
				if (attribute == null) throw new NoSuchElementException(desc);
				attribute = attribute.getSubAttribute(descTokens.nextToken());
			}
		if (attribute == null) throw new NoSuchElementException(desc);
			return attribute;
	} // getAttribute



	/**
	 * Type codes: 1 boolean, 2 real, 3 string, 4 date, 8 array or hash; any other code yields
	 * null. A boolean given as "true" or "false" text is returned as a Boolean.
	 */
	public static synchronized  Object buildAttribute(String eventDesc, Attribute attribute, Object attrObj , SituationManager controller) {

		// Test whether the attribute is of the right type - build object of the relevant type
		try {

			Integer attrType = new Integer (attribute.getType());

			switch (attrType.intValue()) {

				// A Boolean passes through; otherwise the value is cast to String, so "TRUE" is
				// accepted and any other text is a type error.
				case Attribute.BOOLEAN : // boolean

					if (attrObj instanceof Boolean)
						return attrObj;
					else if (((String) attrObj).equalsIgnoreCase("true") || ((String) attrObj).equalsIgnoreCase("false"))
						return Boolean.valueOf((String) attrObj);
					else {
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}


				// Any Number is widened to Double, and numeric text is parsed, so Integer 3 and
				// "3" both give 3.0.
				case Attribute.NUMBER : // real

                    try {
						if (attrObj instanceof Number)
							return new Double(((Number) attrObj).doubleValue());
						else
							return new Double((String) attrObj);
                    }
                    catch (NumberFormatException nfe) {
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}
					catch (ClassCastException cce) {
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}


				case Attribute.STRING : // string

					// A null value is not an instance of String, so it is reported as a type
					// error.
					if (!(attrObj instanceof String)) {
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}
					else return attrObj;



				case Attribute.DATE : // date
                    try {
						if (attrObj instanceof Date)
							return attrObj;
						else {
							Date date = parseDate((String) attrObj);
							return date;
						}
					}
					catch (InvalidDataException e) {
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}


				// Unlike the scalar cases, a null array value is accepted and returns null without
				// any error report.
				case Attribute.ARRAY : // array / hash

					if (attrObj == null)
						return null;

					try {

						if (attrObj instanceof ArrayList)
							return buildArrayAttrObj((ArrayList) attrObj , attribute);
						else {
							if (attrObj instanceof HashMap)
								return attrObj;
						else {
							// The InvalidDataException thrown here is caught just below and
							// rethrown unchanged at 124, because the value is not an ArrayList.
							attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
							return null;
							}
						}
					}
					catch (InvalidDataException e) {
						// Only failures from building an ArrayList are rewrapped as a type error;
						// attributeTypeError throws a fresh InvalidDataException with the
						// type-error code.
						if (!(attrObj instanceof ArrayList)) throw e;
						attributeTypeError(eventDesc , attribute.getDesc() ,  controller);
						return null;
					}

				default : return null; // non-primitive type;

			} // switch
			}

           catch (NoSuchElementException e) {
				// Logs the message to standard output and rethrows the same exception.
				System.out.println(e.getMessage());
				throw e;
			}
		} // buildAttribute

		/**
		 * Never returns normally: it prints to standard error, calls controller.handleError, then
		 * throws with the type-error code set.
		 */
		private static void attributeTypeError(String eventName , String attributeName , SituationManager controller) {
			System.err.println(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(eventName,attributeName));
			controller.handleError(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(eventName,attributeName));
			InvalidDataException ide = new InvalidDataException(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR(eventName,attributeName));
			ide.setExceptionMessageType(ErrorMessage.INSTANCE_ATTRIBUTE_TYPE_ERROR.getErrorCode());
			throw ide;
		} // attributeTypeError




		public static Date parseDate(String date) throws InvalidDataException {

			// A fresh formatter is created on each call because SimpleDateFormat instances hold
			// mutable parse state. Text that does not match this pattern raises ParseException.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");

			try {
				Date dateObj = dateFormat.parse(date);
				return dateObj;
			}

           catch (ParseException e) {
				// The exception message is the rejected input text.
				throw new InvalidDataException(date);
			}
		}



		public static HashMap buildArrayAttrObj(ArrayList arrayList , Attribute attr) {

			String desc = attr.getDesc();
			// The element metadata is the sub-attribute named by the array's own descriptor; if it
			// is absent, buildHashMapTree throws.
			Attribute subAttr = attr.getSubAttribute(desc);
			HashMap array = buildHashMapTree(arrayList , subAttr, desc);
			return array;
		}


		private static HashMap buildHashMapTree(ArrayList arrayList , Attribute attr , String desc) throws InvalidDataException {
			int size = arrayList.size();
			int ix , key = FIRST_ARRAY_IX;

			// assume we have index key values

			Object entryValue,arrayEntry;
			HashMap array = new HashMap();
			Attribute subAttr;
			String keyStr;

			// Missing element metadata is checked before the list itself is examined.
			if (attr == null)
				throw new InvalidDataException("missing metadata for array attribute " + desc);

			else
			if (arrayList == null)
				return null;

			else
			for (ix = 0; ix < size;ix++) {
				arrayEntry = arrayList.get(ix);
				int type = attr.getType();
				// For nested arrays, every element must itself be a list; it is recursed into
				// using the sub-attribute found under the same descriptor.
				if (type == Attribute.ARRAY) {
					if (!(arrayEntry instanceof ArrayList))
						throw new InvalidDataException(desc + "inconsistent array instance");
					subAttr = attr.getSubAttribute(desc);
					entryValue = buildHashMapTree((ArrayList) arrayEntry, subAttr, desc);
				}
				else
					entryValue = buildEntryAttribute(type,arrayEntry); // returns new attribute object
				// Keys are decimal strings of the running counter, so they follow list order
				// starting at "1".
				keyStr = Integer.toString(key); // sets integer key value as string for hash table
				array.put(keyStr , entryValue);
				key++; // increment key value
			}

			return array;
		}  // buildHashMapTree

		/**
		 * Unlike buildAttribute, failures here throw a bare InvalidDataException without notifying
		 * the controller; buildAttribute's array catch then reports them.
		 */
		private static Object buildEntryAttribute(int entryType, Object entryValue) throws InvalidDataException, NoSuchElementException {

			// Null elements are rejected for every type.
			if (entryValue == null) throw new InvalidDataException();

			else try {
			switch (entryType) {
					case Attribute.BOOLEAN : // boolean
						if (entryValue instanceof Boolean)
							return entryValue;
						else if (((String) entryValue).equalsIgnoreCase("true") || ((String) entryValue).equalsIgnoreCase("false"))
							return Boolean.valueOf((String) entryValue);
						else throw new InvalidDataException();
					case Attribute.NUMBER : // real
                        try {
					        if (entryValue instanceof Number)
						        return new Double(((Number) entryValue).doubleValue());
							else
							return new Double((String) entryValue);
                        }
                        catch (NumberFormatException numFormatEx) {
							System.out.println(numFormatEx.getMessage());
							throw new InvalidDataException();
						}

						case Attribute.STRING : // string
							if (entryValue instanceof String)
								return entryValue;
							else throw new InvalidDataException();
						case Attribute.DATE : // date
							if (entryValue instanceof Date)
								return entryValue;
							else {
								Date date = parseDate((String) entryValue);
								return date;
							}

						// Any type code not handled above yields null.
						default :
							return null; // non-primitive type not allowed
			}
			}
			catch (NoSuchElementException noSuchElemEx) {
				System.out.println(noSuchElemEx.getMessage());
				throw noSuchElemEx;
			  }
		}
	} // AmitUtil
