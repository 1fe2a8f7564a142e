/*
 * Reports as a boolean whether an array operand holds any number below a numeric operand. The
 * search looks only at the first slot of the array value, expected to be a HashMap, and descends
 * recursively into HashMap values, comparing Number entries as doubles with a strict less-than.
 */
package com.ibm.eep;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class that represents the binary operator arrayHasLessThan.
 * <p>
 * ArrayHasLessThan.ARRAY_HAS_LESS_THAN is the name of the operator.
 */
public class ArrayHasLessThan extends AbstractArrayOperator {
	/** the name of the operator */
	public static final String ARRAY_HAS_LESS_THAN = "arrayHasLessThan"; //$NON-NLS-1$

	private static final int TWO_OPERANDS = 2;

	/**
	 * Construct a new ArrayHasLessThan object
	 */
	public ArrayHasLessThan() {
	}

	public String getName() {
		return ARRAY_HAS_LESS_THAN;
	}

	public String getReturnType() {
		return "native_boolean";
	}

	/**
	 * Determine if the array has any values less than the specified number
	 * <p>
	 * The value is set to TRUE if yes; FALSE otherwise
	 */
	protected void calculateValue() {
		// Either operand missing yields false.
		if (operands[0] == null || operands[1] == null) {
			value = new Boolean(false);
		} else {
			Object[] arrayOperand = AbstractArrayOperator.getArrayValue(operands[0]);
			Object valueOperand = null;
			if (operands[1] instanceof Element) {
				valueOperand = ((Element) operands[1]).getValue();
			} else if (operands[1] instanceof Number) {
				// A literal of any Number type is compared as a Double; other non-Element types
				// leave the value null and the answer false.
				valueOperand = new Double(EepUtil.getDoubleValue(operands[1]));
			}
			// An empty array answers false without indexing it.
			value = new Boolean(arrayOperand.length > 0 && hasLessThan(arrayOperand[0], valueOperand));
		}
	}

	/**
	 * Returns false for a null input or a non-HashMap, and ignores entries other than HashMap or
	 * Number. For {4, {2}} against 3, 4 fails and the nested 2 gives true.
	 */
	private boolean hasLessThan(Object array, Object value) {
		boolean hasLess = false;
		if (array == null || value == null) {
			return false;
		}
		if (! (array instanceof HashMap)) {
			return false;
		} else {
			Collection arrayCol = ((HashMap) array).values();
			Iterator it = arrayCol.iterator();
			// The loop ends as soon as an entry or nested map reports a match.
			while (it.hasNext() && hasLess == false) {
				Object arrayEntry = it.next();
				if (arrayEntry instanceof HashMap) {
					hasLess = hasLessThan(arrayEntry, value);
				} else if (arrayEntry instanceof Number) {
					// Equality is not enough: 3 against 3 stays false.
					if (((Number) arrayEntry).doubleValue() < ((Number) value).doubleValue()) {
						hasLess = true;
					}
				}
			}
			return hasLess;
		}
	}

	/**
	 * Returns false unless there are exactly two non-null operands, the first an array (any
	 * Object[], or a legal Element of type "array" with entry type native_number or
	 * native_integer) and the second numeric.
	 */
	public boolean isLegal() {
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
				String entryType = ((ArrayOperand) operands[0]).getEntryType();
				if (!entryType.equals("native_number") && !entryType.equals("native_integer")) {
					return false;
				}
			}
		} else if (! (operands[0] instanceof Object[])) {
			return false;
		}
		if (operands[1] instanceof Element) {
			if (! ((Element) operands[1]).isLegal()) {
				return false;
			} else {
				String returnType = ((Element) operands[1]).getReturnType();
				if (! (returnType.equals("native_number") || returnType.equals("native_integer"))) {
					return false;
				}
			}
		} else {
			if (! (operands[1] instanceof Number)) {
				return false;
			}
		}
		return true;
	}
}
