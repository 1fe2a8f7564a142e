package com.ibm.eep;

import java.util.ArrayList;

/**
 * A class that represents the n-ary array operator arrayIntersection.
 * <p>
 * ArrayIntersection.ARRAY_INTERSECTION is the name of the operator.
 */
public class ArrayIntersection extends AbstractArrayOperator {
	/**
	 * The name of the operator.
	 */
	public static final String ARRAY_INTERSECTION = "arrayIntersection"; //$NON-NLS-1$

	/**
	 * Calculates the arrayIntersection of this element
	 */
	protected void calculateValue() throws IncompatibleTypeException {
		ArrayList newValue = new ArrayList();
		if (operands.length == 0) {
			// no operands yield an empty, non-null array
			value = new Object[0];
			return;
		}
		// Keeps, in order, each entry of the first operand that is present in every other operand.
		// Duplicates in the first are kept each time: [1,2,2,3] with [2,3] gives [2,2,3].
		Object[] firstArray = AbstractArrayOperator.getArrayValue(operands[0]);
		for (int i=0; i<firstArray.length; i++) {
			Object current = firstArray[i];
			boolean include = true;
			for (int j=1; include && j<operands.length; j++) {
				if (!existsInArray(current, operands[j])) {
					include = false;
				}
			}
			if (include) {
				newValue.add(current);
			}
		}
		value = newValue.toArray();
	}

	private static boolean existsInArray(Object object, Object array)
	throws IncompatibleTypeException {
		// A null operand holds nothing, so nothing survives the intersection.
		if (array == null) {
			return false;
		}
		Object[] arrayArray = AbstractArrayOperator.getArrayValue(array);
		for (int i=0; i<arrayArray.length; i++) {
			if (arrayArray[i] == null ? object == null : arrayArray[i].equals(object)) {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return ARRAY_INTERSECTION;
	}
}
