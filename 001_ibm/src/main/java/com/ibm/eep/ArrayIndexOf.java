package com.ibm.eep;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A class that represents the binary operator arrayIndexOf.
 * <p>
 * ArrayIndexOf.ARRAY_INDEX_OF is the name of the operator.
 */
public class ArrayIndexOf extends AbstractArrayOperator {
	/** the name of the operator */
	public static final String ARRAY_INDEX_OF = "arrayIndexOf"; //$NON-NLS-1$

	/**
	 * Kept as a String so a miss has the same type as a nested path.
	 */
	private static final String NOT_FOUND = "-1"; //$NON-NLS-1$

	/**
	 * Joins nested keys; key "b" inside key "a" gives "a.b".
	 */
	private static final String IX_DELIMITER = "."; //$NON-NLS-1$

	private static final int TWO_OPERANDS = 2;

	/**
	 * Construct a new ArrayIndexOf object
	 */
	public ArrayIndexOf() {
	}

	public String getName() {
		return ARRAY_INDEX_OF;
	}

	public String getReturnType() {
		return "native_string";
	}

	/**
	 * Determine the index of the specified value in the array
	 * <p>
	 * The value is set to the index of an occurrence of the value in the array
	 * (nested indices joined by "."); -1 if not in the array
	 */
	protected void calculateValue() {
		if (operands[0] == null || operands[1] == null) {
			value = new String(NOT_FOUND);
		} else {
			Object[] arrayOperand = AbstractArrayOperator.getArrayValue(operands[0]);
			Object valueOperand = null;
			if (operands[1] instanceof Element) {
				valueOperand = ((Element) operands[1]).getValue();
			} else {
				// A literal Number becomes Double (Integer for a whole number searched in an
				// integer-typed array) and Strings and Booleans are normalised. Any
				// other type leaves valueOperand null, which gives "-1".
				if (operands[1] instanceof Number) {
					valueOperand = getSearchedNumber(operands[0], operands[1]);
				}
				if (operands[1] instanceof String) {
					valueOperand = EepUtil.getStringValue(operands[1]);
				}
				if (operands[1] instanceof Boolean) {
					valueOperand = new Boolean(EepUtil.getBooleanValue(operands[1]));
				}
			}
			value = (arrayOperand.length == 0) ? NOT_FOUND : getIndex(arrayOperand[0], valueOperand);
		}
	}

	/**
	 * Depth-first search over the map's entries. Keys must be Strings for the casts below to
	 * succeed. HashMap order is unspecified, so when the value occurs more than once, which path
	 * comes back is not fixed.
	 */
	private String getIndex(Object array, Object value) {
		String ix = NOT_FOUND;
		if ((array == null) || (value == null)) {
			return NOT_FOUND;
		}
		if (! (array instanceof HashMap)) {
			return NOT_FOUND;
		} else {
			Set arraySet = ((HashMap) array).entrySet();
			Iterator it = arraySet.iterator();
			while (it.hasNext() && ix.equals(NOT_FOUND)) {
				Object mapEntry = (Map.Entry) it.next();
				Object mapEntryValue = ((Map.Entry) mapEntry).getValue();
				Object mapEntryKey = ((Map.Entry) mapEntry).getKey();
				// equals is type-sensitive: a Double never matches an Integer entry of the same
				// magnitude.
				if (mapEntryValue.equals(value)) {
					ix = (String)mapEntryKey;
					return ix;
				} else if (mapEntryValue instanceof HashMap) {
					String subIx = getIndex(mapEntryValue, value);
					if (! subIx.equals(NOT_FOUND)) {
						ix = (String) mapEntryKey + IX_DELIMITER + subIx;
						return ix;		
					}
				}
			} // end while
			return NOT_FOUND;
		}
	}

	public boolean isLegal() {
		String arrayEntryType = null;
		String valueType = null;
		if (operands == null
				|| operands.length != TWO_OPERANDS
				|| operands[0] == null
				|| operands[1] == null) {
			return false;
		}
		if (operands[0] instanceof Element) {
			if (!((Element) operands[0]).isLegal()) {
				return false;
			} else {
				String returnType = ((Element) operands[0]).getReturnType();
				if (! returnType.equals("array")) {
					return false;
				}
				arrayEntryType = ((ArrayOperand) operands[0]).getEntryType();
			}
		} else if (! (operands[0] instanceof Object[])) {
			return false;
		}
		if (operands[1] instanceof Element) {
			if (! ((Element) operands[1]).isLegal()) {
				return false;
			} else {
				valueType = ((Element) operands[1]).getReturnType();
				// A value Element must report exactly the array's entry type.
				if (arrayEntryType != null && ! arrayEntryType.equals(valueType)) {
					return false;
				}
			}
		} else if (arrayEntryType != null) {
			// A literal Number, String or Boolean must match the array's declared entry type.
			if (operands[1] instanceof Number) {
				if (! (arrayEntryType.equals("native_number") || arrayEntryType.equals("native_integer"))) {
					return false;
				}
			}
			if (operands[1] instanceof String) {
				if (! arrayEntryType.equals("native_string")) {
					return false;
				}
			}
			if (operands[1] instanceof Boolean) {
				if (! arrayEntryType.equals("native_boolean")) {
					return false;
				}
			}
		}
		return true;
	}
}
