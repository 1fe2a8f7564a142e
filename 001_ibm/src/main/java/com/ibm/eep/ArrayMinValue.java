/*
 * Finds the smallest number anywhere in an array operand, returning null if it contains none. The
 * first array slot must be a HashMap; minValue visits all its values, recursing into nested
 * HashMaps, and getMin merges each result with the running minimum, treating null as no value
 * seen.
 */
package com.ibm.eep;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class that represents the unary numeric operator arrayMinValue.
 * <p>
 * ArrayMinValue.ARRAY_MIN_VALUE is the name of the operator.
 */
public class ArrayMinValue extends AbstractArrayOperator {
	/** the name of the operator */
	public static final String ARRAY_MIN_VALUE = "arrayMinValue"; //$NON-NLS-1$

	private static final int ONE_OPERAND = 1;

	/**
	 * Construct a new ArrayMinValue object
	 */
	public ArrayMinValue() {
	}

	public String getName() {
		return ARRAY_MIN_VALUE;
	}

	public String getReturnType() {
		return "native_number";
	}

	/**
	 * Sets the value to the lowest numeric value in this array
	 */
	protected void calculateValue()
	throws IncompatibleTypeException {
		Object[] arrayOperand = AbstractArrayOperator.getArrayValue(operands[0]);
		// Null results both from an empty array and from a first slot that is not a HashMap.
		value = (arrayOperand.length == 0) ? null : minValue(arrayOperand[0]);
	}

	private Number minValue(Object array) {
		Number min = null;
		if (array == null) {
			return null;
		}
		if (! (array instanceof HashMap)) {
			return null;
		} else {
			Collection arrayCol = ((HashMap) array).values();
			Iterator it = arrayCol.iterator();
			while (it.hasNext()) {
				Object arrayEntry = it.next();
				// A nested map with no numbers returns null, which getMin ignores.
				if (arrayEntry instanceof HashMap) {
					Number entryMin = minValue(arrayEntry);
					min = getMin(min, entryMin);
				} else if (arrayEntry instanceof Number) {
					min = getMin(min, (Number) arrayEntry);
				}
			}
			return min;
		}
	}

	/**
	 * Compares by double and keeps num1 on a tie, so the first minimum met keeps its own Number
	 * type; getMin(4, -2) gives -2.
	 */
	private Number getMin(Number num1, Number num2) {
		if (num1 == null) {
			return num2;
		} else if (num2 == null) {
			return num1;
		} else {
			Number min = num1;
			if (min.doubleValue() > num2.doubleValue()) {
				min = num2;
			}
			return min;
		}
	}

	/**
	 * Legal only for one non-null operand: any Object[], or a legal Element returning "array"
	 * whose entry type is native_number or native_integer.
	 */
	public boolean isLegal() {
		if (operands == null
				|| operands.length != ONE_OPERAND
				|| operands[0] == null) {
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
		return true;
	}
}
