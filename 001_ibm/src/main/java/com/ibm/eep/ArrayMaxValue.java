/*
 * Yields the largest number found anywhere in an array operand, or null when there is none.
 * maxValue scans the values of the HashMap held in the first array slot, recursing into nested
 * HashMaps, and getMax folds each candidate into the running maximum, letting null mean no
 * candidate yet.
 */
package com.ibm.eep;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class that represents the unary numeric operator arrayMaxValue.
 * <p>
 * ArrayMaxValue.ARRAY_MAX_VALUE is the name of the operator.
 */
public class ArrayMaxValue extends AbstractArrayOperator {
	/** the name of the operator */
	public static final String ARRAY_MAX_VALUE = "arrayMaxValue"; //$NON-NLS-1$

	private static final int ONE_OPERAND = 1;

	/**
	 * Construct a new ArrayMaxValue object
	 */
	public ArrayMaxValue() {
	}

	public String getName() {
		return ARRAY_MAX_VALUE;
	}

	public String getReturnType() {
		return "native_number";
	}

	/**
	 * Sets the value to the greatest numeric value in this array
	 */
	protected void calculateValue()
	throws IncompatibleTypeException {
		Object[] arrayOperand = AbstractArrayOperator.getArrayValue(operands[0]);
		// An empty array gives null, as does a first slot that is not a HashMap.
		value = (arrayOperand.length == 0) ? null : maxValue(arrayOperand[0]);
	}

	private Number maxValue(Object array) {
		Number max = null;
		if (array == null) {
			return null;
		}
		if (! (array instanceof HashMap)) {
			return null;
		} else {
			Collection arrayCol = ((HashMap) array).values();
			Iterator it = arrayCol.iterator();
			// Every entry is visited; entries that are neither a map nor a number are skipped.
			while (it.hasNext()) {
				Object arrayEntry = it.next();
				if (arrayEntry instanceof HashMap) {
					Number entryMax = maxValue(arrayEntry);
					max = getMax(max, entryMax);
				} else if (arrayEntry instanceof Number) {
					max = getMax(max, (Number) arrayEntry);
				}
			}
			return max;
		}
	}

	/**
	 * Null on either side returns the other, so an empty nested map does not disturb the result;
	 * comparison is by double and a tie keeps num1. Example: getMax(3, 7.5) gives 7.5.
	 */
	private Number getMax(Number num1, Number num2) {
		if (num1 == null) {
			return num2;
		} else if (num2 == null) {
			return num1;
		} else {
			Number max = num1;
			if (max.doubleValue() < num2.doubleValue()) {
				max = num2;
			}
			return max;
		}
	}

	/**
	 * Requires exactly one non-null operand that is a raw Object[] or a legal Element of type
	 * "array" with entry type native_number or native_integer.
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
